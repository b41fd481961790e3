/*
 * Builds the rows and section headers of a pinned-header list of conference members, and turns
 * taps on each row's buttons into conference control requests. The constructor registers a role
 * listener with the CallManager singleton and reads the organizer's staff id from the cached
 * session, so release must be called when the adapter is discarded. How each row draws its icons
 * depends on that member's flags and on whether the local user may control others (isClickAble).
 * The same check decides whether a button gets the member as its tag and this adapter as its click
 * listener. onClick picks a handler by view id; each handler reads the member back from the tag,
 * calls YmsConferenceManager and shows a toast when the call returns false.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.BasePinnedHeaderAdapter;

/**
 * Headers are Strings used as format patterns and children are MeetMember rows; this adapter is
 * the single click listener for the buttons in every row.
 */
public class MemberAdapter extends BasePinnedHeaderAdapter<String, MeetMember> implements View.OnClickListener {

    private static final String TAG = "MemberAdapter";
    private Context mContext;
    /**
     * Whether the local user is presenter; it is set in the constructor, in setData and in the
     * role-change callback, and isClickAble combines it with the live creator check.
     */
    private boolean mIsPresenter;
    /**
     * Never null: it stays "" when there is no cached session, no meeting info or an empty
     * organizer id, so isCreator can call equals on it safely.
     */
    private String mOrganizerStaffId;
    /**
     * Created on the thread that builds the adapter; it is passed when the call listener is
     * registered and also runs the delayed kick confirmation.
     */
    private Handler mHandler;
    private CallManager mCallManager;
    private YmsConferenceManager mConfManager;
    /**
     * Kept so a sheet that is still showing can be dismissed before a new one for another member
     * is opened.
     */
    private ActionSheet mAllowSpeakerWindow;
    private ActionSheet mMoreWindow;
    private YDialogSheet mKickConfirmSheet;
    private FragmentManager mFragmentManager;
    /**
     * Read only once, in the constructor; it puts the lecturer item at the top of the more sheet
     * and lets the more button show on every row.
     */
    private boolean mIsDemonstrator;

