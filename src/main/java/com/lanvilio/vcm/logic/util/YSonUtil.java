/*
 * Converts between model objects and JSON with one shared Gson instance, rewrapping any Gson
 * failure as JsonSyntaxException, so callers such as LogicTask need catch only that type.
 */
package com.lanvilio.vcm.logic.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanvilio.vcm.logic.common.Model;

public class YSonUtil {

    public static final String TAG ="YSonUtil";

    public static final Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .setVersion(1.0)
            .create();

    public static <T extends Model> T convertJson2Model(String json, Class<T> clazz) throws JsonSyntaxException {
        T t;
        try {
            t = gson.fromJson(json, clazz);
        }catch (Exception e){
            Log.e(TAG,"json covert error:" + json);
            // The original exception is not kept as a cause; only the logged JSON shows what
            // failed.
            throw new JsonSyntaxException("convert error");
        }
        return t;
    }

    public static String convertModel2Json(Object object) throws JsonSyntaxException {
        try{
            return gson.toJson(object);
        }catch (Exception e){
            Log.e(TAG,"json covert error:" + object.getClass().getSimpleName());
            throw new JsonSyntaxException("convert error");
        }
    }



}
