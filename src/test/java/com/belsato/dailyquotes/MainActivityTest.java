/*
 * Checks that the main screen lists one row per entry in GalleryTest.GALLERIES and that clicking
 * each row starts an activity whose title string matches that row's text. The rows are clicked in
 * order, and each click's started intent is checked before the next click.
 */
package com.belsato.dailyquotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tappingATitleOpensThatGallery() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes the activity's content view is a ListView, placed as the first child of the
        // content frame; the cast fails otherwise.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(GalleryTest.GALLERIES.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            String gallery = started.getComponent().getClassName();
            // For a class named a.b.Foo this looks up the string resource Foo_activity_title; if
            // it is missing, getIdentifier returns 0 and getString throws.
            int titleId = activity.getResources().getIdentifier(
                    gallery.substring(gallery.lastIndexOf('.') + 1) + "_activity_title", "string", activity.getPackageName());
            assertEquals(activity.getString(titleId), list.getItemAtPosition(i));
        }
    }
}
