/*
 * Sets up the answer list for a standard question. When the list is a grid and every answer of a
 * multiple-images question has empty text, it switches to a two-column, image-only layout.
 * onActivityCreated decides the imagesOnly flag and picks the row layout and adapter from it.
 * onUpdateView re-runs the same text check on each refresh to apply the column count and spacing,
 * and refreshes the answer rows once the question is marked. Too few selections shake the
 * question.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.GridView;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;

public abstract class NormalQuestionFragment extends QuestionFragment {

   /**
    * Flag whether the current question only contains images
    */
   public boolean imagesOnly;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
   }

   @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Only a GridView can take columns; for a plain list, imagesOnly stays false on a new
      // instance and the standard row layout is used.
      if (mListView instanceof GridView) {
         // Should we display images only (in two columns)
         if (getQuestion().getQuestionType().equalsIgnoreCase(CitbQuestionType.MULTIPLE_IMAGES.code)) {
            // Starts true and is ANDed with each answer's emptiness, so one answer with text, e.g.
            // texts ["", "Hard hat", ""], turns it false; with zero answers it stays true.
            imagesOnly = true;
            final String[] answerTexts = getQuestion().getAnswerTexts();
            for (int i = 0; i < getQuestion().getAnswerCount(); ++i) {
               imagesOnly &= TextUtils.isEmpty(answerTexts[i]);
            }
         }
         else {
            imagesOnly = false;
         }
         if (imagesOnly) {
            final GridView grid = (GridView) mListView;
            grid.setNumColumns(2);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
         }
      }

      final int rowLayout = imagesOnly ? R.layout.row_answer_just_image : R.layout.row_answer;
      mListAdapter = new MarkableAnswersAdapter(requireActivity(), rowLayout, this, !imagesOnly);
      setListAdapter(mListAdapter);
   }

   @Override public void onUpdateView() {
      super.onUpdateView();

      // A marked question also refreshes the answer rows.
      if (mQuestionState == STATE_MARKED) {
         mListAdapter.notifyDataSetChanged();
      }

      // Repeats the image-only test on each refresh instead of reading imagesOnly, and also
      // applies item spacing taken from resources.
      if (mListView instanceof GridView) {
         boolean onlyImages = false;
         if (getQuestion().getQuestionType().equalsIgnoreCase(CitbQuestionType.MULTIPLE_IMAGES.code)) {
            final String[] answerTexts = getQuestion().getAnswerTexts();
            boolean countedImages = true;
            for (int i = 0; i < getQuestion().getAnswerCount(); ++i) {
               countedImages &= TextUtils.isEmpty(answerTexts[i]);
            }
            onlyImages = countedImages;
         }
         if (onlyImages) {
            final GridView grid = (GridView) mListView;
            grid.setNumColumns(2);
            final Resources resources = getResources();
            final int gridSpacing = resources.getDimensionPixelSize(R.dimen.answer_list_item_spacing);
            grid.setHorizontalSpacing(gridSpacing);
            grid.setVerticalSpacing(gridSpacing);
         }
      }
   }

   /**
    * Responds only by shaking the question view; no question state changes here.
    */
   @Override public void onNotEnoughQuestionsSelected() {
      shakeQuestion();
   }

}
