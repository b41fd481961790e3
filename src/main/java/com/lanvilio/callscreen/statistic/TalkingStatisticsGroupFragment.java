/*
 * Full-screen call statistics layer. show() adds the fragment with a back-stack entry and calls
 * onCover(). initView() builds an audio table and a video table, each with a header row and one
 * row per item, attaches the view to the content root, registers for keys and starts statistic
 * updates. onStatisticUpdated() fills the summary and the cells by fixed row indexes that must
 * follow the order of AUDIO_ITEMS and VIDEO_ITEMS; a null report shows placeholders. Closing from
 * the title bar or the back key pops and removes the fragment, and onDestroyView() stops updates,
 * detaches the view and calls onRemove().
 */
package com.lanvilio.callscreen.statistic;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.data.CallStatistic;

/**
 * 通话统计全屏浮层：概要（对端、协议、总带宽）之下分音频、视频两组，按发送/接收列出引擎上报的数据，
 * 随 CallManager 的统计更新刷新。布局直接加到 android.R.id.content 上，返回键关闭。
 */
public class TalkingStatisticsGroupFragment extends BaseTalkingStatisticsFragment implements View.OnKeyListener {
    private static final String TAG = "TalkingStatisticsGroupFragment";

    /**
     * The order fixes the row indexes used in onStatisticUpdated(): mAudioCells[0] is the codec
     * row and mAudioCells[5] the loss-percent row. Adding or moving an item needs a matching
     * setCells() line.
     */
    private static final int[] AUDIO_ITEMS = new int[]{
            R.string.tk_stat_codec, R.string.tk_stat_bandwidth, R.string.tk_stat_sample_rate,
            R.string.tk_stat_jitter, R.string.tk_stat_lost_total, R.string.tk_stat_lost_percent
    };
    /**
     * Seven rows, indexed 0 to 6; index 2 is resolution and index 3 is frame rate.
     */
    private static final int[] VIDEO_ITEMS = new int[]{
            R.string.tk_stat_codec, R.string.tk_stat_bandwidth, R.string.tk_stat_resolution,
            R.string.tk_stat_frame_rate, R.string.tk_stat_jitter, R.string.tk_stat_lost_total,
            R.string.tk_stat_lost_percent
    };

    /**
     * show() 置位、initView() 清除：界面建立之前不会再添加第二个
     */
    private static boolean mCreate;

    /**
     * Set only in show(), and null-checked before onRemove().
     */
    private OverlayerListener mLsnr;
    private ViewGroup mRootView;
    private View mView;
    private View mBottomLayer;
    private TextView mSummaryText;
    // [行][0 发送, 1 接收]
    private TextView[][] mAudioCells;
    /**
     * Same [row][send, receive] layout as mAudioCells.
     */
    private TextView[][] mVideoCells;

    /**
     * 提交后立即通知 onCover()，onDestroyView() 时通知 onRemove()
     */
    public static synchronized void show(FragmentManager fm, OverlayerListener listener) {
        if (mCreate) {
            return;
        }
        mCreate = true;

        TalkingStatisticsGroupFragment fragment = new TalkingStatisticsGroupFragment();
        fragment.mLsnr = listener;

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // onCover() fires right after the commit, before the view has been created.
        if (listener != null) {
            listener.onCover();
        }
    }

    /**
     * Same teardown order as the message list: keys are unregistered first, then the back-stack
     * entry is popped and the fragment is removed.
     */
    private void dismiss() {
        ((KeyRegister) getActivity()).unregisterKeyListener(this);

        getFragmentManager().popBackStack();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_stat_fragment;
    }

    @Override
    protected void println(String msg) {
        DebugLog.i(TAG, msg);
    }

    @Override
    protected void initView(View v) {
        mCreate = false;
        mView = v;

        setTitle(R.string.tk_stat_title);
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBottomLayer = v.findViewById(R.id.stat_bottom_layer);
        mSummaryText = (TextView) v.findViewById(R.id.stat_summary);
        // createTable() calls getString(), so the fragment must already be attached.
        mAudioCells = createTable((ViewGroup) v.findViewById(R.id.stat_audio_table), AUDIO_ITEMS);
        mVideoCells = createTable((ViewGroup) v.findViewById(R.id.stat_video_table), VIDEO_ITEMS);
        updateBottomLayer();

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ((KeyRegister) getActivity()).registerKeyListener(this);

        // Started last, because the first onStatisticUpdated() call runs synchronously and needs
        // the summary and the cells.
        startStatisticUpdate();
    }

    @Override
    public void onDestroyView() {
        // Stopped first so no queued report reaches views that are being detached.
        stopStatisticUpdate();
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        // onRemove() is called after the view is off screen.
        if (mLsnr != null) {
            mLsnr.onRemove();
        }
        super.onDestroyView();
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        updateBottomLayer();
    }

