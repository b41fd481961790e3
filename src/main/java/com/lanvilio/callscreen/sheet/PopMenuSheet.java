/*
 * A popup menu anchored to a view. show() records the anchor and adds the fragment. initView()
 * builds the item rows, attaches a full-screen root to the content, and waits for the first global
 * layout, when the panel size is known, to place the panel. A click on the root closes the menu; a
 * click on an item closes it first and then notifies the listener. mDismissed guards show() and
 * dismiss() as in BaseSheet, and onDestroyView() detaches and resets everything so the instance
 * can be shown again with a new anchor.
 */
package com.lanvilio.callscreen.sheet;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 依附于某个按钮弹出的菜单：菜单项按 mColumns 列排布，显示在按钮上方（上方放不下时在下方）。
 * 布局加到 android.R.id.content 上，点击菜单以外的区域关闭菜单；点击菜单项先关闭菜单，再通知
 * OnSubMenuClickListener。关闭时立即通知 OnMoreMenuDialogDismissListener。
 */
public class PopMenuSheet extends YlCompatFragment implements View.OnClickListener {
    private static final String TAG = "PopMenuSheet";

    public interface OnSubMenuClickListener {
        void onSubMenuClick(MenuItem menu);
    }

    public interface OnMoreMenuDialogDismissListener {
        void onMoreMenuDialogDismiss(PopMenuSheet sheet);
    }

    /**
     * Filled before show(), for example by MoreMenuSheet.newInstance(), and read only in
     * fillMenu().
     */
    protected List<MenuItem> mMenuItems = new ArrayList<>();
    /**
     * The default of 1 puts each item on its own row.
     */
    protected int mColumns = 1;

    private OnSubMenuClickListener mSubMenuClickLsnr;
    private OnMoreMenuDialogDismissListener mDismissLsnr;
    private boolean mDismissed = true;
    private View mAnchor;
    private ViewGroup mContentRoot;
    private View mView;
    private LinearLayout mPanel;

    public void setOnSubMenuClickLsnr(OnSubMenuClickListener lsnr) {
        mSubMenuClickLsnr = lsnr;
    }

    public void setOnMoreMenuDialogDismiss(OnMoreMenuDialogDismissListener lsnr) {
        mDismissLsnr = lsnr;
    }

    public void show(FragmentManager fragmentManager, View anchor) {
        if (!mDismissed || isAdded()) {
            return;
        }
        mDismissed = false;
        // Kept until onDestroyView(), because placePanel() runs only after layout.
        mAnchor = anchor;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
        // The dismiss listener is called at once, before the removal transaction has run.
        if (mDismissLsnr != null) {
            mDismissLsnr.onMoreMenuDialogDismiss(this);
        }
    }

    public boolean isShowing() {
        return !mDismissed;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_sheet_pop_menu;
    }

    @Override
    protected void initView(View root) {
        mView = root;
        // 根布局铺满内容区，点击菜单以外的区域即关闭
        root.setOnClickListener(this);
        mPanel = (LinearLayout) root.findViewById(R.id.pop_menu_panel);
        fillMenu();

        mContentRoot = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mContentRoot.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Widths and heights are 0 until the first layout, so placement waits for it; the listener
        // then removes itself and runs only once.
        mPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // mPanel is null when the view was destroyed before its first layout.
                if (mPanel == null) {
                    return;
                }
                mPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placePanel();
            }
        });
    }

    private void fillMenu() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout row = null;
        for (int i = 0; i < mMenuItems.size(); i++) {
            // For example, 5 items in 2 columns start rows at i = 0, 2 and 4, giving rows of 2, 2
            // and 1 items.
            if (i % mColumns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mPanel.addView(row);
            }
            MenuItem item = mMenuItems.get(i);
            // The row is passed as parent only for layout params; the item is added below by hand.
            TextView itemView = (TextView) inflater.inflate(R.layout.tk_sheet_pop_menu_item, row, false);
            itemView.setText(item.text);
            // The MenuItem tag is what onClick() uses to tell item clicks from clicks on the root.
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            row.addView(itemView);
        }
    }

    /**
     * 菜单水平居中于按钮并限制在内容区内；竖直方向放在按钮上方，放不下时放在按钮下方
     */
    private void placePanel() {
        if (mAnchor == null) {
            return;
        }
        // Both screen positions are read so the anchor can be expressed relative to the root view.
        int[] anchorLoc = new int[2];
        int[] rootLoc = new int[2];
        mAnchor.getLocationOnScreen(anchorLoc);
        mView.getLocationOnScreen(rootLoc);
        int anchorLeft = anchorLoc[0] - rootLoc[0];
        int anchorTop = anchorLoc[1] - rootLoc[1];

        // The panel is centred on the anchor: with anchorLeft 100, anchor width 80 and panel width
        // 200, x = 100 + (80 - 200) / 2 = 40.
        float x = anchorLeft + (mAnchor.getWidth() - mPanel.getWidth()) / 2f;
        // x is clamped to [0, root width - panel width]; a panel wider than the root makes the
        // upper bound negative, and max() then gives 0.
        x = Math.max(0, Math.min(x, mView.getWidth() - mPanel.getWidth()));
        // With anchorTop 50 and panel height 120, y would be -70, so the panel goes below the
        // anchor at 50 plus the anchor height.
        float y = anchorTop - mPanel.getHeight();
        if (y < 0) {
            y = anchorTop + mAnchor.getHeight();
        }
        mPanel.setX(x);
        mPanel.setY(y);
        // 菜单栏已让出焦点，按键导航从第一项开始
        if (mPanel.getChildCount() > 0) {
            ((ViewGroup) mPanel.getChildAt(0)).getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Item views carry a MenuItem tag and the root does not, so the tag test comes first.
        if (v.getTag() instanceof MenuItem) {
            MenuItem item = (MenuItem) v.getTag();
            DebugLog.i(TAG, "onSubMenuClick " + item.tag);
            // 先关闭菜单再执行，新打开的浮层不会被菜单的关闭回调打断
            dismiss();
            if (mSubMenuClickLsnr != null) {
                mSubMenuClickLsnr.onSubMenuClick(item);
            }
        } else if (v == mView) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The root was attached by hand in initView(), so it is removed by hand too.
        if (mContentRoot != null && mView != null) {
            mContentRoot.removeView(mView);
        }
        mContentRoot = null;
        mView = null;
        mPanel = null;
        mAnchor = null;
        // Reset so a destroy that did not go through dismiss() still allows a later show().
        mDismissed = true;
        super.onDestroyView();
    }

    @Override
    protected void println(String msg) {
        DebugLog.i(TAG, msg);
    }
}
