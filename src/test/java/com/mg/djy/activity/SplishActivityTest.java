package com.mg.djy.activity;

import static org.junit.Assert.assertNotNull;

import com.mg.djy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplishActivityTest {
    @Test
    public void showsItsLayout() {
        SplishActivity activity = Robolectric.setupActivity(SplishActivity.class);
        assertNotNull(activity.findViewById(android.R.id.content));
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getContentView());
    }
}
