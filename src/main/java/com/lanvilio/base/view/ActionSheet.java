/*
 * Bottom option sheet as a fragment: Builder stores texts and flags in the arguments and sets the
 * listener on the instance, show adds the fragment to the back stack under TAG, and onCreateView
 * builds the view tree in code. Because the fragment is added without a container, initView
 * attaches the tree to the activity's content view itself and onDestroyView removes it and reports
 * onDismiss. mDismissed guards show, dismiss and onClick against repeats, and mIsCancel, reset on
 * each view creation, tells the listener whether an option closed the sheet.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.util.DisplayUtils;

import java.util.List;

/**
 * 底部弹出的选项菜单：可选的提示文字、若干选项按钮和一个取消按钮，盖在一层半透明遮罩上。
 * 通过Builder创建。点击选项先关闭菜单再回调onOtherButtonClick；菜单关闭时回调onDismiss，
 * 点过选项时isCancel为false，取消、点遮罩或从外部关闭时为true。
 * 界面在代码中创建，直接加到Activity的android.R.id.content上。
 */
public class ActionSheet extends YlCompatFragment implements View.OnClickListener {

    private static final String TAG = "ActionSheet";

    /**
     * Both are 256 ms; onDestroyView waits TRANSLATE_DURATION before removing the view so the
     * slide-out can finish.
     */
    private static final int TRANSLATE_DURATION = 256;
    private static final int ALPHA_DURATION = 256;

    /**
     * Argument keys written by Builder.prepareArguments and read by createView and the getters
     * below; as arguments they are restored when the fragment is recreated.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_MSG_TEXT = "msg_text";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String ARG_ANIMATION_ENABLE = "arg_animation_enable";

    private static final int COLOR_PANEL = 0xFFE5E5E5;//!< 面板底色，也是按钮间的分隔线颜色
    private static final int COLOR_BUTTON = Color.WHITE;
    private static final int COLOR_BUTTON_PRESSED = 0xFFD0D0D0;
    private static final int COLOR_BUTTON_TEXT = 0xFF333333;
    private static final int COLOR_MSG_TEXT = 0xFF888888;

    /**
     * Starts true so the first show passes its guard; show sets it false, and dismiss and
     * onDestroyView set it true.
     */
    private boolean mDismissed = true;//ActionSheet是否已关闭
    /**
     * Reset to true in initView; only an option click sets it false, just before dismiss, and
     * onDestroyView passes it to onDismiss.
     */
    private boolean mIsCancel = true;

    /**
     * Activity content view the sheet is added to; kept so onDestroyView can remove the root from
     * it.
     */
    private ViewGroup mGroup;
    private View mBg;
    private View mMask;//!< 背景
    private LinearLayout mPanel;//!< 底部动画视图
    private TextView mCancel;

    private ActionSheetListener mListener;
    /**
     * Kept so the bottom margin can be applied again once the panel exists and after an
     * orientation change.
     */
    private boolean mIsNavigationTransparent = false;

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Ignored while the sheet is showing. Adding to the back stack lets a pop remove the sheet.
     */
    public void show(FragmentManager fragmentManager) {
        if (!mDismissed) {
            return;
        }
        // Cleared before the transaction so a second show arriving before it runs is ignored.
        mDismissed = false;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, TAG);
        fragmentTransaction.addToBackStack(null);
        // Allows showing after the activity saved its state, at the cost of that change possibly
        // being lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        try {
            // Pops the entry show added and also removes the fragment directly; any exception from
            // either step is printed and ignored.
            getFragmentManager().popBackStack();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private: only Builder.create sets it, and it is not part of the arguments.
     */
    private void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * 设置是否透明导航栏：竖屏且内容延伸到导航栏下面时，面板底部留出导航栏高度。
     */
    public ActionSheet setNavigationTransparent(boolean isTransparent) {
        mIsNavigationTransparent = isTransparent;
        // Before the view exists only the flag is stored; initView calls this again to apply it.
        if (mPanel != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
            boolean isPortrait = isPortraitPhone();
            // Example: transparent, portrait, content under a shown navigation bar of 48 dp at
            // density 3 gives a bottomMargin of 144 px; in landscape or any other case it is 0.
            params.bottomMargin = isTransparent && isPortrait && DisplayUtils.isNeedShowBottom(getActivity())
                    ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
            mPanel.setLayoutParams(params);
        }
        return this;
    }

