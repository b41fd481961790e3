/*
 * Lets the user enter an inner and an outer server address and then hands over to LoginActivity.
 * onCreate shows the form when MODE is RESELECT or no address is saved; otherwise it forwards to
 * login at once. onClickSaveServerUrl stores the entered address, re-initialises ApiManager and
 * opens login.
 */
package com.mg.djy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mg.djy.R;
import com.mg.djy.bean.ServiceAddress;
import com.mg.djy.net.ApiManager;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.ShareCacheUtils;

/**
 * 设置服务器的Activity  APP第一次运行需要设置服务器地址
 */
public class SelectServiceActivity extends BaseActivity{

    private EditText serverUrlEdit;
    private EditText serverOutUrlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceAddress serviceAddress =  ShareCacheUtils.getServiceAddress(SelectServiceActivity.this);
        String mode = getIntent().getStringExtra("MODE");
        if("RESELECT".equals(mode) || serviceAddress ==null ){
            setContentView(R.layout.activity_select_service);
            serverUrlEdit = (EditText) findViewById(R.id.server_setting_url);
            serverOutUrlEdit = (EditText)findViewById(R.id.server_setting_out_url);
            // Clearing the cached config makes LoginActivity fetch config, and the logo, from the
            // newly chosen server.
            ShareCacheUtils.saveAppConfigInfo(SelectServiceActivity.this,null);
            if("RESELECT".equals(mode)){
                // In reselect mode the fields start with the saved addresses so the user can edit
                // them.
                serverUrlEdit.setText(serviceAddress.serviceUrl);
                serverOutUrlEdit.setText(serviceAddress.outServiceUrl);
            }

        }else{
            Intent mainIntent = new Intent(SelectServiceActivity.this, LoginActivity.class);
            startActivity(mainIntent);
            finish();
        }

    }

    public void onClickSaveServerUrl(View v){
        String serviceUrl = serverUrlEdit.getText().toString();
        String outServiceUrl = serverOutUrlEdit.getText().toString();
        // Only the inner address is required; the outer one is saved even when empty.
        if(serviceUrl != null &&  serviceUrl.length() > 0 ){
            ServiceAddress serviceAddress = new ServiceAddress();
            serviceAddress.serviceUrl = serviceUrl;
            serviceAddress.outServiceUrl = outServiceUrl;
            ShareCacheUtils.saveServiceAddress(SelectServiceActivity.this,serviceAddress);
            // ApiManager switches to the new address before login starts, matching what was just
            // saved.
            ApiManager.initApiManager(serviceAddress);
            Intent mainIntent = new Intent(SelectServiceActivity.this, LoginActivity.class);
            startActivity(mainIntent);
            finish();
        }else{
            MessageUtils.showToast(SelectServiceActivity.this,"服务器地址不能为空");
        }


    }


}
