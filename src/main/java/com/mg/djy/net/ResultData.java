/*
 * Gson target for the server's status, message and JSON data envelope.
 */
package com.mg.djy.net;

import com.google.gson.JsonElement;

public class ResultData {
    public int status;
    public JsonElement data;
    public String msg;
}
