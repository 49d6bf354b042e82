/*
 * A Robolectric test of PracticeReportOverviewFragment, given a SessionScore of 7 out of 10 with
 * two category scores in its arguments. It checks the list rows and footer built from that score.
 * It also checks that the share button starts a chooser wrapping a text intent that carries the
 * score.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

@RunWith(RobolectricTestRunner.class)
public class PracticeReportOverviewTest
{
    @Test
    public void listsCategoryScoresAndSharesTheScore()
    {
        // The fragment is added under android.R.id.content, so its list can be found from the
        // activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle score = new Bundle();
        score.putParcelable("session_score", new SessionScore(7, 10, true, Arrays.asList(
                new CategoryScore("Working at height", 3, 5), new CategoryScore("Fire safety", 4, 5))));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PracticeReportOverviewFragment.newInstance(score)).commitNow();

        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount()); // two categories and the share footer
        // Row 1 is the second category, and its score reads as correct over total, for example
        // 4/5.
        View row = adapter.getView(1, null, list);
        assertEquals("Fire safety", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertEquals("4/5", ((TextView) row.findViewById(R.id.category_score)).getText().toString());

        // Position 2, after the two category rows, is the footer holding the share buttons.
        View footer = adapter.getView(2, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.container_share_buttons).getVisibility());
        footer.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, and its text embeds the
        // session's 7/10.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I just scored 7/10 in the Site Safety Practice app. https://apps.partner-site.example/site-safety-practice",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
