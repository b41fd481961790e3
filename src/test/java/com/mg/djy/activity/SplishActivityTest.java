/*
 * Starts the splash screen and checks that the second child of its root layout shows the expected
 * title text; the check depends on the child order in that layout.
 */
package com.mg.djy.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplishActivityTest {
    @Test
    public void showsItsLayout() {
        SplishActivity activity = Robolectric.setupActivity(SplishActivity.class);
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("党建云", ((TextView) splash.getChildAt(1)).getText().toString());
    }
}
