/*
 * Turns the device's plain-text CGI replies into Java values. getKeyValueMap scans text of the
 * form var key="value"; into a map, and the other methods build on it. doForStringByKey,
 * doForIntByKey and doForBoolean each read a single key. parseResultToBean writes the whole map
 * out as JSON with Gson and reads it back into a bean class. parseStrToBoolean and getStringList
 * handle replies that are a bare status word or a semicolon-separated list, and
 * parserJsonToArrayBeans reads replies that are already a JSON array.
 */
package com.obtafen.hisicore.core;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Hi3559NetStringParser {

    private static final String HEAD_VAR = "var ";

    private static final String MID_EQUAL_MARK = "=";
    private static  String TAG = Hi3559NetStringParser.class.getSimpleName();

    private static final String TAIL_SEMICOLON = ";";

    /**
     *将data 结构体中的参数解析到 Map中返回结果为 key->value
     * @return  返回解析出的参数个数
     */
    public static int getKeyValueMap(String str, Map<String, String> map) {
        if (null == map) {
            return 0;
        }
        int i = 0;
        int start = str.indexOf(HEAD_VAR);
        int equal;
        int end;
        // Each pass takes the first '=' and ';' after the current "var ". For example, var
        // a="1";var b=2; gives a->1 and b->2 and returns 2. Parsing stops at the first entry whose
        // '=' is missing or comes after its ';', so any later entries are ignored.
        while (start >= 0 ) {
            equal = str.indexOf(MID_EQUAL_MARK, start);
            end = str.indexOf(TAIL_SEMICOLON, start);
            if (start < equal && equal < end) {
                String key = str.substring(start + HEAD_VAR.length(), equal).trim();
                String value = str.substring(equal + 1, end).trim();
                // Every double quote is dropped, including any inside the value.
                value = value.replace("\"", "");
                // A repeated key overwrites the earlier value but is still counted in the returned
                // total.
                map.put(key, value);
                i++;
                start = str.indexOf(HEAD_VAR, end + 1);//end是分号的位置
            } else {
                break;
            }
        }
        return i;
    }

    public static <T> T parseResultToBean(String result,Class<T> clazz){

        // Every backslash is removed before parsing, so an escaped \" becomes a plain quote, which
        // getKeyValueMap then strips.
        result = result.replaceAll("\\\\","");
        if(TextUtils.isEmpty(result)){
            return null;
        }
        Map<String,String> map = new HashMap<>();

        Hi3559NetStringParser.getKeyValueMap(result,map);

        if(map.isEmpty()){
            return null;
        }
        // The map becomes a JSON object of string fields, e.g. {"a":"1"}; Gson matches them to
        // bean fields by name and skips keys that have no field.
        String json = Hi3559NetStringParser.toJsonString(map);

        Log.i(TAG,"json : "+json);

        T bean = Hi3559NetStringParser.changeGsonToBean(json,clazz);
        Log.i(TAG,bean.toString());
        return bean;
    }

    /**
     * 将Success 解析为 true ，否则返回 false
     */
    public static boolean parseStrToBoolean(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Line breaks are removed first, so "Success\r\n" counts as success; any other text,
        // including a different case, gives false.
        String result = str.replaceAll("(\r\n|\n)", "");
        if(result.equals(DevCommon.HISI_RESULT_SUCCESS)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 将data=";\r\n\r\n" 格式字符串转为 List;
     */
    public static int getStringList(String str,List<String> list) {
        if(null==list){
            return 0;
        }
        int i = 0;
        int start = 0;
        int end = str.indexOf(TAIL_SEMICOLON, start);
        // Each piece between semicolons is trimmed and kept only if it is non-empty, and text
        // after the last ';' is never added. For example, "a;\r\n b ;;c" gives [a, b] and returns
        // 2.
        while (end >= 0 && start <= end) {
            String value = str.substring(start, end);
            value = value.trim();
            if (value.length() != 0) {
                list.add(value);
                i++;
            }
            start = end + 1;
            end = str.indexOf(TAIL_SEMICOLON, start);
        }
        return i;
    }

    public static Boolean doForBoolean(String str) {
        // Only the enable key is read: "1" gives true, "0" gives false, and a missing key or any
        // other value gives null, so callers must null-check before unboxing.
        String value = doForStringByKey( str, "enable");
        if (value == null) {
            return null;
        }
        if (value.equals("1")) {
            return true;
        } else if (value.equals("0")) {
            return false;
        }
        return null;
    }

    public static String doForStringByKey(String str, String key) {
        // The whole reply is parsed only to read one key; a missing key returns null.
        Map<String, String> map = new TreeMap<>();
        getKeyValueMap(str, map);
        return map.get(key);
    }

    public static int doForIntByKey(String str, String key) {
        String value = doForStringByKey(str, key);
        if (value == null) {
            return -1;
        }
        int tmp = 0;
        try {
            tmp = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        // -1 is returned for a missing key, for non-numeric text and for any negative number, so a
        // real -1 from the device looks the same as an error.
        if (tmp >= 0) {
            return tmp;
        }
        return -1;
    }

    /**
     * 将 javaBean 转 json
     */
    public static String toJsonString(Object bean){

        // Throws on null rather than letting Gson return the text "null".
        if(null==bean){
            throw new RuntimeException("对象不能为空");
        }
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    /**
     *  将 json 转 javabean
     */
    public static <T> T changeGsonToBean(String json,Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    /**
     * 将json 字符串 转成对应的list 对象集合
     */
    public static <T> List<T> parserJsonToArrayBeans(String gsonString, Class<T> cls){
        if(TextUtils.isEmpty(gsonString)){
            return null;
        }
        JsonElement jsonElement = JsonParser.parseString(gsonString);
        // Returns null, not an empty list, for empty text, JSON null or any non-array value.
        // Malformed text throws from JsonParser, and each array entry is converted on its own.
        if(jsonElement.isJsonNull()){
            return null;
        }

        if(!jsonElement.isJsonArray()){
            return null;
        }
        JsonArray asJsonArray = jsonElement.getAsJsonArray();

        List<T> list = new ArrayList<T>();
        for (JsonElement element : asJsonArray) {
            T t = new Gson().fromJson(element,cls);
            list.add(t);
        }
        return list;
    }

}
