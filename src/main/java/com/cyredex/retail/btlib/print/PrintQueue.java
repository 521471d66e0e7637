/*
 * Holds one process-wide Bluetooth RFCOMM connection to a printer and writes command byte arrays
 * to it. tryConnect and add both queue work on the same single-thread executor, so a connect
 * finishes before any later print job runs, and jobs are written in the order they were added.
 * mSocket and mDevice are volatile because the executor thread writes them while callers read
 * them. Outcomes reach an IPrintListener through report, on the executor thread.
 */
package com.cyredex.retail.btlib.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one Bluetooth printer connection. Connecting and printing run in turn on one background
 * thread; listeners hear the outcome there.
 */
public class PrintQueue {
    /** Serial port profile, what Bluetooth receipt printers offer. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created eagerly; the private constructor makes getQueue the only way to reach it.
     */
    private static final PrintQueue QUEUE = new PrintQueue();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile IPrintListener mListener;
    private volatile BluetoothSocket mSocket;
    private volatile BluetoothDevice mDevice;

    /**
     * state: STATE_OK or STATE_FAILED; code: CODE_CONNECT for a connect attempt, CODE_PRINT for a
     * print job.
     */
    public interface IPrintListener {
        int STATE_OK = 0;
        int STATE_FAILED = -1;
        int CODE_CONNECT = 1;
        int CODE_PRINT = 7;

        void onPrintConnectMessage(int state, int code, byte[] data);
    }

    private PrintQueue() {
    }

    public static PrintQueue getQueue() {
        return QUEUE;
    }

    public void setListener(IPrintListener listener) {
        mListener = listener;
    }

    public boolean isConnect() {
        BluetoothSocket socket = mSocket;
        // A socket counts only while it reports being connected; after disconnect, mSocket is null
        // and this returns false.
        return socket != null && socket.isConnected();
    }

    public String getDeviceAddress() {
        BluetoothDevice device = mDevice;
        return device == null ? null : device.getAddress();
    }

    public String getDeviceName() {
        BluetoothDevice device = mDevice;
        return device == null ? null : device.getName();
    }

    public void disconnect() {
        // The fields are cleared before the socket is closed, so the getters return null as soon
        // as disconnect starts.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mDevice = null;
        close(socket);
    }

    private static void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts connecting to the device at address; the listener (kept as this queue's listener)
     * hears the outcome. False when there is no adapter or the address is not one.
     */
    public boolean tryConnect(final String address, IPrintListener listener) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress requires upper-case hex pairs separated by colons, so a lower-case
        // address returns false here.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        mListener = listener;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = adapter.getRemoteDevice(address);
                // Discovery is cancelled before connecting, because an ongoing scan slows the
                // connection.
                adapter.cancelDiscovery();
                BluetoothSocket socket = null;
                try {
                    // Any previous connection is closed first, so at most one socket is open.
                    disconnect();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // The fields are set only after connect succeeds, so a failed attempt leaves
                    // both of them null.
                    mSocket = socket;
                    mDevice = device;
                    // mListener is read at report time, so a setListener call made during the
                    // connect changes who hears the outcome.
                    report(mListener, IPrintListener.STATE_OK, IPrintListener.CODE_CONNECT);
                } catch (IOException e) {
                    // close accepts null, which covers the case where creating the socket throws.
                    close(socket);
                    report(mListener, IPrintListener.STATE_FAILED, IPrintListener.CODE_CONNECT);
                }
            }
        });
        return true;
    }

    /**
     * Queues the commands for the connected printer; the listener hears when they are sent.
     */
    public void add(Context context, List<byte[]> data, final IPrintListener listener) {
        // Copying the list lets the caller change or reuse it after add returns without affecting
        // this job.
        final List<byte[]> job = new ArrayList<>(data);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The socket is read when the job runs, not when it is added, so a job queued
                // behind tryConnect uses the new connection.
                BluetoothSocket socket = mSocket;
                try {
                    if (socket == null) {
                        // With no connection, the job fails through the same path as a write
                        // error.
                        throw new IOException("not connected");
                    }
                    for (byte[] bytes : job) {
                        // Each array is written unchanged and in list order, with nothing between
                        // them; line feeds come from the commands themselves, such as
                        // GPrinterCommand.PRINT.
                        socket.getOutputStream().write(bytes);
                    }
                    socket.getOutputStream().flush();
                    report(listener, IPrintListener.STATE_OK, IPrintListener.CODE_PRINT);
                } catch (IOException e) {
                    report(listener, IPrintListener.STATE_FAILED, IPrintListener.CODE_PRINT);
                }
            }
        });
    }

    private static void report(IPrintListener listener, int state, int code) {
        if (listener != null) {
            // The data argument is always null from this class.
            listener.onPrintConnectMessage(state, code, null);
        }
    }
}
