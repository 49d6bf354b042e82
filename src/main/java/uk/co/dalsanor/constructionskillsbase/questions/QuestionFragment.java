package uk.co.dalsanor.constructionskillsbase.questions;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.LanguageTypeImpl;
import uk.co.dalsanor.constructionskillsbase.VariantConfig;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;
import uk.co.dalsanor.imagitechlibrary.Utils;

/**
 * One question of a session. Its arguments are the question's state Bundle in the QuestionManager:
 * the question ("theory_question"), "view_mode", and what this fragment records there: the
 * selection ("selected_answers", one flag per on-screen slot) and "question_state" (0 unanswered,
 * 1 answered, 2 marked). In view mode the correct answers are shown as a marked question.
 */
public abstract class QuestionFragment extends Fragment
{
    public static final String KEY_SELECTED_ANSWERS = "selected_answers";
    public static final String KEY_QUESTION_STATE = "question_state";
    public static final String KEY_ANSWERS_ARRAY = "answers_array";
    public static final String KEY_CORRECT = "correct";
    /** A drag-and-drop question's placement: the target in each on-screen slot, -1 for none. */
    public static final String KEY_MULTIPLE_ANSWER_SELECTION = "multiple_answer_selection";
    public static final int STATE_UNANSWERED = 0;
    public static final int STATE_ANSWERED = 1;
    public static final int STATE_MARKED = 2;
    public static final int REQUEST_QUESTION_DIALOG = 1;
    public static final String QUESTION_DIALOG_TAG = "question_dialog";

    public AbsListView mListView;
    public BaseAdapter mListAdapter;
    public int mQuestionState;
    public TextView mQuestionTextView;
    public ImageView mQuestionImageView;
    private TextToSpeech mTextToSpeech;
    private String mPendingSpeech;

    /**
     * The fragment for the question in this state Bundle, chosen by its question type.
     */
    public static QuestionFragment newInstance(Bundle questionState)
    {
        TheoryQuestion question = questionState.getParcelable(QuestionManager.KEY_QUESTION);
        QuestionFragment fragment;
        switch (CitbQuestionType.findTypeByCode(question.getQuestionType()))
        {
            case DRAG_AND_DROP_IMAGE:
                fragment = new DragAndDropImageQuestionFragment();
                break;
            default: // NORMAL and MULTIPLE_IMAGES: the answer list
                fragment = new MultipleChoiceQuestionFragment();
        }
        fragment.setArguments(questionState);
        return fragment;
    }

    public static void putSelectedItems(Bundle bundle, boolean[] selectedAnswers)
    { bundle.putBooleanArray(KEY_SELECTED_ANSWERS, selectedAnswers); }

    public static void resetSelectedAnswersState(boolean[] selectedAnswers)
    { Arrays.fill(selectedAnswers, false); }

