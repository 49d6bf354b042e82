package uk.co.dalsanor.constructionskillsbase;

import uk.co.dalsanor.constructionskillsbase.questions.TestTypeEntry;
import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Gives access to the user database and its tables, the packaged dataset's among them.
 */
public interface ICITBDatabaseDbReferencer extends IBaseDBReferencer
{
    IDbTable<TheoryQuestion> getQuestionsTable();

    IDbTable<Addresses> getTestCentresTable();

    IDbTable<TestTypeEntry> getTestTypesTable();

    IDbTable<QuestionProgress> getQuestionProgressTable();

    IDbTable<Session> getSessionsTable();
}
