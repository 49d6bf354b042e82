package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * Marks a page of the question session from which the user goes back to the questions.
 */
public interface BackToQuestionsScreen
{
}
