/*
 * A session page holding one question index, compared by that index.
 */
package uk.co.dalsanor.constructionskillsbase.questions

data class QuestionPage(val questionIdx: Int) : QuestionSessionPage
