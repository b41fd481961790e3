/*
 * Holds the call screen's configuration and resources in static fields, and passes logging,
 * invites, talk events and sharing on to an ExternalInterface supplied by the host app.
 * TalkManager is a lazily created singleton. Each forwarding method does nothing, or returns null,
 * until setExtInterface has been called. initCfg stores the configuration, marks it as initialised
 * and posts creation of the TelephoneManager singleton to the main looper. getCfg logs a warning
 * through print when it is read before that.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;

import nortaDex.YMSConferenceAPI;

public class TalkManager {

    private static final String TAG = "TalkManager";
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_ASSERT = 5;

    private ExternalInterface mExtInterface;

    /**
     * Static and pre-filled with defaults, so getCfg and getRes return an object even before any
     * init call; the value is shared by every caller.
     */
    private static TalkConfigure mCfg = new TalkConfigure();
    private static TalkResource mRes = new TalkResource();

    private static boolean mIsInit;

    private static TalkManager mInstance;

    public static synchronized TalkManager getInstance() {
        if (mInstance == null) {
            mInstance = new TalkManager();
        }
        return mInstance;
    }

    private TalkManager() {
    }

    public void setExtInterface(ExternalInterface extInterface) {
        mExtInterface = extInterface;
    }

    public void print(int leve, String tag, String message) {
        if (mExtInterface != null) {
            mExtInterface.print(leve, tag, message);
        }
    }

    /**
     * The group names come from YMSConferenceAPI, looked up by the id of the session that
     * CallManager's updateSession returns, and are handed to the host with the fragment manager
     * and listener.
     */
    public void inviteMember(FragmentManager fragmentManager, OnInviteListener listener) {
        if (mExtInterface != null) {
            String[] groupNames = YMSConferenceAPI.getMemberList(
                    CallManager.getInstance().updateSession().getId());

            mExtInterface.inviteMember(fragmentManager, listener, groupNames);
        }
    }

    public void postTalkEvent(int what, Bundle bundle) {
        if (mExtInterface != null) {
            mExtInterface.onTalkEvent(what, bundle);
        }
    }

    public void initCfg(TalkConfigure cfg) {
        // A null cfg is ignored and leaves mIsInit unchanged, so getCfg keeps warning.
        if (cfg != null) {
            mCfg = cfg;
            final Handler handler = new Handler(Looper.getMainLooper());

            // TelephoneManager is created later on the main thread; mIsInit is already true before
            // that Runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TelephoneManager.getInstance();
                }
            });
            mIsInit = true;
        }
    }

    public void initResource(TalkResource resource) {
        if (resource != null) {
            mRes = resource;
        }
    }

    public static TalkResource getRes() {
        // initResource never stores null, so this branch only guards the static field itself.
        if (mRes == null) {
            mRes = new TalkResource();
        }
        return mRes;
    }

    public static TalkConfigure getCfg() {
        // Only a warning: the default configuration is still returned.
        if (!mIsInit) {
            getInstance().print(LOG_LEVEL_WARN, TAG, "TalkConfigure is not init!");
        }

        return mCfg;
    }

    public void sendShareMessage(Activity activity, String phone, ConferenceInfo conference) {
        if (mExtInterface != null) {
            mExtInterface.sendShareMessage(activity, phone, conference);
        }
    }

    public String getShareContent(Activity activity, ConferenceInfo conference) {
        if (mExtInterface != null) {
            return mExtInterface.getShareContent(activity, conference);
        }
        // Callers get null when no external interface is set.
        return null;
    }
}
