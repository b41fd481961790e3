package com.mg.djy.activity.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;
import com.mg.djy.util.MessageUtils;
import com.lanvilio.sdk.LanvilioApi;
import com.zcw.togglebutton.ToggleButton;

public class JoinMeetingActivity extends BaseActivity implements ToggleButton.OnToggleChanged{
	private TextView joinNumber;
	private TextView joinPass;
	/**
	 * Starts false and is not restored, so the toggle always opens off. After that, onToggle keeps
	 * it in step.
	 */
	private boolean openCamera;
	
	private ToggleButton toggleButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_meeting);
		
		joinNumber = (TextView) findViewById(R.id.join_meeting_number);
		joinPass = (TextView) findViewById(R.id.join_meeting_pass);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		
		if(openCamera){
			toggleButton.setToggleOn();
		}else{
			toggleButton.setToggleOff();
		}
		
		toggleButton.setOnToggleChanged(this);
	}
	
	/**
	 * A meeting number is required. An empty password is passed on as an empty string, and the
	 * camera flag follows the toggle at the time of the click.
	 */
	public void onClickJoinMeeting(View view){
		String number = joinNumber.getText().toString();
		String pass = joinPass.getText().toString();
		
		if(TextUtils.isEmpty(number)){
			MessageUtils.showToast(this, "请输入会议号");
			return;
		}
		
		// The password goes in as the pin, which the SDK joins with; this screen has no meeting id
		// or title, so none is passed (the meeting's subject comes from the engine once joined).
		LanvilioApi.instance().joinMeetingById(this, number, null, null, null, openCamera , true , pass);
	}

	@Override
	public void onToggle(boolean on) {
		openCamera = on;
	}
}
