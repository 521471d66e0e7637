/*
 * Checks that Immersive, given an activity and a title view, makes the status bar transparent and
 * grows the title view's top padding and height by the status bar height.
 */
package com.cyredex.retail.immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cyredex.retail.immersive.tools.OSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveTest {

    @Test
    public void renderMakesStatusBarTransparentAndPadsTitleView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View title = new View(activity);
        title.setPadding(0, 10, 0, 0);
        // The fixed height of 100 and top padding of 10 make the expected values exact: with a 24
        // px status bar the padding becomes 34 and the height 134, which is 100 plus the old 10 of
        // padding plus the bar.
        activity.setContentView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Starting from red lets the transparent assertion show that render changed the colour.
        activity.getWindow().setStatusBarColor(Color.RED);

        Immersive.with(activity).titleView(title).render();

        int statusBarHeight = OSUtils.getStatusBarHeight(activity);
        // With a zero bar height, the padding and height assertions would not show any growth.
        assertTrue(statusBarHeight > 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(10 + statusBarHeight, title.getPaddingTop());
        assertEquals(110 + statusBarHeight, title.getLayoutParams().height);
    }
}
