/*
 * Supplies the app version, OS name and version, and the device manufacturer plus model as
 * strings; @JvmStatic lets Java call them as static methods.
 */
package uk.co.dalsanor.constructionskillsbase.util

import android.os.Build

object AppUtils {
    /** The manifest's versionName. */
    private const val VERSION_NAME = "1.0"

    @JvmStatic
    fun getVersionName(): String = VERSION_NAME

    @JvmStatic
    fun getOsName(): String = "Android"

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
