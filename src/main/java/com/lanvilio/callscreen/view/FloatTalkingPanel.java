/*
 * Shows a small overlay window above other apps with the current call's name, number and elapsed
 * time. The constructor builds the panel, adds it to the WindowManager at once and starts a
 * main-thread Runnable. That Runnable re-reads the cached CallSession from CallManager every
 * second and refreshes the three labels. Tapping the panel starts CallActivity, posts
 * EVENT_SHOW_TALK to TalkManager and calls the owner's stop(). destory cancels the refresh loop
 * and removes the view, and it is guarded so that it can run more than once.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.data.CallSession;

/**
 * 通话最小化后悬浮在其他界面之上的小窗：对方名字、号码和通话时长（每秒刷新）。
 * 点它回到通话界面并结束悬浮窗。
 */
public class FloatTalkingPanel {
    private static final String TAG = "FloatTalkingPanel";

    /**
     * The owner of the panel supplies the Context used to get the window service, build the views
     * and start the activity. Its stop() is called after the user taps back into the call.
     */
    public interface IContext {
        LayoutInflater getLayoutInflater();

        void stop();

        Context getContext();
    }

    private final IContext mContext;
    private final WindowManager mWindowManager;
    private final View mView;
    private final TextView mNameText;
    private final TextView mNumberText;
    private final TextView mDurationText;
    /**
     * The handler is bound to the main looper, so the periodic update always runs on the UI
     * thread, which owns the text views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * This flag is set after addView in the constructor and cleared by the first destory call. It
     * guards removeView, so a repeated destory does not remove a view that is no longer attached.
     */
    private boolean mAdded;

    /**
     * Each run refreshes the labels and then reschedules itself one second later. The loop keeps
     * going until removeCallbacks in destory drops the pending post.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
            mHandler.postDelayed(this, 1000);
        }
    };

    public FloatTalkingPanel(IContext context) {
        mContext = context;
        Context ctx = context.getContext();
        mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // 12 dp is converted to pixels for the current display. It is reused for the inner padding
        // and for the window's offset from the top-right corner.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);

        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE62E7D32);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm));
        panel.setBackground(background);

        mNameText = createText(ctx, 16, Color.WHITE);
        panel.addView(mNameText);
        mNumberText = createText(ctx, 12, 0xFFDDEEDD);
        panel.addView(mNumberText);
        mDurationText = createText(ctx, 14, Color.WHITE);
        panel.addView(mDurationText);

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToCall();
            }
        });
        mView = panel;

        // From Android O, TYPE_PHONE is no longer accepted for app overlays and
        // TYPE_APPLICATION_OVERLAY is required, so older versions keep TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath, while the
        // panel still receives taps. TRANSLUCENT lets the area outside the rounded corners show
        // through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|RIGHT gravity, x and y count from the right and top edges. x sits 12 dp in from
        // the right, and y sits 72 dp (6 × 12) down from the top.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = padding;
        params.y = padding * 6;

        // The labels are filled before addView, so the first frame already shows the call details
        // rather than empty text.
        update();
        DebugLog.i(TAG, "show");
        mWindowManager.addView(mView, params);
        mAdded = true;
        // The first scheduled refresh waits one second because update has just run.
        mHandler.postDelayed(mUpdateRunnable, 1000);
    }

    /**
     * Builds a single-line label capped at 140 dp wide. A long name or number is cut with an
     * ellipsis instead of widening the overlay.
     */
    private static TextView createText(Context context, int sizeSp, int color) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                context.getResources().getDisplayMetrics()));
        return text;
    }

    /**
     * Without a cached session, the panel shows the generic talking string, hides the number row
     * and shows the duration for zero seconds.
     */
    private void update() {
        CallSession session = CallManager.getInstance().getCacheSession();
        if (session == null) {
            mNameText.setText(R.string.tk_view_talking);
            mNumberText.setVisibility(View.GONE);
            mDurationText.setText(TalkingFragment.toDurationString(0));
            return;
        }
        String name = session.getFitDisplayName();
        // When the fitted display name is empty, remoteUserName is shown on the name line instead.
        mNameText.setText(TextUtils.isEmpty(name) ? session.remoteUserName : name);
        // The number row appears only when remoteUserName is non-empty and differs from the name.
        // For example, display name "Reception" with remoteUserName "1001" shows both lines, while
        // a display name equal to "1001" hides the second line.
        boolean showNumber = !TextUtils.isEmpty(session.remoteUserName) && !session.remoteUserName.equals(name);
        mNumberText.setText(session.remoteUserName);
        mNumberText.setVisibility(showNumber ? View.VISIBLE : View.GONE);
        // Elapsed whole seconds since establishTimeMills; for example, 65,400 ms gives 65. The
        // max(0, …) below stops a start time later than the device clock from producing a negative
        // duration.
        int duration = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
        mDurationText.setText(TalkingFragment.toDurationString(Math.max(0, duration)));
    }

    private void backToCall() {
        DebugLog.i(TAG, "backToCall");
        Context ctx = mContext.getContext();
        Intent intent = new Intent(ctx, CallActivity.class);
        // NEW_TASK is required when startActivity is called from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_TALK, null);
        // stop() is called last, so the owner tears down only after the call screen has been
        // requested and the show event posted.
        mContext.stop();
    }

    /**
     * 移除悬浮窗，可重复调用
     */
    public void destory() {
        // The pending refresh is cancelled first and unconditionally, so no update touches the
        // views once they are removed, even on a repeated call.
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mAdded) {
            mAdded = false;
            DebugLog.i(TAG, "destory");
            mWindowManager.removeView(mView);
        }
    }
}
