/*
 * Registers the device with the cloud video service on creation and then serves as the menu for
 * the other video screens. The SDK reports each registration state to registListener, which posts
 * it through handler so that updateStatus runs on the main thread. updateStatus shows or hides the
 * loading dialog, closes the screen when registration ends or fails, and after a successful
 * registration installs the hooks for incoming calls and member invites. Destroying the screen
 * detaches the listener and unregisters.
 */
package com.mg.djy.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;
import com.mg.djy.bean.AccountInfo;
import com.mg.djy.fragment.InviteContactsFragment;
import com.mg.djy.util.MessageUtils;
import com.mg.djy.util.ShareCacheUtils;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.sdk.RegistListener;
import com.lanvilio.sdk.LanvilioApi;

public class VideoMeetingActivity extends BaseActivity implements Handler.Callback {
	private Handler handler;
	private String name;
	private String pass;
	private AccountInfo accountInfo;
	private AlertDialog loadingDialog;
	/**
	 * Forwards the raw state as the message's what. handler must exist before this listener is
	 * added, and onCreate creates it first.
	 */
	private RegistListener registListener = new RegistListener() {
		@Override
		public void onCloudRegist(int registState) {
			handler.sendEmptyMessage(registState);
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		updateStatus(msg.what);
		return false;
	}

	/**
	 * Routes the five menu buttons. Two open ContactsActivity, with MODE 1 for picking meeting
	 * members and without it for browsing; two open the call and join screens; video_menu_hyzx
	 * unregisters from the cloud.
	 */
	public void onClickVideoMenu(View view) {
		switch (view.getId()) {
		case R.id.video_menu_ljhy:
			createVideoHuiYi();
			break;
		case R.id.video_menu_hyzx:
			unregisterMeeting();
			break;
		case R.id.video_menu_txl:
			openContacts();
			break;
		case R.id.video_menu_spth:
			openCallActivity();
			break;
		case R.id.video_menu_jrhy:
			joinMeeting();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_meeting);
		
		name = getIntent().getStringExtra("NAME");
		pass = getIntent().getStringExtra("PASS");
		loadingDialog = MessageUtils.getLoadingDialog(this);
		handler = new Handler(this);
		LanvilioApi.instance().addRegistListener(registListener);
		accountInfo  = ShareCacheUtils.getAccountInfo(this);
		
		// The intent credentials are used only when both are non-empty; otherwise the cached
		// account's video user name and password are used. The cached service URL and server IP
		// are used in both cases.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
			LanvilioApi.instance().registerYms(accountInfo.info.shipinusername, accountInfo.info.shipinpassword , accountInfo.shipinurl, accountInfo.serverip);
		} else {
			LanvilioApi.instance().registerYms(name, pass,accountInfo.shipinurl,accountInfo.serverip);
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before unregistering, so any state change that unregistering
		// reports is not delivered to this finishing screen.
		LanvilioApi.instance().removeRegistListener(registListener);
		unregisterMeeting();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		accountInfo  = ShareCacheUtils.getAccountInfo(this);
		super.onResume();
	}

	// Reacts to the cloud registration state reported by the SDK
	private void updateStatus(int status) {
		// States 1 and 4 show the loading dialog; 2 installs the call hooks and hides it; 0, 3, 5
		// and -1 hide it and close the screen. State 0 also shows the SDK's login error text when
		// its error code is non-zero, and any other value is ignored.
		switch (status) {
		case 0:
			int errorCode = LanvilioApi.instance().getCloudLoginErrorCode();
			if (errorCode != 0) {
				MessageUtils.showToast(this, MessageUtils.getCloudLoginErrorStr(errorCode));
			}
			loadingDialog.dismiss();
			finish();
			break;
		case 1:
			loadingDialog.show();
			break;
		case 2:
			openCallListener();
			loadingDialog.dismiss();
			break;
		case 3:
			MessageUtils.showToast(this, "视频会议注册失败");
			loadingDialog.dismiss();
			finish();
			break;
		case 4:
			loadingDialog.show();
			break;
		case 5:
			MessageUtils.showToast(this, "已注销");
			loadingDialog.dismiss();
			finish();
			break;
		case -1:
			loadingDialog.dismiss();
			finish();
			break;
		}
	}

	private void createVideoHuiYi() {
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.putExtra("MODE", 1);
		startActivity(intent);
	}

	private void openContacts() {
		Intent intent = new Intent(this, ContactsActivity.class);
		startActivity(intent);
	}

	private void openCallActivity() {
		startActivity(new Intent(this, CallActivity.class));
	}

	private void joinMeeting() {
		startActivity(new Intent(this, JoinMeetingActivity.class));
	}

	private void openCallListener() {
		LanvilioApi.instance().setExtInterface(new ExternalInterface() {
			@Override
			public void onTalkEvent(int eventType, Bundle bundle) {
				// 27: incoming call event
				if (eventType == ExternalInterface.EVENT_INCOMING) {
					LanvilioApi.instance().incoming(VideoMeetingActivity.this);
				}
			}

			@Override
			public void inviteMember(FragmentManager manager, OnInviteListener onInviteListener, String[] executeMembers) {
				InviteContactsFragment.show(manager, onInviteListener, executeMembers);
			}
		});
	}

	private void unregisterMeeting() {
		LanvilioApi.instance().unregistCloud();
	}
}
