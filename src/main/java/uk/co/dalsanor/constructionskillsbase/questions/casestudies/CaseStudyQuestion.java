package uk.co.dalsanor.constructionskillsbase.questions.casestudies;

import uk.co.dalsanor.constructionskillsbase.questions.Answer;
import uk.co.dalsanor.constructionskillsbase.questions.Target;
import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;

/**
 * A question of a case study (a dataset row flagged case_study). Its voice-overs always use the
 * chosen language (VariantConfig.getCurrentVoiceoverLanguage).
 */
public class CaseStudyQuestion extends TheoryQuestion
{
    public CaseStudyQuestion(int id, int categoryId, String questionType, String question, String questionMedia,
                             int subsetMask, Answer[] answers, Target[] targets)
    {
        super(id, categoryId, questionType, question, questionMedia, subsetMask, answers, targets);
    }
}
