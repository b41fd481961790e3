/*
 * Feeds a member list and keeps a single-choice selection among its members. Each row shows the
 * member's name, with a suffix for the local user, and a readable name for the first department
 * entry. It also shows a screen-share marker, a selection mark, and a head icon chosen by role and
 * talking state. Both select methods clear the member held in mLastSelectItem before marking the
 * new one, then refresh the list.
 */
package com.lanvilio.callscreen.layerctrl;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

public class SelectMemberAdapter extends CommonAdapter<MeetMember> {
    /**
     * The member this adapter last marked selected; keeping it lets a new selection clear the old
     * flag without scanning the list.
     */
    private MeetMember mLastSelectItem;
    
    public SelectMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tk_layctrl_member_item, parent, false);
            childHolder = new ChildHolder();
            childHolder.icon = (ImageView)view.findViewById(R.id.member_icon);
            childHolder.name = (TextView)view.findViewById(R.id.member_name);
            childHolder.depart = (TextView)view.findViewById(R.id.member_depart);
            childHolder.select = (ImageView)view.findViewById(R.id.member_select);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)view.getTag();
        }

        MeetMember member = getItem(position);

        // The local user's row gets the tk_layctrl_me string appended to the name.
        if (isMe(member)) {
            String me = mContext.getResources().getString(R.string.tk_layctrl_me);
            childHolder.name.setText(member.name + me);
        } else {
            childHolder.name.setText(member.name);
        }

        // Only the first department entry is shown; an empty or missing list clears the text so a
        // recycled row keeps no stale value.
        if (member.depart != null && member.depart.size() > 0) {
            String orgName = getOrgNodeDisplayName(member.depart.get(0));
            childHolder.depart.setText(orgName);
        } else {
            childHolder.depart.setText("");
        }

        // The share icon needs both shareVideo and shareSend; otherwise the compound drawables are
        // cleared, which also resets recycled rows.
        if (member.shareVideo && member.shareSend) {
            childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                                     R.drawable.tk_item_share_screen,
                                                                     0);
        } else {
            childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        childHolder.select.setVisibility(member.isSelected() ? View.VISIBLE : View.GONE);
        updateHeadIcon(childHolder, member);
        return view;
    }

    public void select(int position) {
        MeetMember item = getItem(position);
        // A null item leaves the selection as it is, though the list is still refreshed.
        if (item != null) {
            if (mLastSelectItem != null)
                mLastSelectItem.setSelected(false);
            item.setSelected(true);
            mLastSelectItem = item;
        }
        notifyDataSetChanged();
    }

    public void select(MeetMember member) {
        for (MeetMember item : this.getDataList()) {
            // Matches by number rather than by object identity; the first match wins, and no match
            // leaves the selection unchanged.
            if (item == null || !item.number.equals(member.number)) {
                continue;
            }
            if (mLastSelectItem != null)
                mLastSelectItem.setSelected(false);
            item.setSelected(true);
            mLastSelectItem = item;
            break;
        }
        notifyDataSetChanged();
    }

    public String getOrgNodeDisplayName(String name) {
        // 特殊处理一些有问题的
        if (name.equals("phone.book.device.root.name")) {
            return mContext.getResources().getString(R.string.tk_org_vcs);
        }

        if (name.equals("phone.book.vmr.root.name")) {
            return mContext.getResources().getString(R.string.tk_org_vmr);
        }

        if (name.equals("phone.book.staff.root.name")) {
            return mContext.getResources().getString(R.string.tk_org_contacts);
        }

        if (name.equals("phone.book.thirdparty.root.name")) {
            return mContext.getResources().getString(R.string.tk_org_third);
        }

        // Other names lose the prefix and suffix and have dots turned into spaces. Example:
        // "phone.book.sales.team.root.name" becomes "sales.team" and then "sales team".
        name = name.replace("phone.book.", "");
        name = name.replace(".root.name", "");
        return name.replace(".", " ");
    }

    protected class ChildHolder {
        ImageView icon;
        TextView  name;
        TextView  depart;
        ImageView select;
    }

    private void updateHeadIcon(ChildHolder holder, MeetMember member) {
        // The icon depends on presenter or guest, talking or not, and lecturer or not, giving
        // eight drawables; the talking ones are cast to Animatable and started.
        if (member.isPresenter()) {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_bg
                        : R.drawable.tk_member_presenter_talking_bg);
                Animatable drawable = (Animatable)holder.icon.getDrawable();
                drawable.start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_1
                        : R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_bg
                        : R.drawable.tk_member_guest_talking_bg);
                Animatable drawable = (Animatable)holder.icon.getDrawable();
                drawable.start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_1
                        : R.drawable.tk_member_guest_talking_1);
            }
        }
    }

    private boolean isMe(MeetMember staff) {
        // Without a cached session or meeting info, nobody counts as the local user, and a member
        // without a staffId never does.
        CallSession session = CallManager.getInstance().getCacheSession();
        if (session == null)
            return false;
        MeetingSession meetingSession = session.getMeetingInfo();
        if (meetingSession == null)
            return false;
        return staff.staffId != null && staff.staffId.equals(meetingSession.mMe.mStaffId);
    }
}
