/*
 * Null-tolerant text helpers: an emptiness check, an e-mail pattern check and HTML rendering.
 */
package uk.co.dalsanor.constructionskillsbase.util;

import android.util.Patterns;

import androidx.core.text.HtmlCompat;

public class TextUtils
{
    public static boolean isEmpty(CharSequence text)
    { return text == null || text.length() == 0; }

    /**
     * Null or empty input fails before the Android e-mail pattern is applied.
     */
    public static boolean isValidEmail(CharSequence email)
    { return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches(); }

    /**
     * Renders the HTML markup of question text.
     */
    public static CharSequence getStyledText(String text)
    { return HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_LEGACY); }
}
