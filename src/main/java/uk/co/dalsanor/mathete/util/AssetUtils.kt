package uk.co.dalsanor.mathete.util

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.io.IOException

object AssetUtils {

    /**
     * The URI of an image under assets/images/, or null when there is no activity or no such asset.
     */
    @JvmStatic
    fun getImageAssetUriSafely(assetName: String, activity: FragmentActivity?): Uri? {
        if (activity == null || assetName.isEmpty()) {
            return null
        }
        return try {
            activity.assets.open("images/$assetName").close()
            Uri.parse("file:///android_asset/images/$assetName")
        } catch (e: IOException) {
            null
        }
    }
}
