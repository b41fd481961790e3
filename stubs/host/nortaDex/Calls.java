package nortaDex;

import android.os.Handler;
import android.os.Looper;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video engine's calls (see Engine): each call keeps its TalkData under
 * a stable call id. A dial reports connecting, then ringing, then the far end answers after
 * RING_MILLIS if engine-data.json says the number answers, or gives up after NO_ANSWER_MILLIS; an
 * unknown number fails with SIP 404. Reports go through TalkListenerManager on the main looper,
 * after the native call returns, as the engine's own thread would deliver them. Mute, camera,
 * volume, audio mode and DTMF keep what they were set to; muting, unmuting or switching the camera
 * is followed by a camera state report. Calls with the numbers engine-data.json lists as encrypted
 * are encrypted. A ringing incoming call can be answered with audio only. An ended call goes into
 * the phone book's history: out, in, or missed when a call ringing in is given up by the far end.
 */
public class Calls {
    public static final int RING_MILLIS = 2000;
    public static final int NO_ANSWER_MILLIS = 30000;

    static class Call {
        final TalkData data = new TalkData();
        final StringBuilder dtmf = new StringBuilder();
        final long startedAt = now();
        long establishedAt;
        boolean incoming;
    }

    private static final Map<Integer, Call> calls = new HashMap<>();
    private static int nextCallId = 1;
    private static boolean cameraMuted;
    private static String camera;
    private static int volume;
    private static int audioMode;
    private static int audioLoss = 1;

    static synchronized void reset() {
        calls.clear();
        cameraMuted = false;
        camera = null;
        volume = 0;
        audioMode = 0;
        audioLoss = 1;
    }

