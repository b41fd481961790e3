/*
 * Shows a one-choice list of connected conference members over the call screen and hands the
 * tapped member to a caller-supplied listener. show() adds the fragment through a back-stack
 * transaction, guarded by a static flag that initView clears again. initView builds the list,
 * registers conference and call listeners, attaches the fragment's view straight to the activity's
 * content view and registers for key events. Every listener callback posts MSG_LOAD_DATA, which
 * reloads the list on a worker job. dismiss and onDestroyView undo these registrations and the
 * view attachment.
 */
package com.lanvilio.callscreen.layerctrl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.callscreen.CallActivity;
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

public class SelectMemberFragment extends TitleBarFragment implements View.OnClickListener, View.OnKeyListener, Handler.Callback, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectMemberFragment";
    /**
     * Posted by every conference and call callback; handleMessage answers it with a full reload.
     */
    private static final int MSG_LOAD_DATA = 201;

    /**
     * Created in initView with this fragment as callback, so listener events are handled on the
     * looper of the thread that ran initView.
     */
    private Handler mHandler;

    /**
     * The activity's content view; mView is added to it in initView and removed from it in
     * onDestroyView.
     */
    private ViewGroup mRootView;

    private View mView;

    private CallManager mCallManager;
    private YmsConferenceManager mConfManager;

    private ListView mListView;
    private SelectMemberAdapter mMemberAdapter;

    private View mBottomLayer;

    /**
     * Handle on the running load, kept so that the next loadData can cancel it before starting
     * another.
     */
    private AsyncTask mMemberInfoLoader;

    /**
     * Static, so it is shared by every instance: show sets it and initView clears it, which makes
     * a second show call in between a no-op.
     */
    private static boolean mCreate;


    /**
     * Synchronized on the class so two callers cannot both pass the mCreate check;
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    public static synchronized void show(FragmentManager fm, SelectMemberListener l) {
        if (mCreate) {
            // 只允许同时显示一个
            return;
        }
        mCreate = true;

        FragmentTransaction transaction = fm.beginTransaction();

        SelectMemberFragment fragment = new SelectMemberFragment();
        fragment.setLsnr(l);

        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private SelectMemberListener mLsnr;

    public void setLsnr(SelectMemberListener l) {
        mLsnr = l;
    }

    /**
     * Unregisters the key listener first so that later key events no longer reach onKey, then pops
     * the entry added by show and also removes this fragment explicitly.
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
        return R.layout.tk_layctrl_member_list;
    }

    /**
     * mView was attached to the content view by hand, so it has to be detached by hand; the
     * listeners are dropped here so that later events stop posting to this fragment's handler.
     */
    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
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

        mListView = (ListView) findViewById(R.id.listview);
        mMemberAdapter = new SelectMemberAdapter(getActivity());
        mListView.setAdapter(mMemberAdapter);
        mListView.setOnItemClickListener(this);

        initToolBar();
        updateBoottomLayer();
        loadData();

        NotifyManager.instance().registConferenceLsnr(mConferenceListener);
        mCallManager.registerCallListener(mCallAdapter);

        // The fragment is added with a tag only and no container, so its view is placed in the
        // activity's content view here.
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
                // Runs on a ThreadPool worker, so it must not touch views.
                List<MeetMember> members = mConfManager.getMeetingMemberList();
                TempData data = new TempData();
                for (MeetMember member : members) {
                    // Only members whose join state is CJS_CONNECTED are listed; every other
                    // member is skipped.
                    if (!"CJS_CONNECTED".equals(member.staJoin)) {
                        continue;
                    }
                    if ("CUR_PRESENTER".equals(member.role)) {
                        data.presenterList.add(member);
                    }else {
                        data.memberList.add(member);
                    }

                    // 主讲人设为选中状态
                    if(member.lecturer){
                        // Marks the member object returned by the manager, and finish looks at the
                        // same lecturer flag.
                        member.setSelected(true);
                    }
                }
                return data;
            }

            @Override
            public void finish(TempData data) {
                // The job can finish after the fragment has been removed; in that case the result
                // is dropped.
                if (!isAdded()) {
                    return;
                }

                // Presenters come first, then everyone else. For example, presenter A with members
                // B and C gives [A, B, C].
                List<MeetMember> list = new ArrayList<>();
                if (!data.presenterList.isEmpty()) {
                    list.addAll(data.presenterList);
                }
                if (!data.memberList.isEmpty()) {
                    list.addAll(data.memberList);
                }

                mMemberAdapter.setData(list);
                // The lecturer marked above becomes the adapter's last selection, so picking
                // another member clears it.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).lecturer) {
                        mMemberAdapter.select(i);
                    }
                }
            }
        });
    }


    /**
     * The layer takes the navigation bar's height only in portrait and only when
     * DisplayUtils.isNeedShowBottom is true; in landscape it is 0.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortrait = isPortraitPhone();
        lp.height = !isPortrait ? 0 : DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
        mBottomLayer.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_rl_left) {
            dismiss();
        }
    }

    /**
     * Returns true for every key, so all keys are consumed while registered; back closes only on
     * ACTION_UP, which gives one dismiss per press.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * A message queued before onDestroyView can still arrive afterwards, hence the isAdded check.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA:
                if (isAdded()) {
                    loadData();
                }
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeetMember member = mMemberAdapter.getItem(position);

        // With no listener, or no item at that position, the tap is ignored.
        if (mLsnr != null && member != null) {
            if (mLsnr.selectMemberComplete(member)) {
                // 选择成功才更新状态
                mMemberAdapter.select(position);
            } else {
                DebugLog.e(TAG, "select meet member failed!");
            }
        }
    }

    /**
     * Carries the two groups from the worker's run to finish.
     */
    public class TempData {
        public List<MeetMember> presenterList = new ArrayList<>();
        public List<MeetMember> memberList = new ArrayList<>();

    }

    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void memberListUpdate() {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

    /**
     * All six callbacks ignore their arguments and just trigger a full reload.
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

    /**
     * selectMemberComplete returns true when the caller accepts the member; only then does the
     * adapter mark the row.
     */
    public interface SelectMemberListener {
        /**
         * 成员选择完成
         */
        public boolean selectMemberComplete(MeetMember member);

        /**
         * 取消选择
         */
        public void cancelSelectMember();

    }

}
