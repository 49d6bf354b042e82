/*
 * Reads the packaged dataset's questions and category names through the DatasetTable base, which
 * adds the dataset prefix. constructItem gathers the fixed number of answer and target slots from
 * each row and turns it into a TheoryQuestion, or a CaseStudyQuestion when case_study is 1. The
 * string helper turns SQL NULL text into empty strings.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

import uk.co.dalsanor.constructionskillsbase.questions.Answer;
import uk.co.dalsanor.constructionskillsbase.questions.Target;
import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;
import uk.co.dalsanor.constructionskillsbase.questions.casestudies.CaseStudyQuestion;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

/**
 * The dataset's questions. Rows flagged case_study become CaseStudyQuestions.
 */
public class QuestionsTable extends DatasetTable<TheoryQuestion>
{
    public QuestionsTable(IBaseDBReferencer dbRefr)
    {
        super("questions", TheoryQuestion.class, dbRefr);
    }

    /**
     * The questions of the named categories in dataset order; null names give every question.
     */
    public List<TheoryQuestion> getQuestionsInCategories(String[] categoryNames)
    {
        String selection = null;
        if (categoryNames != null)
        {
            // One placeholder per name, so two names give "?,?"; the names are bound as arguments
            // rather than written into the SQL.
            String marks = TextUtils.join(",", Collections.nCopies(categoryNames.length, "?"));
            selection = "category_id IN (SELECT _id FROM dataset.categories WHERE category_name IN (" + marks + "))";
        }
        return convertCursorToList(query(selection, categoryNames, null, null, null, "_id", null));
    }

    /**
     * Up to count random questions for the candidate mask: those whose subset mask shares a bit
     * with it (BitmaskUtils.hasCode).
     */
    public List<TheoryQuestion> getRandomQuestions(int candidateMask, int count)
    { return convertCursorToList(queryRandom("(subset_mask & ?) != 0", new String[]{String.valueOf(candidateMask)}, count)); }

    /** The dataset's category names by id. */
    public SparseArray<String> getCategoryNames()
    {
        SparseArray<String> names = new SparseArray<>();
        // try-with-resources closes the cursor even if reading a row throws; columns are read by
        // projection order, 0 for _id and 1 for category_name.
        try (Cursor c = mDbRefr.getReadableDb().query("dataset.categories", new String[]{"_id", "category_name"}, null, null, null, null, null))
        {
            while (c.moveToNext())
            { names.put(c.getInt(0), c.getString(1)); }
        }
        return names;
    }

    @Override
    public TheoryQuestion constructItem(Cursor c)
    {
        Answer[] answers = new Answer[TheoryQuestion.MAX_ANSWERS];
        Target[] targets = new Target[TheoryQuestion.MAX_ANSWERS];
        // Slots are numbered from 1 in the column names but from 0 in the arrays. Slot 2 reads
        // answer2_text, answer2_media, answer2_correct, answer2_target, target2_text and
        // target2_image into index 1.
        for (int i = 1; i <= TheoryQuestion.MAX_ANSWERS; i++)
        {
            String a = "answer" + i + "_";
            // Only a stored 1 marks an answer correct; any other value reads as false.
            answers[i - 1] = new Answer(string(c, a + "text"), string(c, a + "media"),
                    c.getInt(c.getColumnIndexOrThrow(a + "correct")) == 1, c.getInt(c.getColumnIndexOrThrow(a + "target")));
            targets[i - 1] = new Target(string(c, "target" + i + "_text"), string(c, "target" + i + "_image"));
        }
        int id = c.getInt(c.getColumnIndexOrThrow("_id"));
        int categoryId = c.getInt(c.getColumnIndexOrThrow("category_id"));
        String type = string(c, "question_type");
        String question = string(c, "question");
        String media = string(c, "question_media");
        int mask = c.getInt(c.getColumnIndexOrThrow("subset_mask"));
        // Both types get the same arguments; the flag only picks the class.
        if (c.getInt(c.getColumnIndexOrThrow("case_study")) == 1)
        { return new CaseStudyQuestion(id, categoryId, type, question, media, mask, answers, targets); }
        return new TheoryQuestion(id, categoryId, type, question, media, mask, answers, targets);
    }

    static String string(Cursor c, String column)
    {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        // SQL NULL becomes an empty string, so text read through here is never null.
        return value == null ? "" : value;
    }
}
