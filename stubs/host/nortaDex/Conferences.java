package nortaDex;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native video engine's conferences (see Engine). Meeting rooms come from the
 * "meetings" of engine-data.json: number, password, subject, organizer, pattern, the people already
 * in the room and an optional schedule whose times are minutes from when the data is loaded (again
 * for each new application, as the phone book does). A meeting call shares the call machinery of
 * Calls: its TalkData lives there under the call id. The user is the logged-in cloud account; the
 * organizer of a room and the creator of a meeting are presenters, everyone else attends.
 * Invited numbers that answer (Engine.answers) join after Calls.RING_MILLIS, other numbers fail;
 * addresses (SIP/H.323/Lync, with an @ or dots) join as devices. rpc_call answers the requests of
 * LogicManager from this state and reports what follows as MSG_TALK_CONFERENCE_* notifications;
 * replies fail (resultType::FAIL) for an unknown call, a member not in the meeting, or a user who is
 * not a presenter, and only a presenter may invite. Reports go through TalkListenerManager on the main looper. Tests play the far
 * end and read the state back through the public static methods at the bottom.
 */
public class Conferences {
    public static final String DOMAIN = "yms.local";
    public static final int JOIN_MILLIS = 1000;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_FORBIDDEN = 403;
    public static final int ERROR_NOT_LOGGED_IN = 401;
    public static final int ERROR_BAD_REQUEST = 400;
    static final String PRESENTER = "CUR_PRESENTER";
    static final String ATTENDEE = "CUR_ATTENDEE";
    static final String CONNECTED = "CJS_CONNECTED";
    static final int CUU_NONE = 0;
    static final int CUU_MUTE = 1;
    static final int CUU_ROLE = 2;
    static final int CUU_LECTURER = 4;
    static final int CUU_FLOOR = 8;
    static final int CUU_MUTE_BY_SERVER = 1 << 11;

    static class Schedule {
        String id;
        int beginMinutes;
        int minutes;
        int creationMinutesBeforeStart;
        int reminderMinutesBeforeStart;
    }

    static class Room {
        String id;
        String number;
        String password;
        String subject;
        String organizer;
        int pattern;
        String note;
        List<String> locations;
        List<String> present;
        Schedule schedule;
    }

    static class Server {
        String internetAddress;
        String intranetAddress;
        String liveUrl;
        boolean sfbInvite;
        boolean rtmpInvite;
    }

    static class Data {
        List<Room> meetings;
        Server meetingServer;
    }

    static class Member {
        String number;
        String name;
        String id;
        String uri;
        String role = ATTENDEE;
        String staJoin = CONNECTED;
        boolean me;
        boolean audioMute;
        boolean muteByServer;
        boolean muteSpeakerByServer;
        boolean muteVideoByServer;
        boolean requestSpeak;
        boolean lecturer;
        int audioId;
    }

    static class Message {
        int index;
        String type;
        String name;
        String number;
        long born;
        String errorInfo;
        boolean byLocal;
    }

    static class Conf {
        Room room;
        String number;
        String password = "";
        String subject;
        String organizer;
        int pattern;
        int callId;
        boolean active;
        boolean locked;
        boolean allMute;
        String layout = "SpeechExcitation";
        String exclusiveUri = "";
        long startedAt;
        long bookStart;
        long bookEnd;
        boolean cameraOffAtJoin;
        final List<Member> members = new ArrayList<>();
        final List<String> joined = new ArrayList<>();
        final List<String> invited = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        String lastJoined, lastJoinedId, lastLeave, lastLeaveId;
        ConfUserData me;
    }

    private static Object loadedFor;
    private static Data data;
    private static final Map<String, Conf> rooms = new LinkedHashMap<>();
    private static final Map<Integer, Conf> byCall = new LinkedHashMap<>();
    private static final List<String[]> idHistory = new ArrayList<>();
    private static final Map<String, Boolean> read = new LinkedHashMap<>();
    private static final Map<String, Boolean> ignored = new LinkedHashMap<>();
    private static final List<String> announced = new ArrayList<>();
    private static long loadedAt;
    private static int nextAudioId;
    private static int nextAdhoc;
    private static Handler scheduleHandler;

    static long now() {
        return Instant.now().getEpochSecond();
    }

