/*
 * Bottom sheets whose fragment has no container: the root view is attached to android.R.id.content
 * by hand. initView() looks up the optional sheet_panel and sheet_mask, lets the subclass bind its
 * controls in initSheet(), pads the panel for the navigation bar, attaches the root, and registers
 * for keys when the activity is a KeyRegister. mDismissed is the shared state. It is true before
 * show(), false while the sheet is showing, and set back to true by dismiss() and onDestroyView(),
 * so show() and dismiss() each act at most once per cycle. dismiss() unregisters keys, commits the
 * removal and then tells the listener.
 */
package com.lanvilio.callscreen.sheet;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.common.DebugLog;

/**
 * 底部弹出的面板。Fragment 不放进容器，布局自行加到 android.R.id.content 上，销毁时再移除。
 * 子类布局中 id 为 sheet_mask 的遮罩点击即取消，sheet_panel 为底部面板。
 * 返回键通过 Activity 的 KeyRegister 取得，按下取消面板。
 */
public abstract class BaseSheet extends YlCompatFragment implements View.OnKeyListener {
    private static final String TAG = "BaseSheet";

    /**
     * onDismiss gets isCancel true for the mask, the back key and the public dismiss();
     * onOtherButtonClick is only called by subclasses.
     */
    public interface ActionSheetListener {
        void onDismiss(BaseSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(BaseSheet actionSheet, int index);
    }

    /**
     * Starts true so the first show() passes its guard.
     */
    private boolean mDismissed = true;
    private ActionSheetListener mListener;
    private ViewGroup mContentRoot;
    private View mView;
    private View mPanel;
    private int mPanelPaddingBottom;

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    protected ActionSheetListener getActionSheetListener() {
        return mListener;
    }

    /**
     * 显示中或上次的移除尚未执行时不再添加
     */
    public void show(FragmentManager fragmentManager) {
        if (!mDismissed || isAdded()) {
            return;
        }
        mDismissed = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the subclass's simple name, for example "DtmfSheet".
        transaction.add(this, getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * 立即通知 onDismiss，Fragment 的移除随后执行
     */
    protected void dismiss(boolean isCancel) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // The instanceof check lets a sheet run in an activity that does not dispatch keys; it
        // then simply gets no back-key handling.
        if (getActivity() instanceof BaseTalkingStatisticsFragment.KeyRegister) {
            ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).unregisterKeyListener(this);
        }
        FragmentManager fm = getFragmentManager();
        // When the fragment is not attached there is nothing to remove, and only the flag and the
        // listener are updated.
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
        // The listener runs right after the commit, before the removal has actually happened, so
        // the view may still be on screen during the call.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * 面板是否处于显示状态（show 之后、dismiss 之前）
     */
    protected boolean isSheetShowing() {
        return !mDismissed;
    }

    @Override
    protected void initView(View root) {
        mView = root;
        mPanel = root.findViewById(R.id.sheet_panel);
        if (mPanel != null) {
            // The layout's own bottom padding is kept so updatePanelBottom() adds the bar height
            // to it each time rather than piling up. With 16 px padding and a 48 px bar the result
            // stays 64 after every rotation, not 112.
            mPanelPaddingBottom = mPanel.getPaddingBottom();
        }
        View mask = root.findViewById(R.id.sheet_mask);
        if (mask != null) {
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(true);
                }
            });
        }

        // Subclass controls are bound before the view is attached to the content root.
        initSheet(root);
        updatePanelBottom();

        mContentRoot = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mContentRoot.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (getActivity() instanceof BaseTalkingStatisticsFragment.KeyRegister) {
            ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).registerKeyListener(this);
        }
    }

    /**
     * 子类在此绑定面板内的控件
     */
    protected abstract void initSheet(View root);

    @Override
    public void onDestroyView() {
        // 未经 dismiss 就被销毁（如宿主 Fragment 管理器被销毁）时也不再接收按键
        if (getActivity() instanceof BaseTalkingStatisticsFragment.KeyRegister) {
            ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).unregisterKeyListener(this);
        }
        if (mContentRoot != null && mView != null) {
            mContentRoot.removeView(mView);
        }
        // Clearing the references and resetting mDismissed lets the same instance be shown again
        // after it has been destroyed.
        mContentRoot = null;
        mView = null;
        mDismissed = true;
        super.onDestroyView();
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        updatePanelBottom();
    }

    /**
     * 竖屏且需要显示底部导航栏时，面板底部留出导航栏高度（通话界面布局延伸到导航栏下方）
     */
    private void updatePanelBottom() {
        if (mPanel == null) {
            return;
        }
        boolean isPortrait = isPortraitPhone();
        // Landscape, or a device where the bar need not be shown, adds 0, leaving only the saved
        // padding.
        int navigationBar = isPortrait && DisplayUtils.isNeedShowBottom(getActivity())
                ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait) : 0;
        mPanel.setPadding(mPanel.getPaddingLeft(), mPanel.getPaddingTop(), mPanel.getPaddingRight(),
                mPanelPaddingBottom + navigationBar);
    }

    /**
     * 只处理返回键：抬起时取消面板；其它按键交给后面的监听者
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false passes every other key on to the next registered listener.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dismiss(true);
        }
        // Both the down and up events of the back key are consumed, so later listeners never see
        // them.
        return true;
    }

    @Override
    protected void println(String msg) {
        DebugLog.i(TAG, msg);
    }
}
