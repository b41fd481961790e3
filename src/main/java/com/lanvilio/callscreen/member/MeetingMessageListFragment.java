/*
 * Shows the conference event messages as a full-screen layer on top of the activity content.
 * show() adds the fragment with a back-stack entry. initView() attaches the inflated view to
 * android.R.id.content, starts a full list load on a ThreadPool job, and registers for conference
 * list updates and for keys through the activity's KeyRegister. Each update notification becomes
 * an MSG_LOAD_DATA message on mHandler, and every new load cancels the one still running. Closing
 * from the title bar or the back key unregisters the key listener and removes the fragment;
 * onDestroyView() undoes the listener, the pending work and the attached view.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.utils.TimeUtils;

import java.util.List;

/**
 * 会议消息列表（入会、离会、举手、被静音等事件），从成员列表标题栏右侧打开。
 * 与成员列表一样作为全屏浮层加到 android.R.id.content 上；收到消息列表更新通知时重新加载，返回键关闭。
 */
public class MeetingMessageListFragment extends TitleBarFragment implements View.OnKeyListener, Handler.Callback {
    private static final String TAG = "MeetingMessageListFragment";
    /**
     * Queued by the conference listener and handled in handleMessage(); onDestroyView() drops any
     * still queued so no reload starts after the view is gone.
     */
    private static final int MSG_LOAD_DATA = 301;

    /**
     * show() 置位、initView() 清除：界面建立之前不会再添加第二个
     */
    private static boolean mCreate;

    /**
     * Created in initView() with this fragment as its callback, so messages are handled on the
     * thread that ran initView().
     */
    private Handler mHandler;
    private ViewGroup mRootView;
    private View mView;
    private View mBottomLayer;
    private ListView mListView;
    private MessageAdapter mAdapter;
    /**
     * Holds only the most recent load; loadData() and onDestroyView() cancel it before it is
     * replaced or the view goes away.
     */
    private AsyncTask mMsgLoader;

