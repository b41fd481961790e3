/*
 * Keeps one process-wide Application reference and a list of app-creation listeners inside a
 * singleton that is created lazily. getInstance builds the instance on its first call, and init
 * stores the Application that getApp later returns. Listeners are added once each and removed
 * while a ReentrantLock is held.
 */
package com.lanvilio.common;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AppWrapper {
    private static AppWrapper mInstance;
    private Application mApp;

    /**
     * Guards mLsnrs for register and unregister. This lock is separate from the monitor that
     * getInstance and init use.
     */
    private ReentrantLock mAppLsnrLock = new ReentrantLock();
    private List<OnAppListener> mLsnrs = new ArrayList<OnAppListener>();

    private AppWrapper() {

    }

    public static synchronized AppWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AppWrapper();
        }
        return mInstance;
    }

    public synchronized void init(Application app){
        mApp = app;
    }

    /**
     * Reads the static instance directly, so getInstance must already have run. Otherwise
     * mInstance is null and this throws NullPointerException; before init it returns null.
     */
    public static Application getApp() {
        return mInstance.mApp;
    }

    public void registerAppListener(OnAppListener lsnr) {
        mAppLsnrLock.lock();
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        mAppLsnrLock.unlock();
    }

    public void unregisterAppListener(OnAppListener lsnr) {
        mAppLsnrLock.lock();
        mLsnrs.remove(lsnr);
        mAppLsnrLock.unlock();
    }

    public interface OnAppListener {
        void onAppCreate();
    }
}
