/*
 * Shows connected conference members grouped under presenter and guest headers in a pinned-header
 * list, with mute-all and lock-meeting buttons shown only to a presenter or the meeting creator.
 * show() adds the fragment behind a static one-at-a-time flag and calls the OverlayerListener's
 * onCover; onDestroyView calls its onRemove. Member and call events post MSG_LOAD_DATA, which
 * reloads the list and the toolbar, while global-info events post MSG_UPDATE_LIST_AND_BOTTOM,
 * which rereads only the lock and mute state. Button clicks send the opposite of the cached state
 * to the conference manager, and the buttons change only when that state is read back.
 */
package com.lanvilio.callscreen.member;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class MeetingMemberListFragment extends TitleBarFragment implements View.OnClickListener, View.OnKeyListener, Handler.Callback {
    private static final String TAG = "MeetingMemberListFragment";
    private static final int MSG_LOAD_DATA = 201;
    /**
     * Rereads only the lock and mute-all state from the conference manager and updates the two
     * buttons; the member list is left as it is.
     */
    private static final int MSG_UPDATE_LIST_AND_BOTTOM = 202;
    /**
     * Created in initView with this fragment as callback; every listener event is funnelled
     * through handleMessage on that looper.
     */
    private Handler mHandler;

    private ViewGroup mRootView;

    private View mView;

    private CallManager mCallManager;
    private YmsConferenceManager mConfManager;

    private PinnedHeaderListView mListView;
    private MemberAdapter mMemberAdapter;

    private View mBottomLayer;

    private ViewGroup mToolbarContainer;
    private Button mMuteAllBtn;
    private Button mLockMeetingBtn;

    /**
     * Handle on the running load, so the next loadData can cancel it first.
     */
    private AsyncTask mMemberInfoLoader;

    /**
     * Mirrors the state last shown on the mute button; onClickMuteAll sends its opposite.
     */
    private boolean mIsMuteAll;
    /**
     * Mirrors the state last shown on the lock button; onClickLockMeeting sends its opposite.
     */
    private boolean mIsLockMeeting;

    /**
     * Static and shared by every instance: set by show, cleared in initView, so a second show call
     * in between returns early.
     */
    private static boolean mCreate;

    /**
     * Synchronized on the class so the mCreate check and set cannot interleave between callers.
     */
    public static synchronized void show(FragmentManager fm, OverlayerListener l) {
        if (mCreate) {
            // 只允许同时显示一个
            return;
        }
        mCreate = true;

        FragmentTransaction transaction = fm.beginTransaction();

        MeetingMemberListFragment fragment = new MeetingMemberListFragment();
        fragment.setLsnr(l);

        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // Called right after the commit; it is paired with onRemove in onDestroyView.
        if (l != null) {
            l.onCover();
        }
    }

    private OverlayerListener mLsnr;

    public void setLsnr(OverlayerListener l) {
        mLsnr = l;
    }

    /**
     * Unregisters from key events, then pops the back-stack entry from show and removes this
     * fragment explicitly.
     */
    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);

        getFragmentManager().popBackStack();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        DebugLog.e(TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_member_list;
    }

    /**
     * Detaches the hand-added view, releases the adapter, tells the overlayer listener the cover
     * is gone, and drops both event listeners so later events stop posting here.
     */
    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }

        if(mMemberAdapter != null){
            mMemberAdapter.release();
        }

        if (mLsnr != null) {
            mLsnr.onRemove();
        }
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        mCallManager.unregisterCallListener(mCallAdapter);

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        dismiss();
        return super.onBackPressed();
    }

    @Override
    protected void initView(View v) {
        // Clearing the flag once the view exists lets the next show call through.
        mCreate = false;

        mView = v;

        mHandler = new Handler(this);

        mCallManager = CallManager.getInstance();
        mConfManager = YmsConferenceManager.getInstance();

        mBottomLayer = mView.findViewById(R.id.bottom_layer);

        mListView = (PinnedHeaderListView) findViewById(R.id.listview);
        mMemberAdapter = new MemberAdapter(getActivity(), getChildFragmentManager());
        mToolbarContainer = (ViewGroup) findViewById(R.id.toolbar_container);
        mMuteAllBtn = (Button) findViewById(R.id.button_andio_mute);
        mLockMeetingBtn = (Button) findViewById(R.id.button_meeting_lock);
        mListView.setAdapter(mMemberAdapter);
        mMuteAllBtn.setOnClickListener(this);
        mLockMeetingBtn.setOnClickListener(this);

        initToolBar();
        updateBoottomLayer();
        loadData();
        // loadData is asynchronous, so this shows the toolbar from the manager's current state at
        // once; finish refreshes it again.
        refreshToolbar();

        NotifyManager.instance().registConferenceLsnr(mConferenceListener);
        mCallManager.registerCallListener(mCallAdapter);

        // The fragment has no container, so its view is added to the activity's content view by
        // hand and removed in onDestroyView.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);

        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        updateBoottomLayer();
    }

    private void initToolBar() {
        setTitle(R.string.tk_member_title);
        // The right title slot opens the meeting message list (see onClick).
        setTitleBarDrawable(2, R.drawable.tk_msg_bg, 0);
        setTitleBarOnClickListener(2, this);
        setTitleBarOnClickListener(1, this);
    }

    /**
     * Cancels any load still in flight, so only the newest result reaches the adapter.
     */
    private void loadData() {
        if (mMemberInfoLoader != null) {
            mMemberInfoLoader.cancel(true);
        }
        mMemberInfoLoader = ThreadPool.post(new Job<TempData>("loadConferenceMemberList") {
            @Override
            public TempData run() {
                // Runs on a ThreadPool worker; only members whose join state is CJS_CONNECTED are
                // kept, split by role.
                List<MeetMember> members = mConfManager.getMeetingMemberList();
                TempData data = new TempData();
                for (MeetMember member : members) {
                    if (!"CJS_CONNECTED".equals(member.staJoin)) {
                        continue;
                    }
                    if ("CUR_PRESENTER".equals(member.role)) {
                        data.presenterList.add(member);
                    } else {
                        data.memberList.add(member);
                    }
                }
                return data;
            }

            @Override
            public void finish(TempData data) {
                // The result is dropped if the fragment was removed while the job ran.
                if (!isAdded()) {
                    return;
                }

                // headerTags and datas are parallel lists, and an empty group is left out of both
                // so their indices stay aligned. For example, no presenters and three guests gives
                // [guest header] and [[three guests]].
                List<String> headerTags = new ArrayList<>();
                List<List<MeetMember>> datas = new ArrayList<>();
                if (!data.presenterList.isEmpty()) {
                    headerTags.add(getResources().getString(R.string.tk_member_header_present));
                    datas.add(data.presenterList);
                }

                if (!data.memberList.isEmpty()) {
                    headerTags.add(getResources().getString(R.string.tk_member_header_guest));
                    datas.add(data.memberList);
                }

                mMemberAdapter.setData(headerTags, datas);

                // A role change also triggers a reload, so rerunning this after each load keeps
                // toolbar visibility in step with the user's current role.
                refreshToolbar();
            }
        });
    }

    /**
     * 刷新底部栏
     * 说明：
     * 1. 既非主持人也非会议创建者时不显示底部栏；
     * 2. 否则显示底部栏；
     * 3. 更新底部栏状态
     */
    private void refreshToolbar() {
        if (!mCallManager.isPresenter() && !mCallManager.isMeetCreator()) {
            mToolbarContainer.setVisibility(View.GONE);

        } else {
            mToolbarContainer.setVisibility(View.VISIBLE);
            // Both buttons are refreshed only while the toolbar is visible; when it is hidden, the
            // cached flags keep their last values.
            updateLoclMeetingBtn(mConfManager.getConfLock());
            updateMuteAllBtn(mConfManager.getConfAllMute());
        }
    }

    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortrait = isPortraitPhone();
        // Navigation bar height only in portrait and only when DisplayUtils.isNeedShowBottom is
        // true; otherwise 0.
        lp.height = !isPortrait ? 0 : DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
        mBottomLayer.setLayoutParams(lp);
    }

    /**
     * Sends a request with an empty id list and leaves mIsMuteAll unchanged; the button flips only
     * when updateMuteAllBtn is called with the manager's new state.
     */
    private void onClickMuteAll() {
        if (mIsMuteAll) {
            mConfManager.disableMemberSpeaker(new ArrayList<String>(), false);
        } else {
            mConfManager.disableMemberSpeaker(new ArrayList<String>(), true);
        }
    }

    /**
     * The selected state and the label both follow isMute: when muted, the label offers to unmute
     * all.
     */
    public void updateMuteAllBtn(boolean isMute) {
        mIsMuteAll = isMute;
        mMuteAllBtn.setSelected(mIsMuteAll);
        if (mIsMuteAll) {
            mMuteAllBtn.setText(R.string.tk_member_unmute_all);
        } else {
            mMuteAllBtn.setText(R.string.tk_member_mute_all);
        }
    }

    /**
     * Requests the opposite lock state without touching mIsLockMeeting; a later globalInfoUpdate
     * or reload updates the button.
     */
    private void onClickLockMeeting() {
        if (mIsLockMeeting) {
            mConfManager.lockConference(false);
        } else {
            mConfManager.lockConference(true);
        }
    }

    private void updateLoclMeetingBtn(boolean isLock) {
        mIsLockMeeting = isLock;
        mLockMeetingBtn.setSelected(mIsLockMeeting);
        if (mIsLockMeeting) {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_unlock);
        } else {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_lock);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_rl_left) {
            dismiss();

        } else if (id == R.id.title_rl_right) {
            // Opens the message list on the same fragment manager; this list stays open beneath
            // it.
            MeetingMessageListFragment.show(getFragmentManager());
        } else if (id == R.id.button_andio_mute) {
            // 点击全员静音
            onClickMuteAll();
        } else if (id == R.id.button_meeting_lock) {
            // 点击锁定会议
            onClickLockMeeting();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes every key; on back release it first closes the adapter's more-actions sheet if
        // that sheet is added, so the sheet is not left behind when this fragment goes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //先关闭更多功能窗口
            if (mMemberAdapter != null) {
                ActionSheet sheet = mMemberAdapter.getMoreWindow();
                if (sheet != null && sheet.isAdded()) {
                    sheet.dismiss();
                }
            }

            dismiss();
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both cases check isAdded because a message queued before onDestroyView can still be
        // delivered.
        switch (msg.what) {
            case MSG_LOAD_DATA:
                if (isAdded()) {
                    loadData();
                }
                break;

            case MSG_UPDATE_LIST_AND_BOTTOM:
                if (isAdded()) {
                    DebugLog.i(TAG, "lock " + mConfManager.getConfLock() + ", allMute " + mConfManager.getConfAllMute());
                    updateLoclMeetingBtn(mConfManager.getConfLock());
                    updateMuteAllBtn(mConfManager.getConfAllMute());
                }
                break;
        }
        return true;
    }

    /**
     * Carries the presenter and guest groups from the worker's run to finish.
     */
    public class TempData {
        public List<MeetMember> presenterList = new ArrayList<>();
        public List<MeetMember> memberList = new ArrayList<>();

    }

    /**
     * Member list changes trigger a full reload; global info changes refresh only the two buttons.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void memberListUpdate() {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void globalInfoUpdate() {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST_AND_BOTTOM);
        }

    };

    /**
     * All six callbacks ignore their arguments and trigger a full reload, which also refreshes the
     * toolbar.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {

        @Override
        public void onConferenceUserConnected(boolean result, String memberId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceInviteUserFailed(int reason, String memberId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceAudioMuteFailed(int code, boolean result, int audioState, String memberId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceUserUpdate(int updateType, int userCount) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceRoleChange(int role) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceLecturerChange(boolean isLecturer) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

}