    /**
     * The back-stack entry is what popBackStack() in dismiss() reverses; committing with state
     * loss still adds the layer if the activity has already saved its state.
     */
    public static synchronized void show(FragmentManager fm) {
        if (mCreate) {
            return;
        }
        mCreate = true;

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(new MeetingMessageListFragment(), TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Needs the activity to implement KeyRegister, or the cast throws ClassCastException. The key
     * listener is unregistered first, so the back key stops reaching this layer before it is
     * removed.
     */
    private void dismiss() {
        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).unregisterKeyListener(this);

        getFragmentManager().popBackStack();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_msg_list;
    }

    @Override
    protected void println(String msg) {
        DebugLog.i(TAG, msg);
    }

    @Override
    protected void initView(View v) {
        mCreate = false;
        mView = v;
        mHandler = new Handler(this);

        setTitle(R.string.tk_msg_title);
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBottomLayer = v.findViewById(R.id.msg_bottom_layer);
        mListView = (ListView) v.findViewById(R.id.msg_listview);
        // The ListView shows msg_empty by itself whenever the adapter has no items, including
        // before the first load finishes.
        mListView.setEmptyView(v.findViewById(R.id.msg_empty));
        mAdapter = new MessageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Needs mBottomLayer, so it runs after the lookup above.
        updateBottomLayer();

        // The first load starts before the listener is registered; a notification that comes later
        // only triggers another full reload.
        loadData();
        NotifyManager.instance().registConferenceLsnr(mConferenceListener);

        // The view goes onto the content root rather than into a fragment container, so it covers
        // the whole screen; onDestroyView() removes it again.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).registerKeyListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes first so no new MSG_LOAD_DATA can be queued after removeMessages()
        // below.
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        if (mMsgLoader != null) {
            mMsgLoader.cancel(true);
        }
        mHandler.removeMessages(MSG_LOAD_DATA);
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        updateBottomLayer();
    }

    /**
     * The spacer is as tall as the navigation bar only in portrait and only when DisplayUtils says
     * the bar must be shown; in landscape its height is 0.
     */
    private void updateBottomLayer() {
        ViewGroup.LayoutParams lp = mBottomLayer.getLayoutParams();
        boolean isPortrait = isPortraitPhone();
        lp.height = isPortrait && DisplayUtils.isNeedShowBottom(getActivity())
                ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
        mBottomLayer.setLayoutParams(lp);
    }

    /**
     * 每次从第 0 条取完整列表（时间头按整批计算），先取消尚未完成的加载
     */
    private void loadData() {
        if (mMsgLoader != null) {
            mMsgLoader.cancel(true);
        }
        // run() fetches the whole list on a pool thread, and finish() hands the result to the
        // adapter, which replaces what is shown.
        mMsgLoader = ThreadPool.post(new Job<List<ConferenceMessage>>("loadConferenceMsgList") {
            @Override
            public List<ConferenceMessage> run() {
                return YmsConferenceManager.getInstance().getConferenceMsgList(0);
            }

            @Override
            public void finish(List<ConferenceMessage> result) {
                // A result that arrives after the layer has been closed is dropped, because the
                // adapter belongs to a view that is gone.
                if (!isAdded()) {
                    return;
                }
                mAdapter.setData(result);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reloads only while attached; every message returns true, including unknown ones.
        if (msg.what == MSG_LOAD_DATA && isAdded()) {
            loadData();
        }
        return true;
    }

    /**
     * The callback only queues a message, so the reload itself is started from handleMessage() on
     * mHandler's thread.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void messageListUpdate() {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key acts only on ACTION_UP; its ACTION_DOWN is consumed too, by the return
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        // 浮层显示时吞掉所有按键
        return true;
    }

    /**
     * 消息类型对应的描述；未知类型原样显示
     */
    private static String getMessageText(Context context, ConferenceMessage msg) {
        // Each known type maps to one string resource; the first matching equals() wins.
        String type = msg.getMsgType();
        int res;
        if (ConferenceMessage.MSG_TYPE_SENDING_SPEAKING.equals(type)) {
            res = R.string.tk_msg_type_sending_speaking;
        } else if (ConferenceMessage.MSG_TYPE_CANCEL_SPEAKING.equals(type)) {
            res = R.string.tk_msg_type_cancel_speaking;
        } else if (ConferenceMessage.MSG_TYPE_SPEAKING_ALLOWED.equals(type)) {
            res = R.string.tk_msg_type_speaking_allowed;
        } else if (ConferenceMessage.MSG_TYPE_SPEAKING_REFUSED.equals(type)) {
            res = R.string.tk_msg_type_speaking_refused;
        } else if (ConferenceMessage.MSG_TYPE_LECTURER_CANCEL.equals(type)) {
            res = R.string.tk_msg_type_lecturer_cancel;
        } else if (ConferenceMessage.MSG_TYPE_JOIN_CONFERENCE.equals(type)) {
            res = R.string.tk_msg_type_join_conference;
        } else if (ConferenceMessage.MSG_TYPE_LEAVE_CONFERENCE.equals(type)) {
            res = R.string.tk_msg_type_leave_conference;
        } else if (ConferenceMessage.MSG_TYPE_BLOCKED_BY_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_blocked_by_moderator;
        } else if (ConferenceMessage.MSG_TYPE_UNBLOCKED_BY_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_unblocked_by_moderator;
        } else if (ConferenceMessage.MSG_TYPE_MUTED_BY_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_muted_by_moderator;
        } else if (ConferenceMessage.MSG_TYPE_UNMUTED_BY_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_unmuted_by_moderator;
        } else if (ConferenceMessage.MSG_TYPE_SET_AS_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_set_as_moderator;
        } else if (ConferenceMessage.MSG_TYPE_SET_AS_GUEST.equals(type)) {
            res = R.string.tk_msg_type_set_as_guest;
        } else if (ConferenceMessage.MSG_TYPE_SET_AS_LECTURER.equals(type)) {
            res = R.string.tk_msg_type_set_as_lecturer;
        } else if (ConferenceMessage.MSG_TYPE_INVITED_FAILED.equals(type)) {
            res = R.string.tk_msg_type_invited_failed;
        } else if (ConferenceMessage.MSG_TYPE_REMOVE_FROM_CONFERENCE.equals(type)) {
            res = R.string.tk_msg_type_remove_from_conference;
        } else if (ConferenceMessage.MSG_TYPE_INVITED_TO_CONFERENCE.equals(type)) {
            res = R.string.tk_msg_type_invited_to_conference;
        } else if (ConferenceMessage.MSG_TYPE_CONFERENCE_END_BY_MODERATOR.equals(type)) {
            res = R.string.tk_msg_type_conference_end_by_moderator;
        } else {
            // An unknown type is shown as its raw value, or as an empty string when null, and no
            // error reason is appended to it.
            return type == null ? "" : type;
        }
        String text = context.getString(res);
        // 失败类消息带有引擎给出的原因
        if (!TextUtils.isEmpty(msg.getErrorInfo())) {
            // The resource is formatted with two arguments, the type text first and then the error
            // info.
            text = context.getString(R.string.tk_msg_with_reason, text, msg.getErrorInfo());
        }
        return text;
    }

    /**
     * A missing name falls back to the number, or to "" when the number is null. If the number is
     * empty or equal to the name, only the name is shown. Otherwise both go through tk_msg_sender,
     * in the order name then number.
     */
    private static String getSender(Context context, ConferenceMessage msg) {
        String name = msg.getName();
        String number = msg.getNumber();
        if (TextUtils.isEmpty(name)) {
            return number == null ? "" : number;
        }
        if (TextUtils.isEmpty(number) || number.equals(name)) {
            return name;
        }
        return context.getString(R.string.tk_msg_sender, name, number);
    }

    /**
     * A view-holder adapter: each recycled row keeps its three TextViews in the view tag, so
     * findViewById runs only when a row is inflated.
     */
    private static class MessageAdapter extends CommonAdapter<ConferenceMessage> {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            // A row is inflated only when no recycled view is offered; otherwise the holder is
            // taken from the tag set below.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.tk_msg_item, parent, false);
                holder = new Holder();
                holder.time = (TextView) view.findViewById(R.id.msg_item_time);
                holder.sender = (TextView) view.findViewById(R.id.msg_item_sender);
                holder.content = (TextView) view.findViewById(R.id.msg_item_content);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            ConferenceMessage msg = getItem(position);
            // 同一分钟内的连续消息只在第一条显示时间
            if (msg.isHeaderTime()) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeUtils.getDateAndTime(msg.getBornTime()));
            } else {
                // GONE and not only cleared, so a recycled row that used to be a header does not
                // keep its time line or its space.
                holder.time.setVisibility(View.GONE);
            }
            holder.sender.setText(getSender(mContext, msg));
            holder.content.setText(getMessageText(mContext, msg));
            return view;
        }

        private static class Holder {
            TextView time;
            TextView sender;
            TextView content;
        }
    }
}