    /**
     * On a role change, recomputes the presenter flag and redraws all rows, because button icons
     * and clickability depend on it.
     */
    private CallManager.CallAdapter mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onConferenceRoleChange(int role) {
            super.onConferenceRoleChange(role);
            mIsPresenter = role == MeetingSession.MeetingMember.ROLE_PRESENTER;
            notifyDataSetChanged();
        }
    };

    public MemberAdapter(Context context, FragmentManager fm) {
        mContext = context;
        mFragmentManager = fm;
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        mConfManager = YmsConferenceManager.getInstance();
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mIsPresenter = mCallManager.isPresenter();
        mIsDemonstrator = mCallManager.isDemonstrator();
        mOrganizerStaffId = "";
        CallSession session = mCallManager.getCacheSession();
        if ( session != null) {
            MeetingSession meeting = session.getMeetingInfo();
            if ( meeting != null ) {
                // Normalizes a null or empty organizer id to "", keeping the non-null rule that
                // isCreator relies on.
                mOrganizerStaffId = TextUtils.isEmpty(meeting.mOrganizerStaffId) ? "" : meeting.mOrganizerStaffId;
            }
        }
    }

    @Override
    public void setData(List<String> headers, List<List<MeetMember>> children) {
        // Re-reads the role before handing the new data to the base class, so rows drawn from that
        // data use the current presenter state.
        mIsPresenter = mCallManager.isPresenter();
        super.setData(headers, children);
    }

    /**
     * Unregisters the role listener; without this the singleton keeps a reference to the listener,
     * and through it to this adapter and its context.
     */
    public void release() {
        mCallManager.unregisterCallListener(mCallLsnr);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Standard view-holder reuse: a new row is inflated only when there is no recycled view,
        // and the looked-up children are cached in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_item, parent, false);
            holder = new ChildHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.member_icon);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.depart = (TextView) convertView.findViewById(R.id.member_depart);
            holder.audioMute = (ImageButton) convertView.findViewById(R.id.member_audio_mute);
            holder.videoMute = (ImageButton) convertView.findViewById(R.id.member_video_mute);
            holder.more = (ImageButton) convertView.findViewById(R.id.member_more);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        MeetMember member = getItem(section, position);
        holder.name.setText(member.name);
        // Only the first department entry is shown, mapped to a label by getOrgNodeDisplayName;
        // the else branch clears text left over from a recycled row.
        if (member.depart != null && member.depart.size() > 0) {
            String org = getOrgNodeDisplayName(member.depart.get(0));
            holder.depart.setText(org);
        } else {
            holder.depart.setText("");
        }
        // The share-screen icon needs both shareVideo and shareSend; otherwise it is removed
        // explicitly, because recycled rows may still carry it.
        if (member.shareVideo && member.shareSend) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_item_share_screen, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        updateHeadIcon(holder, member);
        updateAudioMute(holder, member);
        updateVideoMute(holder, member);
        updateMore(holder, member);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_header, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The header text is a format pattern filled with the section's row count, e.g. "%d
        // online" with 4 members becomes "4 online".
        String title = String.format(mHeaders.get(section), getCountForSection(section));
        holder.header.setText(title);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.member_audio_mute) {
            onClickAudioMute(v);
        } else if (id == R.id.member_video_mute) {
            onClickVideoMute(v);
        } else if (id == R.id.member_more) {
            onClickMore(v);
        }
    }

    /**
     * Chooses one of four icon families, presenter or guest crossed with lecturer or not. A
     * talking member gets the "_bg" drawable, which is cast to Animatable and started, so those
     * drawables must be animatable. A silent member gets the static "_1" frame.
     */
    private void updateHeadIcon(ChildHolder holder, MeetMember member) {
        if (member.isPresenter()) {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_bg : R.drawable.tk_member_presenter_talking_bg);
                ((Animatable)holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_1 : R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_bg : R.drawable.tk_member_guest_talking_bg);
                ((Animatable)holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_1 : R.drawable.tk_member_guest_talking_1);
            }
        }
    }

    /**
     * A server mute wins over everything else: the icon shows a raised hand if the member is
     * asking to speak, else the mute icon. Otherwise the icon depends on who is looking, e.g.
     * audioMute true seen by a non-presenter who is not the creator gives speaker_off_nor.
     */
    private void updateAudioMute(ChildHolder holder, MeetMember member) {
        if (member.audioMuteByServer) {
            if (member.requestSpeak) {
                holder.audioMute.setImageResource(R.drawable.tk_item_handsup_bg);
            } else {
                holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
            }
        } else {
            if (member.audioMute) {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_off_nor);
                }
            } else {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_unmute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_nor);
                }
            }
        }
        // On a non-controller's row the listener is removed and the button made unclickable and
        // unfocusable. Rows are recycled, and setOnClickListener in the other branch makes the
        // button clickable again.
        if (isClickAble()) {
            holder.audioMute.setTag(member);
            holder.audioMute.setOnClickListener(this);
        } else {
            holder.audioMute.setClickable(false);
            holder.audioMute.setFocusable(false);
            holder.audioMute.setOnClickListener(null);
        }
    }

    /**
     * A pending speak request opens the allow/refuse sheet instead of toggling. Otherwise either
     * mute flag leads to disableMemberSpeaker(id, false), which unmutes, and no mute flag leads to
     * passing true.
     */
    private void onClickAudioMute(View v) {
        MeetMember member = (MeetMember) v.getTag();
        if (member.requestSpeak) {
            onClickAllowSpeaker(v);
        } else {
            // Each failure toast names the action that failed: unmuting a muted member, or muting.
            if (member.audioMuteByServer || member.audioMute) {
                if (!mConfManager.disableMemberSpeaker(member.id, false)) {
                    ToastUtil.toast(mContext, R.string.tk_result_unmute_audio_failed);
                }
            } else {
                if (!mConfManager.disableMemberSpeaker(member.id, true)) {
                    ToastUtil.toast(mContext, R.string.tk_result_mute_audio_failed);
                }
            }
        }
    }

    /**
     * The member is captured as final for the listener. Item index 0 is allow and 1 is refuse,
     * matching the order in which lstItem is filled.
     */
    private void onClickAllowSpeaker(View v) {
        final MeetMember meetMember = (MeetMember) v.getTag();
        if (mAllowSpeakerWindow != null && mAllowSpeakerWindow.isAdded()) {
            mAllowSpeakerWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext).setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false).setCancelableOnTouchOutside(true);
        List<String> lstItem = new ArrayList<>();
        lstItem.add(mContext.getResources().getString(R.string.tk_member_allow_speak));
        lstItem.add(mContext.getResources().getString(R.string.tk_member_refuse_speak));
        builder.setOtherButtonTitles(lstItem).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet dialog, int index) {
                if (index == 0) {
                    if (!mConfManager.allowSpeakerRequest(meetMember.id, true)) {
                        ToastUtil.toast(mContext, R.string.tk_result_allow_speak_failed);
                    }
                } else if (index == 1) {
                    if (!mConfManager.allowSpeakerRequest(meetMember.id, false)) {
                        ToastUtil.toast(mContext, R.string.tk_result_refuse_speak_failed);
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet dialog, boolean isCancel) {

            }
        });
        mAllowSpeakerWindow = builder.create();
        mAllowSpeakerWindow.setNavigationTransparent(true);
        mAllowSpeakerWindow.show(mFragmentManager);
    }

    /**
     * The video button is used only for YMS accounts and is hidden (GONE) otherwise. In the YMS
     * branch the selected state mirrors muteVideoByServer, and a viewer who cannot control a
     * member that is not server-muted sees the plain camera icon.
     */
    private void updateVideoMute(ChildHolder holder, MeetMember member) {
        if (CloudManager.getInstance().isUsingYmsAccount()) {
            if (isClickAble() || member.muteVideoByServer) { //关闭摄像机视频
                holder.videoMute.setImageResource(R.drawable.tk_item_videomute_bg);
                if (member.muteVideoByServer) {
                    holder.videoMute.setSelected(true);
                } else {
                    holder.videoMute.setSelected(false);
                }
            } else {
                holder.videoMute.setImageResource(R.drawable.tk_item_camera_nor);
            }
            // Same recycling rule as the audio button: the tag and listener are set only when the
            // local user may control the member.
            if (isClickAble()) {
                holder.videoMute.setTag(member);
                holder.videoMute.setOnClickListener(this);
            } else {
                holder.videoMute.setClickable(false);
                holder.videoMute.setFocusable(false);
                holder.videoMute.setOnClickListener(null);
            }
        } else {
            holder.videoMute.setVisibility(View.GONE);
        }
    }

    /**
     * A missing tag is logged and ignored. Otherwise the call toggles on muteVideoByServer: a
     * muted member is restored with false, and anyone else is stopped with true.
     */
    private void onClickVideoMute(View v) {
        MeetMember member = (MeetMember) v.getTag();
        if(null == member){
            DebugLog.e(TAG, "onClickVideoMute : MeetMember is null ");
            return ;
        }
        // Restoring a stopped video fails with "restore", stopping it with "stop".
        if (member.muteVideoByServer) {
            if (!mConfManager.muteMemberVideo(member.id, false)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_cancel_egress_failed);
            }
        } else {
            if (!mConfManager.muteMemberVideo(member.id, true)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_egress_failed);
            }
        }
    }

    /**
     * Shown only to a controller, and only if the local user is a demonstrator or the row is
     * neither the organizer nor the local member (dataMe). For example, a presenter who is not a
     * demonstrator sees no more button on their own row.
     */
    private void updateMore(ChildHolder holder, MeetMember member) {
        if (mIsDemonstrator || (!isCreator(member)
                && !member.dataMe)) {
            if (isClickAble()) {
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setTag(member);
                holder.more.setOnClickListener(this);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    private void onClickMore(View v) {
        final MeetMember meetMember = (MeetMember) v.getTag();
        if (mMoreWindow != null && mMoreWindow.isAdded()) {
            mMoreWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext).setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false).setCancelableOnTouchOutside(true);
        List<String> lstItem = new ArrayList<>();
        // The item list is built in a fixed order: the lecturer toggle (demonstrators only), then
        // the role toggle and remove (only for other members who are not the organizer).
        // onOtherButtonClick relies on this order.
        if (mIsDemonstrator) {
            if (meetMember.lecturer) {
                lstItem.add(mContext.getResources().getString(R.string.tk_member_cancel_speaker));
            } else {
                lstItem.add(mContext.getResources().getString(R.string.tk_member_set_speaker));
            }
        }
        if (!meetMember.dataMe && !isCreator(meetMember)) {
            if ("CUR_PRESENTER".equals(meetMember.role)) {
                lstItem.add(mContext.getResources().getString(R.string.tk_member_set_guest));
            } else {
                lstItem.add(mContext.getResources().getString(R.string.tk_member_set_presenter));
            }
            lstItem.add(mContext.getResources().getString(R.string.tk_member_remove));
        }
        builder.setOtherButtonTitles(lstItem).setListener(new ActionSheet.ActionSheetListener() {
            // Belongs to this one sheet: repeated taps on remove schedule only one kick
            // confirmation.
            private boolean mClicked = false;
            @Override
            public void onOtherButtonClick(ActionSheet dialog, int index) {
                // Without a demonstrator the lecturer item is missing, so the index is shifted to
                // keep 0 = lecturer, 1 = role and 2 = remove; a tap on item 0 becomes 1, a role
                // change. A demonstrator on a row with no role or remove items only has index 0.
                if (!mIsDemonstrator) {
                    index++;
                }
                if (index == 0) {
                    // Cancelling a lecturer fails with "cancel", making one with "set".
                    if (meetMember.lecturer) {
                        if (!mConfManager.setMemberLecturer(meetMember.uri, false)) {
                            ToastUtil.toast(mContext, R.string.tk_result_cancel_demo_failed);
                        }
                    } else {
                        if (!mConfManager.setMemberLecturer(meetMember.uri, true)) {
                            ToastUtil.toast(mContext, R.string.tk_result_setdemo_failed);
                        }
                    }
                } else if (index == 1) {
                    // Role strings are compared literally: a "CUR_PRESENTER" member is set to
                    // "CUR_ATTENDEE", and any other role, null included, is set to
                    // "CUR_PRESENTER".
                    if ("CUR_PRESENTER".equals(meetMember.role)) {
                        if (!mConfManager.modifyConfRole(meetMember.uri, "CUR_ATTENDEE")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    } else {
                        if (!mConfManager.modifyConfRole(meetMember.uri, "CUR_PRESENTER")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    }
                } else if (index == 2) {
                    if(mClicked){
                        return;
                    }
                    mClicked = true;
                    // The confirmation is built 500 ms later on mHandler, not directly inside the
                    // sheet callback.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createKickSheet(meetMember);
                        }
                    },500);
                }
            }

            @Override
            public void onDismiss(ActionSheet dialog, boolean isCancel) {

            }
        });
        mMoreWindow = builder.create();
        mMoreWindow.setNavigationTransparent(true);
        mMoreWindow.show(mFragmentManager);
    }

    /**
     * The message is formatted with the member's name, or "" when the name is null or empty.
     * Confirm sends removeConfMember by uri, shows a toast on failure and dismisses the sheet in
     * both cases.
     */
    private void createKickSheet(final MeetMember meetMember){
        mKickConfirmSheet = new YDialogSheet();
        String userName = TextUtils.isEmpty(meetMember.name) ? "" : meetMember.name;
        mKickConfirmSheet.setMessage(mContext.getResources().getString(R.string.tk_alert_kick_member, userName));
        mKickConfirmSheet.setOnDialogListener(new YDialogSheet.OnDialogListener() {
            @Override
            public void onClickConfirm(YDialogSheet sheet) {
                if (!mConfManager.removeConfMember(meetMember.uri)) {
                    ToastUtil.toast(mContext, R.string.tk_result_kick_failed);
                }
                sheet.dismiss();
            }
        });
        mKickConfirmSheet.show(mFragmentManager);
    }

    /**
     * Returns the most recently created more sheet, or null before the first tap on a more button.
     */
    public ActionSheet getMoreWindow() {
        return mMoreWindow;
    }

    /**
     * Four known root keys map to localized labels. Any other key has its prefix and suffix
     * stripped and its dots turned into spaces, e.g. "phone.book.sales.east.root.name" becomes
     * "sales.east.root.name", then "sales.east", then "sales east". fullName must be non-null.
     */
    public String getOrgNodeDisplayName(String fullName) {
        String result = "";
        if (fullName.equals("phone.book.device.root.name")) { // video conferencing room
            result = mContext.getResources().getString(R.string.tk_org_vcs);
        } else if (fullName.equals("phone.book.vmr.root.name")) {
            result = mContext.getResources().getString(R.string.tk_org_vmr);
        } else if (fullName.equals("phone.book.staff.root.name")) { // contact
            result = mContext.getResources().getString(R.string.tk_org_contacts);
        } else if (fullName.equals("phone.book.thirdparty.root.name")) {
            result = mContext.getResources().getString(R.string.tk_org_third);
        } else {
            result = fullName.replace("phone.book.", "").replace(".root.name", "").replace(".", " ");
        }
        return result;
    }

    /**
     * True for the presenter (cached field) or the meeting creator (asked of CallManager on every
     * call); it controls icons, listeners and the more button.
     */
    private boolean isClickAble() {
        if (mIsPresenter || mCallManager.isMeetCreator()) {
            return true;
        }
        return false;
    }

    /**
     * With an unknown organizer (""), only a member whose staffId is "" counts as creator; a null
     * staffId never matches.
     */
    private boolean isCreator(MeetMember member) {
        return mOrganizerStaffId.equals(member.staffId);
    }

    /**
     * Views cached in a row's tag so that getItemView avoids repeated findViewById lookups on
     * recycled rows.
     */
    protected class ChildHolder {
        ImageView icon;
        TextView name;
        TextView depart;
        ImageButton audioMute;
        ImageButton videoMute;
        ImageButton more;
    }

    protected class Holder {
        TextView header;
    }
}
