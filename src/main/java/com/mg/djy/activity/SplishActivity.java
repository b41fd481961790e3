/*
 * Shows the splash layout only; this code starts no other screen.
 */
package com.mg.djy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mg.djy.R;

public class SplishActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splish);
    }
}
