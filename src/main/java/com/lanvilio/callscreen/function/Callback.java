/*
 * Generic result hook: BaseFunction.doJob hands its R-typed result to onResult.
 */
package com.lanvilio.callscreen.function;

/**
 * 功能模块处理完一次任务后的结果回调
 */
public interface Callback<T> {
    void onResult(T result);
}
