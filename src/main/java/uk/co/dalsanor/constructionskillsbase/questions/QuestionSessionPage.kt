package uk.co.dalsanor.constructionskillsbase.questions

/**
 * A page of a question session (QuestionManager's pages, shown by QuestionActivity).
 */
interface QuestionSessionPage
