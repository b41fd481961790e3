/*
 * Writes debug log lines about touch events and about an object's fields. The field methods read
 * values by reflection after making every declared field of the given class accessible. The
 * methods share no state, so each call stands alone.
 */
package com.lanvilio.utils;

import android.util.Log;
import android.view.MotionEvent;

import com.lanvilio.common.DebugLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class ActionLog {

    /**
     * 打印event的触摸类型
     *
     * @param event 事件
     * @param tag   打印的前缀名称
     */
    public static void logAction(MotionEvent event, String tag) {
        // getAction() keeps the pointer-index bits for multi-touch pointer events, so those values
        // match no case below and fall to the default line.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.d(tag, "action down");
                break;

            case MotionEvent.ACTION_MOVE:
                DebugLog.d(tag, "action move");
                break;

            case MotionEvent.ACTION_UP:
                DebugLog.d(tag, "action up");
                break;

            case MotionEvent.ACTION_CANCEL:
                DebugLog.d(tag, "action cancel");
                break;

            default:
                DebugLog.d(tag, "unknow action");
                break;
        }
    }

    /**
     * 打印一个对象包含的所有属性
     *
     * @param obj 要打印的对象
     * @param cls obj的类
     */
    public static void logProperties(Object obj, Class<?> cls) {
        // Only fields declared directly on cls are read, not inherited ones, and static fields are
        // included.
        Field[] fields = cls.getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        sb.append(cls.getSimpleName());
        sb.append(":{");
        AccessibleObject.setAccessible(fields, true);
        try {
            for (int i = 0, len = fields.length; i < len; i++) {
                Field fieldItem = fields[i];
                fieldItem.getGenericType().toString();
                // Each field adds name:'value', so class Foo with a=1 and b=null gives
                // "Foo:{a:'1',b:'null',}", with the trailing comma kept.
                sb.append(fieldItem.getName() + ":" + "'" +
                        fieldItem.get(obj) + "'" + ",");
            }
            sb.append("}");
            int start;
            // The text is logged in slices of up to 300 chars, so a 650-char buffer logs 0–300,
            // 300–600 and 600–650.
            for (start = 0; start < sb.length(); ) {
                int end = start + 300;
                String str = sb.substring(start, end > sb.length() ? sb.length() : end).toString();
                DebugLog.i("logProperties", str);
                start = end;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印对象的某个属性
     *
     * @param obj       对象
     * @param cls       obj的类
     * @param logTag    打印的TAG
     * @param propertie 要打印具体属性的名称
     */
    public static void logPropertie(Object obj, Class<?> cls, String logTag, String propertie) {
        Field[] fields = cls.getDeclaredFields();
        AccessibleObject.setAccessible(fields, true);
        try {
            // Nothing is logged when no declared field has that name, and because field names in
            // one class are unique, at most one line is written.
            for (Field fieldItem : fields) {
                if (fieldItem.getName().equals(propertie)) {
                    Log.i(logTag, propertie + " " + fieldItem.get(obj));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
