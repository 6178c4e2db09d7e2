/*
 * Uses reflection to decide whether an object's own instance fields are all unset, where null
 * values and empty character sequences count as unset.
 */
package com.android.utilkit;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectUtil {

    /**
     * 查询某个对象的所有属性是否都为空
     *
     * @param o 任意一个对象
     * @return 判断结果 true的话代表所有属性为空，false代表有不为空的属性
     */
    public static boolean allFieldIsNULL(Object o) {
        try {
            // getDeclaredFields lists only fields declared in this class, so inherited fields are
            // never checked.
            Field[] declaredFields = o.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed to read private fields; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                Object object = field.get(o);
                // 除了空属性外基础类型的数据都带有默认值,也就是不会为空
                // 判断是否为空只有以下这几种情况:
                // 1.引用数据类型判断是否为空
                // 2.String类型的为""也算为空
                if (object == null) {
                    continue;
                } else if (object instanceof CharSequence) {
                    if (!TextUtils.isEmpty(object.toString())) {
                        return false;
                    }
                } else if (object != null) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A reflection failure, or a null o, falls through to return true.
            e.printStackTrace();
        }
        return true;
    }


}
