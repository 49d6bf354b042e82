/*
 * Shows one theory question full screen with its answers in a checkable list, records which
 * answers the user picks and hands them back to the fragment that opened it when the dialog
 * closes. The arguments bundle doubles as the view state: onCreate reads the question and answer
 * texts from it, initQuestionPanel restores earlier choices from it, and onDismiss writes the
 * final choices into it before passing it on as the result's extras. initQuestionPanel must run
 * before onActivityCreated, because the tap handler set there goes on the list that
 * initQuestionPanel looks up. Taps follow the list's choice mode and are ignored once the question
 * is marked.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.imagitechlibrary.FullscreenDialogFragment;

public class AQuestionDialogFragment extends FullscreenDialogFragment {

    public ListView mListView;

    public TheoryQuestion mQuestion;
    public String mQuestionText = null;
    public ArrayList<String> mAnswersArrayList = null;
    //arbitrary size to avoid exceptions due to array length-dependent logic.
    //Updated once a question's loaded
    public boolean[] mSelectedAnswers = new boolean[TheoryQuestion.MAX_ANSWERS];

    /**
     * Set from the fragment arguments in onCreate; onDismiss and onActivityCreated read it without
     * a null check, so arguments are required.
     */
    public Bundle mViewState;

    public AQuestionDialogFragment() {}
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The choices are stored in the view state first so the Intent built below carries them;
        // the target fragment, which the opener must have set, receives its own request code and
        // result code 1.
        super.onDismiss(dialog);

        QuestionFragment.putSelectedItems(mViewState, mSelectedAnswers);

        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                1,
                new Intent().putExtras(mViewState));
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        Bundle args = getArguments();
        if (args != null) {
            mViewState = args;
            // The arguments must hold a parcelable under "theory_question", since its question
            // text is read at once.
            mQuestion = mViewState.getParcelable("theory_question");
            mQuestionText = mQuestion.getQuestion();
            mAnswersArrayList = mViewState.getStringArrayList("answers_array");
        }

    }

    //does all of the question screen and view setup
    public void initQuestionPanel(View v) {
        //Set up the layout first
        mListView = v.findViewById(android.R.id.list);

        TextView questionTextView = v.findViewById(R.id.question_text);

        // Only non-empty question text replaces the layout's text, styled by the app's own
        // TextUtils helper rather than Android's.
        if (!TextUtils.isEmpty(mQuestionText)) {
            questionTextView.setText(uk.co.dalsanor.constructionskillsbase.util.TextUtils.getStyledText(mQuestionText));
        }
        // Tapping the question text toggles the answer list; see onClickListener_showHideAnswers.
        questionTextView.setOnClickListener(onClickListener_showHideAnswers);
        //answers are only shown if there is at least one and none of them is empty
        boolean hasAnswers = false;
        // Example: ["A", ""] stops at the empty entry and leaves hasAnswers false; an empty or
        // null list also leaves it false.
        if (mAnswersArrayList != null) {
            for (String answer : mAnswersArrayList) {
                if (uk.co.dalsanor.constructionskillsbase.util.TextUtils.isEmpty(answer)) {
                    hasAnswers = false;
                    break;
                }
                hasAnswers = true;
            }
        }
        if(hasAnswers){

            // The choice mode is set before the adapter and the checks, so setItemChecked below
            // and the tap handler see single or multiple mode.
            QuestionFragment.computeChoiceMode(mListView, mQuestion);

            //mAnswersArrayList has now been populated and is not null
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dialog_answer, mAnswersArrayList);
            mListView.setAdapter(arrayAdapter);

            // A stored array replaces the default one outright; the loop below reads MAX_ANSWERS
            // entries from it, so a stored array must be at least that long. Without one, the
            // default array goes to resetSelectedAnswersState.
            boolean[] previouslySelectedItems = mViewState.getBooleanArray("selected_answers");
            if (previouslySelectedItems != null) {
                mSelectedAnswers = previouslySelectedItems;
            } else {
                QuestionFragment.resetSelectedAnswersState(mSelectedAnswers);
            }

            // Re-applies the saved choices to the list so restored state shows as check marks.
            for (int i = 0; i < TheoryQuestion.MAX_ANSWERS; i++) {
                if (mSelectedAnswers[i]) {
                    if (mListView != null) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }

        } else {
            // With no usable answers the list is hidden, leaving only the question.
            mListView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityCreated (Bundle savedInstanceBundle) {
        super.onActivityCreated(savedInstanceBundle);
        // Once the question is marked, taps leave mSelectedAnswers unchanged, so the returned
        // choices stay as they were.
        boolean marked = mViewState.getInt("question_state") == QuestionFragment.STATE_MARKED;
        // marked is read once, so a state change after this point does not affect taps. The list
        // has already toggled the tapped row's check when this listener runs, so each branch
        // either confirms or reverses that change.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent instanceof ListView) {
                    ListView lv = (ListView) parent;
                    if (marked) {
                        // Reverses the toggle the list just made, so a marked question's check
                        // marks stay put.
                        lv.setItemChecked(position, !lv.isItemChecked(position));
                        return;
                    } else {
                        switch(lv.getChoiceMode()) {
                            case ListView.CHOICE_MODE_SINGLE:
                                //True/false, multiple choice and multi-image choice questions
                                //have only one selected answer at a time
                                QuestionFragment.resetSelectedAnswersState(mSelectedAnswers);
                                // Clearing first and then setting one flag keeps at most one true
                                // entry in the array.
                                mSelectedAnswers[position] = true;

                                lv.setItemChecked(position, mSelectedAnswers[position]);
                                break;
                            case ListView.CHOICE_MODE_MULTIPLE:
                                if (mViewState != null) {
                                    // The limit is the question's number of correct answers.
                                    // Example: with 2 correct answers and rows 0 and 2 chosen,
                                    // tapping row 1 counts 2 >= 2 and is refused, while tapping
                                    // row 0 toggles it off. With a count of 0 every new choice is
                                    // refused.
                                    int maxCount = mQuestion.getCorrectAnswerCount();
                                    int selectedCount = 0;
                                    for(boolean b : mSelectedAnswers) {
                                        if (b) {
                                            selectedCount++;
                                        }
                                    }

                                    if(selectedCount >= maxCount && !mSelectedAnswers[position]) {
                                        Toast.makeText(getActivity(), "Sorry, can't select more answers. Deselect one first.", Toast.LENGTH_LONG).show();
                                        //Reverse back the check mark since this isn't a valid selection
                                        mSelectedAnswers[position] = false;
                                        lv.setItemChecked(position, !lv.isItemChecked(position));
                                        break;
                                    }
                                    // An accepted tap flips the stored flag and sets the list's
                                    // check from it, so the list follows the array.
                                    mSelectedAnswers[position] = !mSelectedAnswers[position];

                                    lv.setItemChecked(position, mSelectedAnswers[position]);
                                }
                                break;
                        }
                    }
                    // Redraws the rows so their look matches the new check states; the marked
                    // branch returns before this.
                    lv.invalidateViews();
                }
            }
        });
    }
    /**
     * In the code here only the question text gets this listener. The container case does nothing,
     * the question text toggles the list between shown and gone, and any other view hides it.
     */
    public View.OnClickListener onClickListener_showHideAnswers = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.question_content_container:
                    //Don't hide everything if they tap the container, only if they tap the question text
                    break;
                case R.id.question_text:
                    if (mListView.getVisibility() == View.VISIBLE) {
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
