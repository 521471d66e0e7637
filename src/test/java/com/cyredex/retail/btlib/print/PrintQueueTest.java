package com.cyredex.retail.btlib.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrintQueueTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final PrintQueue.IPrintListener listener = (state, code, data) -> heard.add(state + "," + code);

    @Test
    public void bondedPrinterReceivesTicket() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        PrintQueue queue = PrintQueue.getQueue();

        assertTrue(queue.tryConnect("00:11:22:33:44:55", listener));
        assertEquals("0,1", heard.poll(5, TimeUnit.SECONDS));
        assertTrue(queue.isConnect());
        assertEquals("Printer", queue.getDeviceName());
        assertEquals("00:11:22:33:44:55", queue.getDeviceAddress());

        byte[] text = "Total 9.90".getBytes(StandardCharsets.US_ASCII);
        queue.add(RuntimeEnvironment.getApplication(), List.of(GPrinterCommand.RESET, text, GPrinterCommand.PRINT), listener);
        byte[] received = new byte[2 + text.length + 1];
        // The shadow socket is shared by all devices; its sink holds what the app wrote
        new DataInputStream(shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getOutputStreamSink()).readFully(received);
        assertArrayEquals(concat(GPrinterCommand.RESET, text, GPrinterCommand.PRINT), received);
        assertEquals("0,7", heard.poll(5, TimeUnit.SECONDS));

        queue.disconnect();
        assertFalse(queue.isConnect());
        assertFalse(queue.tryConnect("not an address", listener));
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
