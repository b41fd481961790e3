/*
 * Builds the in-call button bar: it inflates one of three menu layouts into a caller-supplied
 * container, binds each button and its wrapping container to fields, and then shows or hides them
 * for one of eight call variants. Callers configure it through chained setters, then call
 * inflateMenu, then updateMenu. The TV, orientation and video flags must be set before inflateMenu
 * because they pick the layout and its margins. The two listeners must also be set before it,
 * because bindView attaches them once and never again. updateMenu reads the orientation, video and
 * meeting flags at call time and can be re-run on the same bound views.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.CallSession;

import nortaDex.JavaInterface;

public class MenuManager {

    private boolean isPortrait;
    private boolean isMeeting;
    private boolean isVideo;
    private boolean isSdk; // 判断是否是sdk上层
    private boolean isTv;

    /**
     * Account of the cached call session, read once in the constructor; it stays 0 when no session
     * is cached, and only the value 1, together with meeting support, shows the invite button in
     * the normal-call menus.
     */
    private int mAccountId;
    /**
     * Configuration taken from TalkManager when the instance is built; only its navigation-bar
     * flag is read here, to size the menu's margin in inflateMenu.
     */
    private TalkConfigure mCfg = TalkManager.getCfg();
    private Activity mActivity;

    //菜单视图对象
    public ViewGroup mMenuLayer; //菜单栏
    /**
     * Each button below sits inside its own container view, and the visibility methods set
     * container and button separately, so a container can stay VISIBLE while its button is GONE,
     * as with minimize in portrait audio calls.
     */
    public ViewGroup containerMute;
    public ToggleButton mute;
    public ViewGroup containerStopMyVideo;
    public ToggleButton stopMyVideo;
    public ViewGroup containerSwitchSpeaker;
    public ToggleButton switchSpeaker;
    public ViewGroup containerDtmf;
    public Button dtmf;
    public ViewGroup containerMore;
    public Button more;//更多
    public ViewGroup containerMinimize;
    public Button minimize;
    public ViewGroup containerHangup;
    public Button hangup;
    public ViewGroup containerHandsup;
    public Button handsup;
    public ViewGroup containerHideSmallVideo;
    public Button hideSmallVideo;
    public ViewGroup containerSignal;
    public Button signal;
    public ViewGroup containerInvite;
    public Button invite;
    public ViewGroup containerMemberList;
    public Button memberList;

    /**
     * Attached to the buttons only inside bindView; replacing it after inflateMenu does not reach
     * buttons that are already bound.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Given to every bound button, including invite and memberList, which get no focus listener.
     */
    private View.OnClickListener mOnClickListener;
    private CallManager mCallManager;

    /**
     * Read only by the meeting menus: the value 1 shows mute and hides handsup, and any other
     * value, including the default 0, does the reverse.
     */
    private int mConferencePattern;

    /**
     * The only way to get an instance, since the constructor is private; the result is then
     * configured by chaining the setters.
     */
    public static MenuManager create() {
        return new MenuManager();
    }

    /**
     * Reads the cached call session once; without one mAccountId stays 0. The CallManager
     * reference is kept so bindView can read the camera mute state.
     */
    private MenuManager() {
        mCallManager = CallManager.getInstance();
        CallSession session = mCallManager.getCacheSession();
        if (session != null) {
            mAccountId = session.accountId;
        }
    }

    /**
     * The setters only store values and return this for chaining; none of them refreshes any view,
     * so after changing the orientation, video or meeting flags the caller must call updateMenu
     * again.
     */
    public MenuManager setPortrait(boolean portrait) {
        isPortrait = portrait;
        return this;
    }

    public MenuManager setMeeting(boolean meeting) {
        isMeeting = meeting;
        return this;
    }

    public MenuManager setVideo(boolean video) {
        isVideo = video;
        return this;
    }

    public MenuManager setSdk(boolean sdk) {
        isSdk = sdk;
        return this;
    }

    public MenuManager setTv(boolean tv) {
        isTv = tv;
        return this;
    }

    /**
     * Must be set before updateMenu, because the meeting menus read it while choosing between mute
     * and handsup.
     */
    public MenuManager setConferencePattern(int conferencePattern) {
        mConferencePattern = conferencePattern;
        return this;
    }

    public MenuManager setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
        return this;
    }

    public MenuManager setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * Adds the chosen menu layout as a child of root, keeps root as mMenuLayer, and binds the
     * views. isTv wins over orientation, so a TV in portrait still gets tk_menu_tv. Inflating with
     * attachToRoot false returns layout params generated by root, and the casts require
     * FrameLayout.LayoutParams, so root must be a FrameLayout or produce that type, or a
     * ClassCastException follows. A second call adds a second menu child.
     */
    public MenuManager inflateMenu(ViewGroup root, Activity activity) {
        DebugLog.i(TalkingFragment.TAG, "initMenuOverlay " + toString());

        LayoutInflater inflater = LayoutInflater.from(activity);
        mMenuLayer = root;
        mActivity = activity;

        if (isTv) {
            View menu = inflater.inflate(R.layout.tk_menu_tv, mMenuLayer, false);
            FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
            // The flag defaults to true in TalkConfigure, so by default the right margin is 0;
            // when it is false the margin reserves the navigation-bar height on the right side.
            if (!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                menuLayoutParams.rightMargin = DisplayUtils.getNavigationBarHeight(activity, false);
            } else {
                menuLayoutParams.rightMargin = 0;
            }
            mMenuLayer.addView(menu, menuLayoutParams);
        } else {
            if (isPortrait) {
                View menu = LayoutInflater.from(activity).inflate(R.layout.tk_menu_double_line, mMenuLayer, false);
                FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
                // The bottom margin reserves the navigation-bar height only for video calls and is
                // 0 for audio calls; isPortrait is true in this branch, so the portrait bar height
                // is requested.
                menuLayoutParams.bottomMargin = isVideo ? DisplayUtils.getNavigationBarHeight(activity, isPortrait) : 0;
                mMenuLayer.addView(menu, menuLayoutParams);
            } else {
                View menu = inflater.inflate(R.layout.tk_menu, mMenuLayer, false);
                FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
                if (!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                    // isPortrait is always false in this branch, so this asks for the same value
                    // as the TV branch.
                    menuLayoutParams.rightMargin = DisplayUtils.getNavigationBarHeight(activity, isPortrait);
                } else {
                    menuLayoutParams.rightMargin = 0;
                }
                mMenuLayer.addView(menu, menuLayoutParams);
            }
        }


        // Binding has to come after addView so that findViewById on mMenuLayer can reach the new
        // menu's children.
        bindView();

        return this;
    }

    /**
     * Dispatches on three flags to one of eight visibility methods; for example isPortrait=false,
     * isVideo=true, isMeeting=true runs initLandscapeVideoMeetingMenu. inflateMenu must run first,
     * because these methods dereference the bound fields without null checks. Each method sets
     * only the views it names, so any view it skips keeps its state from the layout or a previous
     * call; hideSmallVideo and signal, for example, change only when JavaInterface.isTv() is true.
     */
    public void updateMenu() {
        if (isPortrait) {
            if (isVideo) {
                if (isMeeting) {
                    initPortaitVideoMeetingMenu();
                } else {
                    initPortaitVideoNormalMenu();
                }
            } else {
                if (isMeeting) {
                    initPortaitAudioMeetingMenu();
                } else {
                    initPortaitAudioNormalMenu();
                }
            }
        } else {
            if (isVideo) {
                if (isMeeting) {
                    initLandscapeVideoMeetingMenu();
                } else {
                    initLandscapeVideoNormalMenu();
                }
            } else {
                if (isMeeting) {
                    initLandscapeAudioMeetingMenu();
                } else {
                    initLandscapeAudioNormalMenu();
                }
            }
        }
    }

    /**
     * mute, stopMyVideo, switchSpeaker, dtmf, more, minimize, hideSmallVideo and signal are
     * null-checked, so binding tolerates their absence. hangup, handsup, invite and memberList are
     * dereferenced directly, so any layout used must contain those four ids or a
     * NullPointerException is thrown here.
     */
    private void bindView() {
        mute = (ToggleButton) mMenuLayer.findViewById(R.id.mute);
        if (mute != null) {
            mute.setOnClickListener(mOnClickListener);
            mute.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        stopMyVideo = (ToggleButton) mMenuLayer.findViewById(R.id.stopVideo);
        if (stopMyVideo != null) {
            // The checked state is copied from CallManager's camera mute state once, at bind time;
            // updateMenu does not resync it.
            stopMyVideo.setChecked(mCallManager.getCameraMuteState());
            stopMyVideo.setOnClickListener(mOnClickListener);
            stopMyVideo.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        switchSpeaker = (ToggleButton) mMenuLayer.findViewById(R.id.switchSpeaker);
        if (switchSpeaker != null) {
            switchSpeaker.setOnClickListener(mOnClickListener);
            switchSpeaker.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        dtmf = (Button) mMenuLayer.findViewById(R.id.dtmf);
        if (dtmf != null) {
            dtmf.setOnClickListener(mOnClickListener);
            dtmf.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        more = (Button) mMenuLayer.findViewById(R.id.more);
        if (more != null) {
            more.setOnClickListener(mOnClickListener);
            more.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        minimize = (Button) mMenuLayer.findViewById(R.id.minimize);
        if (minimize != null) {
            minimize.setOnClickListener(mOnClickListener);
            minimize.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        hangup = (Button) mMenuLayer.findViewById(R.id.hangup);
        hangup.setOnClickListener(mOnClickListener);
        hangup.setOnFocusChangeListener(mOnFocusChangeListener);

        handsup = (Button) mMenuLayer.findViewById(R.id.handup);
        handsup.setOnClickListener(mOnClickListener);
        handsup.setOnFocusChangeListener(mOnFocusChangeListener);

        hideSmallVideo = (Button) mMenuLayer.findViewById(R.id.hideSmallVideo);
        if (hideSmallVideo != null) {
            hideSmallVideo.setOnClickListener(mOnClickListener);
            hideSmallVideo.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        signal = (Button) mMenuLayer.findViewById(R.id.btnSignal);
        if (signal != null) {
            signal.setOnClickListener(mOnClickListener);
            signal.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        invite = (Button) mMenuLayer.findViewById(R.id.invite);
        invite.setOnClickListener(mOnClickListener);

        memberList = (Button) mMenuLayer.findViewById(R.id.members);
        memberList.setOnClickListener(mOnClickListener);


        // Containers are looked up without null checks, so a missing id only leaves the field null
        // and fails later, when a visibility method calls setVisibility on it;
        // containerHideSmallVideo is the one container those methods null-check.
        containerDtmf = (ViewGroup) mMenuLayer.findViewById(R.id.dtmf_container);
        containerHandsup = (ViewGroup) mMenuLayer.findViewById(R.id.handup_container);
        containerHangup = (ViewGroup) mMenuLayer.findViewById(R.id.hangup_container);
        containerInvite = (ViewGroup) mMenuLayer.findViewById(R.id.invite_container);
        containerMemberList = (ViewGroup) mMenuLayer.findViewById(R.id.members_container);

        containerMute = (ViewGroup) mMenuLayer.findViewById(R.id.mute_container);
        containerStopMyVideo = (ViewGroup) mMenuLayer.findViewById(R.id.stopVideo_container);
        containerSwitchSpeaker = (ViewGroup) mMenuLayer.findViewById(R.id.switchSpeaker_container);
        containerMore = (ViewGroup) mMenuLayer.findViewById(R.id.more_container);
        containerHideSmallVideo = (ViewGroup) mMenuLayer.findViewById(R.id.hideSmallVideo_container);
        containerSignal = (ViewGroup) mMenuLayer.findViewById(R.id.btnSignal_container);
        containerMinimize = (ViewGroup) mMenuLayer.findViewById(R.id.minimize_container);
    }

    /**
     * Unlike the normal audio menus, this one shows invite regardless of account or meeting
     * support and shows the member list; minimize and its container are hidden even outside SDK
     * mode.
     */
    private void initPortaitAudioMeetingMenu() {
        if (mConferencePattern == 1) {
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        } else {
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }

        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);

        containerInvite.setVisibility(View.VISIBLE);
        invite.setVisibility(View.VISIBLE);
        containerMemberList.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.VISIBLE);

        // Only the containerHideSmallVideo null check guards this branch; hideSmallVideo,
        // containerSignal and signal must then be bound as well.
        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }

        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);
    }

    /**
     * Video meetings swap switchSpeaker and dtmf for stopMyVideo and more, and hide the member
     * list that audio meetings show.
     */
    private void initPortaitVideoMeetingMenu() {
        if (mConferencePattern == 1) {
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        } else {
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }

        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);

        containerInvite.setVisibility(View.VISIBLE);
        invite.setVisibility(View.VISIBLE);
        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        // In portrait the minimize container stays visible for SDK callers and only the button is
        // hidden, whereas the landscape video menus hide both.
        containerMinimize.setVisibility(View.VISIBLE);
        minimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            // On TV the minimize button is hidden regardless of isSdk, while its container keeps
            // the VISIBLE set above.
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * mute is always shown in normal calls, since handsup and the conference pattern apply only to
     * the meeting menus.
     */
    private void initPortaitAudioNormalMenu() {
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);

        // Invite shows only for account id 1 with meeting support; with no cached session
        // mAccountId is 0 and the button is hidden. In portrait its container stays VISIBLE even
        // then, whereas the landscape normal menus hide the container too.
        if (mAccountId == 1 && YmsConferenceManager.getInstance().isSupportMeeting()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        } else {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.GONE);
        }
        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }

        // Minimize is hidden in portrait audio calls regardless of isSdk, with its container left
        // visible.
        containerMinimize.setVisibility(View.VISIBLE);
        minimize.setVisibility(View.GONE);
    }

    /**
     * Unlike the video meeting menus, this one keeps dtmf visible and more hidden.
     */
    private void initPortaitVideoNormalMenu() {
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);
        // Same invite rule as the portrait audio menu, with the container kept visible when the
        // button is hidden.
        if (mAccountId == 1 && YmsConferenceManager.getInstance().isSupportMeeting()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        } else {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        containerMinimize.setVisibility(View.VISIBLE);
        minimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * The only variant whose TV branch shows hideSmallVideo and signal; that branch also hides
     * minimize and its container, overriding the isSdk choice made just before it.
     */
    private void initLandscapeVideoNormalMenu() {
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);
        // Landscape hides the invite container together with the button when the account check
        // fails.
        if (mAccountId == 1 && YmsConferenceManager.getInstance().isSupportMeeting()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        } else {
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        // Container and button both follow isSdk, so SDK callers get neither.
        containerMinimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);
        minimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.VISIBLE);
            hideSmallVideo.setVisibility(View.VISIBLE);
            containerSignal.setVisibility(View.VISIBLE);
            signal.setVisibility(View.VISIBLE);
            containerMinimize.setVisibility(View.GONE);
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the portrait audio meeting menu view for view, including the unconditional invite
     * and member list and the hidden minimize.
     */
    private void initLandscapeAudioMeetingMenu() {
        if (mConferencePattern == 1) {
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        } else {
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }

        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);

        containerInvite.setVisibility(View.VISIBLE);
        invite.setVisibility(View.VISIBLE);
        containerMemberList.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.VISIBLE);

        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }
    }

    /**
     * Like the portrait video meeting menu, except that the minimize container here also follows
     * isSdk.
     */
    private void initLandscapeVideoMeetingMenu() {
        if (mConferencePattern == 1) {
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        } else {
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }

        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);

        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);

        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);

        containerInvite.setVisibility(View.VISIBLE);
        invite.setVisibility(View.VISIBLE);
        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        containerMinimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);
        minimize.setVisibility(isSdk ? View.GONE : View.VISIBLE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            // On TV the container is forced back to VISIBLE while the button stays hidden, so the
            // container ends visible even for SDK callers.
            containerMinimize.setVisibility(View.VISIBLE);
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same buttons as the portrait audio normal menu, but a failed invite check hides
     * the container too, and the minimize container is hidden as well.
     */
    private void initLandscapeAudioNormalMenu() {
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);

        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);

        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);

        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);

        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);

        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);

        if (mAccountId == 1 && YmsConferenceManager.getInstance().isSupportMeeting()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        } else {
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);

        if (containerHideSmallVideo != null && JavaInterface.isTv()) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }
    }

    /**
     * Lists only the five layout flags; the log line in inflateMenu uses it, so conference
     * pattern, account and listeners never appear there.
     */
    @Override
    public String toString() {
        return "MenuManager{" +
                "isPortrait=" + isPortrait +
                ", isMeeting=" + isMeeting +
                ", isVideo=" + isVideo +
                ", isSdk=" + isSdk +
                ", isTv=" + isTv +
                '}';
    }
}
