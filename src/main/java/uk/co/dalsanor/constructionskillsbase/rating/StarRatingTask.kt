/*
 * Posts the common fields plus Rating; name and email need tracking consent, and a null rating is
 * sent as the text null.
 */
package uk.co.dalsanor.constructionskillsbase.rating

import android.content.Context

class StarRatingTask(context: Context) : RatingBaseTask<Int>(context, true, "StoreRating.aspx") {
    public override fun getFullParams(commonParams: String, rating: Int?): String {
        return commonParams + "&Rating=$rating"
    }
}
