/*
 * Checks that AsyncRequest runs its work off the main thread and calls back on it. WorkRequest's
 * run returns whether it is on the main looper. The callback stores that value together with
 * whether the callback itself runs on the main looper. The test waits through LocalServer.await
 * for the second flag, then expects true for the callback and false for the work.
 */
package com.cyredex.retail.bridge.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import cn.fenvonix.core.ErrorException;
import cn.fenvonix.core.http.LocalServer;
import cn.fenvonix.core.universal.UCallback;
import cn.fenvonix.core.universal.UResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    /**
     * getClazz names Boolean as the result type, and run returns true only if the work happens on
     * the main looper.
     */
    static class WorkRequest extends AsyncRequest<Boolean> {
        @Override
        public Class<Boolean> getClazz() {
            return Boolean.class;
        }

        @Override
        public Boolean run() {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void runsOffMainThreadAndCallsBackOnIt() throws Exception {
        AtomicReference<Boolean> ranOnMain = new AtomicReference<>();
        AtomicReference<Boolean> calledOnMain = new AtomicReference<>();
        WorkRequest request = new WorkRequest();
        request.setCallback(new UCallback<WorkRequest, Boolean>() {
            @Override
            public void onFailure(WorkRequest request, ErrorException exception) {
            }

            @Override
            public void onResponse(WorkRequest request, UResponse<Boolean> response) {
                ranOnMain.set(response.getValue());
                calledOnMain.set(Looper.myLooper() == Looper.getMainLooper());
            }
        });

        request.start();

        assertEquals(true, LocalServer.await(calledOnMain));
        assertFalse(ranOnMain.get());
    }
}
