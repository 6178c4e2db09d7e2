/*
 * Reflection check that reports whether an object carries no set fields.
 */
package com.talbelia.apemancore.utils;

import android.util.Log;

import java.lang.reflect.Field;

public final class ObjectUtils {

    // Returns true when the object is null or every declared field is null or empty.
    public static boolean checkObjFieldIsNull(Object object) {
        boolean flag = true;
        if (null == object) {
            return flag;
        }


        // Only fields declared by the object's own class are checked, including static ones;
        // inherited fields are ignored.
        Field[] fields = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            f.setAccessible(true);
            Log.i("ObjectUtils", "Attrs Name : " + f.getName());
            try {
                // Only a value equal to "" counts as empty; 0, false and empty collections count
                // as set.
                if (null == f.get(object) || f.get(object).equals("")) {
                    continue;
                }
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }




}
