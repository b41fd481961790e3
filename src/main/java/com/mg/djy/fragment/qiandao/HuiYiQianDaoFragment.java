/*
 * Lists meeting sign-ins page by page in a RecyclerView wrapped by an XRefreshView. Tapping a row
 * opens WebActivity at ApiManager.HOSTS plus the item's url. page and data are shared by loadData,
 * onRefresh and onLoadMore. A pull-down resets page to 1 and clears data before loading. A
 * load-more requests the current page, and page only advances after a non-empty page arrives, so a
 * load-more after an empty result requests the same page again.
 */
package com.mg.djy.fragment.qiandao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.djy.R;
import com.mg.djy.activity.WebActivity;
import com.mg.djy.adapter.RecyclerAdapter;
import com.mg.djy.adapter.RecyclerViewHolder;
import com.mg.djy.bean.HuiYiInfo;
import com.mg.djy.net.ApiManager;
import com.mg.djy.net.ResultData;
import com.mg.djy.util.DateUtils;
import com.mg.djy.util.MessageUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HuiYiQianDaoFragment extends BaseDakaFragment implements View.OnClickListener, XRefreshView.XRefreshViewListener {

    private RecyclerAdapter<HuiYiInfo> adapter;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private List<HuiYiInfo> data = new ArrayList<>();
    private int page = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field list and counter outlive a recreated view, so they are reset here before a new
        // adapter wraps the same list instance.
        page = 1;
        data.clear();
        recyclerView = view.findViewById(R.id.recyclerview);
        xRefreshView = view.findViewById(R.id.xrefreshview);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(this);
        // The adapter holds this same data list, so later addAll or clear calls become visible
        // once notifyDataSetChanged runs.
        adapter = new RecyclerAdapter<HuiYiInfo>(data, R.layout.item_qiandao_huiyi) {
            @Override
            public void onBind(RecyclerViewHolder holder, int position, HuiYiInfo item, int viewType) {
                holder.setText(R.id.title, item.title);
                // onClick casts the clicked view's tag to HuiYiInfo and does nothing when the tag
                // is null.
                holder.setOnClickListener(R.id.root_view, item,HuiYiQianDaoFragment.this);
                // Times arrive as strings of seconds. A null or empty string stays 0, and a
                // non-numeric one makes parseInt throw.
                int bgtime = 0, endTime = 0;
                if (item.bgtime != null && item.bgtime.length() > 0) {
                    bgtime = Integer.parseInt(item.bgtime);
                }
                if (item.endtime != null && item.endtime.length() > 0) {
                    endTime = Integer.parseInt(item.endtime);
                }
                // The default text stays when endTime is 0 or already past.
                String content = "已过期";
                //判断时间
                if (endTime * 1000L > System.currentTimeMillis()) {
                    content = "会议开始:" + DateUtils.getFormartTime(bgtime, true) +
                            "\n会议结束:" + DateUtils.getFormartTime(endTime, true);
                    if (item.is_hyqiandao) {
                        holder.setVisibility(R.id.status_wqd,View.GONE);
                        holder.setVisibility(R.id.status_yqd,View.VISIBLE);
                        holder.setImageResource(R.id.item_qd_status_img,R.drawable.icon_hyqd_location);
                        holder.setTextColor(R.id.item_qd_status_text,getResources().getColor(R.color.colorAccent));
                    } else {
                        holder.setVisibility(R.id.status_yqd,View.GONE);
                        holder.setVisibility(R.id.status_wqd,View.VISIBLE);
                        holder.setTextColor(R.id.status_wqd,getResources().getColor(R.color.colorAccent));
                        holder.setBackgroundResource(R.id.status_wqd,R.drawable.text_red_border_bg);
                        holder.setText(R.id.status_wqd, "我要签到");
                    }
                } else {
                    if (item.is_hyqiandao) {
                        holder.setVisibility(R.id.status_wqd,View.GONE);
                        holder.setVisibility(R.id.status_yqd,View.VISIBLE);
                        holder.setImageResource(R.id.item_qd_status_img,R.drawable.icon_hyqd_location_nol);
                        holder.setTextColor(R.id.item_qd_status_text,getResources().getColor(R.color.bs_text_gray));
                    } else {
                        holder.setVisibility(R.id.status_yqd,View.GONE);
                        holder.setVisibility(R.id.status_wqd,View.VISIBLE);
                        holder.setTextColor(R.id.status_wqd,getResources().getColor(R.color.bs_text_gray));
                        holder.setBackgroundResource(R.id.status_wqd,R.drawable.text_gary_border_bg);
                        holder.setText(R.id.status_wqd, "未签到");
                    }
                }
                // Set after the branches, so every row gets either the time range or the expired
                // text.
                holder.setText(R.id.content, content);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        ApiManager.getHuiList(page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MessageUtils.showToast(getContext(), "获取会议签到失败");
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(response, ResultData.class);
                // Only status 1 appends items. On any other status, nothing is added, but the
                // refresh indicators are still stopped below.
                if (resultData.status == 1) {
                    Type type = new TypeToken<List<HuiYiInfo>>() {
                    }.getType();
                    List<HuiYiInfo> list = gson.fromJson(resultData.data, type);
                    // A non-empty page advances the counter. An empty page leaves it unchanged, so
                    // a later load-more requests the same page again.
                    if (list.size() > 0) {
                        page++;
                    }
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Both indicators are stopped after every response, since the request may have
                // come from either a pull-down or a load-more.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        HuiYiInfo huiYiInfo= (HuiYiInfo) v.getTag();
        if (huiYiInfo!=null){
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("URL", ApiManager.HOSTS + huiYiInfo.url);
            startActivity(intent);
        }
    }

    /**
     * The listener's no-argument variant is left empty. Pull-down refreshing is handled by the
     * boolean overload below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Clearing and notifying before the request empties the list at once. The fresh page-1
        // results are then appended to an empty list.
        page = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        loadData();
    }

    /**
     * The release and header-move callbacks are not needed here and are left empty.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_qiandao_huiyi;
    }

}
