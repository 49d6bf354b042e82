/*
 * Stores and reads the app's user settings as single keys in the shared preferences returned by
 * the inherited getSharedPreference. Each setter writes one key with apply(), which updates the
 * in-memory copy at once and writes to disk in the background, so a getter called right after sees
 * the new value. Each getter supplies its own default for a missing key, so a setting that was
 * never written reads as that default. Two list settings are stored differently: categories as a
 * string set, question styles as one comma-joined string.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.dalsanor.imagitechlibrary.GeneralUtils;
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;

public class CITBPreferenceUtils extends PreferenceUtils
{
    /**
     * No default email, so getEmail returns null when nothing was saved, unlike forename and
     * surname, which fall back to an empty string.
     */
    public static final String EMAIL_DEF = null;
    /**
     * The default voice-over language is stored as the name() text of the DEFAULT constant, so any
     * saved value is expected in that same string form.
     */
    public static final String VOICE_OVER_LANGUAGE_DEF = LanguageTypeImpl.DEFAULT.name();
    public static final String CATEGORIES_SELECTED_DEF = null;
    /**
     * A null default lets getStylesSelected tell "never saved" (null) apart from a saved list.
     */
    public static final String STYLES_SELECTED_DEF = null;

    public static void setForename(Context context,String forename)
    { getSharedPreference(context).edit().putString("forename", forename).apply(); }

    public static String getForename(Context context)
    { return getSharedPreference(context).getString("forename", ""); }

    public static void setSurname(Context context,String surname)
    { getSharedPreference(context).edit().putString("surname", surname).apply(); }

    public static String getSurname(Context context)
    { return getSharedPreference(context).getString("surname", ""); }

    public static void setEmail(Context context,String email)
    { getSharedPreference(context).edit().putString("email", email).apply(); }

    public static String getEmail(Context context)
    { return getSharedPreference(context).getString("email", EMAIL_DEF); }

    public static void setVoiceOverLanguage(Context context,String language)
    { getSharedPreference(context).edit().putString("voice_over_language", language).apply(); }

    public static String getVoiceOverLanguage(Context context)
    { return getSharedPreference(context).getString("voice_over_language", VOICE_OVER_LANGUAGE_DEF); }

    /**
     * The test date is kept as three separate ints, and each getter returns 0 when unset, so a 0
     * in any part means that part was never stored.
     */
    public static void setTestDay(Context context,int testDay)
    { getSharedPreference(context).edit().putInt("test_day", testDay).apply(); }

    public static int getTestDay(Context context)
    { return getSharedPreference(context).getInt("test_day", 0); }

    public static void setTestMonth(Context context,int testMonth)
    { getSharedPreference(context).edit().putInt("test_month", testMonth).apply(); }

    public static int getTestMonth(Context context)
    { return getSharedPreference(context).getInt("test_month", 0); }

    public static void setTestYear(Context context,int testYear)
    { getSharedPreference(context).edit().putInt("test_year", testYear).apply(); }

    public static int getTestYear(Context context)
    { return getSharedPreference(context).getInt("test_year", 0); }

    public static void setRegisteredOnline(Context context,boolean registeredOnline)
    { getSharedPreference(context).edit().putBoolean("registered_online", registeredOnline).apply(); }

    public static boolean isRegisteredOnline(Context context)
    { return getSharedPreference(context).getBoolean("registered_online", false); }

    public static void setRegisteredOffline(Context context,boolean registeredOffline)
    { getSharedPreference(context).edit().putBoolean("registered_offline", registeredOffline).apply(); }

    public static boolean isRegisteredOffline(Context context)
    { return getSharedPreference(context).getBoolean("registered_offline", false); }

    /**
     * First-run flags default to true until something is stored; the setter stores its argument
     * exactly as given, so the getter returns whatever was last passed in.
     */
    public static boolean getPracticeKnowledgeTestFirstRun(Context context)
    { return getSharedPreference(context).getBoolean("practice_test_first_run", true); }

    public static void setPracticeKnowledgeTestFirstRun(Context context,boolean firstRunDone)
    { getSharedPreference(context).edit().putBoolean("practice_test_first_run", firstRunDone).apply(); }

    public static boolean getNeverShowRating(Context context)
    { return getSharedPreference(context).getBoolean("never_show_rating", false); }

    /**
     * Returns 0 until a session number is stored, so any stored session number compares above it.
     */
    public static int getLastSessionShownRating(Context context)
    { return getSharedPreference(context).getInt("last_session_shown_rating", 0); }

    public static void setLastSessionShownRating(Context context,int session)
    { getSharedPreference(context).edit().putInt("last_session_shown_rating", session).apply(); }

    /**
     * The argument is written unchanged under the never_show_rating key, so getNeverShowRating
     * returns exactly this value.
     */
    public static void setNeverShowRating(Context context,boolean showRating)
    { getSharedPreference(context).edit().putBoolean("never_show_rating", showRating).apply(); }

    public static boolean getDragAndDropTextFirstRun(Context context)
    { return getSharedPreference(context).getBoolean("drag_and_drop_first_run", true); }

    public static void setDragAndDropTextFirstRun(Context context,boolean dragAndDropFirstRun)
    { getSharedPreference(context).edit().putBoolean("drag_and_drop_first_run", dragAndDropFirstRun).apply(); }

    public static boolean getDragAndDropImageFirstRun(Context context)
    { return getSharedPreference(context).getBoolean("drag_and_drop_image_first_run", true); }

    public static void setDragAndDropImageFirstRun(Context context,boolean firstRunDone)
    { getSharedPreference(context).edit().putBoolean("drag_and_drop_image_first_run", firstRunDone).apply(); }

    public static boolean getHotAreaFirstRun(Context context)
    { return getSharedPreference(context).getBoolean("hot_area_first_run", true); }

    public static void setHotAreaFirstRun(Context context,boolean firstRunDone)
    { getSharedPreference(context).edit().putBoolean("hot_area_first_run", firstRunDone).apply(); }

    public static boolean getHotSpotFirstRun(Context context)
    { return getSharedPreference(context).getBoolean("hot_spot_first_run", true); }

    public static void setHotSpotFirstRun(Context context,boolean firstRunDone)
    { getSharedPreference(context).edit().putBoolean("hot_spot_first_run", firstRunDone).apply(); }

    /**
     * The list is copied into a HashSet, so duplicates and order are lost: ["b","a","b"] is stored
     * as {"a","b"}. A null list throws NullPointerException from the HashSet constructor.
     */
    public static void setCategoriesSelected(Context context,List<String> categories)
    { getSharedPreference(context).edit().putStringSet("categories_selected", new HashSet<>(categories)).apply(); }

    /**
     * Returns a new ArrayList in the set's iteration order, which need not match the order the
     * list was saved in.
     */
    public static List<String> getCategoriesSelected(Context context)//if no key , returns null
    {
        SharedPreferences sharedPrefs = getSharedPreference(context);
        try
        {
            Set<String> storedList = sharedPrefs.getStringSet("categories_selected",null);
            // The stored set is copied into a new list rather than returned, so callers never hold
            // the set that SharedPreferences gave back.
            return storedList!=null? new ArrayList<>(storedList) : null;
        }
        catch(ClassCastException ex)/*value stored under another type*/
        { return null; }
    }

    /**
     * Joins the items with commas and no trailing comma: ["A","B","C"] becomes "A,B,C", because
     * count is the item index and the separator is skipped only at index size-1. An empty list
     * stores "", not null.
     */
    public static void setStylesSelected(Context context,List<String> questionTypes)
    {
        SharedPreferences sharedPrefs = getSharedPreference(context);
        StringBuilder selectedQuestionTypes = new StringBuilder();
        int count = 0;
        for (String qType : questionTypes)
        {
            selectedQuestionTypes.append(qType);
            if(count<questionTypes.size()-1)
            { selectedQuestionTypes.append(','); }
            count++;
        }
        sharedPrefs.edit().putString("styles_selected", selectedQuestionTypes.toString()).apply();
    }

    public static List<String> getStylesSelected(Context context)
    {
        SharedPreferences sharedPrefs = getSharedPreference(context);
        String types = sharedPrefs.getString("styles_selected", STYLES_SELECTED_DEF);
        // Splitting back into a list is left to GeneralUtils.convertStringToList; the result is
        // null only when the key was never written.
        return types==null? null : GeneralUtils.convertStringToList(types);
    }

    /**
     * Categories and styles keep separate question-count keys, so setting one does not change the
     * other.
     */
    public static void setLastCategoryQuestionCountSelected(Context context,int questionCountSelected)
    { getSharedPreference(context).edit().putInt("categories_question_count_selected", questionCountSelected).apply(); }

    public static void setLastStylesQuestionCountSelected(Context context,int questionCountSelected)
    { getSharedPreference(context).edit().putInt("types_question_count_selected", questionCountSelected).apply(); }

    /**
     * Reads the categories count key and defaults to 20 when unset, the same default as the styles
     * count.
     */
    public static int getQuestionCountSelected(Context context)
    { return getSharedPreference(context).getInt("categories_question_count_selected", 20); }

    public static int getLastStylesQuestionCountSelected(Context context)
    { return getSharedPreference(context).getInt("types_question_count_selected", 20); }

    public static boolean getAutoAudio(Context context)
    { return getSharedPreference(context).getBoolean("auto_audio", false); }

    public static void setAutoAudio(Context context,boolean enabled)
    { getSharedPreference(context).edit().putBoolean("auto_audio", enabled).apply(); }

    public static boolean getGestureFirstAudio(Context context)
    { return getSharedPreference(context).getBoolean("gesture_first_audio", false); }

    public static void setGestureFirstAudio(Context context,boolean firstTimeComplete)
    { getSharedPreference(context).edit().putBoolean("gesture_first_audio", firstTimeComplete).apply(); }

    public static boolean getShouldShowOnboardingVideos(Context context)
    { return getSharedPreference(context).getBoolean("should_show_onboarding_videos", true); }

    public static void setShouldShowOnboardingVideos(Context context,boolean shouldShowOnboardingVideos)
    { getSharedPreference(context).edit().putBoolean("should_show_onboarding_videos", shouldShowOnboardingVideos).apply(); }

    public static boolean getGestureFirstFlag(Context context)
    { return getSharedPreference(context).getBoolean("gesture_first_flag", false); }

    public static void setGestureFirstFlag(Context context,boolean gestureFirst)
    { getSharedPreference(context).edit().putBoolean("gesture_first_flag", gestureFirst).apply(); }

    public static void setAlwaysAllowExternalLink(Context context,boolean alwaysAllowExternalLink)
    { getSharedPreference(context).edit().putBoolean("always_allow_external_link", alwaysAllowExternalLink).apply(); }

    public static boolean getAlwaysAllowExternalLink(Context context)
    { return getSharedPreference(context).getBoolean("always_allow_external_link", false); }

    public static void setSeenOutOfDateSoft(Context context,boolean seenOutOfDateSoft)
    { getSharedPreference(context).edit().putBoolean("seen_out_of_date_soft", seenOutOfDateSoft).apply(); }

    public static boolean getSeenOutOfDateSoft(Context context)
    { return getSharedPreference(context).getBoolean("seen_out_of_date_soft", false); }

    public static void setDoNoShowOutOfDateHard(Context context, boolean doNotShowOutOfDateHard)
    { getSharedPreference(context).edit().putBoolean("do_not_show_out_of_date_hard", doNotShowOutOfDateHard).apply(); }

    public static boolean getDoNoShowOutOfDateHard(Context context)
    { return getSharedPreference(context).getBoolean("do_not_show_out_of_date_hard", false); }

    /**
     * Saving the book page is on by default.
     */
    public static boolean getSaveBookPage(Context context)
    { return getSharedPreference(context).getBoolean("save_book_page", true); }

    public static void setSaveBookPage(Context context, boolean enabled)
    { getSharedPreference(context).edit().putBoolean("save_book_page", enabled).apply(); }

    public static void setCachedServerKillDate(Context context, String date)
    { getSharedPreference(context).edit().putString("server_kill_date", date).apply(); }

    /**
     * Returns the kill date exactly as it was cached, or null when no date was ever stored.
     */
    public static String getCachedServerKillDate(Context context)
    { return getSharedPreference(context).getString("server_kill_date", null); }
}