    /**
     * Loads the data file again when another application has started.
     */
    private static synchronized void load() {
        Object app = RuntimeEnvironment.getApplication();
        if (data != null && app == loadedFor) {
            return;
        }
        try (Reader reader = new InputStreamReader(Conferences.class.getClassLoader().getResourceAsStream("engine-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("engine-data.json unreadable", e);
        }
        loadedFor = app;
        loadedAt = now();
        rooms.clear();
        byCall.clear();
        idHistory.clear();
        read.clear();
        ignored.clear();
        announced.clear();
        nextAudioId = 1;
        nextAdhoc = 1;
        if (scheduleHandler != null) {
            scheduleHandler.removeCallbacksAndMessages(null);
        }
        scheduleHandler = new Handler(Looper.getMainLooper());
        for (Room room : data.meetings) {
            rooms.put(room.number, open(room));
        }
    }

    /**
     * A room as the server holds it: the people of "present" are in, none of them muted.
     */
    private static Conf open(Room room) {
        Conf conf = new Conf();
        conf.room = room;
        conf.number = room.number;
        conf.password = room.password == null ? "" : room.password;
        conf.subject = room.subject;
        conf.organizer = room.organizer;
        conf.pattern = room.pattern;
        conf.startedAt = now();
        if (room.schedule != null) {
            conf.bookStart = loadedAt + room.schedule.beginMinutes * 60L;
            conf.bookEnd = conf.bookStart + room.schedule.minutes * 60L;
        }
        for (String number : room.present) {
            join(conf, newMember(conf, number, false));
        }
        return conf;
    }

    private static Member newMember(Conf conf, String address, boolean me) {
        Member member = new Member();
        member.number = address;
        String name = PhoneBook.getCloudNameByNumber(address);
        member.name = name == null ? address : name;
        member.audioId = nextAudioId++;
        member.id = "fid" + member.audioId;
        member.uri = address.matches("\\d+") ? "sip:" + address + "@" + DOMAIN : address.contains(":") ? address : "sip:" + address;
        member.me = me;
        member.role = address.equals(conf.organizer) ? PRESENTER : ATTENDEE;
        return member;
    }

    private static void join(Conf conf, Member member) {
        if (conf.allMute && !PRESENTER.equals(member.role)) {
            member.muteByServer = true;
            member.audioMute = true;
        }
        conf.members.add(member);
        if (!member.me) {
            conf.joined.add(member.number);
            conf.lastJoined = member.name;
            conf.lastJoinedId = member.id;
        }
        message(conf, "joinConf", member, null);
    }

    private static void message(Conf conf, String type, Member member, String errorInfo) {
        Message msg = new Message();
        msg.index = conf.messages.size();
        msg.type = type;
        msg.name = member == null ? null : member.name;
        msg.number = member == null ? null : member.number;
        msg.born = now();
        msg.errorInfo = errorInfo;
        msg.byLocal = member != null && member.me;
        conf.messages.add(msg);
    }

    private static void post(int delayMillis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    private static void report(final String name, int wparam, int lparam, String extradata) {
        JsonObject json = new JsonObject();
        json.addProperty("wparam", wparam);
        json.addProperty("lparam", lparam);
        json.addProperty("extradata", extradata);
        final String text = json.toString();
        post(0, new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnRpcNotify(name, text);
            }
        });
    }

    private static void userUpdate(final int callId, final int flags) {
        post(0, new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnConfUserUpdate(callId, flags);
            }
        });
    }

    private static Member me(Conf conf) {
        for (Member member : conf.members) {
            if (member.me) {
                return member;
            }
        }
        return null;
    }

    /**
     * A member still in the meeting, by its id, uri or number.
     */
    private static Member find(Conf conf, String user) {
        for (Member member : conf.members) {
            if (user != null && (user.equals(member.id) || user.equals(member.uri) || user.equals(member.number))) {
                return member;
            }
        }
        return null;
    }

    private static synchronized Conf active(int callId) {
        load();
        Conf conf = byCall.get(callId);
        return conf != null && conf.active ? conf : null;
    }

    private static String myNumber() {
        return Engine.cloudProfile().m_strUserName;
    }

    // ---- calls into a meeting ----

    /**
     * Calls the meeting conf: connecting at once, then in the meeting after JOIN_MILLIS, or failed
     * with failCode (SIP) when it is not 0.
     */
    private static int call(final Conf conf, String number, boolean video, final int failCode, final boolean openCamera, final boolean openMic,
                            final String[] invite) {
        final Calls.Call call = Calls.newCall(number, video, LogicInterface.PROTOCOL_SIP, 1);
        call.data.m_strRemoteDisplayName = conf == null ? null : conf.subject;
        final int id = call.data.m_iCallID;
        Engine.log("I", "Engine", "meeting call " + number + " -> call " + id + (failCode == 0 ? "" : " fails " + failCode));
        Calls.post(0, new Runnable() {
            @Override
            public void run() {
                if (Calls.get(id) == null) {
                    return;
                }
                TalkListenerManager.OnCalling(call.data, 0);
                Calls.post(JOIN_MILLIS, new Runnable() {
                    @Override
                    public void run() {
                        if (Calls.get(id) == null) {
                            return;
                        }
                        if (failCode != 0) {
                            Calls.end(id, TalkLogicEvent.CallFinishEvent.FR_FAILED, failCode, false);
                            return;
                        }
                        enter(conf, id, openCamera, openMic);
                        Calls.establish(call);
                        report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", id, 0, "");
                        if (invite != null) {
                            invite(id, invite);
                        }
                    }
                });
            }
        });
        return id;
    }

    private static synchronized void enter(Conf conf, int callId, boolean openCamera, boolean openMic) {
        Member me = newMember(conf, myNumber(), true);
        me.audioMute = !openMic;
        join(conf, me);
        conf.callId = callId;
        conf.active = true;
        conf.cameraOffAtJoin = !openCamera;
        byCall.put(callId, conf);
        Calls.setCameraMuted(!openCamera);
    }

    static synchronized int createConference(String[] numbers, boolean video) {
        load();
        if (myNumber() == null) {
            return -1;
        }
        Conf conf = new Conf();
        conf.number = String.valueOf(300000 + nextAdhoc++);
        conf.organizer = myNumber();
        conf.pattern = 1;
        conf.startedAt = now();
        // the invited are called once the meeting is up
        return call(conf, conf.number, video, 0, true, true, numbers);
    }

    private static synchronized String joinById(JsonObject param) {
        load();
        String number = string(param, "strConfID");
        if (myNumber() == null) {
            return fail(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        if (number == null || number.isEmpty()) {
            return fail(ERROR_BAD_REQUEST, "no meeting number");
        }
        String password = string(param, "strPassword");
        Conf conf = rooms.get(number);
        int failCode = conf == null ? ERROR_NOT_FOUND
                : !conf.password.isEmpty() && !conf.password.equals(password) ? ERROR_FORBIDDEN
                : conf.locked ? 480 : 0;
        boolean camera = param.get("bOpenCamera").getAsBoolean();
        boolean mic = param.get("bOpenMic").getAsBoolean();
        int id = call(conf, number, true, failCode, camera, mic, null);
        idHistory.add(0, new String[]{number, password, String.valueOf(camera), String.valueOf(mic)});
        JsonObject body = new JsonObject();
        body.addProperty("callID", id);
        return success(body);
    }

    private static synchronized String joinScheduled(JsonObject param) {
        load();
        if (myNumber() == null) {
            return fail(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        Conf conf = rooms.get(string(param, "strConferenceNumber"));
        for (Conf room : rooms.values()) {
            if (conf == null && room.room.id.equals(string(param, "strEntity"))) {
                conf = room;
            }
        }
        if (conf == null) {
            return fail(ERROR_NOT_FOUND, "no such meeting");
        }
        JsonObject body = new JsonObject();
        body.addProperty("iCallId", call(conf, conf.number, param.get("bVideoCall").getAsBoolean(), conf.locked ? 480 : 0, true, true, null));
        return success(body);
    }

    /**
     * Calls each of members into the meeting of call callId; false when the call is no meeting, the
     * user is not its presenter, or an entry is not an address.
     */
    static synchronized boolean invite(final int callId, String[] members) {
        final Conf conf = active(callId);
        Engine.log("I", "Engine", "invite into call " + callId + ": " + (members == null ? null : String.join(", ", members)));
        if (conf == null || members == null || !PRESENTER.equals(me(conf).role)) {
            return false;
        }
        for (String entry : members) {
            if (entry == null || !entry.matches("[A-Za-z0-9.@:_\\-*#]+")) {
                return false;
            }
        }
        for (final String entry : members) {
            conf.invited.add(entry);
            final String address = entry.replaceFirst("^(sip|h323):", "");
            final boolean device = address.contains("@") || address.contains(".");
            final boolean answers = device || Engine.answers(address);
            int delay = answers || !Engine.exists(address) ? Calls.RING_MILLIS : Calls.NO_ANSWER_MILLIS;
            Calls.post(delay, new Runnable() {
                @Override
                public void run() {
                    synchronized (Conferences.class) {
                        if (!conf.active || conf.callId != callId) {
                            return;
                        }
                        if (!answers) {
                            Member failed = new Member();
                            failed.number = address;
                            failed.name = address;
                            message(conf, "inviteFailed", failed, Engine.exists(address) ? "无人接听" : "号码不存在");
                        } else {
                            join(conf, newMember(conf, address, false));
                        }
                    }
                    if (answers) {
                        TalkListenerManager.OnConfUserConnected(true);
                    } else {
                        TalkListenerManager.OnConfInviteUserFailed(callId, entry);
                    }
                    report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", callId, 0, "");
                    report("MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE", callId, 0, "");
                }
            });
        }
        return true;
    }

    /**
     * The user's call callId ended: they are out of its meeting, which goes on without them.
     */
    static void callEnded(int callId) {
        boolean cameraBack;
        synchronized (Conferences.class) {
            Conf conf = byCall.get(callId);
            if (conf == null || !conf.active || conf.callId != callId) {
                return;
            }
            Member me = me(conf);
            conf.me = confUser(me);
            conf.members.remove(me);
            message(conf, "leaveConf", me, null);
            conf.active = false;
            conf.callId = 0;
            cameraBack = conf.cameraOffAtJoin;
        }
        if (cameraBack) {
            Calls.setCameraMuted(false);
        }
    }

    /**
     * Ends the meeting of call callId for everyone; only a presenter may (-1 otherwise).
     */
    static int finishConference(int callId) {
        synchronized (Conferences.class) {
            Conf conf = active(callId);
            if (conf == null || !PRESENTER.equals(me(conf).role)) {
                return -1;
            }
            message(conf, "confEndedByModerator", me(conf), null);
            for (Member member : new ArrayList<>(conf.members)) {
                if (!member.me) {
                    conf.members.remove(member);
                }
            }
        }
        Calls.hangup(callId, TalkLogicEvent.CallFinishEvent.FR_NO_ERROR, 0);
        return 0;
    }

    // ---- what the SDK reads ----

    private static ConfUserData confUser(Member member) {
        ConfUserData user = new ConfUserData();
        user.m_nAudioId = member.audioId;
        user.m_iRoleUser = PRESENTER.equals(member.role) ? 1 : 2;
        user.m_iStaJoin = 0;
        user.m_strId = member.id;
        user.m_strUri = member.uri;
        user.m_strName = member.name;
        user.m_strUserUID = member.number;
        user.m_bAudioMute = member.audioMute;
        user.m_bRequestSpeak = member.requestSpeak;
        user.m_bMuteByServer = member.muteByServer;
        user.m_bLecturer = member.lecturer;
        user.m_bMuteSpeakerByServer = member.muteSpeakerByServer;
        return user;
    }

    static synchronized dataConfCallProperty getConfCallProperty(int callId) {
        load();
        Conf conf = byCall.get(callId);
        if (conf == null) {
            return null;
        }
        dataConfCallProperty p = new dataConfCallProperty();
        p.m_strSubject = conf.subject;
        p.m_strNumber = conf.number;
        p.m_strUri = "sip:" + conf.number + "@" + DOMAIN;
        p.m_strOrganizerUID = conf.organizer;
        String organizer = PhoneBook.getCloudNameByNumber(conf.organizer);
        p.m_strOrganizer = organizer == null ? conf.organizer : organizer;
        p.m_strOrganizerUri = "sip:" + conf.organizer + "@" + DOMAIN;
        p.m_strJoinPassword = conf.password;
        p.m_iConferencePattern = conf.pattern;
        p.m_strLastJoinedUser = conf.lastJoined;
        p.m_strLastJoinedID = conf.lastJoinedId;
        p.m_strLastLeaveUser = conf.lastLeave;
        p.m_strLastLeaveID = conf.lastLeaveId;
        Member me = conf.active ? me(conf) : null;
        p.m_dataMe = me != null ? confUser(me) : conf.me;
        p.m_listMember = getMemberList(callId);
        p.m_listInviteMember = conf.invited.toArray(new String[0]);
        return p;
    }

    /**
     * The others in the meeting, as uris.
     */
    static synchronized String[] getMemberList(int callId) {
        Conf conf = active(callId);
        List<String> uris = new ArrayList<>();
        if (conf != null) {
            for (Member member : conf.members) {
                if (!member.me) {
                    uris.add(member.uri);
                }
            }
        }
        return uris.toArray(new String[0]);
    }

    static synchronized String[] getPreviousJoinedMemberList(int callId) {
        Conf conf = active(callId);
        return conf == null ? new String[0] : conf.joined.toArray(new String[0]);
    }

    static synchronized boolean removeMember(int callId, String uri) {
        Conf conf = active(callId);
        return conf != null && remove(conf, find(conf, uri));
    }

    private static boolean remove(Conf conf, Member member) {
        if (member == null || member.me || !PRESENTER.equals(me(conf).role)) {
            return false;
        }
        conf.members.remove(member);
        conf.lastLeave = member.name;
        conf.lastLeaveId = member.id;
        message(conf, "removedFromConf", member, null);
        return true;
    }

    /**
     * The user mutes or unmutes themselves in the meeting; an attendee muted by a presenter of a
     * lecture (pattern 3) must raise a hand instead.
     */
    static boolean disableMemberSpeak(final int callId, ConfUserData user, final boolean disable) {
        synchronized (Conferences.class) {
            Conf conf = active(callId);
            Member me = conf == null ? null : me(conf);
            if (me == null || user == null || !me.id.equals(user.m_strId)) {
                return false;
            }
            if (!disable && me.muteByServer && conf.pattern == 3 && !PRESENTER.equals(me.role)) {
                final String id = me.id;
                post(0, new Runnable() {
                    @Override
                    public void run() {
                        TalkListenerManager.OnConfAudioMuteFailed(callId, true, ERROR_FORBIDDEN, id);
                    }
                });
                return false;
            }
            me.audioMute = disable;
            me.muteByServer = disable && me.muteByServer;
        }
        userUpdate(callId, CUU_MUTE);
        report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", callId, 0, "");
        return true;
    }

    static boolean requestSpeak(int callId, boolean request) {
        String id;
        synchronized (Conferences.class) {
            Conf conf = active(callId);
            Member me = conf == null ? null : me(conf);
            if (me == null || me.requestSpeak == request) {
                return false;
            }
            me.requestSpeak = request;
            id = me.id;
            message(conf, request ? "sendingSpeaking" : "cancelledSpeaking", me, null);
        }
        userUpdate(callId, CUU_NONE);
        if (request) {
            report("MSG_TALK_CONFERENCE_MEMBER_REQUEST_SPEAKER", callId, 0, id);
        }
        report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", callId, 0, "");
        report("MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE", callId, 0, "");
        return true;
    }

    static boolean setVideo(int callId, boolean video) {
        Calls.Call call = Calls.get(callId);
        if (active(callId) == null || call == null) {
            return false;
        }
        call.data.m_isVideoTalking = video;
        call.data.m_isAudioTalking = !video;
        call.data.m_bSupportVideo = call.data.m_bSupportVideo || video;
        TalkListenerManager.OnCallDataChanged(callId);
        return true;
    }

    // ---- schedules ----

    private static MeetingScheduleInfo scheduleInfo(Conf conf) {
        Room room = conf.room;
        MeetingScheduleInfo info = new MeetingScheduleInfo();
        info.m_strMeetingId = room.id;
        info.m_strScheduleId = room.schedule.id;
        info.m_strNumber = room.number;
        info.m_strSubject = room.subject;
        String organizer = PhoneBook.getCloudNameByNumber(room.organizer);
        info.m_strOrganizer = organizer == null ? room.organizer : organizer;
        info.m_timeLastUpdate = loadedAt;
        info.m_nCreationMinutesBeforeStart = room.schedule.creationMinutesBeforeStart;
        info.m_nReminderMinutesBeforeStart = room.schedule.reminderMinutesBeforeStart;
        info.m_strNote = room.note;
        info.m_timeBegin = conf.bookStart;
        info.m_timeEnd = conf.bookEnd;
        info.m_listLocations = room.locations == null ? null : room.locations.toArray(new String[0]);
        info.m_strFocusUri = "sip:" + room.number + "@" + DOMAIN;
        info.m_strAttendePin = conf.password;
        info.m_bHasData = true;
        info.m_bUnread = !read.containsKey(room.id);
        info.m_bOutOfDate = now() > conf.bookEnd;
        info.m_bIgnoreShcedule = ignored.containsKey(room.id);
        info.m_listMember = new YMSMemberData[room.present.size()];
        for (int i = 0; i < room.present.size(); i++) {
            info.m_listMember[i] = new YMSMemberData();
            String number = room.present.get(i);
            String name = PhoneBook.getCloudNameByNumber(number);
            info.m_listMember[i].m_strName = name == null ? number : name;
            info.m_listMember[i].m_strRole = number.equals(room.organizer) ? PRESENTER : ATTENDEE;
        }
        return info;
    }

    private static Conf scheduled(String meetingId, String scheduleId) {
        for (Conf conf : rooms.values()) {
            if (conf.room.schedule != null && conf.room.id.equals(meetingId) && conf.room.schedule.id.equals(scheduleId)) {
                return conf;
            }
        }
        return null;
    }

    /**
     * The schedules; the engine then tells when each can be joined (MM_DUE_NOTIFY, its creation
     * minutes before the start) and when it is over (MM_SCHEDULE_OUT_OF_DATA).
     */
    static synchronized MeetingScheduleInfo[] getMeetingScheduleInfoList() {
        load();
        scheduleHandler.removeCallbacksAndMessages(null);
        List<MeetingScheduleInfo> list = new ArrayList<>();
        for (Conf conf : rooms.values()) {
            if (conf.room.schedule == null) {
                continue;
            }
            final MeetingScheduleInfo info = scheduleInfo(conf);
            list.add(info);
            long due = (info.m_timeBegin - info.m_nCreationMinutesBeforeStart * 60L - now()) * 1000;
            long over = (info.m_timeEnd - now()) * 1000;
            if (due > 0) {
                announce("MM_DUE_NOTIFY", info, due);
            }
            if (over > 0) {
                announce("MM_SCHEDULE_OUT_OF_DATA", info, over);
            }
        }
        return list.toArray(new MeetingScheduleInfo[0]);
    }

    /**
     * Tells msgId about the schedule of info after delayMillis, once.
     */
    private static void announce(final String msgId, final MeetingScheduleInfo info, long delayMillis) {
        final String key = msgId + " " + info.m_strMeetingId + " " + info.m_strScheduleId;
        if (announced.contains(key)) {
            return;
        }
        scheduleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (Conferences.class) {
                    if (announced.contains(key)) {
                        return;
                    }
                    announced.add(key);
                }
                TalkListenerManager.OnYMSMeetingChanged(msgId, info.m_strMeetingId, info.m_strScheduleId);
            }
        }, delayMillis);
    }

    static synchronized MeetingDescript getMeetingDesc(String meetingId, String scheduleId) {
        load();
        Conf conf = scheduled(meetingId, scheduleId);
        if (conf == null) {
            return null;
        }
        MeetingScheduleInfo info = scheduleInfo(conf);
        MeetingDescript desc = new MeetingDescript();
        desc.m_strNumber = info.m_strNumber;
        desc.m_strSubject = info.m_strSubject;
        desc.m_strOrganizer = info.m_strOrganizer;
        desc.m_strNote = info.m_strNote;
        desc.m_timeLastUpdate = info.m_timeLastUpdate;
        desc.m_listLocations = info.m_listLocations;
        desc.m_strFocusUri = info.m_strFocusUri;
        desc.m_strAttendePin = info.m_strAttendePin;
        desc.m_nCreationMinutesBeforeStart = info.m_nCreationMinutesBeforeStart;
        desc.m_nReminderMinutesBeforeStart = info.m_nReminderMinutesBeforeStart;
        desc.m_bHasData = true;
        desc.m_bUnread = info.m_bUnread;
        desc.m_listMember = info.m_listMember;
        return desc;
    }

    static synchronized MeetingSchedule getScheduleInfoById(String meetingId, String scheduleId) {
        load();
        Conf conf = scheduled(meetingId, scheduleId);
        if (conf == null) {
            return null;
        }
        MeetingSchedule schedule = new MeetingSchedule();
        schedule.m_strMeetingId = meetingId;
        schedule.m_strScheduleId = scheduleId;
        schedule.m_timeBegin = conf.bookStart;
        schedule.m_timeEnd = conf.bookEnd;
        schedule.m_bOutOfDate = now() > conf.bookEnd;
        schedule.m_bIgnoreShcedule = ignored.containsKey(meetingId);
        return schedule;
    }

    static synchronized int getUnreadScheduleCnt() {
        int count = 0;
        for (MeetingScheduleInfo info : getMeetingScheduleInfoList()) {
            count += info.m_bUnread ? 1 : 0;
        }
        return count;
    }

    static synchronized boolean markSchedule(String meetingId, String scheduleId, boolean ignore) {
        load();
        if (scheduled(meetingId, scheduleId) == null) {
            return false;
        }
        (ignore ? ignored : read).put(meetingId, true);
        return true;
    }

    // ---- rpc_call ----

    private static String string(JsonObject param, String key) {
        JsonElement value = param.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<String> users(JsonObject param) {
        List<String> users = new ArrayList<>();
        JsonElement value = param.get("usersId");
        if (value != null && value.isJsonArray()) {
            for (JsonElement user : value.getAsJsonArray()) {
                users.add(user.getAsString());
            }
        }
        return users;
    }

    private static String reply(String type, int code, String desc, JsonObject body) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", code);
        result.addProperty("type", type);
        result.addProperty("operateID", "");
        result.addProperty("errorDesc", desc);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.add("body", body == null ? new JsonObject() : body);
        return reply.toString();
    }

    static String success(JsonObject body) {
        return reply("resultType::SUCCESS", 0, "", body);
    }

    static String fail(int code, String desc) {
        return reply("resultType::FAIL", code, desc, null);
    }

    /**
     * Answers one LogicManager request (its "method" names it); null for a method the engine does
     * not know.
     */
    static String rpcCall(String json) {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        String method = request.get("method").getAsString();
        JsonElement p = request.get("param");
        JsonObject param = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        Engine.log("I", "Engine", "rpc " + method + " " + param);
        switch (method) {
            case "JoinConfByConfID":
                return joinById(param);
            case "JoinInConference":
                return joinScheduled(param);
            case "GetConfIDHistory":
                return confIdHistory();
            case "DelConfIDHistory":
                return deleteConfIdHistory(string(param, "strConfId"));
            case "IsSupportMeetNow":
            case "IsSupportShcedule":
                return supports(method);
            case "GetMeetingResourceInfo":
                return resourceInfo();
            case "RefuseIncomingCall":
                return Calls.hangup(param.get("idCall").getAsInt(), TalkLogicEvent.CallFinishEvent.FR_REFUSED, param.get("nReason").getAsInt())
                        ? success(null) : fail(ERROR_NOT_FOUND, "no such call");
            case "AnswerChannelCall":
                return Calls.answer(param.get("nCallId").getAsInt(), param.get("bVideo").getAsBoolean())
                        ? success(null) : fail(ERROR_NOT_FOUND, "no ringing incoming call");
            case "UpgradeToConf":
                return upgrade(param);
            default:
                return meetingRequest(method, param);
        }
    }

    /**
     * Each query answers its own flag, true once logged in to the meeting server.
     */
    private static synchronized String supports(String method) {
        JsonObject body = new JsonObject();
        body.addProperty("IsSupportMeetNow".equals(method) ? "bEnableMeetNow" : "bEnableShcedule", myNumber() != null);
        return success(body);
    }

    private static synchronized String resourceInfo() {
        load();
        Server server = data.meetingServer;
        JsonObject info = new JsonObject();
        info.addProperty("bEnableMeetNow", true);
        info.addProperty("bEnableConfSchedule", true);
        info.addProperty("bEnableConfSfbInvite", server.sfbInvite);
        info.addProperty("bEnableAddRtmpUser", server.rtmpInvite);
        info.addProperty("bEnableConfRtmpInvite", server.rtmpInvite);
        info.addProperty("bSupportH323", true);
        info.addProperty("strServerInternetIP", server.internetAddress);
        info.addProperty("strServerIntranetIP", server.intranetAddress);
        JsonArray domains = new JsonArray();
        JsonObject domain = new JsonObject();
        domain.addProperty("strDomain", DOMAIN);
        domain.addProperty("strDomainType", "internet");
        domains.add(domain);
        info.add("listIpcallDomain", domains);
        JsonObject body = new JsonObject();
        body.add("cloudResourceInfo", info);
        return success(body);
    }

    private static synchronized String confIdHistory() {
        JsonArray list = new JsonArray();
        for (String[] entry : idHistory) {
            JsonObject item = new JsonObject();
            item.addProperty("strConfId", entry[0]);
            item.addProperty("strPassword", entry[1]);
            item.addProperty("bOpenCamera", Boolean.parseBoolean(entry[2]));
            item.addProperty("bOpenMic", Boolean.parseBoolean(entry[3]));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return success(body);
    }

    private static synchronized String deleteConfIdHistory(String number) {
        idHistory.removeIf(entry -> entry[0].equals(number));
        return success(null);
    }

    /**
     * The plain call nCallId becomes a meeting the user leads, with the far end in it and the
     * listed members invited.
     */
    private static String upgrade(JsonObject param) {
        final int callId = param.get("nCallId").getAsInt();
        Calls.Call call = Calls.get(callId);
        List<String> invite = new ArrayList<>();
        for (JsonElement member : param.getAsJsonArray("listInviteMember")) {
            invite.add(member.getAsString());
        }
        synchronized (Conferences.class) {
            load();
            if (call == null || !call.data.m_isTalking || byCall.containsKey(callId) || myNumber() == null) {
                return fail(ERROR_BAD_REQUEST, "no call to upgrade");
            }
            Conf conf = new Conf();
            conf.number = String.valueOf(300000 + nextAdhoc++);
            conf.organizer = myNumber();
            conf.pattern = 1;
            conf.startedAt = now();
            join(conf, newMember(conf, call.data.m_strRemoteUserName, false));
            enter(conf, callId, !Calls.isCameraMuted(), !call.data.m_bMute);
        }
        invite(callId, invite.toArray(new String[0]));
        post(0, new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCallDataChanged(callId);
            }
        });
        return success(null);
    }

    private static JsonObject memberInfo(Member member) {
        JsonObject info = new JsonObject();
        info.addProperty("staJoin", member.staJoin);
        info.addProperty("id", member.id);
        info.addProperty("strId", member.id);
        info.addProperty("eMemberJoinConfType", "CMT_APOLLO");
        info.addProperty("strUri", member.uri);
        info.addProperty("eUserProtocol", member.uri.startsWith("h323:") ? "UPT_H323" : "UPT_SIP");
        info.addProperty("bDataMe", member.me);
        info.addProperty("nAudioId", member.audioId);
        info.addProperty("nVideoId", member.audioId);
        info.addProperty("roleUser", member.role);
        info.addProperty("bLecturer", member.lecturer);
        JsonArray departs = new JsonArray();
        String depart = PhoneBook.departmentOf(member.number);
        if (depart != null) {
            departs.add(depart);
        }
        info.add("listDepart", departs);
        info.addProperty("strNumber", member.number);
        info.addProperty("strUserUID", member.number);
        info.addProperty("bMuteByServer", member.muteByServer);
        info.addProperty("bMuteSpeakerByServer", member.muteSpeakerByServer);
        info.addProperty("bMuteVideoByServer", member.muteVideoByServer);
        info.addProperty("strName", member.name);
        info.addProperty("bRequestSpeak", member.requestSpeak);
        info.addProperty("bAudioMute", member.audioMute);
        return info;
    }

    /**
     * The requests about the meeting of one call (param nCallId or iCallId).
     */
    private static String meetingRequest(String method, JsonObject param) {
        JsonElement id = param.has("nCallId") ? param.get("nCallId") : param.get("iCallId");
        if (id == null) {
            return null;
        }
        int callId = id.getAsInt();
        JsonObject body = new JsonObject();
        int flags = CUU_NONE;
        boolean global = false;
        boolean members;
        synchronized (Conferences.class) {
            Conf conf = active(callId);
            if (conf == null) {
                return fail(ERROR_NOT_FOUND, "no meeting on call " + callId);
            }
            Member me = me(conf);
            boolean presenter = PRESENTER.equals(me.role);
            List<String> users = users(param);
            List<Member> targets = new ArrayList<>();
            for (String user : users) {
                Member member = find(conf, user);
                if (member == null) {
                    return fail(ERROR_NOT_FOUND, "not in the meeting: " + user);
                }
                targets.add(member);
            }
            switch (method) {
                case "GetMemberInfoList":
                case "GetChangeMemberInfo": {
                    JsonArray list = new JsonArray();
                    for (Member member : targets.isEmpty() ? conf.members : targets) {
                        list.add(memberInfo(member));
                    }
                    body.add("memberInfoList", list);
                    return success(body);
                }
                case "GetConfGlobalInfo": {
                    JsonObject info = new JsonObject();
                    info.addProperty("bConferenceLocked", conf.locked);
                    info.addProperty("bMemberAllMute", conf.allMute);
                    info.addProperty("bMemberAllSilence", false);
                    info.addProperty("iVideoMaxView", conf.layout.equals("SpeechExcitation") ? 0 : -1);
                    info.addProperty("strVideoLayout", conf.layout);
                    info.addProperty("strPresenterVideoLayout", conf.layout);
                    body.add("confGlobalInfo", info);
                    return success(body);
                }
                case "GetConfTimeInfo": {
                    JsonObject info = new JsonObject();
                    info.addProperty("bHasTime", conf.bookEnd > 0);
                    info.addProperty("bookStartTime", String.valueOf(conf.bookStart));
                    info.addProperty("bookEndTime", String.valueOf(conf.bookEnd));
                    info.addProperty("startTime", String.valueOf(conf.startedAt));
                    body.add("confTimeInfo", info);
                    return success(body);
                }
                case "GetConfMsgList": {
                    JsonArray list = new JsonArray();
                    for (Message msg : conf.messages) {
                        if (msg.index < param.get("nStartIndex").getAsInt()) {
                            continue;
                        }
                        JsonObject item = new JsonObject();
                        item.addProperty("index", msg.index);
                        item.addProperty("msgType", msg.type);
                        item.addProperty("name", msg.name);
                        item.addProperty("strNumber", msg.number);
                        item.addProperty("bornTime", msg.born);
                        item.add("listDepart", new JsonArray());
                        item.addProperty("strErrorCode", msg.errorInfo == null ? "" : "1");
                        item.addProperty("strErrorInfo", msg.errorInfo);
                        item.addProperty("bOperateByLocal", msg.byLocal);
                        list.add(item);
                    }
                    body.add("confMsgList", list);
                    return success(body);
                }
                case "GetConfShareInfo": {
                    JsonObject rtmp = new JsonObject();
                    rtmp.addProperty("strWebShareUrl", data.meetingServer.liveUrl + conf.number);
                    JsonArray list = new JsonArray();
                    list.add(rtmp);
                    JsonObject share = new JsonObject();
                    share.add("listRTMP", list);
                    body.add("shareInfo", share);
                    return success(body);
                }
                default:
                    break;
            }
            // the rest change the meeting, which only a presenter may
            if (!presenter) {
                return fail(ERROR_FORBIDDEN, "not a presenter");
            }
            switch (method) {
                case "DisableMemberSpeaker": {
                    boolean mute = param.get("bMute").getAsBoolean();
                    if (targets.isEmpty()) {
                        conf.allMute = mute;
                        global = true;
                        for (Member member : conf.members) {
                            if (!PRESENTER.equals(member.role)) {
                                targets.add(member);
                            }
                        }
                    }
                    for (Member member : targets) {
                        member.muteByServer = mute;
                        member.audioMute = mute;
                        member.requestSpeak = member.requestSpeak && mute;
                        message(conf, mute ? "mutedByModerator" : "unmutedByModerator", member, null);
                        flags |= member.me ? CUU_MUTE | CUU_MUTE_BY_SERVER : 0;
                    }
                    break;
                }
                case "MemberSilence":
                    for (Member member : targets) {
                        member.muteSpeakerByServer = param.get("bSilence").getAsBoolean();
                        flags |= member.me ? 1 << 7 : 0;
                    }
                    break;
                case "MuteMemberVideo":
                    for (Member member : targets) {
                        member.muteVideoByServer = param.get("bMuteVideo").getAsBoolean();
                        message(conf, member.muteVideoByServer ? "blockedByModerator" : "unblockedByModerator", member, null);
                    }
                    break;
                case "AllowSpeakerRequest": {
                    boolean allow = param.get("bAllow").getAsBoolean();
                    for (Member member : targets) {
                        member.requestSpeak = false;
                        if (allow) {
                            member.muteByServer = false;
                            member.audioMute = false;
                        }
                        message(conf, allow ? "speakingBeAllowed" : "speakingBeRefused", member, null);
                        flags |= member.me ? CUU_FLOOR | (allow ? CUU_MUTE : 0) : 0;
                    }
                    break;
                }
                case "ModifyConfRole": {
                    String role = string(param, "userRole");
                    if (!PRESENTER.equals(role) && !ATTENDEE.equals(role)) {
                        return fail(ERROR_BAD_REQUEST, "no such role " + role);
                    }
                    for (Member member : targets) {
                        member.role = role;
                        message(conf, PRESENTER.equals(role) ? "setAsModerator" : "setAsGuest", member, null);
                        flags |= member.me ? CUU_ROLE : 0;
                    }
                    break;
                }
                case "SetMemberLecturer": {
                    boolean lecturer = param.get("bLecturer").getAsBoolean();
                    for (Member member : conf.members) {
                        if (lecturer && member.lecturer && !targets.contains(member)) {
                            // one lecturer at a time
                            member.lecturer = false;
                            message(conf, "lecturerBeCancelled", member, null);
                            flags |= member.me ? CUU_LECTURER : 0;
                        }
                    }
                    for (Member member : targets) {
                        member.lecturer = lecturer;
                        message(conf, lecturer ? "setAsLecturer" : "lecturerBeCancelled", member, null);
                        flags |= member.me ? CUU_LECTURER : 0;
                    }
                    break;
                }
                case "RemoveConfMember":
                    for (Member member : targets) {
                        if (!remove(conf, member)) {
                            return fail(ERROR_FORBIDDEN, "cannot remove " + member.number);
                        }
                    }
                    break;
                case "LockConference":
                    conf.locked = param.get("bLockConf").getAsBoolean();
                    global = true;
                    break;
                case "ModifyConferenceLayout": {
                    JsonObject layout = param.getAsJsonObject("layoutInfo");
                    String type = string(layout, "strConfLayoutType");
                    String uri = string(layout, "strExclusiveUri");
                    if (!"Equality".equals(type) && !"SpeechExcitation".equals(type) && !"Exclusive".equals(type)
                            || "Exclusive".equals(type) && find(conf, uri) == null) {
                        return fail(ERROR_BAD_REQUEST, "no such layout " + type + " " + uri);
                    }
                    conf.layout = type;
                    conf.exclusiveUri = "Exclusive".equals(type) ? uri : "";
                    global = true;
                    break;
                }
                default:
                    return null;
            }
            members = !targets.isEmpty();
        }
        if (flags != CUU_NONE) {
            userUpdate(callId, flags);
        }
        if (global) {
            report("MSG_TALK_CONFERENCE_GLOBAL_INFO_UPDATE", callId, 0, "");
        }
        // locking the meeting or changing its layout changes no member
        if (!global || members) {
            report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", callId, 0, "");
        }
        report("MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE", callId, 0, "");
        return success(null);
    }

    // ---- the far end, played by a test ----

    private static synchronized Conf current() {
        load();
        for (Conf conf : byCall.values()) {
            if (conf.active) {
                return conf;
            }
        }
        return null;
    }

    /**
     * number, in the user's meeting, raises a hand to speak.
     */
    public static void raiseHand(String number) {
        Conf conf = current();
        String id;
        synchronized (Conferences.class) {
            Member member = find(conf, number);
            member.requestSpeak = true;
            id = member.id;
            message(conf, "sendingSpeaking", member, null);
        }
        report("MSG_TALK_CONFERENCE_MEMBER_REQUEST_SPEAKER", conf.callId, 0, id);
        report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", conf.callId, 0, "");
        report("MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE", conf.callId, 0, "");
    }

    /**
     * number hangs up and leaves the user's meeting.
     */
    public static void leave(String number) {
        Conf conf = current();
        synchronized (Conferences.class) {
            Member member = find(conf, number);
            conf.members.remove(member);
            conf.lastLeave = member.name;
            conf.lastLeaveId = member.id;
            message(conf, "leaveConf", member, null);
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnConfUserConnected(false);
            }
        });
        report("MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE", conf.callId, 0, "");
        report("MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE", conf.callId, 0, "");
    }

    /**
     * The meeting server removes the meeting meetingId from the schedules.
     */
    public static void removeMeeting(String meetingId) {
        String scheduleId = null;
        synchronized (Conferences.class) {
            load();
            for (Conf conf : new ArrayList<>(rooms.values())) {
                if (conf.room.id.equals(meetingId)) {
                    rooms.remove(conf.number);
                    scheduleId = conf.room.schedule == null ? "" : conf.room.schedule.id;
                }
            }
        }
        TalkListenerManager.OnYMSMeetingChanged("MM_MEETING_REMOVEED", meetingId, scheduleId);
    }

    // ---- what a test reads back ----

    /**
     * The people in the meeting with number meetingNumber (the user's own meeting when null), each
     * as "number role[ muted][ video-off][ lecturer][ hand]".
     */
    public static synchronized List<String> members(String meetingNumber) {
        load();
        Conf conf = meetingNumber == null ? current() : rooms.get(meetingNumber);
        for (Conf adhoc : byCall.values()) {
            if (conf == null && adhoc.number.equals(meetingNumber)) {
                conf = adhoc;
            }
        }
        List<String> members = new ArrayList<>();
        if (conf != null) {
            for (Member m : conf.members) {
                members.add(m.number + (PRESENTER.equals(m.role) ? " presenter" : " attendee") + (m.audioMute ? " muted" : "")
                        + (m.muteVideoByServer ? " video-off" : "") + (m.lecturer ? " lecturer" : "") + (m.requestSpeak ? " hand" : ""));
            }
        }
        return members;
    }

    /**
     * The user's meeting as "number pattern layout[ exclusiveUri][ locked][ all-muted]".
     */
    public static synchronized String meeting() {
        Conf conf = current();
        return conf == null ? null : conf.number + " " + conf.pattern + " " + conf.layout + (conf.exclusiveUri.isEmpty() ? "" : " " + conf.exclusiveUri)
                + (conf.locked ? " locked" : "") + (conf.allMute ? " all-muted" : "");
    }

    /**
     * What the user's meeting was asked to invite, in order.
     */
    public static synchronized List<String> invited() {
        Conf conf = current();
        return conf == null ? new ArrayList<String>() : new ArrayList<>(conf.invited);
    }
}
