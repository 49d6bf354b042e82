/*
 * Holds one question's progress flags. questionId is fixed and serves as the unique ID in decimal
 * text, while viewed and answered change in place before QuestionProgressTable writes them back.
 */
package uk.co.dalsanor.constructionskillsbase;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * Whether a dataset question has been viewed and answered.
 */
public class QuestionProgress implements UniquelyIdentifiable
{
    public final int questionId;
    public boolean viewed;
    public boolean answered;

    public QuestionProgress(int questionId, boolean viewed, boolean answered)
    {
        this.questionId = questionId;
        this.viewed = viewed;
        this.answered = answered;
    }

    @Override
    public String getUniqueID()
    { return String.valueOf(questionId); }
}