    /**
     * 竖屏且需要显示底部导航栏时，底部留出导航栏高度
     */
    private void updateBottomLayer() {
        ViewGroup.LayoutParams lp = mBottomLayer.getLayoutParams();
        boolean isPortrait = isPortraitPhone();
        lp.height = isPortrait && DisplayUtils.isNeedShowBottom(getActivity())
                ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
        mBottomLayer.setLayoutParams(lp);
    }

    /**
     * 表头一行（发送/接收）加上每个统计项一行，返回各行的发送、接收两格
     */
    private TextView[][] createTable(ViewGroup table, int[] items) {
        // The header row's cells are thrown away, so cells[i] matches items[i] and the header is
        // not counted.
        addRow(table, "", getString(R.string.tk_stat_send), getString(R.string.tk_stat_recv));
        TextView[][] cells = new TextView[items.length][];
        for (int i = 0; i < items.length; i++) {
            cells[i] = addRow(table, getString(items[i]), "", "");
        }
        return cells;
    }

    private TextView[] addRow(ViewGroup table, String name, String send, String recv) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.tk_stat_row, table, false);
        ((TextView) row.findViewById(R.id.stat_row_name)).setText(name);
        TextView sendText = (TextView) row.findViewById(R.id.stat_row_send);
        TextView recvText = (TextView) row.findViewById(R.id.stat_row_recv);
        sendText.setText(send);
        recvText.setText(recv);
        table.addView(row);
        return new TextView[]{sendText, recvText};
    }

    @Override
    protected void onStatisticUpdated(CallStatistic s) {
        // No data yet: the summary says so and every cell shows the placeholder.
        if (s == null) {
            mSummaryText.setText(R.string.tk_stat_no_data);
            clearCells(mAudioCells);
            clearCells(mVideoCells);
            return;
        }
        // The format gets three strings (name, number, protocol), each replaced by the placeholder
        // when empty, followed by the two total bandwidths.
        mSummaryText.setText(getString(R.string.tk_stat_summary, text(s.name), text(s.number), text(s.protocol),
                s.totalBandWidthSend, s.totalBandWidthRecv));

        setCells(mAudioCells[0], text(s.audioCodecSend), text(s.audioCodecRecv));
        setCells(mAudioCells[1], unit(R.string.tk_stat_kbps, s.audioBandWidthSend), unit(R.string.tk_stat_kbps, s.audioBandWidthRecv));
        setCells(mAudioCells[2], unit(R.string.tk_stat_hz, s.audioSampleRateSend), unit(R.string.tk_stat_hz, s.audioSampleRateRecv));
        setCells(mAudioCells[3], unit(R.string.tk_stat_ms, s.audioJitterSend), unit(R.string.tk_stat_ms, s.audioJitterRecv));
        // Lost totals are shown as bare numbers, with no unit resource.
        setCells(mAudioCells[4], String.valueOf(s.audioTotalLostSend), String.valueOf(s.audioTotalLostRecv));
        setCells(mAudioCells[5], unit(R.string.tk_stat_percent, s.audioLostPercentSend), unit(R.string.tk_stat_percent, s.audioLostPercentRecv));

        setCells(mVideoCells[0], text(s.videoCodecSend), text(s.videoCodecRecv));
        setCells(mVideoCells[1], unit(R.string.tk_stat_kbps, s.videoBandWidthSend), unit(R.string.tk_stat_kbps, s.videoBandWidthRecv));
        // Resolution arrives as a string, so it goes through text() rather than unit().
        setCells(mVideoCells[2], text(s.videoResolutionSend), text(s.videoResolutionRecv));
        setCells(mVideoCells[3], unit(R.string.tk_stat_fps, s.videoFrameRateSend), unit(R.string.tk_stat_fps, s.videoFrameRateRecv));
        setCells(mVideoCells[4], unit(R.string.tk_stat_ms, s.videoJitterSend), unit(R.string.tk_stat_ms, s.videoJitterRecv));
        setCells(mVideoCells[5], String.valueOf(s.videoTotalLostSend), String.valueOf(s.videoTotalLostRecv));
        setCells(mVideoCells[6], unit(R.string.tk_stat_percent, s.videoLostPercentSend), unit(R.string.tk_stat_percent, s.videoLostPercentRecv));
    }

    private void clearCells(TextView[][] cells) {
        // The placeholder is looked up once for the whole table.
        String none = getString(R.string.tk_stat_none);
        for (TextView[] row : cells) {
            setCells(row, none, none);
        }
    }

    private void setCells(TextView[] row, String send, String recv) {
        row[0].setText(send);
        row[1].setText(recv);
    }

    /**
     * Null and empty strings both become the placeholder.
     */
    private String text(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.tk_stat_none) : value;
    }

    /**
     * value is passed as the only format argument to the unit resource.
     */
    private String unit(int formatRes, int value) {
        return getString(formatRes, value);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key acts only on ACTION_UP; every key is consumed by the return below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        // 浮层显示时吞掉所有按键
        return true;
    }
}
