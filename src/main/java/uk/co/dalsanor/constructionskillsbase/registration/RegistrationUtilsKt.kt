@file:JvmName("RegistrationUtilsKt")

package uk.co.dalsanor.constructionskillsbase.registration

import java.net.URLEncoder

/**
 * Form-encodes the value, so it can be joined into "key=value&..." and sent as already encoded.
 * For example, "a+b c@d" becomes "a%2Bb+c%40d".
 */
fun String.sanitiseHtml(): String {
    return URLEncoder.encode(this, "UTF-8")
}
