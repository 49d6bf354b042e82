/*
 * Posts only the common fields to the AlertReviewProvided page; name and email are blank unless
 * in-app tracking is enabled.
 */
package uk.co.dalsanor.constructionskillsbase.rating

import android.content.Context

class PublishRatingTask(context: Context) : RatingBaseTask<Void?>(context, true, "AlertReviewProvided.aspx") {
    override fun getFullParams(commonParams: String, params: Void?): String {
        return commonParams
    }
}
