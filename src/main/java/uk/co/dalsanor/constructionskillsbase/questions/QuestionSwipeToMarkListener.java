package uk.co.dalsanor.constructionskillsbase.questions;

import android.view.View;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;

/**
 * Swipe gestures for {@link NormalQuestionFragment}
 *
 */
public class QuestionSwipeToMarkListener extends SimpleOnSwipeTouchListener {

	public NormalQuestionFragment normalQuestionFragment;

	public QuestionSwipeToMarkListener(NormalQuestionFragment fragment, View rootView) {
		super(rootView);
		this.normalQuestionFragment = fragment;
	}

	@Override
	public void onSwipeLeft() {
		super.onSwipeLeft();

		// A left swipe marks the question unless it is already marked.
		if (normalQuestionFragment.mQuestionState != QuestionFragment.STATE_MARKED) {
			normalQuestionFragment.computeQuestion(true);
		}
	}

}
