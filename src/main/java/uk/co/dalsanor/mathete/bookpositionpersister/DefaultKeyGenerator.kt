/*
 * Makes preference keys by adding the lowercased book name, with symbols removed and whitespace
 * turned into underscores, to a fixed prefix; a null name is treated as "all". For example, "Book
 * 2: Health" becomes "question_book_last_position.book_2_health", and isGeneratedKey only checks
 * for that prefix.
 */
package uk.co.dalsanor.mathete.bookpositionpersister

import java.util.Locale
import kotlin.text.Regex

class DefaultKeyGenerator : KeyGenerator {
    companion object {
        private val REGEX_ALPHA_NUM_SPACE = Regex("[^a-zA-Z0-9\\s]")
        private val REGEX_SPACE = Regex("\\s")
        private const val PREFIX = "question_book_last_position."
    }

    override fun getGeneratedKey(bookName: String?): String {
        val nameOrAll = bookName ?: "All"
        val lowercaseName = nameOrAll.toLowerCase(Locale.US)

        val alphaNumericName = REGEX_ALPHA_NUM_SPACE.replace(lowercaseName, "")
        val tidyName = REGEX_SPACE.replace(alphaNumericName, "_")

        return "$PREFIX$tidyName"
    }

    override fun isGeneratedKey(key: String?): Boolean {
        return key != null && key.startsWith(PREFIX)
    }
}
