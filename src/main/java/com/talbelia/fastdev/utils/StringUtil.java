package com.talbelia.fastdev.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{7,15}$");

    /**
     * name@domain.tld, with at least a two-letter top-level domain; surrounding spaces fail.
     */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * A phone number of 7 to 15 digits, optionally with a leading '+', spaces and '-' ignored.
     */
    public static boolean isMobileNO(String text) {
        if (text == null) {
            return false;
        }
        return MOBILE.matcher(text.replace(" ", "").replace("-", "")).matches();
    }
}
