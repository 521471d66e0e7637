/*
 * Stand-in for the COS SDK's transfer task: copies the source file to the target on its own thread,
 * with progress, pause, resume and cancel. Listeners are called on that thread; a result listener
 * set after the end still hears the result.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class COSXMLTask {

    private final CosXmlRequest request;
    private final File source;
    private final File target;
    private final QCloudLifecycleCredentials credentials;

    private volatile CosXmlProgressListener progressListener;
    private volatile long[] lastProgress;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean ended;
    private boolean delivered;

    COSXMLTask(CosXmlRequest request, File source, File target, QCloudLifecycleCredentials credentials) {
        this.request = request;
        this.source = source;
        this.target = target;
        this.credentials = credentials;
    }

    /** Thrown when the source file is missing. */
    abstract Exception missingSource();

    /** The result of a finished copy. */
    abstract CosXmlResult result() throws IOException;

    void start() {
        new Thread(this::transfer, "cos-transfer").start();
    }

    /** A listener set after the copy has moved on hears the latest progress at once. */
    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        long[] last = lastProgress;
        if (listener != null && last != null) {
            listener.onProgress(last[0], last[1]);
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
        }
        deliver();
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public synchronized TransferState getTaskState() {
        return state;
    }

    public void pause() {
        changeState(TransferState.IN_PROGRESS, TransferState.PAUSED);
    }

    public void resume() {
        changeState(TransferState.PAUSED, TransferState.IN_PROGRESS);
    }

    public void cancel() {
        changeState(null, TransferState.CANCELED);
    }

    private void transfer() {
        changeState(TransferState.WAITING, TransferState.IN_PROGRESS);
        try {
            // Credentials are checked only with isValid on this machine before copying. No COS
            // server is contacted, and the provider is never asked for fresh credentials.
            if (!credentials.isValid()) {
                throw new CosXmlServiceException("403 AccessDenied: the credentials are not valid now");
            }
            if (!source.isFile()) {
                throw missingSource();
            }
            if (copy()) {
                CosXmlResult done = result();
                end(TransferState.COMPLETED, done, null, null);
            } else {
                target.delete();
                end(TransferState.CANCELED, null, new CosXmlClientException("canceled"), null);
            }
        } catch (CosXmlServiceException e) {
            end(TransferState.FAILED, null, null, e);
        } catch (CosXmlClientException e) {
            end(TransferState.FAILED, null, e, null);
        } catch (Exception e) {
            end(TransferState.FAILED, null, new CosXmlClientException(e.toString()), null);
        }
    }

    /** Returns false when cancelled. */
    private boolean copy() throws IOException, InterruptedException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (this) {
                    while (state == TransferState.PAUSED) {
                        wait();
                    }
                    if (state == TransferState.CANCELED) {
                        return false;
                    }
                }
                out.write(buffer, 0, read);
                done += read;
                progress(done, total);
            }
        }
        if (total == 0) {
            progress(0, 0);
        }
        return true;
    }

    private void progress(long done, long total) {
        lastProgress = new long[] {done, total};
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(done, total);
        }
    }

    /** Moves from the given state (any unended state when null) to the new one. */
    private void changeState(TransferState from, TransferState to) {
        TransferStateListener listener;
        synchronized (this) {
            if (ended || (from != null && state != from)) {
                return;
            }
            state = to;
            listener = stateListener;
            notifyAll();
        }
        if (listener != null) {
            listener.onStateChanged(to);
        }
    }

    private void end(TransferState endState, CosXmlResult done, CosXmlClientException client, CosXmlServiceException service) {
        TransferStateListener listener;
        synchronized (this) {
            state = endState;
            ended = true;
            result = done;
            clientException = client;
            serviceException = service;
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(endState);
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener listener;
        synchronized (this) {
            if (!ended || delivered || resultListener == null) {
                return;
            }
            delivered = true;
            listener = resultListener;
        }
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
