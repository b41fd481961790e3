/*
 * Callback interface with one method that receives the clicked View.
 */
package com.mg.djy.activity;

import android.view.View;

public interface OnMoreClickListener {
    public void onClick(View v);
}
