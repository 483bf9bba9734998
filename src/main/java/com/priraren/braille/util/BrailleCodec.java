package com.priraren.braille.util;

/**
 * The character rules of the braille code: capitals, digits, and the letters a-j that digits
 * share with.
 */
public class BrailleCodec {

    /** The letters that digits 1-9 and 0 are written with. */
    private static final String NUMBER_LETTERS = "abcdefghij";

    private static final String NUMBERS = "1234567890";

    /**
     * True for 'A' to 'Z'; accented capitals are listed by the caller.
     */
    public static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * '1'..'9' give 'a'..'i' and '0' gives 'j'; any other character comes back unchanged.
     */
    public static char numberToLetter(char c) {
        int index = NUMBERS.indexOf(c);
        return index < 0 ? c : NUMBER_LETTERS.charAt(index);
    }

    /**
     * 'a'..'i' give '1'..'9' and 'j' gives '0'; any other character comes back unchanged.
     */
    public static char letterToNumber(char c) {
        int index = NUMBER_LETTERS.indexOf(c);
        return index < 0 ? c : NUMBERS.charAt(index);
    }
}
