/*
 * Starts the real activity under Robolectric and checks its action bar and both tab titles. It
 * then types into Text to Braille, switches tabs, and checks that only the selected screen's views
 * exist and that the typed text survives the round trip.
 */
package com.priraren.braille;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithActionBarAndSwitchesTabsKeepingText() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Text to Braille", tabs.getTabAt(0).getText().toString());
        assertEquals("Braille to Text", tabs.getTabAt(1).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_text_view)).setText("ab");
        tabs.getTabAt(1).select();
        // The tab switch commits its transaction asynchronously, so the looper must run before
        // views are looked up.
        ShadowLooper.idleMainLooper();
        // The detached screen has no view, so its ids are no longer found.
        assertNull(activity.findViewById(R.id.edit_text_view));
        assertNotNull(activity.findViewById(R.id.fab_add));

        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.fab_add));
        // The same fragment instance is attached again, so its field shows "ab" again.
        assertEquals("ab", ((EditText) activity.findViewById(R.id.edit_text_view)).getText().toString());
    }
}