    /** Single choice, or multiple choice when the question has more than one correct answer. */
    public static void computeChoiceMode(AbsListView listView, TheoryQuestion question)
    {
        listView.setChoiceMode(question.getCorrectAnswerCount() > 1
                ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
    }

    public TheoryQuestion getQuestion()
    { return requireArguments().getParcelable(QuestionManager.KEY_QUESTION); }

    public boolean[] getSelectedAnswers()
    {
        boolean[] selected = requireArguments().getBooleanArray(KEY_SELECTED_ANSWERS);
        return selected != null ? selected : new boolean[TheoryQuestion.MAX_ANSWERS];
    }

    /** The user marks questions in a test; view mode only shows them. */
    public boolean isUserMarkable()
    { return !requireArguments().getBoolean(QuestionManager.KEY_VIEW_MODE); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        if (!isUserMarkable() && args.getBooleanArray(KEY_SELECTED_ANSWERS) == null)
        {
            TheoryQuestion question = getQuestion();
            boolean[] correct = new boolean[TheoryQuestion.MAX_ANSWERS];
            for (int slot = 0; slot < question.getAnswerCount(); slot++)
            { correct[slot] = question.getAnswerInSlot(slot).isCorrect(); }
            putSelectedItems(args, correct);
            args.putInt(KEY_QUESTION_STATE, STATE_MARKED);
        }
        mQuestionState = args.getInt(KEY_QUESTION_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        mQuestionTextView = view.findViewById(R.id.question_text);
        mQuestionImageView = view.findViewById(R.id.question_image);
        mQuestionImageView.setOnClickListener(v -> openQuestionDialog());
        mListView = view.findViewById(R.id.answer_list);
        mListView.setOnItemClickListener((parent, row, position, id) -> onAnswerClicked(position));
        return view;
    }

    public void setListAdapter(BaseAdapter adapter)
    {
        mListAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        onUpdateView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mTextToSpeech != null)
        { mTextToSpeech.shutdown(); }
    }

    /** Shows the question text and image for the current state. */
    public void onUpdateView()
    {
        TheoryQuestion question = getQuestion();
        if (mQuestionTextView != null)
        { mQuestionTextView.setText(TextUtils.getStyledText(question.getQuestion())); }
        if (mQuestionImageView != null)
        {
            String media = question.getQuestionMedia();
            mQuestionImageView.setVisibility(TextUtils.isEmpty(media) ? View.GONE : View.VISIBLE);
            try
            {
                if (!TextUtils.isEmpty(media)) Utils.setImageFromAssets(getActivity(), media, mQuestionImageView);
            }
            catch (Exception e)
            { Timber.e(e, "Can't show the question image"); }
        }
    }

    /**
     * A tap on an answer slot: one selection, or with several correct answers up to that many
     * (a toast refuses more). A marked question keeps its selection.
     */
    public void onAnswerClicked(int slot)
    {
        if (mQuestionState == STATE_MARKED)
        { return; }
        boolean[] selected = getSelectedAnswers();
        if (getQuestion().getCorrectAnswerCount() > 1)
        {
            if (!selected[slot] && countSelected(selected) >= getQuestion().getCorrectAnswerCount())
            {
                Toast.makeText(getActivity(), "Sorry, can't select more answers. Deselect one first.", Toast.LENGTH_LONG).show();
                return;
            }
            selected[slot] = !selected[slot];
        }
        else
        {
            resetSelectedAnswersState(selected);
            selected[slot] = true;
        }
        putSelectedItems(requireArguments(), selected);
        notifyCanMark();
        mListAdapter.notifyDataSetChanged();
    }

    private static int countSelected(boolean[] selected)
    {
        int count = 0;
        for (boolean b : selected)
        { if (b) count++; }
        return count;
    }

    /** As many answers are selected as the question has correct ones. */
    public boolean isEnoughAnswersSelected()
    { return countSelected(getSelectedAnswers()) == getQuestion().getCorrectAnswerCount(); }

    /** The selection changed: records whether the question is now answered. */
    public void notifyCanMark()
    {
        boolean answered = isEnoughAnswersSelected();
        if (mQuestionState != STATE_MARKED)
        {
            mQuestionState = answered ? STATE_ANSWERED : STATE_UNANSWERED;
            requireArguments().putInt(KEY_QUESTION_STATE, mQuestionState);
        }
        requireArguments().putBoolean(QuestionManager.KEY_ANSWERED, answered);
    }

    /**
     * With mark true, marks the question: too few answers calls onNotEnoughQuestionsSelected,
     * otherwise the state becomes marked, markQuestion reports the result to onMark and the
     * view shows right and wrong. Returns whether enough answers were selected.
     */
    public boolean computeQuestion(boolean mark)
    {
        if (!isEnoughAnswersSelected())
        {
            if (mark) onNotEnoughQuestionsSelected();
            return false;
        }
        if (mark)
        {
            mQuestionState = STATE_MARKED;
            requireArguments().putInt(KEY_QUESTION_STATE, STATE_MARKED);
            markQuestion();
            onUpdateView();
        }
        return true;
    }

    /** Works out the result and reports it to onMark: right when each slot's selection is its answer's correctness. */
    protected void markQuestion()
    { onMark(getQuestion().isSelectionCorrect(getSelectedAnswers())); }

    public void onMark(boolean overallResult)
    { requireArguments().putBoolean(KEY_CORRECT, overallResult); }

    public abstract void onNotEnoughQuestionsSelected();

    public void shakeQuestion()
    {
        View view = getView();
        if (view == null)
        { return; }
        TranslateAnimation shake = new TranslateAnimation(0, 24, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    /** Opens the question image full screen with the question and answers; the choices come back to onActivityResult. */
    public void openQuestionDialog()
    {
        TheoryQuestion question = getQuestion();
        Bundle args = new Bundle();
        args.putParcelable(QuestionManager.KEY_QUESTION, question);
        ArrayList<String> answers = new ArrayList<>();
        for (int slot = 0; slot < question.getAnswerCount(); slot++)
        { answers.add(question.getAnswerInSlot(slot).getText()); }
        args.putStringArrayList(KEY_ANSWERS_ARRAY, answers);
        putSelectedItems(args, getSelectedAnswers().clone());
        args.putInt(KEY_QUESTION_STATE, mQuestionState);
        QuestionDialogFragment dialog = new QuestionDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, REQUEST_QUESTION_DIALOG);
        dialog.show(getParentFragmentManager(), QUESTION_DIALOG_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        boolean[] selected = data == null ? null : data.getBooleanArrayExtra(KEY_SELECTED_ANSWERS);
        if (requestCode == REQUEST_QUESTION_DIALOG && selected != null && mQuestionState != STATE_MARKED)
        {
            putSelectedItems(requireArguments(), selected);
            notifyCanMark();
            if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
        }
    }

    /** Plays the voice-over of the answer shown in this on-screen slot. */
    public void playAnswerVoiceoverUsingRandomisedOrder(int slotIndex)
    { playAnswerVoiceoverUsingOriginalOrder(getQuestion().getAnswerOrdering().get(slotIndex)); }

    /**
     * Speaks the answer at this original index; a question whose answers have no text (its first
     * answer decides) speaks the target at this index instead.
     */
    public void playAnswerVoiceoverUsingOriginalOrder(int index)
    {
        TheoryQuestion question = getQuestion();
        speak(TextUtils.isEmpty(question.getAnswer1().getText())
                ? question.getTarget(index).getText() : question.getAnswer(index).getText());
    }

    private void speak(String text)
    {
        if (TextUtils.isEmpty(text))
        { return; }
        if (mTextToSpeech == null)
        {
            mPendingSpeech = text;
            mTextToSpeech = new TextToSpeech(requireContext(), status -> {
                if (status == TextToSpeech.SUCCESS && mPendingSpeech != null)
                { speakNow(mPendingSpeech); }
                mPendingSpeech = null;
            });
        }
        else
        { speakNow(text); }
    }

    private void speakNow(String text)
    {
        mTextToSpeech.setLanguage(getVoiceoverLocale());
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voiceover");
    }

    /** The locale of the voice-over language VariantConfig picks for this question. */
    public Locale getVoiceoverLocale()
    {
        switch ((LanguageTypeImpl) VariantConfig.getCurrentVoiceoverLanguage(requireContext(), getQuestion()))
        {
            case WEL:
                return new Locale("cy", "GB");
            case POL:
                return new Locale("pl", "PL");
            case ROM:
                return new Locale("ro", "RO");
            default:
                return Locale.UK;
        }
    }
}
