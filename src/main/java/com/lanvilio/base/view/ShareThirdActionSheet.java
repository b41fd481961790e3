/*
 * Shows a bottom sheet of share targets over the current activity's content view, with a dimmed
 * mask and a panel that slides up. The Builder stores its options in the fragment's argument
 * Bundle, and create() instantiates the fragment and attaches the listener; show() then adds it to
 * the back stack. When the view is built, the sheet's root is moved into the activity content
 * view, both adapters are filled from parallel resource arrays, and the conference text is
 * composed. A tap on a target dismisses the sheet and reports the target's label to the listener;
 * onDestroyView animates out, detaches the root and reports onDismiss.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.R;
import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.model.ShareThirdActionData;
import com.lanvilio.base.util.AppUtil;
import com.lanvilio.base.util.I18NUtils;
import com.lanvilio.base.util.YlUtils;

import java.util.ArrayList;

/**
 * getLayoutResID and initView are hooks overridden from the base fragment; the class itself
 * handles clicks on the mask and on the cancel button.
 */
public class ShareThirdActionSheet extends YlCompatFragment implements View.OnClickListener {

    private static final String TAG = "ShareThirdActionSheet";

    /**
     * Guards show and dismiss so repeated calls do nothing. It starts true so the first show()
     * proceeds, and dismiss() sets it back to true before removing the fragment.
     */
    private boolean mDismissed = true;//ActionSheet是否已关闭

    /**
     * Value handed to onDismiss. The item click handlers clear it once a share is reported;
     * otherwise it stays true and the dismissal counts as a cancel.
     */
    private boolean isCancel = true;//是否关闭分享 true关闭，false分享

    /**
     * Both durations are in milliseconds. TRANSLATE_DURATION also sets the delay before the root
     * view is taken out of the activity in onDestroyView, so the exit slide can finish first.
     */
    private static final int TRANSLATE_DURATION = 256;
    private static final int ALPHA_DURATION = 256;

    /**
     * Keys into the argument Bundle that Builder.prepareArguments writes and the private getters
     * read back.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String ARG_ANIMATION_ENABLE = "arg_animation_enable";
    private static final String ARG_CONFERENCE_INFO = "conference_info";

    /**
     * Root of the inflated layout. addToWindow adds it to the activity's content view, and it is
     * removed and nulled shortly after onDestroyView.
     */
    private View mBg;
    /**
     * The activity's android.R.id.content view, which hosts mBg while the sheet is shown.
     */
    private ViewGroup mGroup;
    private View mMask;//!< 背景
    private TextView mTitle;
    private LinearLayout mPanel;//!< 底部动画视图

    //分享APP
    private RecyclerView mRecyShareApp;
    /**
     * Both rows use the same adapter class; only the data and the click handling differ.
     */
    private ShareThirdAppAdapter mShareAppAdapter;

    //更多分享APP
    private RecyclerView mRecyShareMore;
    private ShareThirdAppAdapter mShareMoreAdapter;

    private TextView mCancel;
    private String mShareMessageTitle;

    private ShareThirdActionSheetListener mListener;
    /**
     * Kept so a value given before the view exists can still reach mPanel once initBgView runs.
     */
    private boolean mIsNavigationTransparent = false;

    //分享APP name
    private int[] shareAppNames = new int[]{
            R.string.bs_share_third_app_wechat,
            R.string.bs_share_third_app_qq,
            R.string.bs_share_third_app_whats,
            R.string.bs_share_third_app_skype,
            R.string.bs_share_third_app_mail
    };

    //分享APP 图片
    private int[] shareAppImages = new int[]{
            R.drawable.bs_icon_share_app_wechat,
            R.drawable.bs_icon_share_app_qq,
            R.drawable.bs_icon_share_app_whats,
            R.drawable.bs_icon_share_app_skype,
            R.drawable.bs_icon_share_app_mail
    };

    //分享APP 包名
    private String[] shareAppPackage = new String[]{
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.whatsapp",
            "com.skype.rover",
            null//分享Mail直接发送，不检查未安装直接获取应用市场，需做特殊处理
    };


    //更多分享 name
    private int[] shareMoreNames = new int[]{
            R.string.bs_share_third_copy_link,
            R.string.bs_share_third_more
    };

    //更多分享 图片
    private int[] shareMoreImages = new int[]{
            R.drawable.bs_icon_share_copy_link,
            R.drawable.bs_icon_share_more
    };


