/*
 * Displays a question's media image in a dialog alongside the question panel set up by the parent
 * class. onCreate captures the media path when view state exists. onCreateView inflates the
 * layout, loads that asset into the image view and wires up closing.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.imagitechlibrary.Utils;

/**
 * UX for popup dialog containing an image and (optionally) a sidebar showing
 * the corresponding question text and possible answers
 */
public class QuestionDialogFragment extends AQuestionDialogFragment {
    public ImageView            mImageView      = null;
    public String               mMedia          = null;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMedia stays null when there is no view state.
        if (mViewState != null) {
            mMedia = mQuestion.getQuestionMedia();
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_question_dialog, container, false);

        // Tapping the layout background uses the parent's show/hide-answers listener, while taps
        // on the image and the close button dismiss the dialog.
        layout.setOnClickListener(onClickListener_showHideAnswers);
        mImageView = layout.findViewById(R.id.questionImage);

        final View closeButton = layout.findViewById(R.id.button_close);
        // The dialog is read once here and captured by the listener, so dismissal acts on the
        // dialog present at view creation.
        final Dialog dialog = getDialog();
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        };
        closeButton.setOnClickListener(closeListener);
        mImageView.setOnClickListener(closeListener);
        // A failed asset load is only logged, so the dialog still opens with its question panel.
        try {
            Utils.setImageFromAssets(getActivity(), mMedia, mImageView);
        } catch (Exception e) {
            Timber.e(e, "Can't bind image to ImageView");
            e.printStackTrace();
        }
        initQuestionPanel(layout);
        return layout;
    }
}
