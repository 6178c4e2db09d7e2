/*
 * Parses the camera's plain-text replies, which repeat the form `var key=value;`, into lists,
 * maps, beans and single typed values. getKeyValueMap is the core scanner. doForStringByKey,
 * doForBoolean and doForIntByKey use it to pick out one key, and parseResultToBean turns the whole
 * map into JSON and then into a bean through Gson.
 */
package com.obtafen.coreManager.hisi;

import android.text.TextUtils;
import android.util.Log;

import com.talbelia.fastdev.helper.GsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串处理类
 */

public class Hi3559NetStringParser {

    private static String TAG = Hi3559NetStringParser.class.getSimpleName();

    // 头部变量前面固定标志 var
    private static final String HEAD_VAR = "var ";
    // 中间等号
    private static final String MID_EQUAL_MARK = "=";
    // 尾部分号
    private static final String TAIL_SEMICOLON = ";";


    //var idr1line =0;var idr1linenum =0;var idr2line =0;var idr2linenum =0;var idr3line =0;var idr3linenum =0;var idrauto =0;
    public static int getStringList(String result, List<String> list) {

        // A null list yields 0 and nothing is parsed.
        if (list == null) {
            return 0;
        }

        int nRet = 0;

        int start = 0;
        int end = 0;
        end = result.indexOf(TAIL_SEMICOLON, start);

        // Splits on semicolons. For example, "a;;b;" adds "a" and "b" and returns 2, because the
        // empty middle piece is skipped. Any text after the last semicolon is ignored.
        while (end >= 0 && start <= end) {

            String oneResult = result.substring(start, end).trim();

            // 空片段跳过
            if (oneResult.length() != 0) {
                list.add(oneResult);
                nRet++;
            }

            start = end + TAIL_SEMICOLON.length();
            end = result.indexOf(TAIL_SEMICOLON, start);

        }

        return nRet;
    }

    public static int getKeyValueMap(String result, Map<String, String> map) {
        if (map == null) {
            return 0;
        }

        int nRet = 0;
        int start = 0;
        int end = 0;
        int mid = 0;

        // Parsing begins at the first "var "; any text before it is ignored.
        start = result.indexOf(HEAD_VAR);

        while (start >= 0) {
            mid = result.indexOf(MID_EQUAL_MARK, start);
            end = result.indexOf(TAIL_SEMICOLON, start);

            // For "var idrauto =0;", start=0, mid=12 and end=14, which gives the key "idrauto" and
            // the value "0". If '=' does not fall between the current "var " and its ';', scanning
            // stops and pairs found earlier are kept.
            if (start < mid && mid < end) {
                String key = result.substring(start + HEAD_VAR.length(),
                        mid).trim();
                String value = result.substring(
                        mid + MID_EQUAL_MARK.length(), end).trim().replace("\"", "");

                // A repeated key overwrites the earlier value, but nRet still counts both
                // occurrences.
                map.put(key, value);
                nRet++;

                start = end + TAIL_SEMICOLON.length();
                // Searches for the next "var " only after the semicolon just consumed.
                start = result.indexOf(HEAD_VAR, start);
            } else {
                break;
            }
        }

        return nRet;
    }

    /**
     * 解析转换数据为bean
     */
    public static <T> T parseResultToBean(String result, Class<T> clazz) {
        T t = null;

        // All backslashes are removed before the key/value scan.
        String resultRealStr = result.replaceAll("\\\\", "");

        // Returns null when the input is empty after the backslashes are removed.
        if (TextUtils.isEmpty(resultRealStr))
            return t;

        Map<String, String> dataContentMap = new HashMap<String, String>();
        getKeyValueMap(resultRealStr, dataContentMap);

        if (!dataContentMap.isEmpty()) {
            // Every value is serialized as a JSON string; Gson then fills the fields of clazz
            // whose names match the keys.
            String mapStr = GsonHelper.toJsonString(dataContentMap);

            String mapStrReal = mapStr.replaceAll("\\\\", "");

            t = GsonHelper.changeGsonToBean(mapStrReal, clazz);

            Log.i(TAG, t.toString());
        }

        return t;
    }

    /**
     * 将字符串转成bool类型（去除换行后等于"Success"时为true）
     */
    public static boolean parseStrToBoolean(String result) {
        boolean success = false;

        if (TextUtils.isEmpty(result))
            return success;

        //先去除其中的回车换行
        String realResultStr = result.replaceAll("(\r\n|\n)", "");

        if (realResultStr.equals("Success"))
            success = true;

        return success;
    }

    /**
     * 将字符串结果中enable的值转换成Boolean类型的返回值（enable=1为true，enable=0为false）
     *
     * @param result
     * @return null表示没有该值或值无法识别
     */
    public static Boolean doForBoolean(String result) {
        Boolean b = null;
        String bstr = doForStringByKey(result, "enable");
        // Any value other than "1" or "0", such as "2", leaves the result null, as does a missing
        // key.
        if (bstr != null) {
            if (bstr.equals("1")) {
                b = true;
            } else if (bstr.equals("0")) {
                b = false;
            }
        }

        return b;
    }

    /**
     * 将字符串结果转换成String类型的返回值
     */
    public static String doForStringByKey(String result, String matchkey) {

        // Builds a new map from the whole reply on every call; an absent key returns null.
        Map<String, String> tempMap = new TreeMap<String, String>();
        Hi3559NetStringParser.getKeyValueMap(result, tempMap);

        return tempMap.get(matchkey);
    }

    /**
     * 专门针对返回string字符串，将其转换成int返回值
     *
     * @param content
     * @param matchkey
     * @return 等于-1表示该属性值异常或者失败
     */
    public static int doForIntByKey(String content, String matchkey) {
        String mstrValue = doForStringByKey(content, matchkey);

        // -1 is the single failure value: a missing key, text such as "abc", and a negative number
        // such as "-5" all return -1.
        int result = -1;

        if (mstrValue == null) {
            return result;
        }

        try {
            int intParseResult = Integer.parseInt(mstrValue);
            if (intParseResult >= 0) {
                result = intParseResult;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

}
