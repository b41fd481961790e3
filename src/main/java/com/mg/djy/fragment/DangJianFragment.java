/*
 * Web page fragment that inherits loading, refresh and download behavior from WebFragment and
 * holds a banner, a menu image and three fixed labels.
 */
package com.mg.djy.fragment;

import android.widget.ImageView;

import com.youth.banner.Banner;

public class DangJianFragment extends WebFragment{

    private Banner banner;
    private ImageView djMenu;
    private String[] stringItems = {"通知公告", "制度文件", "党建要文" };



}
