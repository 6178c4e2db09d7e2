/*
 * Matches input text against a rule that is either a regular expression wrapped in slashes or a
 * keyword where * is a wildcard. textMatch picks the mode, and keyword rules are escaped, stripped
 * of whitespace with the input, then must match it fully.
 */
package com.android.utilkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */

public class StringUtil {
    public static final String REGULAR = "/";

    /**
     * 检查字串不为空
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断字串是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return null == str || str.equals("");

    }

    /**
     * 匹配文本
     * 支持关键字、符合
     * @param regex
     * @param input
     * @return
     */
    public static boolean textMatch(String regex, String input) {
        // Rules without both slashes, and the lone "/", take the keyword path; for example "a*c"
        // becomes a.*c.
        if("".equals(regex) || !regex.startsWith(REGULAR) || !regex.endsWith(REGULAR) || regex.length() < 2) {
            return isMatch(escapeExprSpecialWord(regex), input);
        }
        // Keeps the text between the first and last slash, so "/a.c/" is matched as the regex a.c
        // with whitespace kept.
        String condition = regex.substring(1, regex.lastIndexOf(REGULAR));
        return isRegularMatch(condition, input);
    }

    /**
     * 正则匹配文本
     * @param regex
     * @param input
     * @return
     */
    public static boolean isRegularMatch(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        // matches requires the whole input to fit, not just a part of it.
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 关键字匹配
     * @param regex
     * @param input
     * @return
     */
    private static boolean isMatch(String regex, String input) {
        regex = regex.replaceAll("\\*", ".*");
        // Stripping whitespace from both sides lets "hello world" match "helloworld".
        regex = removeLineSeparatorAndSpace(regex);
        input = removeLineSeparatorAndSpace(input);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * 处理正则特殊字符
     * @param str
     * @return
     */
    public static String escapeExprSpecialWord(String str) {
        // Backslash is escaped first so backslashes added for later keys are not doubled; * is
        // left out so isMatch can turn it into .*.
        String fbsArr[] = {"\\", "$", "(", ")", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        for (String key : fbsArr) {
            if (str.contains(key)) {
                str = str.replace(key, "\\" + key);
            }
        }
        return str;
    }

    /**
     * 去除换行符和回车符
     * @param str
     * @return
     */
    private static String removeLineSeparatorAndSpace(String str) {
        if(isEmpty(str)) {
            return "";
        }
        return str.replaceAll("[\r\n\\t\\s]", "");
    }
}
