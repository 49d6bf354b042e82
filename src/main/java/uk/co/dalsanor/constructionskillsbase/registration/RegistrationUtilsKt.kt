@file:JvmName("RegistrationUtilsKt")

package uk.co.dalsanor.constructionskillsbase.registration

/**
 * Only spaces and '@' are percent-encoded. For example, "a b@c" becomes "a%20b%40c".
 */
fun String.sanitiseHtml(): String {
    return this.replace(" ", "%20").replace("@", "%40")
}
