/*
 * Builds one row per answer slot of the fragment's current question. getCount, getItem and getView
 * ask the fragment's question on each call, so they follow its current answer ordering and
 * selection. Each row shows the answer's text and image where present. It then takes its
 * background colour and mark from the question state and from the fragment's selected-answer
 * array, which must have an entry for every slot.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;
import uk.co.dalsanor.imagitechlibrary.Utils;

/**
 * The answer rows of a question, one per on-screen slot. Selected rows are highlighted; once the
 * question is marked, correct answers show right and selected wrong ones show wrong.
 */
public class MarkableAnswersAdapter extends BaseAdapter
{
    private final FragmentActivity activity;
    private final int rowLayout;
    private final QuestionFragment fragment;
    private final boolean showText;

    /**
     * @param showText false for image-only rows
     */
    public MarkableAnswersAdapter(FragmentActivity activity, int rowLayout, QuestionFragment fragment, boolean showText)
    {
        this.activity = activity;
        this.rowLayout = rowLayout;
        this.fragment = fragment;
        this.showText = showText;
    }

    @Override
    public int getCount()
    { return fragment.getQuestion().getAnswerCount(); }

    @Override
    public Answer getItem(int slot)
    { return fragment.getQuestion().getAnswerInSlot(slot); }

    @Override
    public long getItemId(int slot)
    { return slot; }

    @Override
    public View getView(int slot, View convertView, ViewGroup parent)
    {
        // Rows are not reused: an image view keeps its old image otherwise.
        View row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        Answer answer = getItem(slot);
        TextView text = row.findViewById(R.id.answer_text);
        // Image-only row layouts may have no answer_text view, so it is checked for null.
        // answer_image and answer_mark are looked up without a check, so every row layout must
        // contain them.
        if (text != null)
        {
            text.setText(TextUtils.getStyledText(answer.getText()));
            // Text stays hidden on image-only rows even when the answer has text.
            text.setVisibility(showText && !TextUtils.isEmpty(answer.getText()) ? View.VISIBLE : View.GONE);
        }
        ImageView image = row.findViewById(R.id.answer_image);
        image.setVisibility(TextUtils.isEmpty(answer.getAnswerMedia()) ? View.GONE : View.VISIBLE);
        try
        {
            // A failed image load is logged and the row is still shown, with the image view left
            // visible but empty.
            if (!TextUtils.isEmpty(answer.getAnswerMedia())) Utils.setImageFromAssets(activity, answer.getAnswerMedia(), image);
        }
        catch (Exception e)
        { Timber.e(e, "Can't show the answer image"); }

        boolean selected = fragment.getSelectedAnswers()[slot];
        int colour = android.R.color.transparent;
        int mark = 0;
        // Once the question is marked, every correct answer is coloured correct whether or not it
        // was selected, and a selected wrong answer is coloured wrong. An unselected wrong answer
        // stays transparent with no mark. Before marking, the colour shows only whether the row is
        // selected.
        if (fragment.mQuestionState == QuestionFragment.STATE_MARKED)
        {
            if (answer.isCorrect())
            {
                colour = R.color.answer_correct;
                mark = R.string.answer_mark_correct;
            }
            else if (selected)
            {
                colour = R.color.answer_wrong;
                mark = R.string.answer_mark_wrong;
            }
        }
        else if (selected)
        { colour = R.color.answer_selected; }
        row.setBackgroundColor(ContextCompat.getColor(activity, colour));
        ((TextView) row.findViewById(R.id.answer_mark)).setText(mark == 0 ? "" : activity.getString(mark));
        return row;
    }
}
