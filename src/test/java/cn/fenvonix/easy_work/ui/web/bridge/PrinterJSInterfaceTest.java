/*
 * Drives the printer bridge that a web page uses, under Robolectric, against a shadow Bluetooth
 * printer. Tests that need a printer call connect, which links PrintQueue's shared queue to a
 * shadow device named P58 and returns the stream holding what the queue writes. read drains that
 * stream while idling the main looper. Expected bytes are built separately from ECommand
 * constants, GBK text or PrinterXmlRequest and compared byte for byte. PrintQueue.getQueue() is
 * one shared queue, so openPage disconnects it before each test and no connection carries over
 * from an earlier one.
 */
package cn.fenvonix.easy_work.ui.web.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import cn.fenvonix.easy_work.BridgeActivity;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.printer.PrinterXmlRequest;
import cn.fenvonix.flutter.plugin.printer.ECommand;

import com.cyredex.retail.btlib.print.PrintQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrinterJSInterfaceTest {
    /**
     * Address of the shadow printer; connectedPrinterList and bluetoothStatus report it as the
     * uuid of the Bluetooth entry.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private Page page;

    @Before
    public void openPage() {
        // Resetting the shared queue first lets tests that never call connect see no printer,
        // which withNoPrinterTheBluetoothListOpens depends on.
        PrintQueue.getQueue().disconnect();
        page = new Page("http://127.0.0.1:8/shop.html");
    }

    @Test
    public void lzPrinterSendsTheTicketItBuiltInOrder() throws Exception {
        InputStream printer = connect();
        PrinterJSInterface lz = page.printer();
        assertTrue(lz.isConnect());
        assertEquals("P58", lz.btName());

        // Width 58 selects 58 mm paper, which holds 32 columns.
        lz.begin(58);
        lz.align(2);
        lz.fontSize(2);
        lz.text("店铺");
        lz.enter();
        lz.dashLine();
        lz.cutter(0);
        lz.end();
        // start() answers 0 once the built ticket is handed to the connected queue; the bytes
        // arrive later, so read waits for them.
        assertEquals(0, lz.start());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The order the test expects: align(2) gives CENTER, fontSize(2) gives FONT_SIZE_2, the
        // text goes as GBK, and enter gives PRINT. dashLine gives a 32-character line (16 "- "
        // pairs, one full 58 mm row) plus PRINT. cutter(0) gives four PRINTs, CUT_PAPER and two
        // more PRINTs.
        for (byte[] part : new byte[][]{ECommand.CENTER, ECommand.FONT_SIZE_2, "店铺".getBytes("gbk"), ECommand.PRINT,
                "- - - - - - - - - - - - - - - - ".getBytes("gbk"), ECommand.PRINT,
                ECommand.PRINT, ECommand.PRINT, ECommand.PRINT, ECommand.CUT_PAPER, ECommand.PRINT, ECommand.PRINT}) {
            expected.writeBytes(part);
        }
        // read stops at or after expected.size() bytes, so missing or extra bytes both make the
        // array compare fail.
        assertArrayEquals(expected.toByteArray(), read(printer, expected.size()));
    }

    @Test
    public void builderRules() {
        PrinterJSInterface lz = page.printer();
        lz.begin(58);
        // Values the builder rejects answer -1: font size 5, align 0, empty text and empty QR
        // content.
        assertEquals(-1, lz.fontSize(5));
        assertEquals(-1, lz.align(0));
        assertEquals(-1, lz.text(""));
        assertEquals(-1, lz.qrCode(""));
        // 58 mm paper holds 32 columns, 80 mm 48; a larger font takes more
        assertTrue(lz.isSingleLine("12345678901234567890"));
        lz.fontSize(2);
        // The same 20 characters no longer fit on one line once the font size is 2.
        assertFalse(lz.isSingleLine("12345678901234567890"));
        lz.begin(80);
        // 40 characters fit the 48 columns of 80 mm paper.
        assertTrue(lz.isSingleLine("1234567890123456789012345678901234567890"));
    }

    @Test
    public void withNoPrinterTheBluetoothListOpens() {
        PrinterJSInterface lz = page.printer();
        // Without a connection, start() answers -1 and opens the Bluetooth list, and btName()
        // answers empty and opens it again, so page.started() is checked after each call.
        assertFalse(lz.isConnect());
        assertEquals(-1, lz.start());
        assertBluetoothList(page.started());
        assertEquals("", lz.btName());
        assertBluetoothList(page.started());

        // The JSON bridge behaves the same way: printTicket answers code 404 with the
        // not-connected message and opens the list, bluetoothStatus answers 404, and
        // openBluetoothList answers 200.
        assertTrue(page.post("printTicket", "{\"content\":\"<ticket style='58'><line><text>A</text></line></ticket>\"}", "p1")
                .contains("\"code\":404, \"message\":\"未连接\""));
        assertBluetoothList(page.started());
        assertTrue(page.post("bluetoothStatus", null, "p2").contains("\"code\":404"));
        assertTrue(page.post("openBluetoothList", null, "p3").contains("\"code\":200"));
        assertBluetoothList(page.started());
    }

    @Test
    public void printTicketSendsTheXmlTicketsCommands() throws Exception {
        InputStream printer = connect();
        String xml = "<ticket style='58'><line><text align='center'>Cola</text></line><dashline/></ticket>";
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected bytes come from running the same XML through PrinterXmlRequest, so this
        // test checks that printTicket sends those commands in order, not how the XML is rendered.
        for (byte[] command : new PrinterXmlRequest(xml).run().getCmd()) {
            expected.writeBytes(command);
        }

        // Posting raw JSON through bridge() also covers the parsing of action, params and
        // callbackId; the answer is looked up by callback id p1 once the bytes have arrived.
        page.bridge().postMessage("{\"action\":\"printTicket\",\"params\":{\"content\":\"" + xml + "\"},\"callbackId\":\"p1\"}");
        assertArrayEquals(expected.toByteArray(), read(printer, expected.size()));
        assertTrue(page.answer("p1").contains("\"code\":200, \"message\":\"success\""));
    }

    @Test
    public void printerListAndStatusNameTheConnectedPrinters() throws Exception {
        // A stored network record with snCode SN9 puts a Network entry before the Bluetooth one,
        // and fields the record lacks come out as the text null.
        EasyWorkApp.getInstance().setInfo("lastConnectedNetworkRecord",
                Collections.singletonMap("snCode", (Object) "SN9"));
        connect();
        assertTrue(page.post("connectedPrinterList", null, "l1").contains("\"data\":["
                + "{\"brand\":\"Network\", \"name\":\"null\", \"type\":\"null\", \"uuid\":\"SN9\", \"snCode\":\"SN9\"},"
                + "{\"brand\":\"BlueTooth\", \"name\":\"P58\", \"type\":\"null\", \"uuid\":\"" + ADDRESS + "\", \"snCode\":\"null\"}]"));
        assertTrue(page.post("bluetoothStatus", null, "l2").contains("\"code\":200, \"deviceName\":\"P58\""));
    }

    /** A bonded printer, connected as the Bluetooth list does; what it receives. */
    private static InputStream connect() throws Exception {
        // BLUETOOTH_CONNECT is a runtime permission on newer Android levels; it is granted so the
        // device's name and socket can be used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("P58");
        // The connection completes asynchronously, so the loop polls isConnect for up to 5 s and
        // then returns either way; the caller's next assert catches a connect that failed.
        PrintQueue.getQueue().tryConnect(ADDRESS, null);
        for (long end = System.currentTimeMillis() + 5000; !PrintQueue.getQueue().isConnect() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // What the queue writes to the printer is read back from this shadow socket's output sink.
        return shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
    }

    private static byte[] read(InputStream in, int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Polls for up to 5 s and idles the main looper each round so posted work runs. It stops
        // once at least size bytes have arrived and no more appear after a 50 ms pause; bytes
        // beyond size are kept so the compare can catch them.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            while (in.available() > 0) {
                out.write(in.read());
            }
            if (out.size() >= size && in.available() == 0) {
                Thread.sleep(50);
                if (in.available() == 0) {
                    break;
                }
            }
        }
        return out.toByteArray();
    }

    private static void assertBluetoothList(Intent intent) {
        // The list screen is BridgeActivity started with route bluetoothList.
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bluetoothList", intent.getStringExtra("route"));
    }
}
