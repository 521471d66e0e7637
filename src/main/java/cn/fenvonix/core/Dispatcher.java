/*
 * Runs queued CallJar jobs one after another on a worker taken from a lazily created thread pool.
 * enqueue adds to a queue and starts the drain loop only when the volatile executorRunning flag
 * says none is running. The loop clears the flag and exits after an idle second. enqueue therefore
 * starts a new loop only after the previous one has given up.
 */
package cn.fenvonix.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher implements Runnable {

    private ExecutorService executorService;
    private final BlockingQueue<Call.CallJar> queue;
    private final String mName;
    private Call.CallJar callJar;
    private volatile boolean executorRunning = false;

    public Dispatcher(String name){
        mName = name;
        queue = new LinkedBlockingQueue<Call.CallJar>();
    }

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
        mName = "";
        queue = new LinkedBlockingQueue<Call.CallJar>();
    }

    public String getName() {
        return mName;
    }

    public boolean enqueue(Call.CallJar callJar) {
        return enqueue(callJar, false);
    }

    public boolean enqueue(Call.CallJar callJar, boolean isSingle) {
        if (callJar == null) {
            return false;
        }
        synchronized (this) {
            Log.d(getClass().getName() + ":" + this, "enqueue");
            Log.i(getClass().getName() + ":" + this, "enter:" + callJar);
            queue.add(callJar);
            // Only the first job after an idle spell starts the drain loop; later jobs are picked
            // up by the loop already running.
            if (!executorRunning) {
                executorRunning = true;
                executorService(getName(), isSingle).execute(this);
            }
            return true;
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Waits up to one second for the next job. On timeout, a second poll under the
                // lock catches a job that enqueue added after seeing the flag still true, so that
                // job is not stranded.
                Call.CallJar jar = queue.poll(1, TimeUnit.SECONDS); // Block at most 1s.
                if (jar == null) {
                    synchronized (this) {
                        jar = queue.poll(); // Double-check.
                        if (jar == null) {
                            executorRunning = false;
                            return;
                        }
                    }
                }
                Log.i(getClass().getName() + ":" + this, "enter:" + jar);
                if (jar != null) {
                    try {
                        // Jobs run inline on this loop thread, one at a time; a RuntimeException
                        // from a job is logged and the loop moves on.
                        jar.run();
                    } catch (RuntimeException e) {
                        Log.d(getClass().getName() + ":" + this, "e:" + e.getMessage());
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.d(getClass().getName() + ":" + this, "e:" + e.getMessage());
        } finally {
            // The flag is reset even after an interrupt so the next enqueue starts a fresh loop.
            executorRunning = false;
        }
    }

    /**
     * @param name 为产生的线程添加 name标签
     */
    public synchronized ExecutorService executorService(String name) {
        return executorService(name,false);
    }


    /**
     * @param isSingle 是否执行单线程
     */
    public synchronized ExecutorService executorService(String name,boolean isSingle) {
        // The pool is built once and cached, so the isSingle flag of the first call fixes its
        // shape: at most one thread kept 120 s, or unbounded threads kept 60 s. The
        // SynchronousQueue hands each task straight to a thread, and the core thread may also time
        // out, so an idle pool holds no threads. A pool passed to the constructor is used as is.
        if (executorService == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(1, isSingle ? 1 : Integer.MAX_VALUE, isSingle ? 120 : 60,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory("TH Dispatcher " + name,
                    false));
            pool.allowCoreThreadTimeOut(true);
            executorService = pool;
        }
        return executorService;
    }

    /**
     * Returns a thread factory that produces threads named {@code name}. Some
     * System's may use {@code name} for logging and debugging.
     *
     * @param name     的名称
     * @param daemon   是否是守护线程
     */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread from this factory gets the same name and daemon flag.
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    @Override
    public void finalize() throws Throwable {
    }
}
