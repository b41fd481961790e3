package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.Contact;

import java.util.ArrayList;

/**
 * 打开通话界面：把呼叫请求放进 CallParams，交给通话界面（CallActivity）
 */
public class CallUtils {
    public static final String EXTRA_CALL_PARAMS = "CALL_PARAMS";
    private static final String CALL_ACTIVITY = "com.lanvilio.callscreen.CallActivity";

    public static void startCall(Context context, String number, int accountId) {
        launch(context, CallParams.create(number, CallParams.CALL_TYPE_AUTO, CallParams.PROTOCOL_AUTO, false, accountId, true, true, null));
    }

    public static void startCall(Context context, String number, boolean video, int accountId) {
        launch(context, CallParams.create(number, CallParams.CALL_TYPE_AUTO, CallParams.PROTOCOL_AUTO, false, accountId, video, true, null));
    }

    public static void startReCall(Context context, Calllog calllog, boolean video) {
        launch(context, CallParams.create(calllog.number, CallParams.CALL_TYPE_AUTO, calllog.protocol, true, calllog.accountId,
                video, calllog.type == Calllog.TYPE_OUTGOING, calllog.server));
    }

    /**
     * 来电：通话界面自己从 CallManager 取来电会话
     */
    public static void incoming(Context context) {
        launch(context, null);
    }

    public static void startMeeting(Activity activity, ArrayList<Contact> contacts, boolean video) {
        CallParams params = CallParams.create("", CallParams.CALL_TYPE_CREATE_MEETING, CallParams.PROTOCOL_AUTO, false, -1, video, true, null);
        params.setMemberList(contacts);
        launch(activity, params);
    }

    public static void joinMeetingById(Activity activity, String meetingNumber, String meetingId, String meetTitle, String username,
                                       boolean joinNow, boolean byPhone, String pin) {
        CallParams params = CallParams.create(meetingNumber, CallParams.CALL_TYPE_JOIN_MEETING_BY_ID, CallParams.PROTOCOL_AUTO, false, -1, true, true, null);
        params.setMeetingId(meetingId);
        params.setSubject(meetTitle);
        params.setNickName(username);
        params.setOpenCamera(joinNow);
        params.setOpenMic(byPhone);
        params.setPassword(pin);
        launch(activity, params);
    }

    public static void joinMeeting(Activity activity, String number, String focusUri, String title, String meetingId, boolean video) {
        CallParams params = CallParams.create(number, CallParams.CALL_TYPE_JOIN_MEETING, CallParams.PROTOCOL_AUTO, false, -1, video, true, null);
        params.setUri(focusUri);
        params.setSubject(title);
        params.setMeetingId(meetingId);
        launch(activity, params);
    }

    private static void launch(Context context, CallParams params) {
        Intent intent = new Intent();
        intent.setClassName(context, CALL_ACTIVITY);
        if (params != null) {
            intent.putExtra(EXTRA_CALL_PARAMS, params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
