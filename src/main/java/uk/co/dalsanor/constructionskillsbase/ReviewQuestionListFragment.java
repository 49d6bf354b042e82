/*
 * Shows the review rows as a list. newInstance puts the rows into the argument Bundle under
 * KEY_REVIEW_DATA, onCreate reads them back into data, and onViewCreated builds the adapter.
 * setData can later swap the rows; it shows them at once only when the view exists, and otherwise
 * leaves that to onViewCreated.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * The list of a finished test's questions with the answers given and the correct answers.
 */
public class ReviewQuestionListFragment extends ListFragment
{
    private static final String KEY_REVIEW_DATA = "review_data_list";

    private ArrayList<ReviewQuestionListData> data;

    public static ReviewQuestionListFragment newInstance(ArrayList<ReviewQuestionListData> data)
    {
        ReviewQuestionListFragment fragment = new ReviewQuestionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_REVIEW_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, data stays null and showData leaves the list without an adapter.
        if (getArguments() != null)
        { data = getArguments().getParcelableArrayList(KEY_REVIEW_DATA); }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showData();
    }

    /**
     * A null list keeps the list shown, as ReportContainerFragment.setData does.
     */
    public void setData(ArrayList<ReviewQuestionListData> list)
    {
        if (list != null)
        {
            data = list;
            // Before the view exists there is no list to fill, so onViewCreated shows the stored
            // rows later.
            if (getView() != null)
            { showData(); }
        }
    }

    private void showData()
    {
        if (data == null)
        { return; }
        // Each call replaces the old adapter with a fresh one. The superclass inflates
        // list_item_review_question and puts each item's toString into review_question, which
        // getView then overwrites.
        setListAdapter(new ArrayAdapter<ReviewQuestionListData>(requireContext(), R.layout.list_item_review_question, R.id.review_question, data)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The superclass reuses convertView when it is given, so every field below is set
                // on each call and nothing is left over from an earlier row.
                View row = super.getView(position, convertView, parent);
                ReviewQuestionListData item = getItem(position);
                ((TextView) row.findViewById(R.id.review_question))
                        .setText(getString(R.string.review_question, item.getQuestionNumber(), item.getQuestionText()));
                TextView given = row.findViewById(R.id.review_answers_given);
                given.setText(getString(R.string.review_answers_given, item.getAnswersGiven()));
                // Given answers show green when the question was answered correctly and red
                // otherwise; the correct answers keep the layout's colour.
                given.setTextColor(ContextCompat.getColor(getContext(), item.isCorrect() ? R.color.citb_green : R.color.citb_red));
                ((TextView) row.findViewById(R.id.review_correct_answers))
                        .setText(getString(R.string.review_correct_answers, item.getCorrectAnswers()));
                return row;
            }
        });
    }
}
