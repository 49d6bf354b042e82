/*
 * Runs the screen for a drag-and-drop image question, where up to six answer images are dragged
 * onto up to six targets and are then marked. onReferenceViews looks up six index-aligned view
 * slots per role and builds the MultipleDraggableViewHelper, so it must run before any other
 * method that touches the lateinit fields. onStart builds the answers and targets lists that
 * onUpdateView reads, and onUpdateView then binds them into the slots. The selection is a
 * SparseIntArray that maps a draggable slot index to a target index: it is saved to a Bundle as an
 * int array and restored as restoredSelection, which onPreUpdateView or markQuestion applies once.
 * markQuestion stores the result that onMark reads to show verdicts, expected answers and the
 * widened column layout.
 */
package uk.co.dalsanor.constructionskillsbase.questions

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Property
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.squareup.picasso.Picasso
import java.util.Arrays
import timber.log.Timber
import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.OneShotWithRedrawPreDrawListener
import uk.co.dalsanor.constructionskillsbase.applySmallAutosizing
import uk.co.dalsanor.constructionskillsbase.doOnLayout
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionHelper
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionMarker
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionResult
import uk.co.dalsanor.draggableview.AutoScrollDragHelper
import uk.co.dalsanor.draggableview.MultipleDraggableViewHelper
import uk.co.dalsanor.draggableview.OnViewSelectionListener
import uk.co.dalsanor.imagitechlibrary.widget.GestureScrollView
import uk.co.dalsanor.mathete.util.AssetUtils

class DragAndDropImageQuestionUiHelper(val questionFragment: QuestionFragment) : OnViewSelectionListener {

    /**
     * Voiceover mode is decided from the first answer and the first target only. Answer voiceovers
     * take priority, so at most one of these two checks returns true for a question.
     */
    companion object {
        /**
         * Returns true only when the first answer has no text and the first target does. Because
         * of the early return, answer and target voiceovers are never both active.
         */
        @JvmStatic
        fun hasTargetVoiceovers(question: TheoryQuestion): Boolean {
            if (hasAnswerVoiceovers(question)) {
                return false
            }
            val text = question.target1!!.text
            return !TextUtils.isEmpty(text)
        }

        @JvmStatic
        fun hasAnswerVoiceovers(question: TheoryQuestion): Boolean {
            val text = question.answer1!!.text
            return !TextUtils.isEmpty(text)
        }
    }

    /**
     * Parent of the three columns. Its LayoutTransition triggers re-autosizing, and onMark changes
     * its weightSum.
     */
    lateinit var answersContainer: LinearLayout

    lateinit var sourcesColumn: ViewGroup
    lateinit var targetsColumn: ViewGroup
    /**
     * Hidden until onMark finds a wrong result outside view mode.
     */
    lateinit var expectedColumn: ViewGroup

    lateinit var sourceFullContainers: List<LinearLayout>
    lateinit var targetFullContainers: List<LinearLayout>
    /**
     * Index n is the expected-answer row for target n. onMark shows the row only for wrongly
     * answered targets.
     */
    var expectedFullContainers: List<LinearLayout>? = null

    lateinit var answerTextViews: List<TextView>
    lateinit var targetTextViews: List<TextView>
    lateinit var expectedTextViews: List<TextView>
    /**
     * All 18 text views from the three columns, sized together so that every cell ends up with one
     * text size and one height.
     */
    lateinit var allColumnTextViews: List<TextView>

    /**
     * Cast to a ViewGroup in view mode, where arrow children at or beyond answerCount are hidden.
     */
    lateinit var arrowColumn: View

    lateinit var scrollView: GestureScrollView

    /**
     * Index is the on-screen slot, not the original answer index. answerOrdering[slot] gives the
     * original answer, and onMark reuses these drawables for expected images.
     */
    lateinit var draggableViews: List<ImageView>

    /**
     * Loaded with the same media as the matching draggable in the same slot.
     */
    lateinit var staticAnswerViews: List<ImageView>
    /**
     * Placeholder image per target, hidden while a draggable occupies that target.
     */
    lateinit var targetImages: List<ImageView>
    var expectedImages: List<ImageView>? = null
    lateinit var verdictIcons: List<ImageView>

    /**
     * Drop zones handed to the drag helper. The first targetCount of them also get tap and
     * double-tap detectors.
     */
    var targetContainers: List<FrameLayout>? = null
    var multipleDraggableViewHelper: MultipleDraggableViewHelper? = null

    /**
     * Set from the "view_mode" fragment argument in onRestoreViewState. When true, answers are
     * laid out in their correct rows, arrows are shown and no right/wrong feedback is drawn.
     */
    var viewMode = false

    /**
     * Written by markQuestion and read by onMark. Reading it before markQuestion has run throws,
     * because it is lateinit.
     */
    lateinit var result: OneToOneSelectionResult

