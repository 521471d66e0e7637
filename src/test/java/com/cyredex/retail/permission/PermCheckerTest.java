/*
 * Checks that a denied camera request, answered through the fragment PermChecker asked with,
 * reaches the caller's callback as PERMISSION_REFUSE.
 */
package com.cyredex.retail.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermCheckerTest {
    private final String[] camera = {Manifest.permission.CAMERA};
    /**
     * Written by the callback lambda, so the test can read the results the callback received.
     */
    private int[] heard;

    @Test
    public void refusalComesBackThroughTheFragmentAsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the permission denied, the check fails and requestPermissions returns false, having
        // had to ask.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermChecker checker = new PermChecker();

        // The request code 3 here must match the one passed to the fragment's result below.
        assertFalse(checker.requestPermissions(activity, camera, 3, (code, permissions, results) -> heard = results));

        // The system answers the fragment that asked; without a rationale to show, it counts as refused.
        checker.mPermissionsFragment.onRequestPermissionsResult(3, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new int[] {PermChecker.PERMISSION_REFUSE}, heard);
    }
}
