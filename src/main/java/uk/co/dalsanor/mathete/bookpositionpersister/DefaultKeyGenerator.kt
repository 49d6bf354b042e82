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
        // A null name gives the same key as "All".
        val bn = bookName ?: "All"
        // Locale.US keeps lowercasing the same on every device locale.
        val lcBn = bn.toLowerCase(Locale.US)

        val tidyBn1 = REGEX_ALPHA_NUM_SPACE.replace(lcBn, "")
        // For example, "My Book 2!" becomes "question_book_last_position.my_book_2".
        val tidyBn = REGEX_SPACE.replace(tidyBn1, "_")

        return "$PREFIX$tidyBn"
    }

    override fun isGeneratedKey(key: String?): Boolean {
        return key != null && key.startsWith(PREFIX)
    }
}
