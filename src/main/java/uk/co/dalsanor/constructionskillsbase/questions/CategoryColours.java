/*
 * Turns a one-based category colour number into a colour resource in two steps: shift it to a
 * zero-based table index, then switch on the code stored there.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * Maps raw category colour indices to colour resources.
 */
public class CategoryColours {

    /**
     * The table is indexed by the zero-based colour index, so raw indices run from 1 to 20, and
     * each entry is a colour code picked by the switch below.
     */
    public static final int[] CATEGORY_COLOURS = {1, 6, 3, 5, 2, 8, 8, 8, 8, 8,
            1, 6, 3, 5, 9, 2, 8, 8, 8, 8};

    public static int getColourResFromRawColourIndex(int rawColourIndex) {
        int colourIndex = getZeroBasedColourIndex(rawColourIndex);
        // Orange is the default, so code 3, which breaks at once, and code 9, which has no case,
        // both give orange. Example: raw 5 gives index 4, code 2, teal.
        int colourRes = R.color.cat_orange;
        switch(CATEGORY_COLOURS[colourIndex]) {
            case 1:
                colourRes = R.color.cat_purple;
                break;
            case 6:
                colourRes = R.color.cat_green;
                break;
            case 3:
                break;
            case 2:
                colourRes = R.color.cat_teal;
                break;
            case 5:
                colourRes = R.color.cat_red;
                break;
            case 8:
                colourRes = R.color.cat_navy;
                break;
        }
        return colourRes;
    }

    public static int getZeroBasedColourIndex(final int rawColourIndex) {
        // Raw values below 1 fall back to index 3, which gives code 5 and red; other values shift
        // down by one.
        return rawColourIndex < 1 ? 3 : rawColourIndex - 1;
    }

}
