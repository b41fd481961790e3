/*
 * Lets the user dial a number typed into a text field, passing the video flag only when the video
 * button was tapped, and shows a loading dialog while the SDK places the call; the dialog is
 * hidden again whenever the screen pauses or restarts.
 */
package com.mg.djy.activity.video;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;
import com.mg.djy.util.MessageUtils;
import com.lanvilio.sdk.LanvilioApi;

public class CallActivity extends BaseActivity {
	private TextView numberTextView;
	private AlertDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		
		numberTextView = (TextView) findViewById(R.id.call_view_number);
		loadingDialog = MessageUtils.getLoadingDialog(this);
	}
	
	/**
	 * Both call buttons share this handler; an empty field only shows a toast and places no call.
	 */
	public void onClickCall(View view){
		String number = numberTextView.getText().toString();
		
		if(TextUtils.isEmpty(number)){
			MessageUtils.showToast(this, "请输入对方号码");
			return;
		}
		loadingDialog.show();
		LanvilioApi.instance().call(this, number, view.getId() == R.id.call_event_video);
	}

	@Override
	protected void onPause() {
		loadingDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		loadingDialog.dismiss();
		super.onRestart();
	}
}
