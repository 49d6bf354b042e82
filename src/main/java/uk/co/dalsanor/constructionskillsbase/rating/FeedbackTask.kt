/*
 * Posts feedback to the StoreFeedback page with the consent flag off, so the base class reads name
 * and email without checking in-app tracking. A non-empty name or email in Params replaces the
 * stored one, and the feedback text is added, sanitised, as one more form field.
 */
package uk.co.dalsanor.constructionskillsbase.rating

import android.content.Context
import android.text.TextUtils

import uk.co.dalsanor.constructionskillsbase.registration.sanitiseHtml

open class FeedbackTask(context: Context) : RatingBaseTask<FeedbackTask.Params>(context, false, "StoreFeedback.aspx") {
    class Params(val userName: String, val email: String, val feedback: String)

    override fun getUserName(context: Context, params: Params?): String {
        return if (params != null && !TextUtils.isEmpty(params.userName)) {
            params.userName
        } else {
            super.getUserName(context, params)
        }
    }

    override fun getEmail(context: Context, params: Params?): String {
        return if (params != null && !TextUtils.isEmpty(params.email)) {
            params.email
        } else {
            super.getEmail(context, params)
        }
    }

    override fun getFullParams(commonParams: String, params: Params?): String {
        return if(params != null) {
            // With null params, no Feedback field is sent.
            commonParams + "&Feedback=${params.feedback.sanitiseHtml()}"
        } else {
            commonParams
        }
    }
}
