package cn.fenvonix.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    private int[] heard;

    @Test
    public void grantedPermissionAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermChecker checker = new PermChecker((code, permissions, results) -> heard = results);

        assertTrue(checker.requestPermissions(activity, camera, 7));
        assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED}, heard);
    }

    @Test
    public void refusedPermissionIsAskedAndTheAnswerForwarded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermChecker checker = new PermChecker((code, permissions, results) -> heard = results);

        assertFalse(checker.requestPermissions(activity, camera, 7));
        assertNull(heard);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        checker.onRequestPermissionsResult(7, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new int[] {PackageManager.PERMISSION_DENIED}, heard);
    }
}
