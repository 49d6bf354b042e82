package uk.co.dalsanor.mathete.bookpositionpersister

/**
 * Makes the preference key under which a book's position is kept.
 */
interface KeyGenerator {
    fun getGeneratedKey(bookName: String?): String

    fun isGeneratedKey(key: String?): Boolean
}
