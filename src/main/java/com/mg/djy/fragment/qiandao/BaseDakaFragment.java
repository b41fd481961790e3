/*
 * Base for the sign-in fragments. It inflates the layout a subclass returns from getLayout, keeps
 * the result in rootView and gives subclasses an empty onLocation hook to override.
 */
package com.mg.djy.fragment.qiandao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;

public abstract class BaseDakaFragment extends Fragment {
    protected  View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
         rootView=inflater.inflate(getLayout(),container,false);
        return rootView;
    }

    protected abstract int getLayout();

    public  void onLocation(BDLocation location){

    }
}
