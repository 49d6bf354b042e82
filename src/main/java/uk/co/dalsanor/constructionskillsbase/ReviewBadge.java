/*
 * Draws one review-grid cell by rebuilding a GradientDrawable background and the text colour from
 * three flags. Each setter stores its flag and then calls updateLook, so the look always matches
 * the latest combination, whatever order the setters run in.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * A question number in the in-test review grid. Unseen: white square; viewed: filled; viewed but
 * unanswered: accent fill; flagged: a round badge with a thick red ring.
 */
public class ReviewBadge extends AppCompatTextView
{
    private boolean viewed;
    private boolean flagged;
    private boolean unanswered;

    public ReviewBadge(Context context)
    { this(context, null); }

    public ReviewBadge(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The flags are all still false here, so a new badge starts as a white rectangle with a
        // thin light-grey border and black text.
        updateLook();
    }

    public void setIndicateViewed(boolean viewed)
    {
        this.viewed = viewed;
        updateLook();
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
        updateLook();
    }

    public void setUnanswered(boolean unanswered)
    {
        this.unanswered = unanswered;
        updateLook();
    }

    private void updateLook()
    {
        Context context = getContext();
        GradientDrawable background = new GradientDrawable();
        background.setShape(flagged ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        int fill = Color.WHITE;
        int text = Color.BLACK;
        // Unanswered wins over viewed whatever viewed is, and it keeps black text on the accent
        // fill; only viewed on its own gets the primary fill with white text.
        if (unanswered)
        { fill = ContextCompat.getColor(context, R.color.accent); }
        else if (viewed)
        {
            fill = ContextCompat.getColor(context, R.color.primary);
            text = Color.WHITE;
        }
        background.setColor(fill);
        float density = getResources().getDisplayMetrics().density;
        // The stroke width is given in dp and turned into pixels: at density 2.0 a flagged badge
        // gets round(4 × 2.0) = 8 px and an unflagged one 2 px.
        background.setStroke(Math.round((flagged ? 4 : 1) * density),
                ContextCompat.getColor(context, flagged ? R.color.citb_red : R.color.citb_light_grey));
        setBackground(background);
        setTextColor(text);
    }
}
