/*
 * Decodes each response body into the ResultData envelope, then turns it into one outcome. Status
 * 1 decodes data into the subclass's type argument and calls toSucsess, any other status calls
 * toFail with msg, and a transport error calls toError; toFinish runs after each of these.
 */
package com.mg.djy.net;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

public abstract class  ResultDataCallBack<T> extends Callback<ResultData> {
    private Gson gson=new Gson();

    @Override
    public ResultData parseNetworkResponse(Response response, int id) throws IOException {
        String json=response.body().string();
        return  gson.fromJson(json,ResultData.class);
    }


    @Override
    public void onError(Call call, Exception e, int id) {
        toError(call,e,id);
        toFinish();
    }

    @Override
    public void onResponse(ResultData data, int id) {
        // Requires the direct subclass to name a concrete class, e.g. new
        // ResultDataCallBack<UpdateInfo>(){...} yields UpdateInfo.class; a type variable or a
        // generic type here fails the cast to Class.
        Class type=(Class) ( (ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        if(data.status==1){
           T t=(T) gson.fromJson(data.data,type);
            toSucsess(t,data.msg,id);
        }else{
            toFail(data.msg);
        }

        toFinish();
    }

    public abstract void toSucsess(T data,String msg, int id);
    public void toFinish(){}
    public abstract void toFail(String msg);
    public abstract void toError(Call call, Exception e, int id);


}
