-- The packaged dataset, built by sqlite3 into assets/databases/citbdataset.
-- A question has up to six answers (text, media image, correct flag, drag-and-drop target index)
-- and up to six targets (text, image); images are files under assets/images/.
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_GB');
CREATE TABLE categories(_id INTEGER PRIMARY KEY, category_name TEXT NOT NULL, category_colour INTEGER NOT NULL);
CREATE TABLE questions(_id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL REFERENCES categories,
 question_type TEXT NOT NULL DEFAULT 'tqtNormal', question TEXT NOT NULL, question_media TEXT NOT NULL DEFAULT '',
 subset_mask INTEGER NOT NULL DEFAULT 7, case_study INTEGER NOT NULL DEFAULT 0,
 answer1_text TEXT DEFAULT '', answer1_media TEXT DEFAULT '', answer1_correct INTEGER DEFAULT 0, answer1_target INTEGER DEFAULT -1,
 answer2_text TEXT DEFAULT '', answer2_media TEXT DEFAULT '', answer2_correct INTEGER DEFAULT 0, answer2_target INTEGER DEFAULT -1,
 answer3_text TEXT DEFAULT '', answer3_media TEXT DEFAULT '', answer3_correct INTEGER DEFAULT 0, answer3_target INTEGER DEFAULT -1,
 answer4_text TEXT DEFAULT '', answer4_media TEXT DEFAULT '', answer4_correct INTEGER DEFAULT 0, answer4_target INTEGER DEFAULT -1,
 answer5_text TEXT DEFAULT '', answer5_media TEXT DEFAULT '', answer5_correct INTEGER DEFAULT 0, answer5_target INTEGER DEFAULT -1,
 answer6_text TEXT DEFAULT '', answer6_media TEXT DEFAULT '', answer6_correct INTEGER DEFAULT 0, answer6_target INTEGER DEFAULT -1,
 target1_text TEXT DEFAULT '', target1_image TEXT DEFAULT '', target2_text TEXT DEFAULT '', target2_image TEXT DEFAULT '',
 target3_text TEXT DEFAULT '', target3_image TEXT DEFAULT '', target4_text TEXT DEFAULT '', target4_image TEXT DEFAULT '',
 target5_text TEXT DEFAULT '', target5_image TEXT DEFAULT '', target6_text TEXT DEFAULT '', target6_image TEXT DEFAULT '');
CREATE TABLE test_types(_id INTEGER PRIMARY KEY, name TEXT NOT NULL, candidate_mask INTEGER NOT NULL,
 question_count INTEGER NOT NULL, pass_mark INTEGER NOT NULL);
CREATE TABLE test_centres(_id INTEGER PRIMARY KEY, name TEXT NOT NULL, address TEXT NOT NULL, town TEXT NOT NULL, postcode TEXT NOT NULL);

INSERT INTO categories VALUES(1,'Health and welfare',1),(2,'Working at height',2),(3,'Fire and emergency',3),
 (4,'Manual handling',4),(5,'Plant and equipment',5);

INSERT INTO test_types VALUES(1,'Operative',1,50,45),(2,'Specialist',2,50,45),(3,'Supervisor',4,50,44);

INSERT INTO test_centres VALUES(1,'North Test Centre','1 Mill Lane','Leeds','LS1 1AA'),
 (2,'South Test Centre','2 Dock Road','Bristol','BS1 2BB'),(3,'West Test Centre','3 Quay Street','Cardiff','CF10 3CC');

INSERT INTO questions(category_id,subset_mask,question,answer1_text,answer1_correct,answer2_text,answer2_correct,
 answer3_text,answer3_correct,answer4_text,answer4_correct) VALUES