    @Override
    protected int getLayoutResID() {
        // 界面在onCreateView中用代码创建
        return 0;
    }

    /**
     * Replaces the base inflate path; since the base root stays null,
     * YlCompatFragment.findViewById returns null here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView();
        initView(view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mIsCancel = true;
        mBg = rootView;
        // mPanel was created by createView before this call, so the stored margin setting can now
        // take effect.
        setNavigationTransparent(mIsNavigationTransparent);
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // The fragment was added without a container, so the root is placed into the content view
        // by hand and covers it.
        mGroup.addView(mBg);
        if (getAnimationEnable()) {
            mMask.startAnimation(createAlphaInAnimation());
            mPanel.startAnimation(createTranslationInAnimation());
        }
    }

    /**
     * The sheet sits in the activity's content view, so it is taken out here by hand: at once,
     * or after the slide-out when animation is on.
     */
    @Override
    public void onDestroyView() {
        // Copied to locals because the fields are cleared below, before the delayed removal runs.
        final ViewGroup group = mGroup;
        final View bg = mBg;
        if (getAnimationEnable()) {
            mPanel.startAnimation(createTranslationOutAnimation());
            mMask.startAnimation(createAlphaOutAnimation());
            // Removal waits for the slide-out; the out animations fill after, so the sheet stays
            // hidden until then.
            bg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    group.removeView(bg);
                }
            }, TRANSLATE_DURATION);
        } else {
            group.removeView(bg);
        }
        mGroup = null;
        mBg = null;
        mMask = null;
        mPanel = null;
        mCancel = null;
        // 被弹出回退栈等外部方式关闭时也要能再次show
        mDismissed = true;
        // Reported before super.onDestroyView, with mIsCancel false only when an option was
        // clicked.
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
        super.onDestroyView();
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        // The bottom margin depends on orientation, so it is worked out again; the base calls this
        // only while a view exists.
        setNavigationTransparent(mIsNavigationTransparent);
    }

    @Override
    protected void println(String msg) {

    }

    /**
     * An option dismisses first and then reports its index, so a fragment the listener adds to
     * the same back stack is not popped by this dismiss.
     */
    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive after the sheet began closing.
        if (mDismissed) {
            return;
        }
        if (v == mMask) {
            // Mask clicks close the sheet only when it is cancelable on touch outside; mIsCancel
            // stays true either way.
            if (!getCancelableOnTouchOutside()) {
                return;
            }
            dismiss();
        } else if (v == mCancel) {
            dismiss();
        } else if (v.getTag() instanceof Integer) {
            mIsCancel = false;
            dismiss();
            if (mListener != null) {
                // Example: with titles {"A", "B"}, clicking B reports index 1.
                mListener.onOtherButtonClick(this, (Integer) v.getTag());
            }
        }
    }

    /**
     * 遮罩铺满，面板在底部：[提示文字] + 选项（之间1px分隔）+ 间隔 + 取消。
     */
    private View createView() {
        Context context = getActivity();
        FrameLayout bg = new FrameLayout(context);

        mMask = new View(context);
        // Alpha 0x88 is about 53 percent opaque black.
        mMask.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        mMask.setOnClickListener(this);
        bg.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        // The panel colour shows through the gaps between items, drawing the dividers.
        mPanel.setBackgroundColor(COLOR_PANEL);
        // 面板吃掉点击，点在面板空白处不会落到遮罩上
        mPanel.setClickable(true);
        // Gravity.BOTTOM pins the panel to the bottom; setNavigationTransparent lifts it by
        // bottomMargin.
        bg.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The message row appears only for non-empty text and gets no click listener.
        String msg = getArguments().getString(ARG_MSG_TEXT);
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = createTextView(context, msg, COLOR_MSG_TEXT, 14);
            msgView.setBackgroundColor(COLOR_BUTTON);
            mPanel.addView(msgView, createItemParams(0));
        }

        String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                TextView button = createButton(context, titles[i]);
                button.setTag(i);
                // The first panel child gets a top margin of 0 and later ones 1 px, e.g. a message
                // plus two options gives 0, 1, 1.
                mPanel.addView(button, createItemParams(mPanel.getChildCount() == 0 ? 0 : 1));
            }
        }

        mCancel = createButton(context, getArguments().getString(ARG_CANCEL_BUTTON_TITLE));
        // An 8 dp gap separates cancel from the rows above; with no message and no options it gets
        // 0.
        mPanel.addView(mCancel, createItemParams(mPanel.getChildCount() == 0 ? 0 : dp2px(8)));
        return bg;
    }

    private TextView createTextView(Context context, String text, int color, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(Gravity.CENTER);
        // Rows are at least 48 dp tall, with 16 dp side and 10 dp vertical padding.
        textView.setMinHeight(dp2px(48));
        textView.setPadding(dp2px(16), dp2px(10), dp2px(16), dp2px(10));
        return textView;
    }

    private TextView createButton(Context context, String title) {
        TextView button = createTextView(context, title, COLOR_BUTTON_TEXT, 16);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching state, so the pressed entry must come before
        // the empty catch-all.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(COLOR_BUTTON_PRESSED));
        background.addState(new int[]{}, new ColorDrawable(COLOR_BUTTON));
        button.setBackground(background);
        // All buttons, cancel included, report to onClick, which tells them apart.
        button.setOnClickListener(this);
        return button;
    }

    private LinearLayout.LayoutParams createItemParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 1 dp at density 1.5 gives 2 px, and 8
        // dp at density 3 gives 24 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private Animation createTranslationInAnimation() {
        // Y goes from one own height down (1) to 0, sliding the panel up into place.
        TranslateAnimation translationAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translationAnimation.setDuration(TRANSLATE_DURATION);
        return translationAnimation;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ALPHA_DURATION);
        return alphaAnimation;
    }

    /**
     * Reverse of the in animation; fillAfter keeps the panel off screen until the delayed removal.
     */
    private Animation createTranslationOutAnimation() {
        TranslateAnimation translationAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        translationAnimation.setDuration(TRANSLATE_DURATION);
        translationAnimation.setFillAfter(true);
        return translationAnimation;
    }

    /**
     * Fades the mask out and, with fillAfter, keeps it invisible until the root is removed.
     */
    private Animation createAlphaOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ALPHA_DURATION);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Read from the arguments; false when the key is absent.
     */
    private boolean getCancelableOnTouchOutside() {
        return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    private boolean getAnimationEnable() {
        return getArguments().getBoolean(ARG_ANIMATION_ENABLE);
    }

    public interface ActionSheetListener {
        /**
         * @param isCancel false when the sheet closed because an option was clicked
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /**
         * @param index position in the titles given to setOtherButtonTitles
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Collects the sheet's settings; create turns them into the arguments of a new ActionSheet.
     */
    public static class Builder {
        private Context mContext;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private String mMsgText;
        /**
         * Defaults to false, so mask taps are ignored unless this is set.
         */
        private boolean mCancelableOnTouchOutside;
        /**
         * Animation is on by default, cancel on outside touch is off by default.
         */
        private boolean mAnimationEnable = true;
        private ActionSheetListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The resource is resolved at once with the builder's context.
         */
        public Builder setCancelButtonTitle(int resId) {
            mCancelButtonTitle = mContext.getString(resId);
            return this;
        }

        public Builder setMsgText(String msgText) {
            mMsgText = msgText;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // Stores the array as given, without copying.
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setOtherButtonTitles(List<String> titles) {
            // null clears the options; otherwise the list is copied into a new array.
            mOtherButtonTitles = titles == null ? null : titles.toArray(new String[titles.size()]);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setAnimationEnable(boolean enable) {
            mAnimationEnable = enable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        private Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putString(ARG_MSG_TEXT, mMsgText);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            bundle.putBoolean(ARG_ANIMATION_ENABLE, mAnimationEnable);
            return bundle;
        }

        /**
         * The texts and flags become fragment arguments; the listener is set on the instance.
         */
        public ActionSheet create() {
            // Fragment.instantiate creates the fragment through its no-argument constructor and
            // attaches the bundle as its arguments.
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
                    ActionSheet.class.getName(), prepareArguments());
            // The listener is not in the arguments, so a fragment recreated by the system has
            // none.
            actionSheet.setActionSheetListener(mListener);
            return actionSheet;
        }
    }
}
