package com.lanvilio.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanvilio.common.DebugLog;

public class YSonUtil {
    public static final String TAG = "YSonUtil";


    public final static Gson gson = new GsonBuilder()
        .enableComplexMapKeySerialization()
        .serializeNulls()
        .setPrettyPrinting()
        .setVersion(1.0)
        .create();

    /**
     * json to Object
     * @param json json数据
     * @param clz 实体类
     * @param <T> 实体类
     * @return 实体类，转换失败返回null
     * @throws JsonSyntaxException 转换错误
     */
    public static <T> T convertJson2Model(String json, Class<T> clz) throws JsonSyntaxException {
        // Every exception, including malformed JSON, yields null instead of being thrown; a null
        // json also yields null.
        try
        {
            return gson.fromJson(json,clz);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Object to json
     * @param object 实体类
     * @return json数据
     * @throws JsonSyntaxException 转换错误
     */
    public static String convertModel2Json(Object object) throws JsonSyntaxException {
        try
        {
            return gson.toJson(object);
        }
        catch (Exception e)
        {
            // toJson(null) returns "null" without throwing, so object is not null on this path.
            DebugLog.e(TAG, "json covert error:" +
                    object.getClass().getSimpleName());

            throw new JsonSyntaxException("convert error");
        }
    }
}