(1,7,'When must you attend a site induction?','Before starting work',1,'After a week',0,'Only if you ask',0,'Never',0),
(1,7,'What should you do if you feel unwell at work?','Keep working',0,'Tell your supervisor',1,'Go home quietly',0,'Take a stranger''s tablets',0),
(1,7,'Where should you eat your lunch on site?','At your workstation',0,'In the welfare area',1,'On the scaffold',0,'In a vehicle cab',0),
(1,7,'Why must you wash your hands before eating?','To remove harmful substances',1,'It is polite',0,'To cool down',0,'It is not needed',0),
(1,7,'What is the main risk from too much noise?','Hearing loss',1,'Sunburn',0,'Back pain',0,'Hay fever',0),
(1,7,'When should ear protection be worn?','Only when it rains',0,'In hearing protection zones',1,'Only at night',0,'Never on site',0),
(1,7,'What can long exposure to cement cause?','Dermatitis',1,'Better skin',0,'Good eyesight',0,'Nothing at all',0),
(1,7,'Who should report an accident?','Nobody',0,'Only the injured person',0,'Anyone who saw it',1,'Only the client',0),
(1,7,'What should you do with a small cut?','Ignore it',0,'Get first aid and report it',1,'Cover it with tape',0,'Keep it secret',0),
(1,7,'What can cause hand-arm vibration?','Using power tools for long periods',1,'Reading plans',0,'Walking',0,'Eating',0),
(1,7,'Which two help prevent dust harm? Choose two.','Water suppression',1,'Dry sweeping',0,'Extraction on tools',1,'Working faster',0),
(1,1,'Where should you store your own medicines?','Leave them in the canteen',0,'Keep them safely with you',1,'Share them',0,'In a site skip',0),
(2,7,'What must be in place on a working platform edge?','Guard rails and toe boards',1,'Bunting only',0,'Nothing',0,'A rope',0),
(2,7,'Who may alter a scaffold?','Anyone',0,'A competent scaffolder',1,'The client',0,'A labourer',0),
(2,7,'What should you check before using a ladder?','Its colour',0,'That it is in good condition',1,'Its price',0,'Its age only',0),
(2,7,'What is the safe angle for a leaning ladder?','One out for every four up',1,'Flat on the ground',0,'Straight up',0,'Any angle',0),
(2,7,'What should you do if a scaffold tag is missing?','Use it anyway',0,'Do not use it and report it',1,'Make your own tag',0,'Remove a board',0),
(2,7,'Why are toe boards fitted?','To stop things falling',1,'To look tidy',0,'To stand on',0,'To hold paint',0),
(2,7,'When should a harness be worn?','When the method statement says so',1,'Never',0,'Only on Fridays',0,'When it is cold',0),
(2,7,'What should you do with a damaged harness?','Use it carefully',0,'Take it out of use',1,'Lend it out',0,'Hide it',0),
(2,7,'What protects people below work at height? Choose two.','Exclusion zones',1,'Brick guards and nets',1,'Shouting',0,'Working quickly',0),
(2,7,'What should cover holes in floors?','Cardboard',0,'Fixed and marked covers',1,'Plastic sheet',0,'Nothing',0),
(2,7,'Who can put up a mobile tower?','A trained person',1,'Anyone',0,'A visitor',0,'The driver',0),
(2,2,'What must you do before moving a mobile tower?','Check that nobody is on it',1,'Add more boards',0,'Remove the brakes',0,'Climb it',0),
(3,7,'What should you do if you discover a fire?','Raise the alarm',1,'Finish your task',0,'Hide',0,'Open all windows',0),
(3,7,'Where should you go when the fire alarm sounds?','The assembly point',1,'The canteen',0,'Your car',0,'The roof',0),
(3,7,'Which extinguisher is used on electrical fires?','Water',0,'Carbon dioxide',1,'Foam',0,'Sand bucket',0),
(3,7,'What do the three parts of the fire triangle include?','Fuel, heat and oxygen',1,'Wood, water and air',0,'Gas, smoke and ash',0,'Paper, metal and glass',0),
(3,7,'What should you do with fire escape routes?','Keep them clear',1,'Store materials in them',0,'Lock them',0,'Block them at night',0),
(3,7,'Who may carry out hot work?','Anyone',0,'Only with a hot work permit',1,'Only apprentices',0,'Only visitors',0),
(3,7,'How should gas cylinders be stored?','Upright and secured',1,'Lying loose',0,'Near heaters',0,'In the office',0),
(3,7,'When should you use a fire extinguisher?','If trained and it is safe',1,'Always',0,'Never',0,'Only outdoors',0),
(3,7,'What should you do after a fire drill?','Wait until told to return',1,'Go home',0,'Go back at once',0,'Lock the gate',0),
(3,7,'What must be checked after hot work ends?','The area for smouldering fire',1,'The weather',0,'Nothing',0,'The time sheets',0),
(3,7,'What should you do with oily rags?','Put them in a metal bin',1,'Leave them in a pile',0,'Put them near heaters',0,'Burn them',0),
(3,4,'Who checks the site fire plan is kept up to date?','The site supervisor',1,'A visitor',0,'Nobody',0,'The delivery driver',0),
(4,7,'What should you do before lifting a load?','Assess the load and route',1,'Lift at once',0,'Twist your back',0,'Jump',0),
(4,7,'How should you lift from the floor?','Bend your knees and keep your back straight',1,'Bend your back',0,'Twist while lifting',0,'Lift with straight legs',0),
(4,7,'What should you do with a load too heavy to lift?','Get help or use a lifting aid',1,'Try harder',0,'Drag it',0,'Leave it on the stairs',0),
(4,7,'Where should a load be held when carrying?','Close to your body',1,'At arm''s length',0,'Above your head',0,'Behind you',0),
(4,7,'What injury is common from poor lifting?','Back injury',1,'Sunburn',0,'Hearing loss',0,'Eye strain',0),
(4,7,'Which two reduce manual handling risk? Choose two.','Using a trolley',1,'Splitting the load',1,'Carrying more at once',0,'Running',0),
(4,7,'Why plan the route before carrying?','To avoid trips and obstacles',1,'To save fuel',0,'To walk further',0,'It is not needed',0),
(4,7,'What should you wear to handle rough blocks?','Suitable gloves',1,'Nothing',0,'Sandals',0,'A tie',0),
(4,1,'What should you do if lifting causes pain?','Stop and report it',1,'Carry on',0,'Lift faster',0,'Take more loads',0),
(4,2,'Who should use a lifting aid?','Only people trained to use it',1,'Anyone at all',0,'Only the client',0,'Nobody',0),
(5,7,'Who may operate site plant?','Trained and authorised people',1,'Anyone with a licence to drive a car',0,'Visitors',0,'Children',0),
(5,7,'Where should you walk near moving plant?','On marked walkways',1,'Behind the machine',0,'In the blind spot',0,'Anywhere',0),
(5,7,'What voltage is safest for portable tools on site?','110 volts',1,'230 volts',0,'400 volts',0,'Any voltage',0),
(5,7,'What should you do with a damaged power cable?','Take the tool out of use',1,'Wrap it in tape',0,'Keep using it',0,'Hide it',0),
(5,7,'What does a banksman do?','Guides vehicles and plant',1,'Counts money',0,'Drives the crane',0,'Cooks lunch',0),
(5,7,'Why should you make eye contact with a plant driver?','So they know you are there',1,'To be friendly',0,'To get a lift',0,'It is not needed',0),
(5,7,'What guard should a grinder have?','A fitted wheel guard',1,'No guard',0,'Tape',0,'A glove on the wheel',0),
(5,4,'What must be done before lifting with a crane?','A lift plan is made',1,'Nothing',0,'The crane is washed',0,'The load is painted',0);

