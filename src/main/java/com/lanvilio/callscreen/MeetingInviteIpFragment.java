/*
 * Shows a full-screen panel for inviting a participant by address, chosen by type (H.323, SIP,
 * RTMP or extranet user), and reports the outcome to an OnInviteListener. show() adds the fragment
 * once, and initView() attaches its view directly to the activity's content root, builds the type
 * list and registers for key events. The title bar's invite button runs invite(), which reads the
 * selected type and picks a per-type method. That method calls YmsConferenceManager inside a
 * meeting, or upgrades the talk to a conference otherwise. Every exit through dismiss()
 * unregisters the key listener and removes the fragment.
 */
package com.lanvilio.callscreen;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvilio.base.SimpleAdapter;
import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.view.ClearEditText;
import com.lanvilio.base.view.DropEditText;
import com.lanvilio.base.view.ViewHolder;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ServicePropertiesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Its touch, click and key callbacks are registered on the panel and the activity so the overlay
 * takes input away from the call screen beneath.
 */
public class MeetingInviteIpFragment extends TitleBarFragment implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MeetingInviteIpFragment";

    private ClearEditText mEdIp;
    private DropEditText mEdIpType;
    private View mView, mBottomLayer;
    private ViewGroup mRootView, mRTMPContainer;
    private OnInviteListener mLsnr;
    /**
     * Static guard shared by all instances: show() sets it, and initView() clears it once the view
     * is built, so repeated show() calls in between add no second panel.
     */
    private static boolean mCreate = false;

    private SwitchCompat mDualStreamSwitch;
    private ClearEditText mEdDualStream;

    private SimpleAdapter<DropEditItem> mAdapter;

    private List<DropEditItem> mIpTypeList;

    /**
     * Tags stored in DropEditItem; invite() and the drop-down listener switch on them, so their
     * values must stay distinct.
     */
    public static final int TAG_SIP = 0;
    public static final int TAG_H323 = 1;
    public static final int TAG_RMTP = 2;
    public static final int TAG_CLOUD_USER = 3;

    /**
     * Synchronized together with the static flag, so two quick calls, such as a double tap,
     * produce one fragment.
     */
    public synchronized static void show(FragmentManager fm, OnInviteListener lsnr) {
        if (mCreate) {
            return;
        }
        mCreate = true;
        FragmentTransaction ft = fm.beginTransaction();
        MeetingInviteIpFragment fragment = new MeetingInviteIpFragment();
        fragment.setLsnr(lsnr);
        ft.add(fragment, TAG);
        ft.addToBackStack(null);
        // Allowing state loss lets the panel open even if the activity has already saved its
        // state, at the cost of the transaction not being restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_activity_meeting_ip_invite;
    }

    @Override
    public void onDestroyView() {
        // The view was added to the content root by hand in initView(), so it must be detached
        // here or it would stay on screen after the fragment is gone.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        mCreate = false;
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        // Must follow the mBottomLayer lookup, since updateBoottomLayer() reads its layout params.
        updateBoottomLayer();

        initToolBar();
        mEdIp = ((ClearEditText) findViewById(R.id.ed_ip));
        mEdIpType = ((DropEditText) findViewById(R.id.ed_type));
        mRTMPContainer = ((ViewGroup) findViewById(R.id.rtmp_container));


        mDualStreamSwitch = (SwitchCompat) findViewById(R.id.dual_steam_switch);
        mEdDualStream = (ClearEditText) findViewById(R.id.ed_dual_steam);
        mDualStreamSwitch.setOnCheckedChangeListener(this);
        // Turning the switch off does not call the listener if it is already off, so the
        // second-stream field and the RTMP container are hidden explicitly below.
        mDualStreamSwitch.setChecked(false);
        mEdDualStream.setVisibility(View.GONE);
        mRTMPContainer.setVisibility(View.GONE);
        // Runs after mEdIp is found because it sets that field's hint to match the first type.
        initIpType();
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_invite_ip));
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(2, R.string.tk_meeting_invite);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnr != null) {
                    mLsnr.onInviteCancel();
                }
                dismiss();

            }
        });
    }

    /**
     * Reserves space for the navigation bar only on a portrait phone where DisplayUtils reports
     * the bar is shown; otherwise the spacer has height 0.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams bottomLP;
        bottomLP = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            bottomLP.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortraitPhone) : 0;
        } else {
            bottomLP.height = 0;
        }
        mBottomLayer.setLayoutParams(bottomLP);
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        updateBoottomLayer();
    }

    /**
     * Empty text or a missing selection returns and leaves the panel open; a null session closes
     * it with no listener callback. Once a type method runs, the panel closes either way, with
     * onInviteSuccess or onInviteError.
     */
    private void invite() {

        if (TextUtils.isEmpty(mEdIp.getText())) {
            return;
        }

        CallSession session = CallManager.getInstance().updateSession();
        if (session == null) {
            dismiss();
            return;
        }
        DropEditItem item = (DropEditItem) mEdIpType.getSelectItem();
        if (item == null) {
            return;
        }
        boolean success = false;
        switch (item.getTag()) {

            case TAG_H323:
                success = inviteH323(session);
                break;
            case TAG_SIP:
                success = invitSip(session);
                break;
            // Extranet users go through the same SIP path, so their entry gets the same prefix
            // handling.
            case TAG_CLOUD_USER:
                success = invitSip(session);
                break;
            case TAG_RMTP:
                success = inviteRtmp(session);
                break;
        }
        if (success) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }

    }

    /**
     * Inside a meeting the text and the "h323:" prefix go to inviteIp separately; outside, the
     * prefixed address is the only entry in the upgrade list.
     */
    private boolean inviteH323(CallSession session) {
        String ip = "h323:" + mEdIp.getText().toString();
        DebugLog.i(TAG, "invite H323 : h323:" + ip);
        if (CallManager.getInstance().isMeeting()) {

            return YmsConferenceManager.getInstance().inviteIp(session.getId(), mEdIp.getText().toString(), "h323:", false);
        }
        ArrayList<String> ips = new ArrayList<>();
        ips.add("h323:" + mEdIp.getText().toString());
        return CallManager.getInstance().upgradeTalkToConference(ips, true);

    }

    /**
     * The prefix is added only when the whole text is four numbers from 0 to 255 joined by three
     * dots; a host name, or a part such as 256, does not match and the text is sent as typed.
     */
    private boolean invitSip(CallSession session) {
        String prex = "";
        //匹配ip格式地址前面增加sip：
        String pattern = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        boolean isOk = Pattern.compile(pattern).matcher(mEdIp.getText().toString()).matches();
        if (isOk) {
            prex = "sip:";
        }
        String ip = prex + mEdIp.getText().toString();
        DebugLog.i(TAG, "invite Sip : " + prex + ip);
        if (CallManager.getInstance().isMeeting()) {

            return YmsConferenceManager.getInstance().inviteIp(session.getId(), mEdIp.getText().toString(), prex, false);
        }
        ArrayList<String> ips = new ArrayList<>();
        ips.add(prex + mEdIp.getText().toString());
        return CallManager.getInstance().upgradeTalkToConference(ips, true);

    }

    /**
     * Returns the boolean from the conference call, which invite() turns into the success or error
     * callback.
     */
    private boolean inviteRtmp(CallSession session) {
        String url1 = mEdIp.getText().toString();
        // The second stream is the field's text only while the dual-stream switch shows it, and
        // empty otherwise.
        String url2 = mDualStreamSwitch.isChecked() ? mEdDualStream.getText().toString() : "";
        DebugLog.i(TAG, "invite rtmp firstStreamUri : " + url1);
        DebugLog.i(TAG, "invite rtmp secondStreamUri : " + url2);

        if (CallManager.getInstance().isMeeting()) {

            return YmsConferenceManager.getInstance().inviteRtmp(session.getId(), url1, url2, false);
        }
        // Outside a meeting, both URLs go into the list in order: first stream, then second
        // stream when there is one.
        ArrayList<String> ips = new ArrayList<>();
        ips.add(url1);
        if (!TextUtils.isEmpty(url2)) {
            ips.add(url2);
        }
        return CallManager.getInstance().upgradeTalkToConference(ips, true);
    }

    /**
     * List order decides the default: item 0 is shown first and the hint set here must match it.
     * With a YMS account the order is H.323, SIP, then RTMP if allowed; otherwise SIP, RTMP if
     * allowed, then extranet user.
     */
    private void initIpType() {

        mIpTypeList = new ArrayList<>();
        if (CloudManager.getInstance().isUsingYmsAccount()) {
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_h323)).setTag(TAG_H323));
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));

            if (enableRtmpInvite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
        } else {
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));
            mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_sip_hint));
            if (enableRtmpInvite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_extra_user)).setTag(TAG_CLOUD_USER));
        }
        // Reuses the account list row layout and hides its delete icon, since types cannot be
        // removed.
        mAdapter = new SimpleAdapter<DropEditItem>(getActivity(), R.layout.tk_setting_account_item) {
            @Override
            public void convert(ViewHolder holder, DropEditItem data) {
                holder.setText(R.id.account_text, data.getValue());
                ((ImageView) holder.getView(R.id.account_del_img)).setVisibility(View.GONE);
            }
        };

        mAdapter.setData(mIpTypeList);
        mEdIpType.setAdapter(mAdapter);
        mEdIpType.setText(mIpTypeList.get(0).getValue());
        // Non-editable, so the type text can only come from picking a list item.
        mEdIpType.setEditable(false);
        mEdIpType.setDropEditListener(mDropEditListener);
    }

    /**
     * RTMP is offered only when there is a cached session and its service properties exist and
     * allow adding RTMP users; any missing step yields false.
     */
    private boolean enableRtmpInvite() {
        CallSession session = CallManager.getInstance().getCacheSession();
        if (session == null) {
            return false;
        }
        ServicePropertiesInfo info = YmsConferenceManager.getInstance().getServicePropertiesInfo(session.getId());
        if (info != null) {
            return info.isEnableAddRtmpUser();
        }
        return false;
    }

    /**
     * Pops the back stack entry added in show() and also removes the fragment directly, both
     * without state checks.
     */
    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning true consumes every touch on the panel so nothing reaches the call screen
     * underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Each choice updates the hint and turns the dual-stream switch off, which hides the
     * second-stream field through onCheckedChanged; the RTMP container is visible only for RTMP.
     */
    private DropEditText.DropEditListener mDropEditListener = new DropEditText.DropEditListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DropEditItem item = ((DropEditItem) parent.getAdapter().getItem(position));
            if (mEdIpType != null) {
                mEdIpType.setText(item.getValue());
            }
            if (item.getTag() == TAG_H323) {

                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_SIP) {
                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_sip_hint));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_RMTP) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_rtmp_hint));
                mRTMPContainer.setVisibility(View.VISIBLE);
                mDualStreamSwitch.setChecked(false);
            }else if (item.getTag() == TAG_CLOUD_USER) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_extranet_user));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onWindowShow() {
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * Keeps the second-stream field visible exactly while the switch is on; inviteRtmp() reads
     * that field only in the same state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mDualStreamSwitch) {
            if (isChecked) {
                mEdDualStream.setVisibility(View.VISIBLE);
            } else {
                mEdDualStream.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs the text shown in the type list with its TAG_ value; the setters return the item so
     * creation can be chained.
     */
    static class DropEditItem {
        private String value;
        private int tag;

        public static DropEditItem create() {
            return new DropEditItem();
        }

        public DropEditItem setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public DropEditItem setValue(String value) {
            this.value = value;
            return this;
        }

        public String getValue() {
            return value;
        }

        public int getTag() {
            return tag;
        }
    }

}
