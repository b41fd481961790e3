/*
 * Common fragment base that gives subclasses an onMoreClick hook, which does nothing unless
 * overridden.
 */
package com.mg.djy.fragment;

import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    public void onMoreClick(View v){}
}
