/*
 * Picasso transformation that paints the source through a bitmap shader into a same-sized rounded
 * rectangle inset by the margin, then recycles the source.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds an image's corners, leaving a transparent margin of the given size around it.
 */
public class RoundedTransformation implements Transformation
{
    private final int radiusPx;
    private final int marginPx;

    public RoundedTransformation(int radiusPx, int marginPx)
    {
        this.radiusPx = radiusPx;
        this.marginPx = marginPx;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The output keeps the source's size, so the margin stays transparent; with a 100x100
        // source and margin 10, the rectangle spans 10 to 90.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(output).drawRoundRect(new RectF(marginPx, marginPx, source.getWidth() - marginPx,
                source.getHeight() - marginPx), radiusPx, radiusPx, paint);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key()
    {
        // Picasso uses this key for caching, so each radius and margin pair gets its own entry.
        return "rounded(radius=" + radiusPx + ", margin=" + marginPx + ")";
    }
}
