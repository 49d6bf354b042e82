/*
 * Static helpers that return the current time and load asset images into an ImageView through
 * Picasso, either fitted to the view or with small bitmaps enlarged first. The others fill in a
 * display's size and look up a colour from a typed array, using black as the fallback.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Calendar;

import timber.log.Timber;

public class Utils
{
	/**
	 * Milliseconds since the Unix epoch.
	 */
	public static long getCurrentTime()
	{
		return Calendar.getInstance().getTimeInMillis();
	}

	public static void setImageFromAssets(Context pContext, String pImageName, final ImageView pImageView) throws Exception
	{
		if(TextUtils.isEmpty(pImageName))
			throw new Exception("Cannot load image: " + pImageName);

		// Loads only when the view has no drawable, so an image that is already shown is kept.
		if(pImageView.getDrawable() == null)
		{
			Picasso.get().load("file:///android_asset/images/" + pImageName).fit().centerInside().into(pImageView);
		}
	}

	public static void setImageFromAssetsCapScale2x(final Context pContext, final String pImageName, final ImageView pImageView) throws Exception
	{
		if(TextUtils.isEmpty(pImageName))
			throw new Exception("Cannot load image: " + pImageName);

		// 144 dp in pixels; at a density of 2 this is 288 px.
		final float smallImageLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, pContext.getResources().getDisplayMetrics());
		final float tinyImageLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, pContext.getResources().getDisplayMetrics());

		Picasso.get().load("file:///android_asset/images/" + pImageName)
		   .transform(new Transformation()
		   {

			   @Override
			   public Bitmap transform(Bitmap pSource)
			   {
				   int width = pSource.getWidth();
				   int height = pSource.getHeight();

				   Timber.d("Transform: source width: %d, height: %d", width, height);

				   // Only the width is checked, and anything wider than 144 dp is passed through
				   // unchanged.
				   if(width > smallImageLimit)
				   {
					   Timber.d("image is big enough. Skipping resize");
					   return pSource;
				   }
				   else
				   {
					   Timber.d("image needs resize");
				   }

				   Bitmap result = null;

				   try
				   {
					   // Widths up to 72 dp are quadrupled and the rest doubled. At density 2, a
					   // 100 px image becomes 400 px and a 200 px image becomes 400 px.
					   int scalePixels = width <= tinyImageLimit ? 4 : 2;
					   result = Bitmap.createScaledBitmap(pSource, width * scalePixels, height * scalePixels, false);
					   // Picasso's Transformation contract requires the source to be recycled when
					   // a new bitmap is returned.
					   pSource.recycle();
					   return result;
				   }
				   catch(OutOfMemoryError oom)
				   {
					   Timber.e(oom, "OOM while trying to scale image");
					   if(result != null)
					   {
						   result.recycle();
					   }
					   // When memory runs out, the original unscaled bitmap is returned so the
					   // image still loads.
					   return pSource;
				   }
			   }

			   @Override
			   public String key()
			   {
				   // Picasso includes this key in the cache key, which keeps transformed results
				   // apart from untransformed ones.
				   return "scaleTinyToSmallImages";
			   }
		   })
		   .into(pImageView);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getScreenSize(Display pDisplay, Point pInOutPoint2Fill)
	{
		// Fills the caller's Point and returns that same instance.
		pDisplay.getSize(pInOutPoint2Fill);
		return pInOutPoint2Fill;
	}

	@Deprecated
	public static int getColourFromIndex(TypedArray pImageColourList, int pPosition)
	{
		// A null array or a negative position gives black without reading the array.
		if(pImageColourList == null || pPosition < 0)
		{
			return Color.BLACK;
		}
		else
		{
			return pImageColourList.getColor(pPosition, Color.BLACK);
		}
	}
}
