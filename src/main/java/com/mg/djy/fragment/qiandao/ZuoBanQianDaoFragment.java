/*
 * Shows today's sign-in screen with the user's avatar and name, the date, a live clock and the
 * sign-in state, and sends a sign-in while a time window is open. onViewCreated fetches the day's
 * windows and sign-in count into zuoBanQianDaoList. A one-second handler loop redraws the clock
 * and calls refUI, which finds the current window through isOpenQiandao. The click handler repeats
 * those checks, then posts the open window's id with the organisation field and the last address
 * stored by onLocation. When no window is open, the button's text doubles as the toast message.
 */
package com.mg.djy.fragment.qiandao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.mg.djy.MyApplication;
import com.mg.djy.R;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.bean.ZuoBanQianDao;
import com.mg.djy.bean.ZuoBanQianDaoList;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.util.DateUtils;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.ShareCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//未到时间禁止点击,坐班天数,从后台获取
    public class ZuoBanQianDaoFragment extends BaseDakaFragment {
    private ImageView userIconView;
    private TextView userNameText,zbRiqiText,zbStatusText,zbTianshuText,btnStatusText,btnTimeText;
    private View qiandaoView;
    /**
     * Loaded from the shared cache in getLayout; the avatar, the name and the sign-in request all
     * dereference its info field.
     */
    private AccountInfo accountInfo;
    /**
     * Stays null until the time request succeeds; while it is null, refUI does nothing and clicks
     * only show a toast.
     */
    private ZuoBanQianDaoList zuoBanQianDaoList;
    /**
     * Drives a self-rescheduling one-second tick; onDestroy removes pending messages so the loop
     * stops.
     */
    private Handler handler;
    private TextView addressText;
    /**
     * Holds the last address text from onLocation; it is null until the first location arrives and
     * is sent as-is with the sign-in.
     */
    private String address;
    private AlertDialog loadingDialog;

    @Override
    protected int getLayout() {
        // Read here as a side effect, because onViewCreated dereferences accountInfo.info for the
        // avatar and name, so it must be set before then.
        accountInfo= ShareCacheUtils.getAccountInfo(getContext());
        return R.layout.fragment_qiandao_zuoban;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog= MessageUtils.getLoadingDialog(getContext());
        userNameText=(TextView)view.findViewById(R.id.user_name);
        userIconView=(ImageView)view.findViewById(R.id.user_icon);
        zbRiqiText=(TextView)view.findViewById(R.id.zuoban_riqi);
        zbRiqiText.setText("坐班日期:"+ DateUtils.getFormartYMD(System.currentTimeMillis(),false));
        zbStatusText=(TextView)view.findViewById(R.id.zuoban_status);
        zbTianshuText=(TextView)view.findViewById(R.id.zuoban_tianshu);
        btnStatusText=(TextView)view.findViewById(R.id.qiandao_btn_status);
        btnTimeText=(TextView)view.findViewById(R.id.qiandao_btn_time);
        qiandaoView= view.findViewById(R.id.qiandao_btn);
        qiandaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These guards repeat refUI's checks, so a click never reaches isOpenQiandao
                // without a list. The toast reuses whatever state refUI last wrote to the button,
                // such as no task or not yet time.
                if(zuoBanQianDaoList==null||zuoBanQianDaoList.qiandaolist==null||zuoBanQianDaoList.qiandaolist.size()<=0){
                    MessageUtils.showToast(getContext(),btnStatusText.getText().toString());
                    return;
                }
                ZuoBanQianDao zuoBanQianDao=isOpenQiandao();
                if(zuoBanQianDao==null){
                    MessageUtils.showToast(getContext(),btnStatusText.getText().toString());
                    return;
                }
                // The dialog stays up until one of the two callbacks dismisses it.
                loadingDialog.show();
                ApiManager.zuobanQianDao(zuoBanQianDao.id + "", accountInfo.info.zuzhicat, address, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        MessageUtils.showToast(getContext(),"签到失败,请重试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        // The server's message is shown whatever the status, so both success and
                        // refusal reach the user through msg.
                        ResultData resultData=new Gson().fromJson(response,ResultData.class);
                        MessageUtils.showToast(getContext(),resultData.msg);
                    }
                });
            }
        });

        // The Handler is built on the current thread's looper. Each tick refreshes the clock and
        // the state, then queues the next tick one second later, so the button follows window
        // openings without new requests.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                btnTimeText.setText(DateUtils.getFormartHMS(System.currentTimeMillis(),false));
                refUI();
                handler.sendEmptyMessageDelayed(0,1000);
                return false;
            }
        });
        // Starts the loop; the first clock redraw comes after one second.
        handler.sendEmptyMessageDelayed(0,1000);

        ImageLoader.getInstance().displayImage(ApiManager.HOSTS+accountInfo.info.avatar,userIconView,MyApplication.circlOptions);
        userNameText.setText(accountInfo.info.username);

        ApiManager.getZouBanQianDaoTime(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MessageUtils.showToast(getContext(),"获取坐班签到时间失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson=new Gson();
                ResultData resultData=gson.fromJson(response,ResultData.class);
                // Any status other than 1 shows the server message and leaves the list null.
                if(resultData.status!=1){
                    MessageUtils.showToast(getContext(),resultData.msg);
                }else{
                    // data is parsed a second time into the list. refUI runs at once, so the state
                    // appears without waiting for the next tick.
                    zuoBanQianDaoList=gson.fromJson(resultData.data,ZuoBanQianDaoList.class);
                    zbTianshuText.setText("坐班天数:"+zuoBanQianDaoList.signnum+"天");
                    refUI();
                }
            }
        });

        addressText=(TextView)view.findViewById(R.id.address);
    }

    @Override
    public void onLocation(BDLocation location) {
        // Stored for the next sign-in request and shown on screen.
        address=location.getAddrStr();
        addressText.setText(address);
    }

    @Override
    public void onDestroy() {
        if(handler!=null){
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    /**
     * There are three outcomes. With no data yet, the views stay unchanged. An empty or missing
     * list shows no task. Otherwise the open window's title, or a not-yet-time message, goes to
     * both the status line and the button.
     */
    private void refUI(){
        if(zuoBanQianDaoList==null){
            return;
        }
        if(zuoBanQianDaoList.qiandaolist==null|| zuoBanQianDaoList.qiandaolist.size()<=0){
            zbStatusText.setText("签到:无签到任务");
            btnStatusText.setText("无签到任务");
            return;
        }
        ZuoBanQianDao zuoBanQianDao=isOpenQiandao();
        if(zuoBanQianDao==null){
            zbStatusText.setText("签到:未到签到时间");
            btnStatusText.setText("未到时间");
            return;
        }
        zbStatusText.setText("签到:"+zuoBanQianDao.title);
        btnStatusText.setText(zuoBanQianDao.title);
    }

    /**
     * Returns the matching entry, or null when none match. Each entry's start and end are split on
     * colons and the pieces joined behind a leading 0, so 08:30:00 becomes 0083000 and parses as
     * 83000, and 17:30:00 gives 173000. The value from DateUtils.getSFMInt is tested inclusively
     * against that range. When several windows match, the last one in list order wins.
     */
    private ZuoBanQianDao isOpenQiandao(){
        ZuoBanQianDao zuoBanQianDaoTemp=null;
        int count=0;
        for(ZuoBanQianDao zuoBanQianDao: zuoBanQianDaoList.qiandaolist){
            String[] bgParts= zuoBanQianDao.qiandaobg.split(":");
            String[] endParts= zuoBanQianDao.qiandaoend.split(":");
            String bg="0";
            for (String t:bgParts) {
                bg+=t;
            }
            String end="0";
            for (String t:endParts) {
                end+=t;
            }
            int bgInt=0;
            // A bound that fails to parse stays 0; a failed end bound then matches only when the
            // current value is 0 or less.
            try{
                bgInt=Integer.parseInt(bg);
            }catch (Exception e){

            }
            int endInt=0;
            try{
                endInt=Integer.parseInt(end);
            }catch (Exception e){

            }
            int sfmInt= DateUtils.getSFMInt();
            if(bgInt<=sfmInt&&sfmInt<=endInt){
                zuoBanQianDaoTemp=zuoBanQianDao;
                count++;
            }
        }
        if(count==0){
            return null;
        }
        return zuoBanQianDaoTemp;
    }
}
