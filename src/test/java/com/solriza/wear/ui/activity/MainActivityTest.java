package com.solriza.wear.ui.activity;

import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solriza.wear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnHealthAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(navigation.getSelectedItemId() == R.id.navigation_health);
        for (int id : new int[]{R.id.navigation_sport, R.id.navigation_store, R.id.navigation_mine, R.id.navigation_health}) {
            navigation.setSelectedItemId(id);
            ShadowLooper.idleMainLooper();
        }
    }
}