    /**
     * Pending selection from saved state. Only non-empty arrays are kept, and it is set back to
     * null after being applied once.
     */
    var restoredSelection: SparseIntArray? = null

    /**
     * Six entries indexed by original answer number (answer1 at 0), regardless of on-screen order.
     */
    var answers: List<Answer>? = null
    var targets: List<Target>? = null

    /**
     * Stops onPreUpdateView from registering touch listeners more than once.
     */
    var hasSetupDoubleTap = false

    val oneToOneSelectionMarker = OneToOneSelectionMarker()

    var questionStyleIcon: View? = null

    /**
     * Expects the layout to contain all six ids per role. Every list is built in row order, so
     * index n in any list refers to the same row n.
     */
    fun onReferenceViews(rootView: View) {
        answersContainer = rootView.findViewById(R.id.containerDragAndDropImageAnswers)

        sourcesColumn = rootView.findViewById(R.id.sourcesColumn)
        targetsColumn = rootView.findViewById(R.id.targetsColumn)
        expectedColumn = rootView.findViewById(R.id.expectedColumn)

        val sourceRowOne: ViewGroup = rootView.findViewById(R.id.rlSourceOne)
        val sourceRowTwo: ViewGroup = rootView.findViewById(R.id.rlSourceTwo)
        val sourceRowThree: ViewGroup = rootView.findViewById(R.id.rlSourceThree)
        val sourceRowFour: ViewGroup = rootView.findViewById(R.id.rlSourceFour)
        val sourceRowFive: ViewGroup = rootView.findViewById(R.id.rlSourceFive)
        val sourceRowSix: ViewGroup = rootView.findViewById(R.id.rlSourceSix)

        val answerRows = listOf(sourceRowOne, sourceRowTwo, sourceRowThree, sourceRowFour, sourceRowFive, sourceRowSix)

        sourceFullContainers = listOf(
                rootView.findViewById(R.id.sourceFullContainer1),
                rootView.findViewById(R.id.sourceFullContainer2),
                rootView.findViewById(R.id.sourceFullContainer3),
                rootView.findViewById(R.id.sourceFullContainer4),
                rootView.findViewById(R.id.sourceFullContainer5),
                rootView.findViewById(R.id.sourceFullContainer6)
        )

        answerTextViews = listOf(
                rootView.findViewById(R.id.answerText1),
                rootView.findViewById(R.id.answerText2),
                rootView.findViewById(R.id.answerText3),
                rootView.findViewById(R.id.answerText4),
                rootView.findViewById(R.id.answerText5),
                rootView.findViewById(R.id.answerText6)
        )

        targetTextViews = listOf(
                rootView.findViewById(R.id.targetText1),
                rootView.findViewById(R.id.targetText2),
                rootView.findViewById(R.id.targetText3),
                rootView.findViewById(R.id.targetText4),
                rootView.findViewById(R.id.targetText5),
                rootView.findViewById(R.id.targetText6)
        )

        expectedTextViews = listOf(
                rootView.findViewById(R.id.expectedText1),
                rootView.findViewById(R.id.expectedText2),
                rootView.findViewById(R.id.expectedText3),
                rootView.findViewById(R.id.expectedText4),
                rootView.findViewById(R.id.expectedText5),
                rootView.findViewById(R.id.expectedText6)
        )

        allColumnTextViews = listOf(*answerTextViews.toTypedArray(),
                *targetTextViews.toTypedArray(),
                *expectedTextViews.toTypedArray())

        val destinationOne: FrameLayout = rootView.findViewById(R.id.rlDestination1)
        val destinationTwo: FrameLayout = rootView.findViewById(R.id.rlDestination2)
        val destinationThree: FrameLayout = rootView.findViewById(R.id.rlDestination3)
        val destinationFour: FrameLayout = rootView.findViewById(R.id.rlDestination4)
        val destinationFive: FrameLayout = rootView.findViewById(R.id.rlDestination5)
        val destinationSix: FrameLayout = rootView.findViewById(R.id.rlDestination6)

        targetContainers = listOf(destinationOne, destinationTwo, destinationThree, destinationFour, destinationFive, destinationSix)

        targetFullContainers = listOf(
                rootView.findViewById(R.id.targetFullContainer1),
                rootView.findViewById(R.id.targetFullContainer2),
                rootView.findViewById(R.id.targetFullContainer3),
                rootView.findViewById(R.id.targetFullContainer4),
                rootView.findViewById(R.id.targetFullContainer5),
                rootView.findViewById(R.id.targetFullContainer6)
        )

        expectedFullContainers = listOf(
                rootView.findViewById(R.id.expectedFullContainer1),
                rootView.findViewById(R.id.expectedFullContainer2),
                rootView.findViewById(R.id.expectedFullContainer3),
                rootView.findViewById(R.id.expectedFullContainer4),
                rootView.findViewById(R.id.expectedFullContainer5),
                rootView.findViewById(R.id.expectedFullContainer6)
        )

        arrowColumn = rootView.findViewById(R.id.bookArrowColumn)

        scrollView = rootView.findViewById(R.id.scroll_drag_and_drop_image)

        val answerOne: ImageView = rootView.findViewById(R.id.imgSourceOne)
        val answerTwo: ImageView = rootView.findViewById(R.id.imgSourceTwo)
        val answerThree: ImageView = rootView.findViewById(R.id.imgSourceThree)
        val answerFour: ImageView = rootView.findViewById(R.id.imgSourceFour)
        val answerFive: ImageView = rootView.findViewById(R.id.imgSourceFive)
        val answerSix: ImageView = rootView.findViewById(R.id.imgSourceSix)

        draggableViews = listOf(answerOne, answerTwo, answerThree, answerFour, answerFive, answerSix)

        val answerOneStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticOne)
        val answerTwoStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticTwo)
        val answerThreeStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticThree)
        val answerFourStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticFour)
        val answerFiveStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticFive)
        val answerSixStatic: ImageView = rootView.findViewById(R.id.imgSourceStaticSix)

        staticAnswerViews = listOf(answerOneStatic, answerTwoStatic, answerThreeStatic, answerFourStatic, answerFiveStatic, answerSixStatic)

        val destinationImageOne: ImageView = rootView.findViewById(R.id.imgDestination1)
        val destinationImageTwo: ImageView = rootView.findViewById(R.id.imgDestination2)
        val destinationImageThree: ImageView = rootView.findViewById(R.id.imgDestination3)
        val destinationImageFour: ImageView = rootView.findViewById(R.id.imgDestination4)
        val destinationImageFive: ImageView = rootView.findViewById(R.id.imgDestination5)
        val destinationImageSix: ImageView = rootView.findViewById(R.id.imgDestination6)

        targetImages = listOf(destinationImageOne, destinationImageTwo, destinationImageThree,
                destinationImageFour, destinationImageFive, destinationImageSix)

        val expectedImageOne: ImageView = rootView.findViewById(R.id.imgExpected1)
        val expectedImageTwo: ImageView = rootView.findViewById(R.id.imgExpected2)
        val expectedImageThree: ImageView = rootView.findViewById(R.id.imgExpected3)
        val expectedImageFour: ImageView = rootView.findViewById(R.id.imgExpected4)
        val expectedImageFive: ImageView = rootView.findViewById(R.id.imgExpected5)
        val expectedImageSix: ImageView = rootView.findViewById(R.id.imgExpected6)

        expectedImages = listOf(expectedImageOne, expectedImageTwo, expectedImageThree,
                expectedImageFour, expectedImageFive, expectedImageSix)

        val verdictOne: ImageView = rootView.findViewById(R.id.icVerdict1)
        val verdictTwo: ImageView = rootView.findViewById(R.id.icVerdict2)
        val verdictThree: ImageView = rootView.findViewById(R.id.icVerdict3)
        val verdictFour: ImageView = rootView.findViewById(R.id.icVerdict4)
        val verdictFive: ImageView = rootView.findViewById(R.id.icVerdict5)
        val verdictSix: ImageView = rootView.findViewById(R.id.icVerdict6)

        verdictIcons = listOf(verdictOne, verdictTwo, verdictThree, verdictFour, verdictFive, verdictSix)

        questionStyleIcon = rootView.findViewById(R.id.question_style_icon)

        // Swipe-left navigation is only wired when the fragment is user-markable. The setup is
        // posted to the scroll view's message queue, so it runs after this method returns.
        val userMarkable = questionFragment.isUserMarkable
        if (userMarkable) {
            scrollView.post {
                val context = scrollView.context
                val gestureDetector = object : QuestionSwipeOnGestureListener(scrollView, userMarkable) {
                    override fun onSwipeLeft() {
                        questionFragment.computeQuestion(true)
                    }
                }
                val gestureDetectorCompat = GestureDetectorCompat(context, gestureDetector)
                // Every touch the scroll view sees is offered to the swipe detector. The
                // detector's result is returned as the interception decision.
                scrollView.setInterceptingTouchListener { _, motionEvent -> gestureDetectorCompat.onTouchEvent(motionEvent) }
            }
        }

        // The helper receives the draggables, their home rows and the drop zones. This class,
        // passed as the OnViewSelectionListener, gets its add and remove callbacks.
        multipleDraggableViewHelper = MultipleDraggableViewHelper(this, draggableViews, answerRows, targetContainers)
        // Requires answersContainer to have a LayoutTransition; otherwise this call fails on null.
        // Autosizing is re-run at both the start and the end of each animated change, so the
        // columns keep matching text while rows appear or disappear.
        answersContainer.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                applyAutoSizingToAllTexts()
            }

            override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                applyAutoSizingToAllTexts()
            }
        })
    }

    /**
     * True only when the number of placed draggables equals targetCount. For example, with 4
     * targets and 3 placed it is false. It is also false when the helper has no selection yet.
     */
    val isEnoughAnswersSelected: Boolean
        get() {
            val selection = multipleDraggableViewHelper!!.selection ?: return false
            return selection.size() == questionFragment.question.targetCount
        }

    /**
     * Builds the six-slot lists in original order. It must run before onUpdateView, which
     * dereferences both lists.
     */
    fun onStart() {
        val question = questionFragment.question
        answers = listOf(question.answer1, question.answer2, question.answer3, question.answer4, question.answer5, question.answer6)
        targets = listOf(question.target1, question.target2, question.target3, question.target4, question.target5, question.target6)
    }

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_drag_and_drop_image_question, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun onUpdateView() {
        val activity = questionFragment.activity
        val question = questionFragment.question
        val randomAnswerOrder = question.answerOrdering
        val correctSelection = OneToOneSelectionHelper.getCorrectSelection(question)
        val answerCount = question.answerCount
        var i = 0
        // Runs exactly six times (i = 0..5). Rows at or beyond answerCount are hidden by their own
        // index, not by a mapped slot.
        while (true) {
            val currentAnswer = answers!![i]
            if (i < answerCount) {
                val originalAnswerIndex = getOrderedAnswerIndex(randomAnswerOrder, correctSelection, i)
                bindAnswer(currentAnswer, activity, originalAnswerIndex)
            } else {
                hideViewAt(sourceFullContainers, i)
            }
            if (++i > 5) {
                break
            }
        }
        i = 0
        // All six targets are processed; processTarget hides any target that has neither text nor
        // image.
        while (true) {
            val target = targets!![i]
            processTarget(target, i)
            if (++i > 5) {
                break
            }
        }
        // Runs after the text has been set, so the autosizing measures the real content.
        applyAutoSizingToAllTexts()

        // In view mode each answer sits beside its correct target with an arrow between them.
        if (viewMode) {
            arrowColumn.visibility = View.VISIBLE

            val bookArrowColumn = arrowColumn as ViewGroup
            val bookArrowCount = bookArrowColumn.childCount
            // Example: with answerCount 4 and 6 arrow children, children 4 and 5 are set to GONE
            // so that no arrow points at an empty row.
            if (answerCount < bookArrowCount) {
                var j = answerCount
                while (true) {
                    bookArrowColumn.getChildAt(j).visibility = View.GONE
                    if (++j >= bookArrowCount) {
                        break
                    }
                }
            }
            // Answers are pushed to the end edge and targets to the start edge, so each pair meets
            // at the arrow column. Both the container and the text view, including its layout
            // params, are aligned.
            i = 0
            val indexLast = sourceFullContainers.size - 1
            if (i <= indexLast) {
                while (true) {
                    sourceFullContainers[i].gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    val answerTextParams = answerTextViews[i].layoutParams as LinearLayout.LayoutParams
                    answerTextParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    answerTextViews[i].gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    targetFullContainers[i].gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    val targetTextParams = targetTextViews[i].layoutParams as LinearLayout.LayoutParams
                    targetTextParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    targetTextViews[i].gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    if (i == indexLast) {
                        break
                    }
                    i++
                }
            }
        }
    }

    /**
     * Two phases: each view first autosizes on its own, and then every view gets the smallest
     * resulting size and the tallest resulting height.
     */
    fun applyAutoSizingToAllTexts() {
        resetTextAutosizing()
        applyMinTextSizeForTextViews(answersContainer, allColumnTextViews)
    }

    /**
     * Restoring WRAP_CONTENT undoes heights fixed by a previous pass; without this, autosizing
     * would work inside stale, equalised bounds.
     */
    fun resetTextAutosizing() {
        for (textView in allColumnTextViews) {
            textView.layoutParams.height = WRAP_CONTENT
            textView.applySmallAutosizing()
        }
        answersContainer.requestLayout()
    }

    /**
     * Both steps wait for a layout pass, because text sizes and heights are only known after
     * measuring. Example: autosized sizes of 14, 12 and 16 px all become 12 px; then heights of 40
     * and 52 px both become 52 px. An empty list changes nothing.
     */
    fun applyMinTextSizeForTextViews(container: ViewGroup, texts: List<TextView>) {
        container.doOnLayout {
            val smallestTargetTextView = texts.minByOrNull { it.textSize } ?: return@doOnLayout true
            val smallestTextSize = smallestTargetTextView.textSize
            for (textView in texts) {
                // Autosizing is turned off first, so the fixed size set next is not recalculated
                // away.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestTextSize)
            }
            // Nested because heights depend on the new text size and so need another layout pass.
            container.doOnLayout {
                val tallestTargetTextView = texts.maxByOrNull { it.height } ?: return@doOnLayout true
                val maxHeight = tallestTargetTextView.height
                for (textView in texts) {
                    textView.height = maxHeight
                }
                true
            }
            true
        }
    }

    /**
     * Returns the on-screen slot for an original answer index. In normal mode this is its position
     * in the ordering: answer 0 in [2,0,1] gives 1, and randomAnswerOrder must contain every index
     * below answerCount, because a missing one gives -1. In view mode it is the answer's correct
     * target row: correctSelection {0→2} puts answer 0 in row 2. SparseIntArray.get returns 0 for
     * a missing key.
     */
    fun getOrderedAnswerIndex(randomAnswerOrder: ArrayList<Int>,
                              correctSelection: SparseIntArray,
                              originalAnswerIndex: Int): Int {
        Timber.d("getOrderedAnswerIndex() called with: randomAnswerOrder = [%s], correctSelection = [%s], originalAnswerIndex = [%d]", randomAnswerOrder, correctSelection, originalAnswerIndex)
        val answerIndex: Int
        if (viewMode) {
            Timber.d("Using non-randomised order")
            answerIndex = correctSelection.get(originalAnswerIndex)
        } else {
            answerIndex = randomAnswerOrder.indexOf(originalAnswerIndex)
        }
        Timber.d("getOrderedAnswerIndex() returned: %d", answerIndex)
        return answerIndex
    }

    @SuppressLint("ClickableViewAccessibility")
    fun onPreUpdateView() {
        val question = questionFragment.question
        if (!hasSetupDoubleTap) {
            // The two flags never both hold, which decides whether a double-tap plays an answer's
            // voiceover or a target's.
            val playAnswerVoiceovers = hasAnswerVoiceovers(question)
            val playTargetVoiceovers = hasTargetVoiceovers(question)

            val touchItemListener = object : MultipleDraggableViewHelper.OnTouchItemListener {
                // With answer voiceovers the slot index is passed as is. With target voiceovers,
                // only a draggable already placed on a target plays anything, and the index passed
                // is that target's.
                override fun onDoubleTapDraggable(draggableIndex: Int) {
                    if (playAnswerVoiceovers) {
                        questionFragment.playAnswerVoiceoverUsingRandomisedOrder(draggableIndex)
                    } else if (playTargetVoiceovers) {
                        val selection = multipleDraggableViewHelper!!.selection
                        val keyIndex = selection.indexOfKey(draggableIndex)
                        if (keyIndex >= 0) {
                            val targetIndex = selection.get(draggableIndex)
                            questionFragment.playAnswerVoiceoverUsingOriginalOrder(targetIndex)
                        }
                    }
                }

                // Opens the answer image dialog; the return value reports whether the tap was
                // used.
                override fun onSingleTapConfirmed(draggableIndex: Int): Boolean {
                    return showAnswerImageAt(draggableIndex)
                }
            }

            multipleDraggableViewHelper!!.setDraggablesTouchItemListener(touchItemListener)

            // Only real targets get detectors. Kotlin gives each iteration its own i, so every
            // listener keeps its own target index.
            for (i in 0 until question.targetCount) {
                val targetContainer = targetContainers!![i]
                val gestureDetector = GestureDetector(targetContainer.context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean {
                        // We need to return 'true' from this method so 'onSingleTapConfirmed'
                        // gets called
                        return true
                    }

                    // Mirrors the draggable double-tap. Example: with selection {3→1},
                    // double-tapping target 1 finds the entry whose value is 1 and takes its key
                    // 3, then plays the voiceover for draggable 3.
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        if (playTargetVoiceovers) {
                            questionFragment.playAnswerVoiceoverUsingOriginalOrder(i)
                        } else if (playAnswerVoiceovers) {
                            val selection = multipleDraggableViewHelper!!.selection
                            if (targetHasSelection(selection, i)) {
                                val answerIndex = selection.keyAt(selection.indexOfValue(i))
                                questionFragment.playAnswerVoiceoverUsingRandomisedOrder(answerIndex)
                            }
                        }
                        return true
                    }

                    // Returns false on an empty target, so the touch is not consumed.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        val selection = multipleDraggableViewHelper!!.selection
                        if (targetHasSelection(selection, i)) {
                            val answerIndex = selection.keyAt(selection.indexOfValue(i))
                            showAnswerImageAt(answerIndex)
                            return true
                        }
                        return false
                    }
                })
                targetContainer.setOnTouchListener { _, motionEvent ->
                    gestureDetector.onTouchEvent(motionEvent)
                }
            }

            hasSetupDoubleTap = true
        }

        // A new AutoScrollDragHelper is created and started on every call.
        multipleDraggableViewHelper!!.start()
        AutoScrollDragHelper(scrollView).start()

        // A restored selection is applied once and then cleared, so a later call does not reapply
        // it.
        val tempRestoredSelection = restoredSelection
        if (tempRestoredSelection != null) {
            if (tempRestoredSelection.size() > 0) {
                multipleDraggableViewHelper!!.setSelection(tempRestoredSelection)
                restoredSelection = null
            }
        }
    }

    /**
     * Linear search by value: true when any draggable currently sits on target i.
     */
    fun targetHasSelection(selection: SparseIntArray, i: Int): Boolean {
        return selection.indexOfValue(i) >= 0
    }

    /**
     * Maps the slot to an original answer through answerOrdering. Example: with answerOrdering
     * [2,0,1], slot 0 shows answer 2. The dialog is only shown when the answer has media, and the
     * return value says whether it was shown.
     */
    fun showAnswerImageAt(draggableIndex: Int): Boolean {
        val selectedAnswerIndex = questionFragment.question.answerOrdering[draggableIndex]
        val answer = answers!![selectedAnswerIndex]
        val answerMedia = answer.answerMedia
        if (!answerMedia.isNullOrEmpty()) {
            val dialogFragment = ImageDialogFragment()
            val arguments = Bundle()
            arguments.putString("media", answerMedia)
            dialogFragment.arguments = arguments
            dialogFragment.show(questionFragment.parentFragmentManager, "answer_dialog")
            return true
        }
        return false
    }

    /**
     * A pending restored selection is applied first, so marking uses it even if onPreUpdateView
     * has not yet consumed it.
     */
    fun markQuestion() {
        val tempRestoredSelection = restoredSelection
        if (tempRestoredSelection != null) {
            if (tempRestoredSelection.size() > 0) {
                multipleDraggableViewHelper!!.setSelection(tempRestoredSelection)
                restoredSelection = null
            }
        }

        val targetsAnswerSelection = multipleDraggableViewHelper!!.selection

        val question = questionFragment.question
        // Stored in result for onMark. It holds one Boolean per target and an expected draggable
        // slot per target, where -1 means none.
        result = oneToOneSelectionMarker.mark(question, targetsAnswerSelection)

        val overallResult = result.overallResult
        Timber.d("overallResult: %b; targetResults: %s; expectedIndices: %s", overallResult, Arrays.toString(result.answersResult),
                Arrays.toString(result.expectedAnswersInTargetsIndices))
        questionFragment.onMark(overallResult)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun onMark(overallResult: Boolean) {
        val question = questionFragment.question

        var stateDrawable: Drawable?

        val context = questionFragment.context
        // Without a context both backgrounds stay null, which clears the state view instead of
        // tinting it.
        val correctBackground = if (context != null) {
            ContextCompat.getDrawable(context, R.drawable.drag_and_drop_image_target_correct)
        } else {
            null
        }

        val wrongBackground = if (context != null) {
            ContextCompat.getDrawable(context, R.drawable.drag_and_drop_image_target_wrong)
        } else {
            null
        }

        val targetCount = question.targetCount
        var targetResult: Boolean
        var i = 0
        // Loops i from 0 while i is below targetCount. With targetCount 0 no verdict is drawn.
        if (targetCount > 0) {
            while (true) {
                val verdictAt = verdictIcons[i]

                targetResult = result.answersResult[i]
                val markIcon: Int
                // In view mode, resource 0 and a null drawable leave the icon and the target
                // background empty.
                if (viewMode) {
                    stateDrawable = null
                    markIcon = 0
                } else {
                    val expectedFullContainer = expectedFullContainers!![i]
                    if (targetResult) {
                        stateDrawable = correctBackground
                        markIcon = R.drawable.ic_marked_correct

                        // INVISIBLE rather than GONE, so the hidden expected cell still takes up
                        // its space in the row.
                        expectedFullContainer.visibility = View.INVISIBLE
                    } else {
                        stateDrawable = wrongBackground
                        markIcon = R.drawable.ic_marked_wrong

                        expectedFullContainer.visibility = View.VISIBLE

                        // This value is a draggable slot. Example: slot 2 with answerOrdering
                        // [1,2,0] gives original answer 0, whose text is shown, while the image
                        // comes from draggableViews[2].
                        val expectedAnswerInTargetIndex = result.expectedAnswersInTargetsIndices[i]
                        if (expectedAnswerInTargetIndex > -1) {
                            val expectedImage = expectedImages!![i]
                            val expectedAnswerIndex = question.answerOrdering[expectedAnswerInTargetIndex]
                            val expectedAnswer = answers!![expectedAnswerIndex]
                            val expectedAnswerText = expectedAnswer.text
                            expectedTextViews[i].text = expectedAnswerText
                            // Reuses the image already loaded in the draggable; the image is
                            // loaded from media only when that drawable is null.
                            val expectedAnswerDrawable = draggableViews[expectedAnswerInTargetIndex].drawable
                            if (expectedAnswerDrawable != null) {
                                expectedImage.setImageDrawable(expectedAnswerDrawable)
                            } else {
                                val answerMedia = expectedAnswer.answerMedia
                                val activity = questionFragment.activity
                                loadImage(activity, answerMedia, expectedImage)
                            }
                            // Double-tapping the expected cell plays the voiceover for the
                            // original answer index computed above.
                            if (hasAnswerVoiceovers(question)) {
                                val gestureDetector = GestureDetector(expectedFullContainer.context, object : GestureDetector.SimpleOnGestureListener() {
                                    override fun onDown(e: MotionEvent): Boolean {
                                        // We need to return 'true' from this method so 'onDoubleTap' gets
                                        // called
                                        return true
                                    }

                                    override fun onDoubleTap(e: MotionEvent): Boolean {
                                        questionFragment.playAnswerVoiceoverUsingOriginalOrder(expectedAnswerIndex)
                                        return true
                                    }
                                })
                                expectedFullContainer.setOnTouchListener { _, motionEvent ->
                                    gestureDetector.onTouchEvent(motionEvent)
                                }
                            }
                        }
                    }
                }
                verdictAt.setImageResource(markIcon)

                val targetContainer = targetContainers!![i]
                // The helper may return null for a container, in which case no background is set.
                val stateView = multipleDraggableViewHelper!!.getTargetStateView(targetContainer)
                stateView?.setImageDrawable(stateDrawable)

                // Made visible in view mode too, although its image was cleared.
                verdictAt.visibility = View.VISIBLE
                if (++i >= targetCount) {
                    break
                }
            }
        }

        // The expected column appears only when the overall result is wrong and the screen is not
        // in view mode.
        if (!overallResult && !viewMode) {
            expectedColumn.visibility = View.VISIBLE
        }

        // Drag handling is released once the results are shown; onPreUpdateView is the place that
        // calls start() again.
        multipleDraggableViewHelper!!.release()

        // Outside view mode, all three columns get weight 1.
        if (!viewMode) {
            var params = sourcesColumn.layoutParams as LinearLayout.LayoutParams
            params.weight = 1.0f
            params = targetsColumn.layoutParams as LinearLayout.LayoutParams
            params.weight = 1.0f
            (expectedColumn.layoutParams as LinearLayout.LayoutParams).weight = 1.0f

            val configuration = questionFragment.requireContext().resources.configuration
            val screenWidthDp = configuration.smallestScreenWidthDp
            val largeLayout = screenWidthDp >= 600

            // With weightSum 3 the three columns divide the width evenly. With 2.5, below the
            // total weight of 3, LinearLayout gives each weighted column 1/2.5 of the spare width,
            // so the columns together exceed the container, and the parent is then scrolled.
            val weightSum = if (largeLayout) 3.0f else 2.5f
            answersContainer.weightSum = weightSum

            if (!largeLayout) {
                // Scroll container to display the Expected answers on small screens
                val userVisibleHint = questionFragment.userVisibleHint
                // Runs after the next layout, when the source column's width is known. The
                // parent's scrollX is animated to half that width; for example, a 400 px column
                // scrolls by 200 px.
                OneShotWithRedrawPreDrawListener.add(sourcesColumn) {
                    val scrollView = sourcesColumn.parent as ViewGroup
                    // ObjectAnimator needs a Property to read and write scrollX on the ViewGroup.
                    val scrollXProperty: Property<ViewGroup, Int> = object : Property<ViewGroup, Int>(Int::class.java, "scrollX") {
                        override fun set(viewGroup: ViewGroup, scrollX: Int?) {
                            viewGroup.scrollX = scrollX!!
                        }

                        override fun get(viewGroup: ViewGroup): Int {
                            return viewGroup.scrollX
                        }
                    }
                    val scrollAnimator = ObjectAnimator.ofInt(scrollView, scrollXProperty, sourcesColumn.width / 2)
                    // If the fragment was not visible to the user at marking time, the scroll
                    // jumps without animating.
                    if (!userVisibleHint) {
                        scrollAnimator.duration = 0
                    }
                    scrollAnimator.start()
                }
            }
        }

        // The column widths have changed, so the text is re-equalised.
        applyAutoSizingToAllTexts()
    }

    /**
     * Writes an array of length answerCount where entry i is the target for draggable i, or -1.
     * Example: selection {0→2, 3→0} with 4 answers becomes [2,-1,-1,0]. An empty selection writes
     * nothing.
     */
    fun onSaveViewState(viewState: Bundle): Bundle {
        val question = questionFragment.question
        if (question != null) {
            val multipleDraggableViewHelper = this.multipleDraggableViewHelper
            if (multipleDraggableViewHelper != null) {
                val selection = multipleDraggableViewHelper.selection
                val size = selection.size()
                if (size == 0) {
                    Timber.w("Skipping store due to an empty selection! Restored selection: %s", restoredSelection)
                } else {
                    val answerCount = question.answerCount
                    val array = IntArray(answerCount)
                    for (i in 0 until answerCount) {
                        val targetIndex = selection.get(i, -1)
                        array[i] = targetIndex
                    }
                    viewState.putIntArray("multiple_answer_selection", array)
                }
            }
        }
        return viewState
    }

    /**
     * Also sets viewMode from the fragment arguments, so view mode depends on this call;
     * requireArguments throws when there are no arguments.
     */
    fun onRestoreViewState(viewState: Bundle) {
        viewMode = questionFragment.requireArguments().getBoolean("view_mode")
        val selection = viewState.getIntArray("multiple_answer_selection")

        if (selection != null) {
            val selectionSparseArray = SparseIntArray()
            // The reverse of onSaveViewState: [2,-1,-1,0] becomes {0→2, 3→0}. An array holding
            // only -1 entries leaves restoredSelection unchanged.
            for (i in selection.indices) {
                val targetIndex = selection[i]
                if (targetIndex > -1) {
                    selectionSparseArray.put(i, targetIndex)
                }
            }
            if (selectionSparseArray.size() > 0) {
                restoredSelection = selectionSparseArray
            }
        }
    }

    /**
     * A target with neither text nor image is treated as unused, and both its target row and its
     * expected row are hidden. Missing text leaves the text view unchanged.
     */
    fun processTarget(target: Target, index: Int) {
        val targetText = target.text
        val targetImageAsset = target.image

        val hasTargetText = !TextUtils.isEmpty(targetText)
        val hasTargetImage = !TextUtils.isEmpty(targetImageAsset)

        if (!hasTargetText && !hasTargetImage) {
            // Hide excessive target container
            hideViewAt(targetFullContainers, index)

            // Hide excessive expected container
            hideViewAt(expectedFullContainers, index)
        } else {
            val targetTextView = targetTextViews[index]
            if (hasTargetText) {
                targetTextView.text = targetText
            }

            if (hasTargetImage) {
                val targetImageView = targetImages[index]
                loadTargetImage(targetImageAsset, targetImageView)
            }
        }
    }

    /**
     * Needs an attached activity, because it is dereferenced with !!. Corner radius and margin
     * come from dimension resources and are applied through RoundedTransformation.
     */
    fun loadTargetImage(targetImageAsset: String, target: ImageView) {
        val activity = questionFragment.activity
        val resources = activity!!.resources
        val radiusPx = resources.getDimensionPixelSize(R.dimen.drag_and_drop_image_answer_inner_corner_radius)
        val cornerMarginPx = resources.getDimensionPixelSize(R.dimen.drag_and_drop_image_answer_inner_margin)

        val assetUri = AssetUtils.getImageAssetUriSafely(targetImageAsset, activity)
        Picasso.get()
                .load(assetUri)
                .transform(RoundedTransformation(radiusPx, cornerMarginPx))
                .into(target)
    }

    /**
     * The index received here is the slot chosen by getOrderedAnswerIndex. An answer without media
     * hides that whole row and returns before any image or text is set.
     */
    fun bindAnswer(answer: Answer, activity: FragmentActivity?, originalAnswerIndex: Int) {
        // Load answer image
        val answerMedia = answer.answerMedia
        val hasMedia = !TextUtils.isEmpty(answerMedia)
        if (!hasMedia) {
            // Hide the whole container
            hideViewAt(sourceFullContainers, originalAnswerIndex)
            return
        }

        val draggableView = draggableViews[originalAnswerIndex]
        val staticAnswerView = staticAnswerViews[originalAnswerIndex]
        // The draggable and its static copy in the same slot show the same media.
        loadImage(activity, answerMedia, draggableView)
        loadImage(activity, answerMedia, staticAnswerView)
        // Set answer text
        val answerText = answer.text
        val answerTextView = answerTextViews[originalAnswerIndex]
        if (!TextUtils.isEmpty(answerText)) {
            answerTextView.text = answerText
        }
    }

    /**
     * Also used by onMark for expected images that have no reusable drawable.
     */
    fun loadImage(activity: FragmentActivity?, answerMedia: String, draggableView: ImageView) {
        val assetUri = AssetUtils.getImageAssetUriSafely(answerMedia, activity)
        Picasso.get()
                .load(assetUri)
                .into(draggableView)
    }

    /**
     * GONE removes the view from layout entirely. The list must be non-null.
     */
    fun hideViewAt(views: List<View>?, index: Int) {
        val view = views!![index]
        view.visibility = View.GONE
    }

    /**
     * Called by the drag helper. The target's placeholder is hidden while it is occupied, and the
     * fragment is notified on every change.
     */
    override fun onItemAddedToTarget(targetIndex: Int) {
        targetImages[targetIndex].visibility = View.INVISIBLE
        questionFragment.notifyCanMark()
    }

    /**
     * Shows the placeholder again once the target is empty.
     */
    override fun onItemRemovedFromTarget(targetIndex: Int) {
        targetImages[targetIndex].visibility = View.VISIBLE
        questionFragment.notifyCanMark()
    }

}
