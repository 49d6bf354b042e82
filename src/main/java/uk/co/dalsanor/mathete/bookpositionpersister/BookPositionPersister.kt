/*
 * Stores a reading position for each book in SharedPreferences, under keys made by a KeyGenerator.
 * get returns 0 for a book with no saved position. reset removes only the keys the generator
 * recognises and leaves all other preferences.
 */
package uk.co.dalsanor.mathete.bookpositionpersister

import android.content.SharedPreferences

open class BookPositionPersister @JvmOverloads constructor(
    val prefs: SharedPreferences,
    internal val keyGenerator: KeyGenerator = DefaultKeyGenerator()
) {

    fun put(bookName: String?, position: Int) {
        val key = keyGenerator.getGeneratedKey(bookName)
        prefs.edit().putInt(key, position).apply()
    }

    fun get(bookName: String?): Int {
        val key = keyGenerator.getGeneratedKey(bookName)
        return prefs.getInt(key, 0)
    }

    fun reset() {
        val generatedKeys = ArrayList<String>()
        // All matching keys are gathered first and then removed through a single editor, whose
        // changes are applied asynchronously.
        for (key in prefs.all.keys) {
            if (keyGenerator.isGeneratedKey(key)) {
                generatedKeys.add(key)
            }
        }
        val edit = prefs.edit()
        for (key in generatedKeys) {
            edit.remove(key)
        }
        edit.apply()
    }
}
