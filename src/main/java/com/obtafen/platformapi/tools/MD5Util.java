/*
 * Computes an MD5 digest of a string and returns the hex text that ByteUtil.byteArrayToHexString
 * builds from it. The one-argument form fixes the charset to UTF-8.
 */
package com.obtafen.platformapi.tools;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * md5加密
     *
     * @param origin 加密字符串
     * @return 加密结果
     */
    public static String md5Encode(String origin) {
        return md5Encode(origin, "utf-8");
    }

    /**
     * md5加密
     *
     * @param origin      加密字符串
     * @param charsetName 字符集编码格式 如："utf-8","gbk"
     * @return 加密结果
     */
    public static String md5Encode(String origin, String charsetName) {
        // If any step throws, the catch leaves resultString holding the input, so the caller gets
        // its argument back unhashed. This includes getBytes on a null origin and an unknown
        // charset name. A null or empty charsetName falls back to the platform default charset.
        String resultString = origin;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetName == null || "".equals(charsetName))
                resultString = ByteUtil.byteArrayToHexString(md.digest(resultString.getBytes()));
            else
                resultString = ByteUtil.byteArrayToHexString(md.digest(resultString.getBytes(charsetName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
