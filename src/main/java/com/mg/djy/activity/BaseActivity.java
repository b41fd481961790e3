/*
 * Base activity with back and finish click handlers for layouts; both just close the activity.
 */
package com.mg.djy.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {

    public void onClickBack(View view) {
        finish();
    }


    public void onClickFinish(View view) {
        finish();
    }
}