    /**
     * Adds the sheet as a fragment without a container under the given tag and pushes a back-stack
     * entry, so Back pops it. commitAllowingStateLoss lets this run even after the activity has
     * saved its state. Does nothing while the sheet is already shown.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as the tagged overload, but uses TAG as the fragment tag.
     */
    public void show(FragmentManager fragmentManager) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops the back-stack entry pushed by show and also removes the fragment in a separate
     * transaction. Any exception from the fragment manager is printed and swallowed; mDismissed is
     * already true by then, so a later show can still run.
     */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        // Set before the transactions so a second dismiss, for example from a click during the
        // exit animation, returns at once.
        mDismissed = true;
        try {
            getFragmentManager().popBackStack();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Slides the panel up from one full panel height below its place (Y from 1 to 0, relative to
     * itself) to its layout position.
     */
    private Animation createTranslationInAnimation() {
        TranslateAnimation translationAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translationAnimation.setDuration(TRANSLATE_DURATION);
        return translationAnimation;
    }

    /**
     * Fades the mask in from fully transparent to opaque.
     */
    private Animation createAlphaInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ALPHA_DURATION);
        return alphaAnimation;
    }

    /**
     * Reverse slide, ending one panel height lower. setFillAfter holds that end state so the panel
     * does not snap back while the view is torn down.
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
     * Fades the mask out and holds the transparent end state.
     */
    private Animation createAlphaOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ALPHA_DURATION);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container
            , final Bundle savedInstanceState) {
        // Hides the soft keyboard from the view that currently has focus, if any, before the base
        // class builds the sheet's view.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            View localView = getActivity().getCurrentFocus();
            if (localView != null) {
                manager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.bs_share_third_action_sheet_layout;
    }

    @Override
    protected void initView(View rootView) {

        // Order matters: the views must be looked up before addToWindow moves mBg and animates
        // mMask and mPanel, and the adapters must exist before requestData fills them.
        initBgView();

        initTopView();

        initRecyShareApp();

        initRecyShareMore();

        initCancelBtn();

        addToWindow();

        requestData();

    }

    @Override
    public void onDestroyView() {
        // Starts the exit animations. Removal of mBg is then scheduled after TRANSLATE_DURATION,
        // because the root lives in the activity's content view rather than in a fragment
        // container and would otherwise stay on screen.
        if (this.getAnimationEnable()) {
            mPanel.startAnimation(createTranslationOutAnimation());
            mMask.startAnimation(createAlphaOutAnimation());
        }
        // Posted on mBg itself, so it runs on the UI thread once the slide and fade have had time
        // to end.
        mBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGroup.removeView(mBg);
                mBg = null;
                mGroup = null;
            }
        }, TRANSLATE_DURATION);
        // Called whenever the view is destroyed, whether by the cancel button, a mask tap, an item
        // tap or a back-stack pop. isCancel is false only after an item tap.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    /**
     * 背景view
     */
    private void initBgView() {
        mBg = findViewById(R.id.rlly_share_third_sheet_bg);
        mMask = findViewById(R.id.rlly_share_third_sheet_mask);
        // Semi-transparent black: alpha 0x88 (136 of 255) over black.
        mMask.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        // Mask taps go to onClick, which dismisses only if the Builder allowed canceling on
        // outside touch.
        mMask.setOnClickListener(this);
        mPanel = (LinearLayout) findViewById(R.id.llyt_share_third_sheet_content);
        // Applies a value that may have been set before the view existed, now that mPanel can take
        // the bottom margin.
        this.setNavigationTransparent(mIsNavigationTransparent);
    }

    /**
     * 缩略信息
     */
    private void initTopView() {
        mTitle = (TextView) findViewById(R.id.tv_meeting_info);
    }

    /**
     * 分享APP
     */
    private void initRecyShareApp() {
        mRecyShareApp = (RecyclerView) findViewById(R.id.recy_share_third_app);
        // One horizontal row, filled with the targets built from the share-app arrays.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareApp.setLayoutManager(layoutManager);
        mShareAppAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareApp.setAdapter(mShareAppAdapter);
        mShareAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData item) {
                // Dismisses first. If the target's package is installed, its label goes to the
                // listener as the share type and the result is marked as not canceled. Otherwise
                // the user is sent to the store for that package, and the dismissal stays a
                // cancel.
                dismiss();
                if (AppUtil.checkApkExist(getActivity(), item.getPackage())) {
                    sendShareMessage(item.getName());
                    isCancel = false;
                } else {
                    AppUtil.goToMarket(getActivity(), item.getPackage());
                }
            }
        });
    }

    /**
     * 更多分享
     */
    private void initRecyShareMore() {
        mRecyShareMore = (RecyclerView) findViewById(R.id.recy_share_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareMore.setLayoutManager(layoutManager);
        mShareMoreAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareMore.setAdapter(mShareMoreAdapter);
        mShareMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData item) {
                // The entries in this row have no package, so they skip the install check and
                // always report their label and clear isCancel.
                dismiss();
                sendShareMessage(item.getName());
                isCancel = false;
            }
        });
    }

    private void initCancelBtn() {
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        // Title comes from the arguments and is null if the Builder was never given one.
        mCancel.setText(this.getCancelButtonTitle());
        mCancel.setOnClickListener(this);
    }

    private void addToWindow() {
        // Attaches the sheet root to the activity's content frame so it overlays the whole content
        // area; this is why onDestroyView must remove it again.
        mGroup = ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        mGroup.addView(mBg);
        // Runs only when the animation flag in the arguments is true, which is the Builder's
        // default.
        if (this.getAnimationEnable()) {
            mMask.startAnimation(createAlphaInAnimation());
            mPanel.startAnimation(createTranslationInAnimation());
        }
    }

    private void requestData() {
        TempData tempData = new TempData();
        // The share-app name, image and package arrays are parallel and read by index up to
        // shareAppNames.length, so each target needs one slot in every array. With five names,
        // five items are built, and the last one has a null package.
        for (int i = 0; i < shareAppNames.length; i++) {
            ShareThirdActionData shareApp = new ShareThirdActionData();
            shareApp.setPackage(shareAppPackage[i]);
            shareApp.setName(getString(shareAppNames[i]));
            shareApp.setSrcId(shareAppImages[i]);
            tempData.shareAppList.add(shareApp);
        }
        // The second row is built the same way from the two shorter arrays, with the package left
        // null.
        for (int i = 0; i < shareMoreNames.length; i++) {
            ShareThirdActionData shareApp = new ShareThirdActionData();
            shareApp.setName(getString(shareMoreNames[i]));
            shareApp.setSrcId(shareMoreImages[i]);
            shareApp.setPackage(null);
            tempData.shareMoreList.add(shareApp);
        }

        // setData copies each list into the adapter's own list and refreshes it.
        mShareAppAdapter.setData(tempData.shareAppList);
        mShareMoreAdapter.setData(tempData.shareMoreList);

        ConferenceInfo conferenceInfo = this.getConferenceInfo();

        // Without conference info, the header keeps its layout text and no share text is composed.
        if (conferenceInfo != null) {
            // A listener may supply the whole share text. A null or empty result falls back to the
            // built-in format below.
            if (mListener != null) {
                mShareMessageTitle = mListener.ConferenceInfoToString(conferenceInfo);
            }

            if (TextUtils.isEmpty(mShareMessageTitle)) {
                // Both branches append the subject, the time with the current time zone, the
                // number, the password and two join lines; they differ only in the join
                // instructions that follow.
                StringBuffer conferenceMsg = new StringBuffer();

                // ym服务器
                if (conferenceInfo.isInYmsServer()) {
                    conferenceMsg.append(getString(R.string.bs_conference_share_subject, conferenceInfo.getSubject()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_time, conferenceInfo.getTime(), I18NUtils.getCurrentTimeZone()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_no, conferenceInfo.getId()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_password, conferenceInfo.getPassWord()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_join0));
                    conferenceMsg.append(getString(R.string.bs_conference_share_join1));

                    // With no inner server address, only the outside address is given. Otherwise
                    // the outside and inner addresses are both listed, each with the conference
                    // number and password.
                    if (TextUtils.isEmpty(conferenceInfo.getInnerServerIp())) {
                        conferenceMsg.append(getString(R.string.bs_conference_share_join2_only_exaddr, conferenceInfo.getId(), conferenceInfo.getPassWord(),
                                conferenceInfo.getOutsideServerIp()));
                    } else {
                        conferenceMsg.append(getString(R.string.bs_conference_share_join2, conferenceInfo.getId(), conferenceInfo.getPassWord(),
                                conferenceInfo.getOutsideServerIp(), conferenceInfo.getId(), conferenceInfo.getPassWord(), conferenceInfo.getInnerServerIp()));
                    }

                    // A streaming line is added only when an RTMP URI is set.
                    if (!TextUtils.isEmpty(conferenceInfo.getRtmpUri())) {
                        conferenceMsg.append(getString(R.string.bs_conference_share_join3, conferenceInfo.getRtmpUri()));
                    }


                } else {// 云服务器
                    conferenceMsg.append(getString(R.string.bs_conference_share_subject, conferenceInfo.getSubject()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_time, conferenceInfo.getTime(), I18NUtils.getCurrentTimeZone()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_no, conferenceInfo.getId()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_password, conferenceInfo.getPassWord()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_join0));
                    conferenceMsg.append(getString(R.string.bs_conference_share_join1));
                    // The cloud format gives the number and password for joining, then a line that
                    // adds the conference URL.
                    conferenceMsg.append(getString(R.string.bs_conference_share_join2_cloud, conferenceInfo.getId(), conferenceInfo.getPassWord()));
                    conferenceMsg.append(getString(R.string.bs_conference_share_join3_cloud, conferenceInfo.getId(), conferenceInfo.getPassWord(), conferenceInfo.getUrl()));
                    if (!TextUtils.isEmpty(conferenceInfo.getRtmpUri())) {
                        conferenceMsg.append(getString(R.string.bs_conference_share_join4_cloud, conferenceInfo.getRtmpUri()));
                    }

                }
                // Stored so the header can show it. The share callback receives only the label and
                // the ConferenceInfo, not this text.
                mShareMessageTitle = conferenceMsg.toString();
            }

            // Only reached when conference info exists, so mTitle keeps its layout text otherwise.
            mTitle.setText(mShareMessageTitle);
        }

    }

    /**
     * 分享类型
     *
     */
    private void sendShareMessage(String shareType) {
        // shareType is the item's display label, resolved with getString, so the listener sees the
        // translated name.
        if (mListener != null) {
            mListener.onOtherButtonClick(this, shareType,this.getConferenceInfo());
        }
    }

    @Override
    public void onClick(View v) {
        // The mask ignores taps unless canceling on outside touch was enabled; the cancel button
        // always dismisses.
        if (v.getId() == R.id.rlly_share_third_sheet_mask) {
            if (!this.getCancelableOnTouchOutside()) {
                return;
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Each getter reads the Bundle built by Builder.prepareArguments; a missing boolean reads as
     * false.
     */
    private String getCancelButtonTitle() {
        return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
    }

    private boolean getCancelableOnTouchOutside() {
        return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    private boolean getAnimationEnable() {
        return getArguments().getBoolean(ARG_ANIMATION_ENABLE);
    }

    /**
     * Returns null when no conference info was set on the Builder.
     */
    private ConferenceInfo getConferenceInfo() {
        return getArguments().getParcelable(ARG_CONFERENCE_INFO);
    }

    public void setActionSheetListener(ShareThirdActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * ConferenceInfoToString may replace the share text, onOtherButtonClick reports the chosen
     * target, and onDismiss fires from onDestroyView.
     */
    public interface ShareThirdActionSheetListener {
        String ConferenceInfoToString(ConferenceInfo conferenceData);

        void onDismiss(ShareThirdActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ShareThirdActionSheet actionSheet, String shareType,ConferenceInfo conferenceInfo);
    }

    /**
     * 设置是否透明导航栏
     */
    public ShareThirdActionSheet setNavigationTransparent(boolean isTransparent) {
        // Stores the flag first, so a call made before the view exists is applied later from
        // initBgView.
        mIsNavigationTransparent = isTransparent;
        if (mPanel != null) {
            // Only the transparent mode changes the margin; false leaves the panel's current
            // margin as it is.
            if (mIsNavigationTransparent) {
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPanel.getLayoutParams(); //取底部面板当前的布局参数
                // In portrait the margin reserves the navigation bar height; in landscape it is
                // reset to 0.
                if (isPortrait) {
                    layoutParams.bottomMargin = YlUtils.getNavigationBarHeight(getContext(), isPortrait);// 竖屏时留出导航栏高度
                } else {
                    layoutParams.bottomMargin = 0;
                }
            }
        }
        return this;
    }

    @Override
    protected void onScreenOrientationChanged(int newOrientation) {
        super.onScreenOrientationChanged(newOrientation);
        // Recomputes the bottom margin for the new orientation. This also turns the transparent
        // mode on, even if it was off.
        setNavigationTransparent(true);
    }

    /**
     * Entry point for configuring a sheet; Builder.create produces the fragment.
     */
    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Empty body, so calls made through this method produce no output here.
     */
    @Override
    protected void println(String message) {

    }

    /**
     * Collects options. create() packs them into arguments and sets the listener directly on the
     * instance, not in the Bundle.
     */
    public static class Builder {
        private Context mContext;
        private String mCancelButtonTitle;
        /**
         * Defaults to false, so outside taps are ignored unless enabled.
         */
        private boolean mCancelableOnTouchOutside;
        /**
         * Animations are on by default.
         */
        private boolean mAnimationEnable = true;
        private ShareThirdActionSheetListener mListener;
        private ConferenceInfo mConferenceData;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        /**
         * Resolves the string through the Builder's context right away.
         */
        public Builder setCancelButtonTitle(int resId) {
            return setCancelButtonTitle(mContext.getString(resId));
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }


        public Builder setListener(ShareThirdActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setAnimationEnable(boolean enable) {
            mAnimationEnable = enable;
            return this;
        }


        public Builder setConferenceInfomation(ConferenceInfo conferenceData) {
            mConferenceData = conferenceData;
            return this;
        }


        /**
         * Can also be called on its own to get the argument Bundle; the ConferenceInfo is stored
         * as a Parcelable.
         */
        public Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            bundle.putBoolean(ARG_ANIMATION_ENABLE, mAnimationEnable);
            bundle.putParcelable(ARG_CONFERENCE_INFO, mConferenceData);
            return bundle;
        }

        /**
         * Fragment.instantiate builds the fragment by class name and attaches the arguments.
         */
        public ShareThirdActionSheet create() {
            ShareThirdActionSheet actionSheet = (ShareThirdActionSheet) Fragment.instantiate(mContext
                    , ShareThirdActionSheet.class.getName(), prepareArguments());
            actionSheet.setActionSheetListener(mListener);
            return actionSheet;
        }
    }

    /**
     * Description：所有成员 <br>
     */
    public class TempData {
        /**
         * Holds the two lists that requestData builds before copying them into the adapters.
         */
        public ArrayList<ShareThirdActionData> shareAppList;
        public ArrayList<ShareThirdActionData> shareMoreList;

        public TempData() {
            shareAppList = new ArrayList<>();
            shareMoreList = new ArrayList<>();
        }
    }


    /**
     * 分享app adpater
     */
    private class ShareThirdAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        public static final String TAG = "ShareThirdAppAdapter";
        private final LayoutInflater mLayoutInflater;
        /**
         * Owned by the adapter; setData replaces its contents instead of keeping the caller's
         * list.
         */
        private ArrayList<ShareThirdActionData> mDataList;

        private final Context mContext;
        private OnItemClickListener mOnItemClickListener;

        public ShareThirdAppAdapter(Context context) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.mDataList = new ArrayList<>();
        }

        /**
         * A null list is ignored and the current items stay in place.
         */
        public void setData(ArrayList<ShareThirdActionData> dataList) {
            if (dataList != null) {
                this.mDataList.clear();
                this.mDataList.addAll(dataList);
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            if (this.mDataList != null) {
                this.mDataList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the icon is clickable, and the adapter itself listens to every icon.
            View view = mLayoutInflater.inflate(R.layout.bs_item_share_third_app, parent, false);
            View contentClickView = view.findViewById(R.id.iv_share_app_icon);
            contentClickView.setOnClickListener(this);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShareViewHolder) {
                ShareViewHolder viewHolder = (ShareViewHolder) holder;
                viewHolder.icon.setImageResource(mDataList.get(position).getSrcId());
                viewHolder.name.setText(mDataList.get(position).getName());
                // Stores the bound position on the icon, keyed by the icon's own ID, so onClick
                // can find the item even after views are recycled.
                viewHolder.icon.setTag(R.id.iv_share_app_icon, position);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_share_app_icon) {
                if (mOnItemClickListener != null) {
                    // Reads back the position saved in onBindViewHolder, using the view's ID as
                    // the tag key; this matches because only the icon has this listener.
                    int pos = (int) v.getTag(v.getId());
                    mOnItemClickListener.onItemClick(v, mDataList.get(pos));
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Caches the icon and label views of one item layout.
         */
        private class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            ShareViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_share_app_icon);
                name = (TextView) itemView.findViewById(R.id.tv_share_app_name);
            }
        }
    }

    /**
     * 分享item 回调
     */
    private interface OnItemClickListener {
        /**
         * Receives the tapped view and the data item bound at its position.
         */
        void onItemClick(View view, ShareThirdActionData item);
    }

}
