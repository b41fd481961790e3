/*
 * One-method contract: takes a script string and returns a string.
 */
package com.mg.djy.jsapi;

    //安卓给网页使用的接口
public interface AndCallJsListener {
    public String callJs(String callJsStr);
}
