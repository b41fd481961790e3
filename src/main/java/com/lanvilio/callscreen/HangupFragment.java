package com.lanvilio.callscreen;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.common.DebugLog;

/**
 * 通话结束页：显示通话时长或失败原因，停留 TIMEOUT 毫秒后通知 Listener（通话界面随之关闭）
 */
public class HangupFragment extends BaseCallFragment {
    public static final String TAG = "HangupFragment";
    private static final int TIMEOUT = 3000;

    public interface Listener {
        void onHangupFragmentTimeout();
    }

    private Listener mListener;
    // 0 本方挂断，1 对方挂断或来电结束，2 呼出失败
    private int mHangupType;
    private int mErrorCode;
    private int mReason;
    private int mDuration;
    private boolean mIsMeeting;
    private final Handler mHandler = new Handler();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setHangupType(int hangupType) {
        mHangupType = hangupType;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * reason 是协议的错误码（如 SIP 404），随失败原因一起显示
     */
    public void setExtraCode(int reasonType, int reason) {
        mReason = reason;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setIsMeeting(boolean isMeeting) {
        mIsMeeting = isMeeting;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_hangup_fragment;
    }

    @Override
    protected void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.hangup_title);
        TextView detail = (TextView) view.findViewById(R.id.hangup_detail);
        if (mHangupType == 2) {
            title.setText(R.string.tk_hangup_call_failed);
        } else if (mIsMeeting) {
            title.setText(R.string.tk_hangup_meeting_end);
        } else {
            title.setText(mHangupType == 0 ? R.string.tk_hangup_call_end : R.string.tk_hangup_by_him);
        }

        // 本方挂断显示通话时长；对方挂断时有错误码才显示原因
        if (mHangupType == 0 || mHangupType == 1 && mErrorCode == 0) {
            detail.setText(getString(R.string.tk_hangup_duration, TalkingFragment.toDurationString(mDuration)));
        } else {
            String[] reasons = getResources().getStringArray(R.array.tk_hangup_reasons);
            String reason = mErrorCode > 0 && mErrorCode < reasons.length ? reasons[mErrorCode] : reasons[1];
            detail.setText(mReason > 0 ? getString(R.string.tk_hangup_reason_code, reason, mReason) : reason);
        }
        println("hangup type " + mHangupType + " error " + mErrorCode + " reason " + mReason + " duration " + mDuration);
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.onDestroyView();
    }

    @Override
    protected void println(String msg) {
        DebugLog.i(TAG, msg);
    }

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onHangupFragmentTimeout();
            }
        }
    };
}
