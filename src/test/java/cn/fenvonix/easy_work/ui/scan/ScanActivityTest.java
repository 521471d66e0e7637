/*
 * Drives the scan screen under Robolectric. A flow starts either through the Flutter channel call
 * openScanPage or directly from a plain activity, and the next started intent is turned into a
 * live ScanActivity. camera() then feeds that activity synthetic preview frames holding a
 * generated QR code until it finishes. Results are read from the started WebActivity intent, the
 * scan screen's result intent, the stored server name or the latest toast. Camera permission is
 * granted before each test, and the permission test withdraws it itself.
 */
package cn.fenvonix.easy_work.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.WebActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallalix.zxing.ZXingCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppChannel";

    /**
     * Runs before each test so ScanActivity finds the camera allowed when it is set up.
     */
    @Before
    public void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera of a scan screen sees a QR code of size pixels centred at (x, y), in parts of the frame, until stop says so or millis pass. */
    static void camera(ZXingCaptureActivity activity, String text, int size, double x, double y, long millis, BooleanSupplier stop)
            throws Exception {
        // Robolectric's fake holder never reports a surface by itself, so each registered callback
        // is told the surface exists before the camera is read below. Iterating over a copy keeps
        // the loop intact if a callback changes the list.
        SurfaceView surface = activity.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = activity.getCameraManager().getCamera();
        Camera.Size preview = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // The frame is NV21: a width×height luminance plane followed by half as many interleaved
        // chroma bytes, hence ×3/2. 128 gives neutral chroma and 255 a white background; for a
        // 640×480 preview that is 460800 bytes, the first 307200 of them luminance.
        byte[] frame = new byte[preview.width * preview.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, preview.width * preview.height, (byte) 255);
        // x and y are fractions of the frame, so for a 640×480 preview a 160-pixel code at (0.5,
        // 0.5) starts at column 320−80 = 240 and row 240−80 = 160. Dark modules are written as 0
        // into the luminance plane only.
        int left = (int) (preview.width * x) - size / 2;
        int top = (int) (preview.height * y) - size / 2;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                if (code.get(column, row)) {
                    frame[(top + row) * preview.width + left + column] = 0;
                }
            }
        }
        // Each pass hands the same frame to the preview callback, sleeps 30 ms so decoding off the
        // main thread can progress, then runs whatever was posted to the main looper. With a stop
        // of () -> false the loop always runs for the full millis.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !stop.getAsBoolean(); ) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the last CustomToast. */
    static String toast() {
        // The message TextView is looked up by the widget library's id inside the toast's custom
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(cn.fenvonix.widget.R.id.message)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity consumes the intent, so successive calls see screens in the order
        // they were started. The same intent is passed on so its extras reach the built activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void openScanPage(String url, int type) {
        // A set-up LaunchAcitvity hosts the Dart helper, whose call delivers openScanPage with url
        // and type arguments on CHANNEL.
        Dart dart = new Dart(Robolectric.buildActivity(LaunchAcitvity.class).setup().get());
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", url);
        arguments.put("type", type);
        dart.call(CHANNEL, "openScanPage", arguments);
    }

    @Test
    public void openScanPageWithAUrlOpensThePageAtTheUrlPlusTheCode() throws Exception {
        openScanPage("http://127.0.0.1/goods?code=", 1);
        ScanActivity scan = open(ScanActivity.class);

        // stop is scan::isFinishing, so feeding ends as soon as the code is handled, and the 10 s
        // limit only bounds a failing run. The started page's URL is the given URL with the
        // decoded text appended.
        camera(scan, "ABC123", 160, 0.5, 0.5, 10000, scan::isFinishing);
        assertTrue(scan.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/goods?code=ABC123", page.getStringExtra("INTENT_URL"));
    }

    @Test
    public void pageScanReturnsTheCodeReadInsideTheCropArea() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity.startActivityForResult(page, "c1", 1001);
        ScanActivity scan = open(ScanActivity.class);

        // A 100-pixel code near the lower-left corner, at 10 % across and 87 % down, lies outside
        // the crop area, so a full second of frames must leave the screen open.
        camera(scan, "OUT", 100, 0.1, 0.87, 1000, () -> false);
        assertFalse("a code outside the crop area is not read", scan.isFinishing());
        camera(scan, "PKG-42", 160, 0.5, 0.5, 10000, scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("PKG-42", shadowOf(scan).getResultIntent().getStringExtra(ScanActivity.SCAN_RESULT));
        assertEquals("c1", shadowOf(scan).getResultIntent().getStringExtra("callId"));
    }

    @Test
    public void manualEntryShowsUpperCaseAndSendsTheCodeButNotAnEmptyField() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity.start(page, "c2", 1, 1001);
        ScanActivity scan = open(ScanActivity.class);
        scan.findViewById(R.id.iv_input).performClick();
        // idleFor lets delayed main-looper work queued by the click run before the input field is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText input = scan.findViewById(R.id.et_order_code);

        scan.findViewById(R.id.bt_confirm).performClick();
        assertEquals(scan.getString(R.string.dc_dj_picking_scan_edit_empty_tips), toast());
        assertFalse(scan.isFinishing());

        // The displayed text is upper-cased with its spaces kept, while the returned code is also
        // trimmed, giving AB12CD.
        input.setText(" ab12cd ");
        assertEquals(" AB12CD ", input.getLayout().getText().toString());
        scan.findViewById(R.id.bt_confirm).performClick();
        assertEquals("AB12CD", shadowOf(scan).getResultIntent().getStringExtra(ScanActivity.SCAN_RESULT));
        assertEquals("c2", shadowOf(scan).getResultIntent().getStringExtra("callId"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void sesameCodeStoresTheServerName() throws Exception {
        // Type 0 with an empty URL: the type=other code leaves ServerSesameName empty, and only
        // the Sesame code stores its value, test-server.
        openScanPage("", 0);
        ScanActivity scan = open(ScanActivity.class);
        camera(scan, "type=other&value=x", 160, 0.5, 0.5, 10000, scan::isFinishing);
        assertEquals("", EasyWorkApp.getInstance().getXmlValue("ServerSesameName"));

        openScanPage("", 0);
        scan = open(ScanActivity.class);
        camera(scan, "type=Sesame&value=test-server", 160, 0.5, 0.5, 10000, scan::isFinishing);
        assertEquals("test-server", EasyWorkApp.getInstance().getXmlValue("ServerSesameName"));
    }

    @Test
    public void cameraAllowedAfterAskingSetsUpTheScanViewAndRefusalCloses() {
        // Denying first makes setup ask for the camera with request code 1 and leave iv_input
        // without a click listener until the grant arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String[] camera = {Manifest.permission.CAMERA};
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertFalse(scan.findViewById(R.id.iv_input).hasOnClickListeners());
        assertEquals(1, shadowOf(scan).getLastRequestedPermission().requestCode);

        scan.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(scan.findViewById(R.id.iv_input).hasOnClickListeners());

        // A second screen that receives a denial shows the auth-needed toast and finishes.
        ScanActivity refused = Robolectric.buildActivity(ScanActivity.class).setup().get();
        refused.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(refused.getString(R.string.dc_dj_picking_auth_needed), toast());
        assertTrue(refused.isFinishing());
    }
}
