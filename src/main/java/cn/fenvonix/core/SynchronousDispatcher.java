/*
 * Runs jobs in parallel instead of queueing them. With isSingle false each job goes straight to
 * the pool on its own thread, while isSingle true falls back to the base class queue.
 */
package cn.fenvonix.core;

import java.util.concurrent.ExecutorService;

public class SynchronousDispatcher extends Dispatcher {

    public SynchronousDispatcher(ExecutorService executorService) {
        super(executorService);
    }

    public SynchronousDispatcher(String name) {
        super(name);
    }

    @Override
    public boolean enqueue(Call.CallJar callJar) {
        return enqueue(callJar, false);
    }

    @Override
    public boolean enqueue(Call.CallJar callJar, boolean isSingle) {
        if (isSingle) return super.enqueue(callJar, isSingle);
        if (callJar == null) {
            return false;
        }
        Log.d(getClass().getName() + ":" + this, "enqueue");
        executorService(getName(), isSingle).execute(callJar);
        return true;
    }

    @Override
    public synchronized ExecutorService executorService(String name) {
        return super.executorService(name + " Synchronous");
    }

    @Override
    public synchronized ExecutorService executorService(String name, boolean isSingle) {
        return super.executorService(name + " Synchronous", isSingle);
    }

    @Override
    public void finalize() throws Throwable {
    }
}
