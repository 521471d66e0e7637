package cn.fenvonix.flutter.plugin.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import cn.fenvonix.easy_work.BridgeActivity;
import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;

import com.cyredex.retail.btlib.print.PrintQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrinterPluginTest {
    private static final String CHANNEL = "cn.fenvonix.easy_work/printer";
    private static final String PRINTER = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothDevice printer;
    private Dart dart;

    @Before
    public void launch() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        dart = new Dart(Robolectric.buildActivity(LaunchAcitvity.class).setup().get());
        PrintQueue.getQueue().disconnect();
    }

    private void send(String method, Object arguments) {
        dart.call(CHANNEL, method, arguments);
    }

    @Test
    public void connectedPrinterReceivesTheTicketInOrder() throws Exception {
        dart.call("plugins.cn.rainbow/blueTooth", "listen", null);
        assertEquals(List.of(Map.of("code", 200)),
                dart.call("cn.fenvonix.easy_work/flutterAppChannel", "connectBluetoothDevice", PRINTER, 5000));

        send("begin", 80);
        send("text", "小票");
        send("fontSize", 2);
        send("align", 2);
        send("table2", Map.of("txt1", "Tea", "txt2", "9.90"));
        send("table3", Map.of("txt1", "Tea", "txt2", "2", "txt3", "19.80"));
        send("barCode", "6901234567892");
        send("qrCode", "https://a.b/c");
        send("blank", null);
        send("enter", null);
        send("cutter", 0);
        send("start", null);
        send("end", null);

        String left = "\u001ba\u0000";
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.writeBytes("小票".getBytes("GBK"));
        expected.writeBytes(ECommand.FONT_SIZE_2);
        expected.writeBytes(ECommand.CENTER);
        // at double size each character takes two of the 24 + 24 and 18 + 12 + 18 columns
        expected.writeBytes((left + "Tea" + " ".repeat(34) + left + "9.90\n").getBytes(StandardCharsets.US_ASCII));
        expected.writeBytes(ECommand.CENTER);
        expected.writeBytes((left + "Tea" + " ".repeat(12) + left + "2" + " ".repeat(18) + left + "19.80\n")
                .getBytes(StandardCharsets.US_ASCII));
        expected.writeBytes(ECommand.CENTER);
        for (byte[] part : new byte[][] {ECommand.RESET, ECommand.PRINT, ECommand.CENTER,
                PrinterTool.printDraw(app, PrinterTool.createOne2DCode("6901234567892")), ECommand.PRINT, ECommand.CENTER, ECommand.FONT_SIZE_2,
                ECommand.RESET, ECommand.PRINT, PrinterTool.printDrawMini(app, PrinterTool.Create2DCode("https://a.b/c", 200, 200)),
                ECommand.PRINT, ECommand.CENTER, ECommand.FONT_SIZE_2, ECommand.PRINT, ECommand.PRINT,
                ECommand.PRINT, ECommand.PRINT, ECommand.PRINT, ECommand.CUT_PAPER, ECommand.PRINT, ECommand.PRINT}) {
            expected.writeBytes(part);
        }
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        assertArrayEquals(expected.toByteArray(), read(sink, expected.size()));
    }

    @Test
    public void startWithNoPrinterOpensTheBluetoothList() {
        send("begin", 58);
        send("enter", null);
        send("start", null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bluetoothList", started.getStringExtra("route"));
    }

    /** What the printer got, up to length bytes or five seconds. */
    private static byte[] read(InputStream sink, int length) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (long end = System.currentTimeMillis() + 5000; out.size() < length && System.currentTimeMillis() < end; ) {
            if (sink.available() > 0) {
                out.write(buffer, 0, sink.read(buffer));
            } else {
                synchronized (sink) {
                    // a writer waiting for room in the pipe hears of it now, not a second later
                    sink.notifyAll();
                }
                Thread.sleep(5);
            }
        }
        return out.toByteArray();
    }
}
