/*
 * Drives PackingScanActivity through a simulated camera against a loopback order server. The
 * server records each request's x-shop header and body. It answers a 9-digit code as a scale
 * label, where the first 7 digits are the item and the last two a weight, and refuses any other
 * code with code 1018 and a message. open builds a ScanSeriesBean of goods and launches the
 * activity through its startActivityForResult helper; scan waits out the scan delay and feeds a
 * code. Tests then read dialogs, toasts, the cart badge and the result intent.
 */
package cn.fenvonix.easy_work.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvonix.core.http.LocalServer;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.model.entity.PackageBean;
import cn.fenvonix.easy_work.model.entity.ScanSeriesBean;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PackingScanActivityTest {
    /**
     * Requests as "x-shop-header body", in arrival order; copy-on-write because the server thread
     * appends while the test reads.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private PackingScanActivity scan;

    /** The order's server: a scale label (item code + two weight digits) answers its item and weight. */
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // requests go plain, as after scanning a sesame code
        EasyWorkApp.getInstance().setXmlValue("ServerSesameName", "test-server");
        server = LocalServer.start(exchange -> {
            String body = new String(LocalServer.read(exchange), StandardCharsets.UTF_8);
            asked.add(exchange.getRequestHeaders().getFirst("x-shop") + " " + body);
            // The request body is JSON, and only its barcode field decides the answer.
            String code = (String) new Gson().fromJson(body, Map.class).get("barcode");
            // For example, 200000108 answers barcode 2000001 with scanWeight 0.8, while 123456
            // gets success false, code 1018 and the message Not in this order.
            String reply = code.length() == 9
                    ? "{\"success\":true,\"code\":200,\"data\":[{\"barcode\":\"" + code.substring(0, 7)
                    + "\",\"scanWeight\":\"" + code.charAt(7) + "." + code.charAt(8) + "\"}]}"
                    : "{\"success\":false,\"code\":1018,\"message\":\"Not in this order\",\"data\":[{\"barcode\":\"" + code + "\"}]}";
            LocalServer.reply(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds one order line for order NO1 with a maximum weight of 1. The tests use sale unit type
     * 1 for counted goods and 3 for weighed goods.
     */
    private static PackageBean goods(String barcode, String name, int saleUnitType, int saleNum, int pickingNum) {
        PackageBean bean = new PackageBean();
        bean.setOrderNo("NO1");
        bean.setBarcode(barcode);
        bean.setProductName(name);
        bean.setUnitPrice("3.50");
        bean.setSaleUnitType(saleUnitType);
        bean.setSaleNum(saleNum);
        bean.setPickingNum(pickingNum);
        bean.setMaxScanWeight("1");
        return bean;
    }

    /**
     * Marks a line as a service row; lines sharing a barcode but with different service ids show
     * up as separate rows in the edit dialogs, with these weights prefilled.
     */
    private static PackageBean service(PackageBean bean, String id, String... weights) {
        bean.setServiceId(id);
        bean.setServiceName("service " + id);
        bean.setItemWeightList(Arrays.asList(weights));
        return bean;
    }

    private void open(PackageBean... list) {
        ScanSeriesBean series = new ScanSeriesBean();
        series.setList(Arrays.asList(list));
        series.setUrl(LocalServer.url(server) + "scan");
        series.setHeader(Collections.singletonMap("x-shop", "S01"));
        // The callId s1 and request code 1002 go out with the series as JSON; s1 is expected back
        // in the result intent.
        PackingScanActivity.startActivityForResult(Robolectric.buildActivity(Activity.class).setup().get(),
                new Gson().toJson(series), "s1", 1002);
        // Robolectric only records the launch, so the recorded intent is used to build the real
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        scan = Robolectric.buildActivity(PackingScanActivity.class, intent).setup().get();
    }

    /** The camera sees the code once scanning goes on again; returns when a dialog or toast answers it. */
    private void scan(String code) throws Exception {
        // Lets the scan delay pass, so the activity accepts a new code after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PackingScanActivity.DELAY_TIME));
        // Dialogs and toasts shown so far; the camera loop stops once this total grows.
        int answers = ShadowDialog.getShownDialogs().size() + ShadowToast.shownToastCount();
        ScanActivityTest.camera(scan, code, 160, 0.5, 0.5, 10000,
                () -> ShadowDialog.getShownDialogs().size() + ShadowToast.shownToastCount() > answers);
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling runs the work a click posts, such as dismissing the dialog or updating the badge.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weight dialog's row at the position, scrolled into view: one row fits the screen. */
    private static View row(int position) {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rcv);
        rows.scrollToPosition(position);
        // Gives the RecyclerView time to lay out and bind the row it scrolled to;
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String badge() {
        return ((TextView) scan.findViewById(R.id.tv_cart_badge)).getText().toString();
    }

    @Test
    public void countItemScanRaisesItsCountAndFinishingReturnsTheScannedGoods() throws Exception {
        // Milk is counted, with 5 ordered; Bread is never scanned, so it must not appear in the
        // result.
        open(goods("6901234", "Milk", 1, 5, 1), goods("6900000", "Bread", 1, 1, 1));

        scan("6901234");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PackageGoodsDialog);
        assertEquals("Milk", text(R.id.tv_goods_name));
        assertEquals("1", badge());
        scan("6901234");
        assertEquals("2", badge());

        // Pressing the cart ends the activity with the result intent.
        scan.findViewById(R.id.rl_scan_bottom_cart).performClick();
        assertTrue(scan.isFinishing());
        assertEquals("s1", shadowOf(scan).getResultIntent().getStringExtra("callId"));
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        assertEquals(1, scanned.length);
        assertEquals("6901234", scanned[0].getBarcode());
        // The two scans of Milk give a scan count of 2.
        assertEquals(2, scanned[0].getScanNum());
    }

    @Test
    public void weighedItemAsksTheServerAndRefusesPastTheMaximumWeight() throws Exception {
        open(goods("2000001", "Apples", 3, 1, 1));

        // 200000108 is item 2000001 at 0.8, within the maximum of 1, so it is taken.
        scan("200000108");
        assertEquals(Collections.singletonList("S01 {\"orderNo\":\"NO1\",\"barcode\":\"200000108\"}"), asked);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PackageGoodsDialog);
        assertEquals("1", badge());
        // A further 0.3 would bring the total to 1.1, above 1, so it is refused and the badge
        // stays at 1.
        scan("200000103");
        assertEquals("请拣不大于1kg的Apples", ScanActivityTest.toast());
        assertEquals("1", badge());
        scan("2000001");
        assertEquals("the item's own code is no scale label", 2, asked.size());
        assertEquals("请扫描正确的条码", ScanActivityTest.toast());

        scan.findViewById(R.id.rl_scan_bottom_cart).performClick();
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        // Only the accepted 0.8 is kept; the refused 0.3 is not recorded.
        assertEquals(Collections.singletonList("0.8"), scanned[0].getScanWeights());
    }

    @Test
    public void weighedItemTakesWeightsUpToTheMaximumExactly() throws Exception {
        PackageBean apples = goods("2000001", "Apples", 3, 1, 1);
        apples.setMaxScanWeight("0.4");
        open(apples);

        // 0.1 + 0.2 + 0.1 reaches the maximum of 0.4 exactly. In double arithmetic that sum comes
        // out slightly above 0.4, so all three are taken only if the comparison avoids that
        // rounding.
        scan("200000101");
        scan("200000102");
        scan("200000101");
        assertEquals("3", badge());
        // Read without pressing the cart: the result intent is already set after these scans.
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        assertEquals(Arrays.asList("0.1", "0.2", "0.1"), scanned[0].getScanWeights());
    }

    @Test
    public void scanningGoesOnAfterACodeItCannotTake() throws Exception {
        open(goods("2000001", "Apples", 3, 1, 1), goods("6907777", "Gift", 2, 1, 1));

        // Gift uses sale unit type 2, which this screen does not take by scan, so it gets the
        // wrong-barcode toast.
        scan("6907777");
        assertEquals("请扫描正确的条码", ScanActivityTest.toast());
        // This label decodes to a weight of 0.0, which is answered with a recognition-error toast.
        scan("200000100");
        assertEquals("条码识别出错了", ScanActivityTest.toast());
        // A valid label after the two refusals is still taken, so scanning was not left stopped.
        scan("200000101");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PackageGoodsDialog);
        assertEquals("1", badge());
    }

    @Test
    public void unknownCodeShowsWhatTheServerSaid() throws Exception {
        open(goods("6901234", "Milk", 1, 5, 1));

        // The server answers 123456 with code 1018, and the dialog shows the scanned code along
        // with the server's message.
        scan("123456");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PackageNoGoodsDialog);
        assertEquals("123456", text(R.id.tv_top));
        assertEquals("Not in this order", text(R.id.tv_goods_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.tv_know);
        // The dialog captured before the click must close on tv_know.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countDialogsSetTheCountUpToTheOrdersNumber() throws Exception {
        // Milk: 4 ordered, 2 already scanned. The dialog opens at 3, and two clicks on plus stop
        // at 4, the ordered number.
        PackageBean milk = goods("6901234", "Milk", 1, 4, 3);
        milk.setScanNum(2);
        // Both Cake lines share one barcode with service ids S1 and S2, so scanning it opens the
        // service count dialog instead.
        open(milk, service(goods("6905555", "Cake", 1, 2, 1), "S1"), service(goods("6905555", "Cake", 1, 2, 1), "S2"));

        scan("6901234");
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditGoodsCountDialog);
        assertEquals("3", text(R.id.tv_goods_count));
        click(R.id.iv_plus);
        click(R.id.iv_plus);
        assertEquals("4", text(R.id.tv_goods_count));
        click(R.id.tv_right);
        assertEquals("4", badge());
        scan("6901234");
        // With the count at the ordered 4, a further scan only shows the limit toast.
        assertEquals("该商品数量已达订单上限", ScanActivityTest.toast());

        scan("6905555");
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditServiceGoodsCountDialog);
        click(R.id.iv_plus);
        click(R.id.tv_right);
        // After one plus and a confirm, the badge goes from 4 to 7.
        assertEquals("7", badge());
    }

    @Test
    public void weightDialogRefusesPastTheMaximumWeight() throws Exception {
        // Two Fish service rows, S3 prefilled with 0.6 and S4 with 0.7, each with a maximum weight
        // of 1.
        open(service(goods("2000002", "Fish", 3, 1, 1), "S3", "0.6"), service(goods("2000002", "Fish", 3, 1, 1), "S4", "0.7"));

        scan("200000205");
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditServiceWeightGoodsCountDialog);
        // Adds an empty weight entry, which the next line fills.
        click(R.id.tv_add_weight);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_weight)).setText("0.5");
        // 0.6 + 0.5 = 1.1 exceeds S3's maximum, so confirming leaves the dialog open, with a toast
        // naming the service.
        click(R.id.tv_right);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("service S3\n请拣不大于1kg的商品", ScanActivityTest.toast());

        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_weight)).setText("0.4");
        // 0.6 + 0.4 reaches the maximum exactly, so this confirm closes the dialog.
        click(R.id.tv_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", badge());
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        // S3's weights in the result, in entry order: the prefilled 0.6 and the added 0.4.
        assertEquals(Arrays.asList("0.6", "0.4"), scanned[0].getScanWeights());
    }

    @Test
    public void weightDialogTakesWeightsUpToTheMaximumExactly() throws Exception {
        // Prefilled 0.1 and 0.2 against a maximum of 0.3. In double arithmetic 0.1 + 0.2 is
        // slightly above 0.3, so an unchanged confirm passes only if the comparison avoids that
        // rounding.
        PackageBean fish = service(goods("2000002", "Fish", 3, 1, 1), "S3", "0.1", "0.2");
        fish.setMaxScanWeight("0.3");
        open(fish, service(goods("2000002", "Fish", 3, 1, 1), "S4", "0.7"));

        scan("200000205");
        click(R.id.tv_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        assertEquals(Arrays.asList("0.1", "0.2"), scanned[0].getScanWeights());
    }

    @Test
    public void weightDialogRefusedThenCancelledLeavesTheWeightsAsTheyWere() throws Exception {
        open(service(goods("2000002", "Fish", 3, 1, 1), "S3", "0.6"), service(goods("2000002", "Fish", 3, 1, 1), "S4", "0.7"));

        scan("200000205");
        ((TextView) row(0).findViewById(R.id.et_weight)).setText("0.3");
        ((TextView) row(1).findViewById(R.id.et_weight)).setText("1.5");
        // Row 0 at 0.3 is within its limit, but row 1 at 1.5 exceeds 1, so the refusal toast names
        // S4.
        click(R.id.tv_right);
        assertEquals("service S4\n请拣不大于1kg的商品", ScanActivityTest.toast());
        // Cancelling after the refusal must drop both edits.
        click(R.id.tv_left);

        scan("200000205");
        // Reopening shows the stored 0.6, not the 0.3 that was typed and then cancelled.
        assertEquals("0.6", ((TextView) row(0).findViewById(R.id.et_weight)).getText().toString());
    }

    @Test
    public void weightDialogKeepsAnEditedRowWhenScrolledAwayAndBack() throws Exception {
        PackageBean[] fish = new PackageBean[5];
        for (int i = 0; i < fish.length; i++) {
            // Five rows with distinct service ids, more than fit the screen, so scrolling recycles
            // row 0's view.
            fish[i] = service(goods("2000002", "Fish", 3, 1, 1), "S" + i, "0.6");
        }
        open(fish);

        scan("200000205");
        ((TextView) row(0).findViewById(R.id.et_weight)).setText("0.3");
        for (int i = 1; i < fish.length; i++) {
            // Scrolls through every other row so row 0 leaves the screen before it is read again.
            row(i);
        }
        assertEquals("0.3", ((TextView) row(0).findViewById(R.id.et_weight)).getText().toString());
        click(R.id.tv_right);
        PackageBean[] scanned = new Gson().fromJson(shadowOf(scan).getResultIntent().getStringExtra("scan_result"), PackageBean[].class);
        assertEquals(Collections.singletonList("0.3"), scanned[0].getScanWeights());
        // Only row 0 changed; the untouched last row keeps its prefilled 0.6.
        assertEquals(Collections.singletonList("0.6"), scanned[4].getScanWeights());
    }
}