INSERT INTO questions(category_id,question_media,question,answer1_text,answer1_correct,answer2_text,answer2_correct,
 answer3_text,answer3_correct,answer4_text,answer4_correct) VALUES
(2,'scaffold.png','What is missing from this scaffold lift?','Brick guards',0,'Guard rails',1,'Paint',0,'Nothing',0),
(3,'extinguisher.png','This extinguisher has a red label. What does it contain?','Water',1,'Carbon dioxide',0,'Powder',0,'Foam',0);

INSERT INTO questions(category_id,question_type,subset_mask,question,answer1_media,answer1_correct,answer2_media,answer2_correct,
 answer3_media,answer3_correct,answer4_media,answer4_correct) VALUES
(1,'tqtMultipleImage',7,'Which of these protects your head?','hard_hat.png',1,'gloves.png',0,'boots.png',0,'goggles.png',0),
(1,'tqtMultipleImage',7,'Which of these protects your eyes?','hard_hat.png',0,'gloves.png',0,'boots.png',0,'goggles.png',1),
(4,'tqtMultipleImage',7,'Which of these protects your hands?','boots.png',0,'gloves.png',1,'goggles.png',0,'hard_hat.png',0),
(5,'tqtMultipleImage',7,'Which of these protects your feet?','goggles.png',0,'hard_hat.png',0,'boots.png',1,'gloves.png',0),
(3,'tqtMultipleImage',7,'Which sign shows a fire extinguisher?','ladder.png',0,'extinguisher.png',1,'scaffold.png',0,'hard_hat.png',0),
(2,'tqtMultipleImage',7,'Which of these is a leaning ladder?','scaffold.png',0,'boots.png',0,'ladder.png',1,'gloves.png',0);

