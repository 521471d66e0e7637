/*
 * Wraps requests into runnable jobs and hands them to a per-instance dispatcher that runs them off
 * the caller's thread. enqueue captures the current Perform and an optional Interceptor into a
 * CallJar, so a later setPerform affects only later requests. A running CallJar sends the request
 * either through the interceptor, which may call back into proceed, or straight to the Perform. It
 * then routes the outcome to the request's callback as onResponse or onFailure. Requests whose
 * isWait is true repeat this cycle until cancelled.
 */
package cn.fenvonix.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求 的 队列
 */
public abstract class Call {

    /**
     * Each Call instance gets its own SynchronousDispatcher labelled with the runtime class name,
     * so thread names show which subclass issued the work.
     */
    private Dispatcher dispatcher = new SynchronousDispatcher(getClass().getName());

    protected Perform perform;

    /**
     * 请求
     *
     * @return 是否成功
     */
    public synchronized boolean enqueue(Request request) {
        return enqueue(request, null);
    }

    /**
     * 请求
     *
     * @return 是否成功
     */
    public synchronized boolean enqueue(Request request, Interceptor interceptor) {
        return enqueue(request, interceptor, false);
    }

    /**
     * 请求
     *
     * @return 是否成功
     */
    public synchronized boolean enqueue(Request request, Interceptor interceptor, boolean isSingle) {
        // A null request is refused with false. isSingle true sends the job through the
        // dispatcher's one-at-a-time queue, while false submits it to run on its own pool thread.
        if (request == null || dispatcher == null) {
            return false;
        }
        Log.d(getClass().getName() + ":" + this, "enqueue");
        CallJar callJar = new CallJar(request, getPerform(), interceptor);
        return dispatcher.enqueue(callJar, isSingle);
    }

    public void cancel() {
    }

    /**
     * 初始化发送的 perform
     */
    public Perform getPerform() {
        return perform;
    }

    public void setPerform(Perform perform) {
        this.perform = perform;
    }

    @Override
    public void finalize() throws Throwable {
    }

    public static class CallJar implements Runnable, Interceptor.Chain {

        private Perform perform;
        private Request request;
        protected final String name;
        private Interceptor mInterceptor;

        public CallJar(String name) {
            this.name = name;
        }

        public CallJar(Request request, Perform perform) {
            this(request, perform, null);
        }

        public CallJar(Request request, Perform perform, Interceptor interceptor) {
            this.request = request;
            this.perform = perform;
            this.mInterceptor = interceptor;
            // Combines the current millis with the string forms of request, perform and
            // interceptor; run uses it as the worker thread's name while this job executes.
            name = System.currentTimeMillis() + ":" + request + ":" + perform + ":" + mInterceptor;
        }

        @Override
        public void run() {
            // The pool thread takes this job's name and gets its old name back in finally, even if
            // execute throws.
            String oldName = Thread.currentThread().getName();
            Log.d(getClass().getName() + ":" + this, "run");
            Thread.currentThread().setName(name);
            try {
                execute();
            } finally {
                Thread.currentThread().setName(oldName);
            }
        }

        protected void execute() {
            Log.d(getClass().getName() + ":" + this, "execute start");
            if (request != null) {
                // Each pass makes one attempt. Only ErrorException is caught here and turned into
                // a failure callback; runtime exceptions leave execute. The loop repeats only
                // while isWait is true and cancel has not been called, checked after each attempt,
                // so a non-waiting request runs exactly once.
                do {
                    if (mInterceptor != null) {
                        try {
                            Response proceed = mInterceptor.intercept(this);
                            if (proceed != null) {
                                doResponse(request, proceed);
                            } else {
                                // A null result from the interceptor is reported as a failure
                                // tagged STATE_INTERCEPTOR_ERROR.
                                Log.d(getClass().getName() + ":" + this, "response null");
                                ErrorException e = new ErrorException();
                                e.setState(ErrorException.STATE_INTERCEPTOR_ERROR);
                                doFailure(request, e);
                            }
                        } catch (ErrorException e) {
                            e.printStackTrace();
                            doFailure(request, e);
                        }
                    } else {
                        try {
                            Response proceed = doProccess(request);
                            if (proceed != null) {
                                doResponse(request, proceed);
                            } else {
                                // A null result from the Perform fails with a plain ErrorException
                                // whose state stays STATE_UNKNOWN.
                                ErrorException e = new ErrorException();
                                doFailure(request, e);
                            }
                        } catch (ErrorException e) {
                            e.printStackTrace();
                            doFailure(request, e);
                        }
                    }
                } while (request.isWait() && !request.isCancel());
            }
            Log.d(getClass().getName() + ":" + this, "execute end");
        }

        private Response doProccess(Request request) throws ErrorException {
            Log.d(getClass().getName() + ":" + this, "doProccess");
            Response execute = null;
            // With no Perform there is nothing to call, so this throws STATE_PERFORM_ERROR, which
            // execute turns into onFailure.
            if (perform != null) {
                execute = perform.execute(request);
            } else {
                ErrorException errorException = new ErrorException("perform is null");
                errorException.setState(ErrorException.STATE_PERFORM_ERROR);
                throw errorException;
            }
            return execute;
        }

        /**
         * 当 callback 为null 或者cancel之后 不再 去回调callback 方法
         */
        private void doResponse(final Request request, final Response response) {
            Log.d(getClass().getName() + ":" + this, "doResponse:" + request.getCallback());
            // Cancel is checked here before posting and again inside the posted runnable, because
            // cancel may be called while the post waits on the main looper.
            if (request.getCallback() == null || request.isCancel()) {
                return;
            }
            // UI callbacks are posted to the main thread and this method returns at once, so the
            // next isWait pass may start before the callback runs. Otherwise the callback runs on
            // the worker thread. In both cases exceptions thrown by the callback are printed and
            // swallowed.
            if (request.isUICallback()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getCallback() != null && !request.isCancel()) {
                            try {
                                request.getCallback().onResponse(request, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                if (request.getCallback() != null && !request.isCancel()) {
                    try {
                        request.getCallback().onResponse(request, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 当 callback 为null 或者cancel之后 不再 去回调callback 方法
         */
        private void doFailure(final Request request, final ErrorException e) {
            Log.d(getClass().getName() + ":" + this, "doFailure");
            // Follows doResponse with the same null, cancel and thread rules, but calls onFailure
            // with the error.
            if (request.getCallback() == null || request.isCancel()) {
                return;
            }
            if (request.isUICallback()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getCallback() != null && !request.isCancel()) {
                            try {
                                request.getCallback().onFailure(request, e);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                if (request.getCallback() != null && !request.isCancel()) {
                    try {
                        request.getCallback().onFailure(request, e);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws ErrorException {
            return doProccess(request);
        }

        @Override
        public void finalize() throws Throwable {
        }
    }
}
