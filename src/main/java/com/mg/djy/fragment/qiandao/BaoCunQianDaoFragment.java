/*
 * Shows a Baidu map that follows the device, loads the visit sign-in task list, displays its first
 * task and submits a sign-in for that task. onViewCreated finds the views, sets the map to follow
 * mode and calls loadData, whose callbacks show or hide the task info and sign-in panel.
 * onLocation moves the marker, zooms in and stores the address string in nowAddress. onClick sends
 * the remark, that address and the first task's id. Until onLocation has run, nowAddress is still
 * empty, so an early click sends an empty address.
 */
package com.mg.djy.fragment.qiandao;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.mg.djy.R;
import com.mg.djy.bean.ZfQianDaoRenWuList;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.net.ResultDataCallBack;
import com.mg.djy.util.DateUtils;
import com.mg.djy.util.MessageUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BaoCunQianDaoFragment extends BaseDakaFragment implements View.OnClickListener {
    /**
     * Set by loadData's success callback. onClick reads entry 0 of its data, so it relies on a
     * list with at least one entry having arrived.
     */
    private ZfQianDaoRenWuList zfQianDaoRenWuList;
    private MapView mapView;
    private View qiandaoInfoView;
    private View qiandaoPanView;
    private TextView timeTextView;
    private TextView addressTextView;
    private TextView qiandaoAction;
    private TextView nowAddressTextView;
    private EditText beizhuEditText;
    private BaiduMap baiduMap;
    private TextView titleTextView;
    private TextView msgTextView;
    private String nowAddress="";
    private AlertDialog loadingDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(R.id.bmapView);
        nowAddressTextView = view.findViewById(R.id.zf_my_address);
        qiandaoInfoView = view.findViewById(R.id.qiandaoInfo);
        qiandaoPanView = view.findViewById(R.id.cont_pan);
        // Replaces the inflated layout root that BaseDakaFragment stored in rootView with the
        // child view whose id is root_view.
        rootView=view.findViewById(R.id.root_view);

        titleTextView = view.findViewById(R.id.item_qd_title);
        msgTextView = view.findViewById(R.id.msg);
        msgTextView.setVisibility(View.GONE);
        timeTextView = view.findViewById(R.id.item_qd_time);
        addressTextView = view.findViewById(R.id.item_qd_address);
        qiandaoAction = view.findViewById(R.id.qiandao_action);
        beizhuEditText = view.findViewById(R.id.qiandao_beizhu);
        qiandaoAction.setOnClickListener(this);
        // Created once here. onClick shows it, and both request callbacks dismiss it.
        loadingDialog= MessageUtils.getLoadingDialog(getContext());
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // FOLLOWING keeps the map centred on each location fix. true turns on direction display,
        // and null leaves the marker to the SDK's default icon.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true,
                null
        ));
        loadData();
    }

    private void loadData() {
        ApiManager.getZouFangQianDaoList(new ResultDataCallBack<ZfQianDaoRenWuList>() {
            @Override
            public void toSucsess(ZfQianDaoRenWuList object, String msg, int id) {
                zfQianDaoRenWuList = object;
                // Only the first task is shown. A null object, a null list or an empty list all
                // take the else branch and hide both views.
                if (zfQianDaoRenWuList!=null
                        &&zfQianDaoRenWuList.data!=null
                        &&zfQianDaoRenWuList.data.size()>0){
                        titleTextView.setText(zfQianDaoRenWuList.data.get(0).title);
                        // Builds the text "begin time", then the separator character, then "end
                        // time", both formatted by DateUtils with the flag true.
                        timeTextView.setText("" + DateUtils.getFormartTime(zfQianDaoRenWuList.data.get(0).bgtime,true) + "至" + DateUtils.getFormartTime(zfQianDaoRenWuList.data.get(0).endtime,true));
                        addressTextView.setText(zfQianDaoRenWuList.data.get(0).address);
                        qiandaoInfoView.setVisibility(View.VISIBLE);
                        qiandaoPanView.setVisibility(View.VISIBLE);
                }else {
                    MessageUtils.showToast(getContext(),"无签到任务");
                    qiandaoInfoView.setVisibility(View.INVISIBLE);
                    qiandaoPanView.setVisibility(View.INVISIBLE);
                }
            }

            // Gets the failed call and its exception. It hides the task views and shows a retry
            // message in msgTextView.
            @Override
            public void toError(Call call, Exception e, int id) {
                qiandaoInfoView.setVisibility(View.INVISIBLE);
                qiandaoPanView.setVisibility(View.INVISIBLE);
                msgTextView.setVisibility(View.VISIBLE);
                msgTextView.setText("获取签到任务失败,请重试");

            }

            // Gets only a message string. It is shown as a toast, and msgTextView is made visible
            // but emptied.
            @Override
            public void toFail(String msg) {
                MessageUtils.showToast(getContext(),msg);
                qiandaoInfoView.setVisibility(View.INVISIBLE);
                qiandaoPanView.setVisibility(View.INVISIBLE);
                msgTextView.setVisibility(View.VISIBLE);
                msgTextView.setText("");
            }
        });
    }

    /**
     * Only delegates to Fragment and adds no behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * MapView needs these lifecycle calls forwarded, or it keeps rendering and holding resources
     * after the fragment stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Overrides the no-op hook in BaseDakaFragment. The fix's radius, direction, latitude and
     * longitude become the map's my-location data.
     */
    @Override
    public void onLocation(BDLocation location) {
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);

        // Each fix re-animates the map to zoom level 18. Because of follow mode, the map also
        // recentres on the new position.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Stored for onClick. The latest fix wins, and each fix overwrites the previous address.
        nowAddress = location.getAddrStr();
        nowAddressTextView.setText(nowAddress);
    }

    /**
     * Sends the remark text, the last address from onLocation and the first task's id converted to
     * a string. The loading dialog stays up until one of the callbacks runs.
     */
    @Override
    public void onClick(View v) {
        loadingDialog.show();
        ApiManager.zouFangQianDao(beizhuEditText.getText().toString(), nowAddress, zfQianDaoRenWuList.data.get(0).id + "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MessageUtils.showToast(getContext(),"签到失败,请重试");
                loadingDialog.dismiss();
            }
            @Override
            public void onResponse(String response, int id) {
                // The body is parsed as ResultData, and its msg is toasted whatever the outcome.
                // Only status 1 counts as success: the remark is cleared and the button text
                // becomes the current time (DateUtils flag false) followed by the sign-in label.
                ResultData resultData=new Gson().fromJson(response,ResultData.class);
                MessageUtils.showToast(getContext(),resultData.msg);
                loadingDialog.dismiss();
                if (resultData.status==1){
                    beizhuEditText.setText("");
                    qiandaoAction.setText(DateUtils.getFormartTime(System.currentTimeMillis(),false) + "签到");
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_qiandao_baocun;
    }

}
