/*
 * Sends a request model as JSON through LogicInterface.rpc_call and decodes the JSON reply, in two
 * ways. The static query returns the decoded response, or null on any failure, and is what
 * LogicManager uses. A subclass instead passes a request to excute and receives the result through
 * onSuccess or onError, with the response class taken from its type argument.
 */
package com.lanvilio.vcm.logic.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lanvilio.common.DebugLog;
import com.lanvilio.vcm.logic.common.Model;

import java.lang.reflect.ParameterizedType;

import nortaDex.LogicInterface;

public abstract class LogicTask<ResponseModel extends Model> {

    public static final String TAG = "LogicTask";
    public static final int ERROR_NONE = 0;
    public static final int ERROR_CONVERT = -1;
    private boolean success = false;
    private Class<ResponseModel> responseModelClass;

    public LogicTask() {
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        // The response class is read from the generic superclass, so a subclass must extend
        // LogicTask directly with a concrete type argument, for example
        // LogicTask<GetConfTimeInfoResponse>; otherwise the ParameterizedType cast throws.
        responseModelClass = (Class<ResponseModel>) superclass.getActualTypeArguments()[0];
    }

    public <RequestModel extends Model> void excute(RequestModel requestModel) {
        String requestJson;
        String responseJson;
        try {
            requestJson = YSonUtil.convertModel2Json(requestModel);
            DebugLog.i(TAG, "request:" + requestJson);
            responseJson = LogicInterface.rpc_call(requestJson);
            DebugLog.i(TAG, "response:" + requestModel.getClass().getName() + " - " + responseJson);
            ResponseModel responseModel = YSonUtil.convertJson2Model(responseJson, responseModelClass);
            success = true;
            onSuccess(responseModel);
        } catch (JsonSyntaxException e) {
            success = false;
            // Only conversion failures reach onError, with ERROR_CONVERT; other exceptions just
            // clear success. Because onSuccess runs inside the try, its own exceptions are caught
            // here too.
            onError(ERROR_CONVERT);
        } catch (Exception e) {
            success = false;
        }
    }

    public abstract <RequestModel extends Model> void onSuccess(ResponseModel responseModel);


    public void onError(int errorCode) {
        DebugLog.i(TAG, responseModelClass.getSimpleName() + " : " + errorCode);
    }

    public static <ResponseModel extends Model> ResponseModel query(Object requestModel, Class<ResponseModel> responseModelClass) {

        try {
            String requestJson = YSonUtil.convertModel2Json(requestModel);
            long startTime = System.currentTimeMillis();
            String responseJson = LogicInterface.rpc_call(requestJson);
            long endTime = System.currentTimeMillis();
            DebugLog.i(TAG, requestModel.getClass().getSimpleName() + "(use " + (endTime - startTime) + "ms) ");
            // A null or empty reply, or the text null in any letter case such as NULL, returns
            // null without decoding.
            if (TextUtils.isEmpty(responseJson) || "null".equals(responseJson.toLowerCase())) {
                return null;
            }
            return YSonUtil.convertJson2Model(responseJson, responseModelClass);
        } catch (JsonSyntaxException e) {
            DebugLog.i(TAG, responseModelClass.getSimpleName() + " : json convert error ! ");
            return null;
        } catch (Exception e) {
            DebugLog.i(TAG, responseModelClass.getSimpleName() + " : error ");
            return null;
        }
    }

}
