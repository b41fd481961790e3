/*
 * Shows a full-window overlay where the user picks one of three conference layer types. show()
 * adds the fragment to the back stack. initView fills the list from the current conference layer
 * type and attaches the view directly to the activity's content root. dismiss(), reached from the
 * cancel action or the back key, removes it again. A plain type is applied at once through
 * YmsConferenceManager; the single-fullscreen type first opens SelectMemberFragment, whose
 * selectMemberComplete callback applies it for the chosen member. A conference listener reloads
 * the list on global info updates while the view exists.
 */
package com.lanvilio.callscreen.layerctrl;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.DebugLog;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.YmsConferenceManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;

import java.util.ArrayList;
import java.util.List;

public class LayerControllMainFragment extends TitleBarFragment implements View.OnClickListener,
                                                                           View.OnTouchListener,
                                                                           AdapterView.OnItemClickListener,
                                                                           View.OnKeyListener,
                                                                           SelectMemberFragment.SelectMemberListener {
    public static final String TAG = "LayerControll";
    private View           mView;
    private ViewGroup      mRootView;
    // 底部空白区域
    private View           mBottomLayer;
    private ListView       mListView;
    private LayerTypeAdapter  mLayerTypeAdapter;
    
    /**
     * Set by show() and cleared in initView; while it is true, further show() calls are ignored.
     * Being static, it is shared by every instance and activity.
     */
    private static boolean mCreate = false;
    
    /**
     * @Description: 布局的显示与隐藏都有一定的流程，在这个流程结束之前，不能开始下一个。
     *               由于这个类的使用是一个Activity只应该显示一个实例，因此需要加入一个static变量来标志是否正在创建。
     */
    public synchronized static void show(FragmentManager fragmentManager) {
        if(mCreate) return;
        mCreate = true;
        
        // Added without a container, because initView attaches the view to the window itself; the
        // back-stack entry is what dismiss() pops.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(new LayerControllMainFragment(), TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }
    
    @Override
    protected void println(String line) {
        DebugLog.i(TAG, line);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_fragment_layer_controll;
    }

    @Override
    protected void initView(View view) {
        // Lets show() accept the next request now that this instance has reached view creation.
        mCreate = false;
        // Setting a click listener makes the overlay clickable, and the touch listener consumes
        // touches so views underneath do not receive them.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        initToolBar();
        mListView = (ListView)findViewById(R.id.listview);
        mLayerTypeAdapter = new LayerTypeAdapter(getActivity());
        // Registered here and unregistered in onDestroyView, so updates arrive only while the view
        // exists.
        NotifyManager.instance().registConferenceLsnr(mConferenceListener);
        loadLayerType();
        mListView.setAdapter(mLayerTypeAdapter);
        mListView.setOnItemClickListener(this);
        // The overlay sits on the activity's content root rather than a fragment container, which
        // is why onDestroyView removes it by hand.
        mRootView = (ViewGroup)getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }
    
    @Override
    public void onDestroyView() {
        // The null checks cover a destroy that happens before initView attached the view.
        if(mRootView!=null && mView!=null){
            mRootView.removeView(mView);
        }
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        super.onDestroyView();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LayerType layerType = mLayerTypeAdapter.getItem(position);

        // Single fullscreen needs a member, so it goes through SelectMemberFragment and finishes
        // in selectMemberComplete; every other type is applied directly.
        if (layerType.tag == LayerType.TAG_SINGLE_FULLSCREEN) {
            SelectMemberFragment.show(getFragmentManager(), this);
        } else {
            modifyLayerType(layerType);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the overlay.
        return true;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key is consumed. Only the back key's ACTION_UP dismisses, so one press closes the
        // panel once instead of on both down and up.
        if(keyCode!=KeyEvent.KEYCODE_BACK){
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
    
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBottomLayer.getLayoutParams();
        boolean portraitPhone = isPortraitPhone();
        if(portraitPhone){
            // Only a portrait phone with a visible bottom bar reserves space, sized to the
            // navigation bar height; in every other case the bottom area collapses to 0.
            params.height = DisplayUtils.isNeedShowBottom(getActivity()) ? 
                    DisplayUtils.getNavigationBarHeight(getActivity(),portraitPhone) : 0;
        }else{
            params.height = 0;
        }
        mBottomLayer.setLayoutParams(params);
    }

    private void initToolBar(){
        setTitle(getString(R.string.tk_layctrl_title));
        // Slot 1 of the title bar shows the cancel text and dismisses the panel when clicked.
        setTitleBarDrawable(1,0,0);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    private void loadLayerType() {
        // Builds three entries in a fixed order. Each is marked selected when its tag equals the
        // conference's current layer type, and only the single-fullscreen entry shows an arrow;
        // the adapter then records the first selected position.
        List<LayerType> data = new ArrayList<LayerType>();
        // 画面布局
        String layerTag = YmsConferenceManager.getInstance().getConfLayerType();

        LayerType layerType = new LayerType();
        layerType.tag = LayerType.TAG_1_AND_N;
        layerType.iconDrawableRes = R.drawable.tk_layctrl_1_n_icon;
        layerType.selected = layerTag.equals(layerType.tag);
        layerType.textRes = R.string.tk_layctrl_1_and_n;
        data.add(layerType);
        
        layerType = new LayerType();
        layerType.tag = LayerType.TAG_AVERAGE;
        layerType.iconDrawableRes = R.drawable.tk_layctrl_average_icon;
        layerType.selected = layerTag.equals(layerType.tag);
        layerType.textRes = R.string.tk_layctrl_average;
        data.add(layerType);

        layerType = new LayerType();
        layerType.tag = LayerType.TAG_SINGLE_FULLSCREEN;
        layerType.iconDrawableRes = R.drawable.tk_layctrl_one_fullscreen_icon;
        layerType.selected = layerTag.equals(layerType.tag);
        layerType.arrowEnable = true;
        layerType.textRes = R.string.tk_layctrl_single_fullscreen;
        data.add(layerType);
        
        mLayerTypeAdapter.setData(data);
    }
    
    private void modifyLayerType(final LayerType layerType) {
        // Non-fullscreen types pass an empty member uri. On success only the adapter's selection
        // moves; on failure the old selection stays and a toast appears.
        boolean res = YmsConferenceManager.getInstance().modifyConferenceLayout(layerType.tag, "");
        if (res) {
            mLayerTypeAdapter.selectByLayerTag(layerType.tag);
        } else {
            ToastUtil.toast(getActivity(), R.string.tk_layctrl_set_layer_failed);
        }
    }

    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void globalInfoUpdate() {
            // Posted to the UI thread because the adapter and list are UI objects; the reload
            // rebuilds all entries from the current conference layer type.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadLayerType();
                }
            });
        }
    };

    @Override
    public boolean selectMemberComplete(MeetMember meetMember) {
        // Applies single fullscreen for the chosen member's uri; the returned result tells
        // SelectMemberFragment whether it succeeded.
        boolean res = YmsConferenceManager.getInstance().modifyConferenceLayout(
                LayerType.TAG_SINGLE_FULLSCREEN, meetMember.uri);
        if(res){
            mLayerTypeAdapter.selectByLayerTag(LayerType.TAG_SINGLE_FULLSCREEN);
        }else{
            ToastUtil.toast(getActivity(), R.string.tk_layctrl_set_layer_failed);
        }
        return res;
    }

    @Override
    public void cancelSelectMember() {
    }
}
