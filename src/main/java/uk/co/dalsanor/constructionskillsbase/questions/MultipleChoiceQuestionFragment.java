package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * Multiple choice and multiple image questions: the answer list of NormalQuestionFragment.
 */
public class MultipleChoiceQuestionFragment extends NormalQuestionFragment
{
}