INSERT INTO questions(category_id,case_study,question,answer1_text,answer1_correct,answer2_text,answer2_correct,
 answer3_text,answer3_correct,answer4_text,answer4_correct) VALUES
(5,1,'Case study: Sam finds the cable of a 110 volt drill cut. The job is nearly done. What should Sam do?','Finish the job first',0,'Stop, label the drill and report it',1,'Repair it with tape',0,'Give it to a workmate',0),
(2,1,'Case study: Jo sees a scaffold with a missing guard rail and no tag. What should Jo do?','Keep off it and tell the supervisor',1,'Use it with care',0,'Fix the rail',0,'Say nothing',0);

-- Drag-and-drop image questions: answerN_target is the index (from 0) of the target answer N belongs on.
-- Answers with texts give answer voice-overs; answers with images only give target voice-overs.
INSERT INTO questions(category_id,question_type,subset_mask,question,
 answer1_text,answer1_media,answer1_target,answer2_text,answer2_media,answer2_target,answer3_text,answer3_media,answer3_target,
 answer4_text,answer4_media,answer4_target,answer5_text,answer5_media,answer5_target,answer6_text,answer6_media,answer6_target,
 target1_text,target2_text,target3_text,target4_text,target5_text,target6_text) VALUES
(1,'tqtDragAndDropImage',7,'Drag each item onto the part of the body it protects.',
 'Hard hat','hard_hat.png',1,'Goggles','goggles.png',5,'Gloves','gloves.png',3,'Safety boots','boots.png',0,
 'Ear defenders','ear_defenders.png',2,'Dust mask','dust_mask.png',4,'Feet','Head','Ears','Hands','Lungs','Eyes');

INSERT INTO questions(category_id,question_type,subset_mask,case_study,question,
 answer1_text,answer1_media,answer1_target,answer2_text,answer2_media,answer2_target,answer3_text,answer3_media,answer3_target,
 target1_text,target1_image,target2_text,target2_image,target3_text,target3_image) VALUES
(2,'tqtDragAndDropImage',6,0,'Drag each piece of kit onto the job it suits.','','ladder.png',0,'','scaffold.png',1,'','harness.png',2,
 'Short, light work','','Long work on a building face','','Work near an open edge',''),
(3,'tqtDragAndDropImage',4,0,'Drag each extinguisher onto the fire it is for.','Water','water.png',1,'Carbon dioxide','co2.png',0,'Foam','foam.png',2,
 'Electrical fire','plug.png','Burning wood','wood.png','Burning petrol','fuel.png'),
(4,'tqtDragAndDropImage',1,0,'Drag each load onto the safe way to move it.','','box.png',2,'','pallet.png',0,'','pipe.png',1,
 'Use a pallet truck','','Carry it with a workmate','','Lift it with bent knees',''),
(5,'tqtDragAndDropImage',7,1,'Case study: Lee is about to cut paving slabs with a disc cutter. Drag each item onto what it protects.',
 'Goggles','goggles.png',2,'Gloves','gloves.png',0,'Safety boots','boots.png',1,'Hands','','Feet','','Eyes','');
