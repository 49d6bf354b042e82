/*
 * Builds the address of the registration page and the query string of product, learner and device
 * details that goes with it. getRegistrationUrl lets a JVM system property replace the built-in
 * address. getRegistrationParams reads the device id, string resources, stored learner preferences
 * and the screen size. It then joins them in a fixed key order into one "key=value&..." string.
 */
package uk.co.dalsanor.constructionskillsbase.registration

import android.app.Activity
import android.graphics.Point
import android.provider.Settings
import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils
import uk.co.dalsanor.constructionskillsbase.util.AppUtils
import uk.co.dalsanor.imagitechlibrary.Utils

object RegistrationUtils {

    private const val CONFIG_APP_REGISTRATION_URL = "https://registration.example/Registration/register.aspx"

    @JvmStatic
    fun getRegistrationUrl(): String {
        // The built-in constant is used only when the "registration.url" property is not set.
        return System.getProperty("registration.url", CONFIG_APP_REGISTRATION_URL)
    }

    @JvmStatic
    fun getRegistrationParams(activity: Activity, learnerType: String?): String {
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        val productName = activity.resources.getString(R.string.reg_product_name)
        val productVersionName = activity.resources.getString(R.string.reg_product_version_name)
        val productCode = activity.resources.getString(R.string.reg_product_code)
        val productVersion = AppUtils.getVersionName()
        val title = ""
        val firstName = CITBPreferenceUtils.getForename(activity)
        val surname = CITBPreferenceUtils.getSurname(activity)
        // The elvis default stops a null email from being written as the text "null" by the string
        // template below.
        val email = CITBPreferenceUtils.getEmail(activity) ?: ""
        val testDateDay = CITBPreferenceUtils.getTestDay(activity)
        val testDateMonth = CITBPreferenceUtils.getTestMonth(activity)
        val testDateYear = CITBPreferenceUtils.getTestYear(activity)
        val language = CITBPreferenceUtils.getVoiceOverLanguage(activity)
        val os: String = AppUtils.getOsName()
        val osVersion = AppUtils.getOsVersion()
        val size = Utils.getScreenSize(activity.windowManager.defaultDisplay, Point())
        val screenSizeX = size.x
        val screenSizeY = size.y


        // Only the free-text fields (first name, surname, email, learner type) pass through
        // sanitiseHtml, which form-encodes them so that characters such as & or = cannot split a
        // field; for example, surname "O'Neil & Co" is sent as "O%27Neil+%26+Co". A null
        // learnerType is replaced before encoding, and every other value is inserted as it stands.
        return "UserGUID=${androidId}&ProductName=${productName}&ProductVersionName=${productVersionName}" +
                "&ProductCode=${productCode}&ProductVersion=${productVersion}&Title=${title}&FirstName=${firstName.sanitiseHtml()}" +
                "&Surname=${surname.sanitiseHtml()}&Email=${email.sanitiseHtml()}&LearnerType=${(learnerType ?: "").sanitiseHtml()}" +
                "&TestDateDay=${testDateDay}&TestDateMonth=${testDateMonth}&TestDateYear=${testDateYear}" +
                "&Language=${language}&OS=${os}&OSVersion=${osVersion}&ScreenSizeX=${screenSizeX}&ScreenSizeY=${screenSizeY}"
    }
}
