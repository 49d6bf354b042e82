/*
 * Launches the app in Robolectric with native graphics, prints the label of each Button in the
 * home screen's button container and saves a PNG of the whole window, so the app can be seen
 * without a device.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (the README's start command): launches App and MainActivity,
 * prints the home screen's button labels and writes target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work so the screen is settled before it is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup buttons = activity.findViewById(R.id.home_buttons);
        System.out.println("Home screen buttons:");
        for (int i = 0; i < buttons.getChildCount(); i++)
        {
            // Only direct children that are Buttons are printed; other views, and buttons nested
            // deeper, are skipped.
            if (buttons.getChildAt(i) instanceof Button)
            { System.out.println("  " + ((Button) buttons.getChildAt(i)).getText()); }
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out by setup, because a zero width or height makes
        // createBitmap throw; native graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, and the target folder has to
        // exist or opening the stream fails.
        File png = new File("target/home-screen.png");
        // PNG is lossless, so the quality of 100 has no effect; the stream closes when the block
        // ends.
        try (FileOutputStream out = new FileOutputStream(png))
        { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