    /**
     * Wall-clock time, as the SDK times calls; Robolectric's clock for this package starts in 1970.
     */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static void post(int delayMillis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    static synchronized Call newCall(String number, boolean video, int protocol, int state) {
        Call call = new Call();
        call.data.m_iCallID = nextCallId++;
        call.data.m_strRemoteUserName = number;
        call.data.m_strRemoteDisplayName = PhoneBook.getCloudNameByNumber(number);
        call.data.m_iProtocol = protocol;
        call.data.m_isVideoTalking = video;
        call.data.m_isAudioTalking = !video;
        call.data.m_bSupportVideo = video;
        call.data.m_isCallEncrypt = Engine.encrypted(number);
        call.data.m_iCallState = state;
        calls.put(call.data.m_iCallID, call);
        return call;
    }

    static synchronized Call get(int callId) {
        return calls.get(callId);
    }

    static synchronized TalkData callData(int callId) {
        Call call = calls.get(callId);
        return call == null ? null : call.data;
    }

    /**
     * Places a call and returns its id; what follows is reported later.
     */
    static int dial(final String number, boolean video, int protocol) {
        final Call call = newCall(number, video, protocol, 1);
        final int id = call.data.m_iCallID;
        Engine.log("I", "Engine", "dial " + number + " video " + video + " -> call " + id);
        post(0, new Runnable() {
            @Override
            public void run() {
                if (get(id) == null) {
                    return;
                }
                TalkListenerManager.OnCalling(call.data, 0);
                if (!Engine.exists(number)) {
                    end(id, TalkLogicEvent.CallFinishEvent.FR_FAILED, 404, false);
                    return;
                }
                call.data.m_iCallState = 2;
                TalkListenerManager.OnCalling(call.data, 1);
                if (Engine.answers(number)) {
                    post(RING_MILLIS, new Runnable() {
                        @Override
                        public void run() {
                            if (get(id) != null && !call.data.m_isTalking) {
                                establish(call);
                            }
                        }
                    });
                } else {
                    post(NO_ANSWER_MILLIS, new Runnable() {
                        @Override
                        public void run() {
                            if (get(id) != null && !call.data.m_isTalking) {
                                end(id, TalkLogicEvent.CallFinishEvent.FR_TIMEOUTED, 408, false);
                            }
                        }
                    });
                }
            }
        });
        return id;
    }

    static void establish(Call call) {
        synchronized (Calls.class) {
            call.data.m_isTalking = true;
            call.data.m_iCallState = 3;
            call.establishedAt = now();
        }
        TalkListenerManager.OnCallEstablish(call.data);
    }

    /**
     * Ends call callId: a talk that was up finishes with reason FR_NO_ERROR, anything else with
     * the given reason; failures of a dial are reported as failed. The call is gone afterwards.
     */
    static void end(int callId, int reason, int code, boolean byLocal) {
        Call call = get(callId);
        if (call == null) {
            return;
        }
        call.data.m_bShutdownByLocal = byLocal;
        call.data.m_iCallState = 4;
        int protocol = call.data.m_iProtocol;
        if (call.data.m_isTalking) {
            TalkListenerManager.OnFinish(callId, TalkLogicEvent.CallFinishEvent.FR_NO_ERROR, 0, protocol);
        } else if (reason == TalkLogicEvent.CallFinishEvent.FR_FAILED || reason == TalkLogicEvent.CallFinishEvent.FR_TIMEOUTED) {
            TalkListenerManager.OnFailed(callId, reason, code, protocol);
        } else {
            TalkListenerManager.OnFinish(callId, reason, code, protocol);
        }
        synchronized (Calls.class) {
            calls.remove(callId);
        }
        // a meeting call takes its user out of the meeting
        Conferences.callEnded(callId);
        int type = !call.incoming ? 1 : call.data.m_isTalking || byLocal ? 2 : 4;
        int duration = call.data.m_isTalking ? (int) ((now() - call.establishedAt) / 1000) : 0;
        PhoneBook.addCall(call.data.m_strRemoteUserName, type, call.data.m_isVideoTalking, call.startedAt, duration);
    }

    static boolean answer(final int callId) {
        final Call call = get(callId);
        if (call == null) {
            return false;
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                if (get(callId) != null) {
                    establish(call);
                }
            }
        });
        return true;
    }

    /**
     * Answers call callId if it is an incoming call still ringing, with video only when video is set.
     */
    static boolean answer(int callId, boolean video) {
        Call call = get(callId);
        if (call == null || !call.incoming || call.data.m_isTalking) {
            return false;
        }
        synchronized (Calls.class) {
            call.data.m_isVideoTalking = video;
            call.data.m_isAudioTalking = !video;
        }
        return answer(callId);
    }

    /**
     * The local hang-up, refusal or cancel of call callId, reported after the native call returns.
     */
    static boolean hangup(final int callId, final int reason, final int code) {
        if (get(callId) == null) {
            return false;
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                end(callId, reason, code, true);
            }
        });
        return true;
    }

    /**
     * A call rings in from number; returns its id.
     */
    static int incoming(String number) {
        Call call = newCall(number, true, LogicInterface.PROTOCOL_SIP, 5);
        call.incoming = true;
        TalkListenerManager.OnIncomingCall(call.data, 0);
        return call.data.m_iCallID;
    }

    static synchronized void setMute(int callId, boolean mute) {
        Call call = calls.get(callId);
        if (call != null) {
            call.data.m_bMute = mute;
        }
    }

    static synchronized void sendDtmf(int callId, char digit) {
        Call call = calls.get(callId);
        if (call != null) {
            call.dtmf.append(digit);
        }
    }

    static void setCameraMuted(boolean muted) {
        synchronized (Calls.class) {
            cameraMuted = muted;
        }
        reportCameraState();
    }

    /**
     * The camera reports its state (0 working, 2 muted) once it has opened or stopped.
     */
    private static void reportCameraState() {
        post(0, new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCameraStateChanged(cameraState());
            }
        });
    }

    static synchronized int cameraState() {
        return cameraMuted ? 2 : 0;
    }

    static void setCamera(String name) {
        synchronized (Calls.class) {
            camera = name;
        }
        reportCameraState();
    }

    static synchronized void setVolume(int value) {
        volume = value;
    }

    static synchronized void setAudioMode(int mode) {
        audioMode = mode;
    }

    public static synchronized int audioMode() {
        return audioMode;
    }

    /**
     * The figures the engine measures for call callId: audio always, video only on a video call.
     */
    static synchronized TalkStatistics statistics(int callId) {
        Call call = calls.get(callId);
        if (call == null) {
            return null;
        }
        TalkStatistics s = new TalkStatistics();
        s.m_strName = call.data.m_strRemoteDisplayName;
        s.m_strNumber = call.data.m_strRemoteUserName;
        s.m_strProtocol = call.data.m_iProtocol == LogicInterface.PROTOCOL_H323 ? "H.323" : "SIP";
        s.m_strAudioCodecRecv = "OPUS";
        s.m_strAudioCodecSend = "OPUS";
        s.m_iAudioSampleRateRecv = 48000;
        s.m_iAudioSampleRateSend = 48000;
        s.m_iAudioBandwidthRecv = 64;
        s.m_iAudioBandwidthSend = call.data.m_bMute ? 0 : 64;
        s.m_iAudioJitterRecv = 3;
        s.m_iAudioLostPercentRecv = audioLoss;
        s.m_iTotalBandwidthRecv = s.m_iAudioBandwidthRecv;
        s.m_iTotalBandwidthSend = s.m_iAudioBandwidthSend;
        if (call.data.m_isVideoTalking) {
            s.m_strVideoCodecRecv = "H.264";
            s.m_strVideoCodecSend = "H.264";
            s.m_strVideoResolutionRecv = "1280x720";
            s.m_strVideoResolutionSend = cameraMuted ? "0x0" : "1280x720";
            s.m_iVideoFrameRateRecv = 30;
            s.m_iVideoFrameRateSend = cameraMuted ? 0 : 30;
            s.m_iVideoBandwidthRecv = 1024;
            s.m_iVideoBandwidthSend = cameraMuted ? 0 : 1024;
            s.m_iVideoJitterRecv = 8;
            s.m_iVideoLostPercentRecv = 2;
            s.m_iTotalBandwidthRecv += s.m_iVideoBandwidthRecv;
            s.m_iTotalBandwidthSend += s.m_iVideoBandwidthSend;
        }
        return s;
    }

    /**
     * The audio loss in percent that the engine measures on received audio from now on (1 at first).
     */
    public static synchronized void setAudioLoss(int percent) {
        audioLoss = percent;
    }

    // ---- what a test reads back ----

    public static synchronized String dtmfOf(int callId) {
        Call call = calls.get(callId);
        return call == null ? null : call.dtmf.toString();
    }

    public static synchronized boolean isMuted(int callId) {
        Call call = calls.get(callId);
        return call != null && call.data.m_bMute;
    }

    public static synchronized boolean isCameraMuted() {
        return cameraMuted;
    }

    public static synchronized String camera() {
        return camera;
    }

    public static synchronized int volume() {
        return volume;
    }

    public static synchronized int count() {
        return calls.size();
    }
}
