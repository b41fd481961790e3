/*
 * Collects a user name and password and opens VideoMeetingActivity with them as the NAME and PASS
 * extras; if either is left empty, that screen registers with the account's cached credentials
 * instead.
 */
package com.mg.djy.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mg.djy.R;
import com.mg.djy.activity.BaseActivity;

public class LoginMeetingActivity extends BaseActivity {
    private TextView nameText;
    private TextView passText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_meeting);

        nameText = (TextView) findViewById(R.id.login_meeting_number);
        passText = (TextView) findViewById(R.id.login_meeting_pass);
    }

    /**
     * The text is passed exactly as typed, empty strings included; nothing is checked here.
     */
    public void onClickLoginMeeting(View view) {
        Intent intent = new Intent(this, VideoMeetingActivity.class);
        intent.putExtra("NAME", nameText.getText().toString());
        intent.putExtra("PASS", passText.getText().toString());
        startActivity(intent);
    }
}
