/*
 * Base for background tasks that post a form to a feedback page. doInBackground takes the first
 * argument and gets the common fields from getCommonParams. It lets the subclass append its own
 * through getFullParams, then splits the joined string back into fields and posts them with a new
 * OkHttpClient. With the consent flag set, name and email are blank unless in-app tracking is
 * enabled. The result is the URL posted to, returned also after an IOException.
 */
package uk.co.dalsanor.constructionskillsbase.rating

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.App
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils
import uk.co.dalsanor.constructionskillsbase.registration.sanitiseHtml
import uk.co.dalsanor.constructionskillsbase.util.AppUtils

abstract class RatingBaseTask<Params>(context: Context, private val requiresConsentForSendingSensitiveData: Boolean, private val relativePage: String, private val baseUrl: String = BASE_URL) :
        AsyncTask<Params?, Void?, String?>() {

    /**
     * Held weakly so a pending task does not keep the context from being collected; each use has
     * to handle get() returning null.
     */
    protected val wrContext: WeakReference<Context>

    /**
     * With the flag set, the application context must be App or the cast throws; no stored email
     * gives an empty string.
     */
    protected open fun getEmail(context: Context, params: Params?): String {
        if (requiresConsentForSendingSensitiveData) {
            val application = context.applicationContext as App
            if (!application.telemetryManager.isInAppTrackingEnabled) {
                return ""
            }
        }
        return CITBPreferenceUtils.getEmail(context) ?: ""
    }

    /**
     * Both branches join the names the same way. Both non-empty gives forename, space, surname;
     * only one non-empty gives that one alone; neither gives an empty string.
     */
    protected open fun getUserName(context: Context, params: Params?): String {
        return if (requiresConsentForSendingSensitiveData) {
            val application = context.applicationContext as App
            if (!application.telemetryManager.isInAppTrackingEnabled) {
                ""
            } else {
                val forename = CITBPreferenceUtils.getForename(context)
                val surname = CITBPreferenceUtils.getSurname(context)
                val validForename = !TextUtils.isEmpty(forename)
                val validSurname = !TextUtils.isEmpty(surname)
                if (validForename && validSurname) {
                    "$forename $surname"
                } else if (validSurname) {
                    surname
                } else if (validForename) {
                    forename
                } else {
                    ""
                }
            }
        } else {
            val forename = CITBPreferenceUtils.getForename(context)
            val surname = CITBPreferenceUtils.getSurname(context)
            val validForename = !TextUtils.isEmpty(forename)
            val validSurname = !TextUtils.isEmpty(surname)
            if (validForename && validSurname) {
                "$forename $surname"
            } else if (validSurname) {
                surname
            } else if (validForename) {
                forename
            } else {
                ""
            }
        }
    }

    private fun getCommonParams(params: Params?): String {
        // With the context gone, no common fields are sent, not even the date; only the subclass
        // fields remain.
        val context = wrContext.get() ?: return ""
        val userName = getUserName(context, params)
        val email = getEmail(context, params)
        // The date is taken in the default time zone. MONTH counts from zero, so March reads 2 and
        // is sent as 3.
        val cal = Calendar.getInstance(Locale.US)
        val day = cal[Calendar.DAY_OF_MONTH]
        val month = cal[Calendar.MONTH] + 1
        val year = cal[Calendar.YEAR]
        val os = AppUtils.getOsName()
        val app = context.getString(R.string.app_name)
        val appver = AppUtils.getVersionName()
        val devicename = AppUtils.getDeviceName()
        val osver = AppUtils.getOsVersion()
        // Values are form-encoded, so none holds an '&' or '='. doInBackground splits this string
        // back into fields at each '&', and each field at its '='.
        return "day=$day&month=$month&year=$year&CustomerName=${userName.sanitiseHtml()}&Email=${email.sanitiseHtml()}" +
                "&OS=${os.sanitiseHtml()}&App=${app.sanitiseHtml()}&AppVer=${appver.sanitiseHtml()}" +
                "&DeviceName=${devicename.sanitiseHtml()}&OSVer=${osver.sanitiseHtml()}"
    }

    protected abstract fun getFullParams(commonParams: String, params: Params?): String
    override fun doInBackground(vararg params: Params?): String? {
        // execute() with no arguments leaves params empty, so subclasses get null; arguments past
        // the first are ignored.
        val firstParams = if (params.isEmpty()) null else params[0]
        val commonParams = getCommonParams(firstParams)
        val finalParams = getFullParams(commonParams, firstParams)
        val bodyBuilder = FormBody.Builder()
        val nvpPairs = finalParams.split("&").toTypedArray()
        for (pair in nvpPairs) {
            // Splits on the first '='. The empty field left when there are no common fields is
            // skipped. Values are already form-encoded.
            val equalsPos = pair.indexOf("=")
            if (equalsPos < 0) continue
            val name = pair.substring(0, equalsPos)
            val value = pair.substring(equalsPos + 1)
            bodyBuilder.addEncoded(name, value)
        }
        val request: Request = Request.Builder()
            .url(fullUrl)
            .post(bodyBuilder.build())
            .build()
        // A new client is made for each call. The response is closed unread and its status is not
        // checked, so only an IOException is logged.
        val httpClient = OkHttpClient()
        try {
            httpClient.newCall(request).execute().close()
        } catch (e: IOException) {
            Timber.e(e, "Couldn't send rating")
        }
        return fullUrl
    }

    /**
     * Plain concatenation, so the base URL must end with '/'. The base is fixed when the task is
     * built; the page is appended directly after it.
     */
    val fullUrl: String
        get() = baseUrl + relativePage

    companion object {
        /** The system property feedback.url, read for each task, points the posts elsewhere. */
        private val BASE_URL: String
            get() = System.getProperty("feedback.url", "https://www.feedback-service.example/Feedback/")
    }

    init {
        wrContext = WeakReference(context)
    }
}
