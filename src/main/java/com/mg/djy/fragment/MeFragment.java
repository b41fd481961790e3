/*
 * Shows the signed-in user's profile. The views are first filled from the account info cached by
 * ShareCacheUtils, and a pull-to-refresh fetches fresh info through ApiManager, caches it and
 * redraws through refUI. Pull-to-refresh is allowed only while the scroll view sits at its top, as
 * tracked by onScrollChanged. onMoreClick maps a tapped item's view id to a title and page address
 * and opens WebActivity with them. The accountInfo field is the shared state that refUI reads and
 * that each successful refresh replaces.
 */
package com.mg.djy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.util.ShareCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ViewTreeObserver.OnScrollChangedListener{


    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView meIconView;
    private TextView nameTextView;
    private TextView goldTextView;
    private TextView zbpmTextView;
    private TextView zobpmTextView;
    private TextView todytimeTextView;
    private TextView toletimeTextView;
    private ScrollView scrollView;

    /**
     * Last account info loaded from the cache or the server. It stays null until one of them
     * supplies it, and while it is null refUI draws nothing.
     */
    private AccountInfo accountInfo ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_me,container,false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The cached info is read before the views are bound, so refUI below can fill them at once
        // without waiting for the network.
        accountInfo = ShareCacheUtils.getAccountInfo(getActivity());
        meIconView = (ImageView) v.findViewById(R.id.me_item_usericon);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipRef);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        scrollView = (ScrollView) v.findViewById(R.id.me_scrollview);
        // The fragment listens to scrolls so that onScrollChanged can switch pull-to-refresh on
        // and off.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        goldTextView = (TextView) v.findViewById(R.id.me_gold);
        nameTextView = (TextView) v.findViewById(R.id.me_name);
        zbpmTextView = (TextView) v.findViewById(R.id.me_zhibu_paiming);
        zobpmTextView = (TextView) v.findViewById(R.id.me_zongbu_paiming);
        todytimeTextView = (TextView) v.findViewById(R.id.me_tody_time);
        toletimeTextView = (TextView) v.findViewById(R.id.me_tole_time);
        refUI();
    }


    private void refUI(){
        // With no cached account, the views keep their layout defaults until a refresh succeeds.
        if(accountInfo == null) return;
        // The avatar field holds a path that is appended to ApiManager.HOSTS, and the image is
        // drawn with the app's shared circular display options.
        ImageLoader.getInstance().displayImage(ApiManager.HOSTS+accountInfo.info.avatar, meIconView, MyApplication.circlOptions);
        goldTextView.setText(accountInfo.info.score+"积分");
        nameTextView.setText(accountInfo.info.username);
        todytimeTextView.setText(accountInfo.info.todaytime);
        toletimeTextView.setText(accountInfo.info.totaltime);
        zbpmTextView.setText("支部排名:"+accountInfo.info.zhiburank);
        zobpmTextView.setText("总排名:"+accountInfo.info.zhongburank);
    }

    @Override
    public void onScrollChanged() {
        // Refresh is enabled only at the very top. At scrollY 0 a downward pull refreshes, while
        // at scrollY 240 refresh is disabled, so the same pull scrolls the content instead.
        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
    }


    @Override
    public void onMoreClick(View v) {
        // url stays null for any id not listed below, which makes the method do nothing for those
        // views.
        String url = null;
        // Items whose case sets no title pass an empty string as TITLE.
        String title = "";
        Intent in = new Intent(getActivity(),WebActivity.class);
        switch (v.getId()){
            case R.id.me_item_wdtz://我的帖子
                title = "我的帖子";
                url = ApiManager.ChildPage.ME_WDTZ;
                break;
            case R.id.me_item_wdsp://我的审批
                title = "我的审批";
                url = ApiManager.ChildPage.ME_WDSP;
                break;
            case R.id.me_item_wdpj://我的评价
                title = "我的评价";
                url = ApiManager.ChildPage.ME_WDPJ;
                break;
            case R.id.me_item_wdtp://我的投票
                title = "我的投票";
                url = ApiManager.ChildPage.ME_WDTP;
                break;
            case R.id.me_item_djsc://我的订单
                title = "我的订单";
                url = ApiManager.ChildPage.ME_DJSC;
                break;
            case R.id.me_item_xxzx://学习中心
                title = "学习中心";
                url = ApiManager.ChildPage.ME_XXZX;
                break;
            case R.id.me_item_qiandao://签到
                url = ApiManager.ChildPage.ME_QIANDAO;
                break;
            case R.id.me_item_paiming://排名
                url = ApiManager.ChildPage.ME_PAIMING;
                break;
            case R.id.me_item_jifen://积分
                url = ApiManager.ChildPage.ME_JIFEN;
                break;
            case R.id.me_item_setting://设置
                url = ApiManager.ChildPage.ME_SETTING;
                break;
            case R.id.me_item_xxtx://消息提醒
                url = ApiManager.ChildPage.ME_XXTX;
                break;
            case R.id.me_item_usericon://修改头像
                url = ApiManager.ChildPage.ME_XGTX;
                break;
        }
        // The page address goes in the URL extra and the heading in TITLE.
        if(url != null){
            in.putExtra("TITLE",title);
            in.putExtra("URL",url);
            startActivity(in);
        }
    }

    @Override
    public void onRefresh() {
        // Both callbacks end the refresh spinner, whether the request fails or the server answers.
        ApiManager.getUserInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(response, ResultData.class);
                // Only status 1 replaces the account, so any other status leaves the current info
                // and views as they were.
                if(resultData.status == 1){
                    // The payload sits in the data member of the wrapper and is parsed a second
                    // time into AccountInfo.
                    accountInfo = gson.fromJson(resultData.data, AccountInfo.class);
                    // Saving before redrawing keeps the cache in step with the screen, so the next
                    // onViewCreated shows the same values.
                    ShareCacheUtils.saveAccountInfo(getActivity(),accountInfo);
                    refUI();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
