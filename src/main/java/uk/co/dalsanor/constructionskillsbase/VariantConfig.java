/*
 * Gives static settings for this build: the activity classes for registration, main screen and
 * questions, the voiceover language to use for a question, a character-shifting helper and two
 * fixed strings.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;

import uk.co.citb.operatives.base.OperativesRegistrationActivity;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionActivity;
import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;
import uk.co.dalsanor.constructionskillsbase.questions.casestudies.CaseStudyQuestion;

public class VariantConfig {
    public static Class<? extends RegistrationActivity> getRegistrationActivityClass() {
        return OperativesRegistrationActivity.class;
    }

    public static Class<? extends MainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    public static Class<QuestionActivity> getQuestionActivityClass() {
        return QuestionActivity.class;
    }

    public static String incrementCharacters(String s) {
        char[] chars = new char[s.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (s.charAt(i) + 1);
        }
        return new String(chars);
    }

    /**
     * Case study questions, stored ENG or WEL, and questions whose subset mask
     * BitmaskUtils.hasCode matches with the operative mask keep the stored language; any other
     * language falls back to ENG, so stored WEL stays WEL for every question.
     */
    public static ILanguageType<LanguageTypeImpl> getCurrentVoiceoverLanguage(Context context, TheoryQuestion question) {
        ILanguageType<LanguageTypeImpl> currentVoiceoverLanguage = VariantConfig.getCurrentVoiceoverLanguage(context);
        if (question instanceof CaseStudyQuestion)
            return currentVoiceoverLanguage;
        if (currentVoiceoverLanguage == LanguageTypeImpl.ENG)
            return currentVoiceoverLanguage;
        if (currentVoiceoverLanguage == LanguageTypeImpl.WEL)
            return currentVoiceoverLanguage;
        if (BitmaskUtils.hasCode(CandidateTypeImpl.OPERATIVE.getMask(), question.getSubsetMask())) {
            return currentVoiceoverLanguage;
        }
        return LanguageTypeImpl.ENG;
    }

    /**
     * Resolves the stored voiceover name through LanguageTypeImpl.findByName.
     */
    public static ILanguageType<LanguageTypeImpl> getCurrentVoiceoverLanguage(Context context) {
        String voiceOverLanguage  = CITBPreferenceUtils.getVoiceOverLanguage(context);
        return LanguageTypeImpl.findByName(voiceOverLanguage);
    }

    public static String getFirstBit() {
        return "LICENSE_KEY_FIRST_PART_PLACEHOLDER";
    }

    public static String getMiddleBit() {
        return "LICENSE_KEY_MIDDLE_PART_PLACEHOLDER";
    }

}
