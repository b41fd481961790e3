package com.mg.djy.activity.video;

import android.content.Intent;

import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.UserInfo;
import com.mg.djy.util.ShareCacheUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video meeting menu as the login screen opens it, registered as 8001 (张伟). */
public final class VideoMenu {
    private VideoMenu() {
    }

    /** Destroy it at the end of the test: until then its registration listener stays with the SDK. */
    public static ActivityController<VideoMeetingActivity> open() {
        AccountInfo account = new AccountInfo();
        account.info = new UserInfo();
        account.shipinurl = "127.0.0.1";
        account.serverip = "127.0.0.1";
        ShareCacheUtils.saveAccountInfo(RuntimeEnvironment.getApplication(), account);
        Intent login = new Intent(RuntimeEnvironment.getApplication(), VideoMeetingActivity.class)
                .putExtra("NAME", "8001").putExtra("PASS", "123456");
        return Robolectric.buildActivity(VideoMeetingActivity.class, login).setup();
    }
}
