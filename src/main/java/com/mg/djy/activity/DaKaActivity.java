/*
 * Shows three check-in pages in a swipeable pager with a clickable title strip: sitting duty,
 * village cadre visit and meeting. It also feeds live location fixes to the visible page. onCreate
 * builds the fragments and adapter, forwards pager scroll events to the indicator, and builds the
 * titles. It then starts location, which reports every 2 seconds until onDestroy unregisters the
 * listener and stops the client. Two buttons open record lists in WebActivity.
 */
package com.mg.djy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mg.djy.R;
import com.mg.djy.adapter.DakaPageAdapter;
import com.mg.djy.fragment.qiandao.BaoCunQianDaoFragment;
import com.mg.djy.fragment.qiandao.BaseDakaFragment;
import com.mg.djy.fragment.qiandao.HuiYiQianDaoFragment;
import com.mg.djy.fragment.qiandao.ZuoBanQianDaoFragment;
import com.mg.djy.net.ApiManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class DaKaActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab titles. Their order must match fragments, because index i in both lists refers to the
     * same page.
     */
    private List<String> mDataList = new ArrayList<>();
    private ZuoBanQianDaoFragment zuoBanQianDaoFragment;
    private BaoCunQianDaoFragment baoCunQianDaoFragment;
    private HuiYiQianDaoFragment huiYiQianDaoFragment;
    private DakaPageAdapter dakaPageAdapter;
    /**
     * Pager pages in tab order: sitting duty, village visit, meeting.
     */
    private List<BaseDakaFragment> fragments = new ArrayList<>();
    //定位相关
    protected LocationClient locationClient;
    //声明option参数
    protected LocationClientOption option = new LocationClientOption();
    //定位监听器
    protected BDAbstractLocationListener locationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ka);
        zuoBanQianDaoFragment = new ZuoBanQianDaoFragment();
        baoCunQianDaoFragment = new BaoCunQianDaoFragment();
        huiYiQianDaoFragment = new HuiYiQianDaoFragment();
        fragments.add(zuoBanQianDaoFragment);
        fragments.add(baoCunQianDaoFragment);
        fragments.add(huiYiQianDaoFragment);
        dakaPageAdapter = new DakaPageAdapter(getSupportFragmentManager(), fragments);//创建fragment容器
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 with three pages keeps every page alive, so no fragment is destroyed and
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(dakaPageAdapter);
        // The indicator is not bound to the pager here. Forwarding each pager event by hand keeps
        // the title strip in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        viewPager.setCurrentItem(0);
        mDataList.add("坐班签到");
        mDataList.add("包村干部走访签到");
        mDataList.add("会议签到");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from mDataList, which is filled just above, before the navigator
                // is set.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#f2c4c4"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a title selects its page, and the page listener above then
                        // moves the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the titles; only the title colours mark
                // the selection.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // This must run after the fragments exist, because the location listener forwards to them.
        initLocation();
    }

    private void initLocation() {
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each fragment is checked on its own, so every one whose isVisible() is true gets
                // the fix, not just the first.
                if (baoCunQianDaoFragment != null && baoCunQianDaoFragment.isVisible()) {
                    baoCunQianDaoFragment.onLocation(bdLocation);
                }
                if (huiYiQianDaoFragment != null && huiYiQianDaoFragment.isVisible()) {
                    huiYiQianDaoFragment.onLocation(bdLocation);
                }
                if (zuoBanQianDaoFragment != null && zuoBanQianDaoFragment.isVisible()) {
                    zuoBanQianDaoFragment.onLocation(bdLocation);
                }


            }
        };
        locationClient = new LocationClient(this);
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔时间为2000ms
        option.setScanSpan(2000);
        //设置是否使用gps
        option.setOpenGps(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        //设置是否使用Gps仿真
        option.setEnableSimulateGps(false);
        //设置是否需要地址信息
        option.setIsNeedAddress(true);
        // The options and the listener are set before start(), so the first fix already uses them
        // and reaches the listener.
        locationClient.setLocOption(option);
        //注册locationListener监听器
        locationClient.registerLocationListener(locationListener);
        locationClient.start();                //启动定位
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (locationClient != null) {
            // Unregistering before stopping means no further fixes reach fragments of this closing
            // activity.
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient.stop();
        }
        super.onDestroy();

    }

    public void onClickZouFangYueLi(View view) {
        // The list address travels under the "URL" extra, so WebActivity must read that same key.
        Intent intent = new Intent(this, WebActivity.class);
        //        帮村干部走访情况列表
        intent.putExtra("URL", ApiManager.ChildPage.DAKA_YUELI_ZOUFANG);
        startActivity(intent);
    }


    public void onClickZuoBanYueLi(View view) {
        // Same pattern as the visit list, but with the sitting duty list address.
        Intent intent = new Intent(this, WebActivity.class);
        //      党员坐班情况列表
        intent.putExtra("URL", ApiManager.ChildPage.DAKA_YUELI_ZUOBAN);
        startActivity(intent);
    }
}
