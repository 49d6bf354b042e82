package uk.co.dalsanor.constructionskillsbase.questions;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * Enum containing the range of possible question types.
 * For each enum value, we provide an associated string code identifying the type, a style icon,
 * a display name, and an indication as to whether the question's answers are shown in a normal
 * answer list.
 */
public enum CitbQuestionType {
    /**
     * Codes are matched exactly and case-sensitively against the type strings in the question
     * data.
     */
    NORMAL("tqtNormal", R.drawable.ic_qu_style_multiple_choice, "Multiple choice", true),
    MULTIPLE_IMAGES("tqtMultipleImage", R.drawable.ic_qu_style_multiple_choice, "Multiple choice with images", true),
    DRAG_AND_DROP_TEXT("tqtDragAndDropBasic", R.drawable.ic_qu_style_drag_and_drop, "Drag and drop text", false),
    DRAG_AND_DROP_IMAGE("tqtDragAndDropImage", R.drawable.ic_qu_style_drag_and_drop, "Drag and drop image", false),
    HOT_AREA("tqtHotArea", R.drawable.ic_qu_style_hot_area, "Hot area", false),
    HOT_SPOT("tqtHotSpot", R.drawable.ic_qu_style_hot_spot, "Hot spot", false),
    DRAG_AND_DROP_REORDERING("tqtDragAndDropOrdering", R.drawable.ic_qu_style_drag_and_drop, "Drag and drop ordering", false);

    public static final CitbQuestionType DEFAULT = NORMAL;

    public final String code;
    /** Style icon resource */
    public final int icStyleRes;
    public final String fullName;
    /**
     * True only for types whose answers appear in the normal choice list. The drag and drop, hot
     * area and hot spot types are false.
     */
    public final boolean normalAnswerList;

    CitbQuestionType(String code, int icStyleRes, String fullName, boolean useChoiceModeListView) {
        this.code = code;
        this.icStyleRes = icStyleRes;
        this.fullName = fullName;
        normalAnswerList = useChoiceModeListView;
    }

    /**
     * An unknown code falls back to DEFAULT (NORMAL). So does null, because equals(null) returns
     * false rather than throwing.
     */
    public static CitbQuestionType findTypeByCode(String questionType) {
        CitbQuestionType type = DEFAULT;
        for(CitbQuestionType qt : CitbQuestionType.values()) {
            if(qt.code.equals(questionType)) {
                type = qt;
                // The first match is returned, and the codes are all distinct, so the order of the
                // enum values does not change the result.
                break;
            }
        }
        return type;
    }
}
