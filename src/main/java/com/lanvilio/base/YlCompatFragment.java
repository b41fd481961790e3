/*
 * Base fragment that inflates the layout named by getLayoutResID, passes the root to initView and
 * keeps that root so findViewById can search it. onAttach records the current orientation and
 * onConfigurationChanged compares against it, calling onScreenOrientationChanged only on a real
 * orientation change. A subclass returning 0 builds its own view, and then findViewById returns
 * null because the root is never stored.
 */
package com.lanvilio.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment：按getLayoutResID()加载布局并交给initView()，屏幕方向变化时回调onScreenOrientationChanged()。
 * 自己加载布局的子类让getLayoutResID()返回0并重写onCreateView。
 */
public abstract class YlCompatFragment extends Fragment {

    /**
     * Set in onAttach from getActivity, so it is null before attach.
     */
    protected Activity mActivity;

    private View mRootView;

    /**
     * Last orientation seen; it starts undefined and is first set on attach, so the first
     * configuration change is compared against the attach-time value.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    protected abstract int getLayoutResID();

    protected abstract void initView(View rootView);

    protected abstract void println(String msg);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResID();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutId, container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Only a change of orientation is passed on, and only while the fragment has a view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            if (getView() != null) {
                onScreenOrientationChanged(mOrientation);
            }
        }
    }

    /**
     * 屏幕方向变化
     *
     * @param orientation Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
     */
    protected void onScreenOrientationChanged(int orientation) {
    }

    public boolean isPortraitPhone() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Looks in the view inflated from getLayoutResID(), the root itself included; null before
     * onCreateView.
     */
    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }
}
