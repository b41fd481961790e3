/*
 * Base for request-result handlers: subclasses must implement onSuccess, and by default onFailure
 * only logs the error. Each callback carries a Releasable flag. The flag is either new per
 * callback or shared through the second constructor, so one flag can cover several callbacks.
 */
package com.lanvilio.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handler for request caller.
 * @param <Result> the class of result.
 * @param <ErrorMsg> the class of error.
 */
public abstract class CallBack<Result, ErrorMsg> {
    private static final String TAG = "LogicCallBack";

    private Releasable mReleasable;

    public Releasable getReleasable() {
        return mReleasable;
    }

    public CallBack() {
        mReleasable = new Releasable();
    }

    public CallBack(Releasable mReleasable) {
        this.mReleasable = mReleasable;
    }

    public void onFailure(ErrorMsg error) {
        DebugLog.e(TAG, String.valueOf(error));
    }

    public abstract void onSuccess(Result result);

    public static class Releasable {
        /**
         * AtomicBoolean lets any thread set or read the flag without locking.
         */
        private AtomicBoolean mIsRelease = new AtomicBoolean(false);

        public boolean isRelease() {
            return mIsRelease.get();
        }

        public void setRelease(boolean isRelease) {
            mIsRelease.set(isRelease);
        }
    }
}
