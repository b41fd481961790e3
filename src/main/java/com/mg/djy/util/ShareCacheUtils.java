/*
 * Persists the service address, account info and app config as Gson JSON strings in the private
 * "DJYAPP" SharedPreferences file, one key per object. Each save with null removes its key, and
 * each getter returns null for a missing key, so a saved null reads back as null. Writes use
 * commit(), which stores the value synchronously on the calling thread.
 */
package com.mg.djy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.AppConfigInfo;
import com.mg.djy.bean.ServiceAddress;

public class ShareCacheUtils {
    /**
     * Every method reads and writes this one preferences file, so key names must stay distinct
     * across the stored objects.
     */
    private static SharedPreferences getSharedPreferences(Context context){
       return context.getSharedPreferences("DJYAPP",Context.MODE_PRIVATE);
    }

    public static void saveServiceAddress(Context context,ServiceAddress serviceAddress){
        Gson gson=new Gson();

       if(serviceAddress==null){
           getSharedPreferences(context).edit().remove("SERVICE_ADDRESS").commit();
       }else{
           String json=gson.toJson(serviceAddress);
           getSharedPreferences(context).edit().putString("SERVICE_ADDRESS",json).commit();
       }

    }

    public static ServiceAddress getServiceAddress(Context context){
        Gson gson=new Gson();
        String json=getSharedPreferences(context).getString("SERVICE_ADDRESS",null);

        if(json==null){
            return null;
        }else{
            // A stored string that is not valid JSON for ServiceAddress makes Gson throw rather
            // than return null.
            return gson.fromJson(json, ServiceAddress.class);
        }
    }

    /**
     * 保存帐号信息
     * @param accountInfo
     */
    public static void saveAccountInfo(Context context,AccountInfo accountInfo){
        Gson gson=new Gson();

        if(accountInfo==null){
            getSharedPreferences(context).edit().remove("ACCOUNT_INFO").commit();
        }else{
            String json=gson.toJson(accountInfo);
            getSharedPreferences(context).edit().putString("ACCOUNT_INFO",json).commit();
        }
    }

    public static AppConfigInfo getAppConfigInfo(Context context){
        Gson gson=new Gson();
        String json=getSharedPreferences(context).getString("APP_CONFIG",null);
        if(json==null){
            return null;
        }else
            return gson.fromJson(json,AppConfigInfo.class);
    }

    public static void saveAppConfigInfo(Context context,AppConfigInfo appConfigInfo){
        Gson gson=new Gson();

        if(appConfigInfo==null){
            getSharedPreferences(context).edit().remove("APP_CONFIG").commit();
        }else{
            String json=gson.toJson(appConfigInfo);
            getSharedPreferences(context).edit().putString("APP_CONFIG",json).commit();
        }

    }
    /**
     * 清空帐号信息
     * @param context
     */
    public static void clearAccountInfo(Context context){
        // An Editor given null for a value treats it as a remove, so getAccountInfo then returns
        // null, the same as after saveAccountInfo(context, null).
        getSharedPreferences(context).edit().putString("ACCOUNT_INFO",null).commit();
    }

    /**
     * 获得帐号信息
     * @param context
     * @return
     */
    public static AccountInfo getAccountInfo(Context context){
        Gson gson=new Gson();
        // The null default separates a missing key from stored JSON.
        String json=getSharedPreferences(context).getString("ACCOUNT_INFO",null);
        if(json==null){
            return null;
        }else
            return gson.fromJson(json,AccountInfo.class);
    }


}
