package com.lanvilio.callscreen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.callscreen.function.OnInviteListener;

/**
 * An Interface describes a main flow between Model(TalkContext)  and user operation.
 * SDK use the interface sync data with main flow,and integrated users can use them to custom their business.
 */

public abstract class ExternalInterface {

    /**
     * The meeting live time user begin invite contacts.
     */
    public static final int EVENT_INVITE_CONTACT     = 1;
    /**
     * The meeting live time user begin invite contacts by ip.
     */
    public static final int EVENT_INVITE_IP          = 2;
    /**
     * The meeting live time user begin invite contacts by lync.
     */
    public static final int EVENT_INVITE_LYNC_SFB          = 36;
    /**
     * The meeting live time user mute the audio
     */
    public static final int EVENT_AUDIO_MUTE         = 3;
    /**
     * This is the unmute counterpart of EVENT_AUDIO_MUTE. The codes are not in declaration order,
     * so each new value must be checked for uniqueness by hand. The values shown span 1 to 36,
     * with 28 to 31 unused here.
     */
    public static final int EVENT_AUDIO_UNMUTE       = 22;
    /**
     * The meeting live time user show DTMF visibility
     */
    public static final int EVENT_SHOW_DTMF          = 4;
    /**
     * The meeting live time user turn on the loudspeaker
     */
    public static final int EVENT_SPEAKER_ON         = 5;
    /**
     * The meeting live time user turn off the loudspeaker
     */
    public static final int EVENT_SPEAKER_OFF        = 23;
    /**
     * The meeting live time user hangs up
     */
    public static final int EVENT_HANP_UP            = 6;
    /**
     * The meeting live time user show statistic info
     */
    public static final int EVENT_SHOW_STATISTIC     = 7;
    /**
     * The meeting live time user show talk.
     */
    public static final int EVENT_SHOW_TALK     = 24;
    /**
     * The meeting live time user open sharescreen.
     */
    public static final int EVENT_OPEN_SHARE_SCREEN  = 8;
    /**
     * The meeting live time user close sharescreen.
     */
    public static final int EVENT_CLOSE_SHARE_SCREEN = 9;
    /**
     * The meeting live time user hide smallwindown
     */
    public static final int EVENT_HIDE_SMALL_WINDOWN = 10;
    /**
     * The meeting live time user hide video
     */
    public static final int EVENT_VIDEO_MUTE         = 11;
    /**
     * The meeting live time user show video
     */
    public static final int EVENT_VIDEO_UNMUTE       = 12;
    /**
     * The meeting live time user show small windown
     */
    public static final int EVENT_SHOW_SMALL_WINDOWN = 13;
    /**
     * The meeting live time user full screen
     */
    public static final int EVENT_FULL_SCREEN        = 14;
    /**
     * The meeting live time user exit full screen
     */
    public static final int EVENT_EXIT_FULL_SCREEN   = 15;
    /**
     * The meeting live time user lock screen
     */
    public static final int EVENT_LOCK_SCREEN        = 16;
    /**
     * The meeting live time user unlock screen
     */
    public static final int EVENT_UNLOCK_SCREEN      = 17;
    /**
     * The meeting live time user switch camera
     */
    public static final int EVENT_SWITCH_CAMERA      = 18;
    /**
     * The meeting live time user click small windown
     */
    public static final int EVENT_CLICK_SMALL_WINDOW = 19;
    /**
     * The meeting live time user handup.
     */
    public static final int EVENT_HAND_UP            = 20;
    /**
     * The meeting live time user cancel handup.
     */
    public static final int EVENT_CANCEL_HAND_UP     = 21;
    /**
     * meeting call be disconnected
     */
    public static final int EVENT_CALL_FINISH        = 25;
    /**
     * meeting call is connecting.
     */
    public static final int EVENT_CALL_START         = 26;
    /**
     * meeting call incoming.
     */
    public static final int EVENT_INCOMING           = 27;
    /**
     * meeting talk established.
     */
    public static final int EVENT_TALK_ESTABLISH     = 33;
    /**
     * meeting call ui destroy
     */
    public static final int EVENT_CALL_UI_DESTORY     = 34;
    /**
     * meet now meeting create or join
     */
    public static final int EVENT_MEET_NOW_CREATE     = 35;
    /**
     * meeting call ui minimize 
     */
    public static final int EVENT_MINIMIZE     = 32;

    /**
     * Bundle keys for event params.
     */
    public static final String KEY_1 = "key_1";
    /**
     * These are generic bundle keys for the params passed to onTalkEvent. What each key holds is
     * decided per event by the sender, not by this class.
     */
    public static final String KEY_2 = "key_2";


    /**
     * Service notify some event to user.You can override this method to fetch data for yourself.
     */
    public void onTalkEvent(int event,Bundle params){

    }

    /**
     * Service give a invite method to user and user can decide invite how.You can override this method to invite contacts in your own way.
     */
    public void inviteMember(FragmentManager manager, OnInviteListener onInviteListener, String[] executeMembers){

    }

    /**
     * Service can trace data of inner Model by this method,you can override this method for your own trace.
     */
    public void print(int priority, String TAG, String MSG){

    }

    /**
     * This method is worked when Service need initialize something.you can override this method for your own init.
     */
    public void initCfg(TalkConfigure configure){

    }

    /**
     * This method is worked when Service need send conference information to userself.you can override this method for your own send methed.
     */
    public void sendShareMessage(Activity activity, String shareContent, ConferenceInfo conferenceInfo){

    }

    /**
     * This method is worked when Service need organize the shareContent.you can override this method for your own organize content.
     */
    public String getShareContent(Activity activity, ConferenceInfo conferenceInfo){
        // Every method in this class is an empty default, so a subclass overrides only what it
        // needs. This one returns null, meaning no share content is supplied, and callers have to
        // handle that case.
        return null;
    }
}
