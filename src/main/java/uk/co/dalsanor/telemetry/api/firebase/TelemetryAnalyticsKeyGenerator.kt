package uk.co.dalsanor.telemetry.api.firebase

import java.util.Locale
import kotlin.math.min

/**
 * Returns null for null or empty input. Example: "__My Key/1!" becomes "my_key_1". An
 * all-underscore key becomes "".
 */
fun getFullKey(rawKey: String?): String? {
    var key = rawKey

    if (key.isNullOrEmpty()) {
        return null
    }

    // Remove leading underscores
    val length = key.length
    var stripped = ""
    for (i in 0 until length) {
        if (key[i] != '_') {
            stripped = key.subSequence(i, key.length).toString()
            break
        }
    }
    key = stripped
    key = stripNonAlphaNumericUnderscoresAndMakeLowercase(key)
    key = key.lowercase(Locale.US)
    // Caps the result at 40 characters, after any "z" prefix is added.
    val maxLength = min(key.length, 40)
    return key.substring(0, maxLength)
}

fun stripNonAlphaNumericUnderscoresAndMakeLowercase(string: String): String {
    // First replace all spaces and forward slashes with underscores
    var string_modified = string.replace(" ", "_")
    string_modified = string_modified.replace("/", "_")
    // Remove all non-alphanumeric and not underscore
    string_modified = string_modified.replace("[^A-Za-z0-9_]".toRegex(), "")
    // If first char is not a letter then pre-pend a z
    if (string_modified.isNotEmpty()) {
        // "1abc" becomes "z1abc", so a non-empty key always starts with a letter.
        if (!Character.isLetter(string_modified[0])) {
            string_modified = "z$string_modified"
        }
    }

    if (string_modified.length > 40) {
        string_modified.subSequence(0, 40)
    }

    // make all lower case
    return string_modified.lowercase(Locale.US)
}
