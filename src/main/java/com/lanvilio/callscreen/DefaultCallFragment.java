/*
 * Shows a full-screen local camera preview with a back button, a camera-switch button and a
 * camera-mute checkbox, all driven through the CallManager singleton. onCreate registers for
 * camera state callbacks and onDestroy unregisters. Each callback is posted to a Handler made in
 * onCreate, so its UI work runs on the thread that created the fragment. initView resets an
 * unavailable camera, then shows the preview or a toast, and syncs the mute controls. Later
 * changes go through onCameraStateChanged and showOrHideVideo. mVideoView holds the one preview:
 * showVideo creates it, and hideVideo or onDestroyView drops it.
 */
package com.lanvilio.callscreen;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;

/**
 * SDK内置的默认呼叫界面，显示本地摄像头画面
 */
public class DefaultCallFragment extends BaseCallFragment implements CallManager.CameraStateListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "DefaultCallFragment";

    private View mTitleView;
    private View mRightBtn;
    private View mLayoutBottom;
    private View mMuteView;
    /**
     * Null whenever no preview is attached; showVideo, hideVideo, onResume and onPause all test
     * this.
     */
    private LocalVideoView mVideoView;
    private CheckBox mBtnMute;
    private ViewGroup mLayout;

    private Handler mHandler;
    private CallManager mCallManager;

    /**
     * Left empty, so the result of enabling local video does not change this screen.
     */
    @Override
    public void onCompleteLocalVideoEnable(boolean isEnable) {

    }

    /**
     * Decides from isCameraAvailable() at call time, not from any value passed in by a callback.
     */
    public void showOrHideVideo() {
        if (mCallManager.isCameraAvailable()) {
            showVideo();
        } else {
            hideVideo();
        }
    }

    /**
     * Creates the preview at most once per view, since later calls see mVideoView set. It is
     * added at index 0, so it is drawn first and the mute icon and bars stay on top of it.
     */
    public void showVideo() {
        if (mMuteView != null) mMuteView.setVisibility(View.GONE);
        if (mVideoView == null && !CallManager.getInstance().getCameraMuteState()) {
            DebugLog.i(TAG, "showVideo");
            mVideoView = new LocalVideoView(getContext(), null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLayout.addView(mVideoView, 0, params);
        }
    }

    /**
     * Puts the mute icon back and nulls mVideoView, so the next showVideo builds a fresh preview.
     */
    public void hideVideo() {
        if (mMuteView != null) mMuteView.setVisibility(View.VISIBLE);
        if (mVideoView != null) {
            DebugLog.i(TAG, "hideVideo");
            mLayout.removeView(mVideoView);
            mVideoView = null;
        }
    }

    /**
     * Returns 0 because onCreateView inflates the layout itself.
     */
    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void println(String info) {
        // Routes this fragment's log lines through TalkManager at VERBOSE priority.
        TalkManager.getInstance().print(Log.VERBOSE, TAG, info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallManager = CallManager.getInstance();
        mCallManager.registerCameraStateListener(this);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container; the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.tk_default_call_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected void initView(View view) {
        // The inflated root serves as the container for the preview; showVideo adds to it and
        // onDestroy empties it.
        mLayout = (ViewGroup)view;
        mMuteView = view.findViewById(R.id.iv_camera);

        mTitleView = view.findViewById(R.id.title_bar);
        mTitleView.findViewById(R.id.title_rl_left).setOnClickListener(this);
        ImageView imageView = (ImageView) mTitleView.findViewById(R.id.right_btn);
        imageView.setImageResource(R.drawable.tk_icon_camera_switch_selector);
        mRightBtn = mTitleView.findViewById(R.id.title_rl_right);
        mRightBtn.setOnClickListener(this);

        mLayoutBottom = view.findViewById(R.id.layout_bottom);
        mLayoutBottom.setOnClickListener(this);
        mBtnMute = (CheckBox) mLayoutBottom.findViewById(R.id.btn_camera_mute);
        mBtnMute.setOnCheckedChangeListener(this);

        // If the camera is still unavailable after the reset, a toast reports it, but only when
        // the camera is not muted; a muted camera is expected to give no preview.
        mCallManager.setApplicationForeground(true);
        if (!mCallManager.isCameraAvailable()) {
            //摄像头不可用时重置摄像头
            mCallManager.resetCamera();
        }
        if(mCallManager.isCameraAvailable()){
            showVideo();
        }else if (!mCallManager.getCameraMuteState()) {
            ToastUtil.toast(getActivity(), R.string.tk_camera_occupy_error);
        }

        // 按摄像头静音状态同步界面
        if (mCallManager.getCameraMuteState()) {
            mBtnMute.setText(R.string.tk_camera_mute);
            mRightBtn.setEnabled(false);
            // This comes after the listener is attached, so if the box changes state here
            // onCheckedChanged also runs and calls setLocalVideoEnabled2 with the matching value.
            mBtnMute.setChecked(true);
            mMuteView.setVisibility(View.VISIBLE);
        } else {
            mBtnMute.setText(R.string.tk_camera_unmute);
            mRightBtn.setEnabled(true);
            mBtnMute.setChecked(false);
            mMuteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallManager.setApplicationForeground(true);
        if (mVideoView != null) mVideoView.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so CallManager sees the app as foreground only while this fragment
        // is resumed.
        mCallManager.setApplicationForeground(false);
        if (mVideoView != null) mVideoView.setEnabled(false);
    }

    /**
     * The preview went with the view, so the next initView builds a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallManager.unregisterCameraStateListener(this);
        // mLayout still points at the last root view, even after onDestroyView.
        mLayout.removeAllViews();
    }

    /**
     * The button stays unclickable until a posted onCameraStateChanged run sets it clickable
     * again, so each switch waits for a camera callback.
     */
    public void switchCamera() {
        DebugLog.i(TAG, "switchCamera");
        mRightBtn.setClickable(false);
        mCallManager.switchCamera();
    }

    /**
     * 状态通知回调
     * @param success true表示摄像头可用，false表示摄像头不可用
     */
    @Override
    public void onCameraStateChanged(final boolean success) {
        DebugLog.i(TAG, "onCameraStateChanged " + success);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.i(TAG, "onCameraStateChanged run " + success);
                    // The callback can fire before initView has run, when there is no layout for
                    // the preview and no button to restore; initView shows the preview then.
                    if(mRightBtn == null){
                        return;
                    }
                    // The success flag is only logged; whether to show or hide depends on isBusy()
                    // and on the camera state read again here.
                    if (!mCallManager.isBusy()) {
                        showOrHideVideo();
                    }
                    CallManager.getInstance().updateCameraOrientation();
                    mRightBtn.setClickable(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // layout_bottom also sends its clicks here, but it matches neither id, so nothing happens.
        int id = v.getId();
        if (id == R.id.title_rl_left) {
            getActivity().finish();
        } else if (id == R.id.title_rl_right) {
            switchCamera();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mBtnMute.setText(R.string.tk_camera_mute);
            // Uses setEnabled, a separate gate from the setClickable that switchCamera uses, so a
            // checked mute keeps switching off even after a camera callback makes the button
            // clickable.
            mRightBtn.setEnabled(false);
            CallManager.getInstance().setLocalVideoEnabled2(false);
        } else {
            mBtnMute.setText(R.string.tk_camera_unmute);
            mRightBtn.setEnabled(true);
            CallManager.getInstance().setLocalVideoEnabled2(true);
        }
    }
}
