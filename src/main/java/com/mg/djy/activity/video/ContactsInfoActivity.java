/*
 * Shows one contact's name and number, received as the NAME and NUMBER extras that
 * ContactsActivity sets, and calls that number from either of two buttons.
 */
package com.mg.djy.activity.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;
import com.lanvilio.sdk.LanvilioApi;

public class ContactsInfoActivity extends BaseActivity {
	private String name;
	private String number;
	private TextView nameTextView;
	private TextView numberTextView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		name = getIntent().getStringExtra("NAME");
		number = getIntent().getStringExtra("NUMBER");
		
		// If either extra is missing or empty, the screen closes before any layout is set, so the
		// call buttons are never shown without a number.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(number)){
			finish();
			return;
		}
		
		setContentView(R.layout.activity_contacts_info);
		nameTextView = (TextView) findViewById(R.id.name_call);
		numberTextView = (TextView) findViewById(R.id.number_call);
		
		nameTextView.setText(name);
		numberTextView.setText(number);
	}
	
	/**
	 * The video flag is true only when the tapped view is video_userinfo_call_video.
	 */
	public void onClickCallTime(View view){
		LanvilioApi.instance().call(this, number, view.getId() == R.id.video_userinfo_call_video);
	}
}
