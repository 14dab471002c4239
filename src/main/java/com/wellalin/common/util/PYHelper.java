/*
 * Reduces a string to the uppercase initial of its first usable character, for sorting. The public
 * method finds the first ASCII letter or ideograph in U+4E00..U+9FA5, asks pinyin4j for every
 * toneless uppercase reading of it under the format built below, and joins the distinct initials.
 * Null, empty or letterless input gives null.
 */
package com.wellalin.common.util;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * get chinese character first letter.
 */
public class PYHelper {
    /**
     * get First letter as sortable char.
     * @param chineseSrc chinese string
     * @return first latter
     */
    public String getPinyinFirstLetter(String chineseSrc) {
        String firstLetter = null;
        try {
            if (chineseSrc != null && !chineseSrc.isEmpty()) {
                // Digits, punctuation and spaces are skipped, so " 3a" uses 'a'.
                String availableLetter = getFirstAvailableLetter(chineseSrc);
                if (availableLetter != null) {
                    String[] firstLetters = PinyinHelper.toHanyuPinyinStringArray(availableLetter.charAt(0), getDefaultPinyinFormat());
                    // one initial per distinct pronunciation; non-chinese letters are upper-cased
                    Set<String> firstLetterSet = new HashSet<String>();
                    if (firstLetters != null) {
                        // Starting from an empty string lets the loop below append each initial; a
                        // character read as ZHANG or CHANG yields ZC or CZ, in HashSet order.
                        firstLetter = "";
                        for (String letter : firstLetters) {
                            firstLetterSet.add(letter.substring(0, 1));
                        }
                    } else {
                        // pinyin4j gives null for a non-Chinese char, so 'b' becomes "B", and the
                        // set stays empty.
                        firstLetter = availableLetter.substring(0, 1).toUpperCase();
                    }
                    for (String f : firstLetterSet) {
                        firstLetter += f;
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A rejected format combination gives null, as when no letter is found.
            firstLetter = null;
        }
        return firstLetter;
    }

    private String getFirstAvailableLetter(String src) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        char[] chars = src.toCharArray();
        String letter = null;
        for (int i = 0; i < chars.length; i++) {
            letter = String.valueOf(chars[i]);
            if (letter != null && letter.matches("[A-Za-z\\u4E00-\\u9FA5]+")) {
                break;
            } else {
                letter = null;
            }
        }
        return letter;
    }

    private HanyuPinyinOutputFormat getDefaultPinyinFormat() {
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return outputFormat;
    }
}
