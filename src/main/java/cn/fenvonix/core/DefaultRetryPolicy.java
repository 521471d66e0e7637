/*
 * Counts retries against a fixed limit of one.
 */
package cn.fenvonix.core;

public class DefaultRetryPolicy implements RetryPolicy {

    private static final int DEFAULT_MAX_RETRIES = 1;
    private int mMaxNumRetries = DEFAULT_MAX_RETRIES;
    private int mCurrentRetryCount = 0;

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public boolean retry() {
        boolean result = true;
        if (mCurrentRetryCount < mMaxNumRetries) {
            mCurrentRetryCount++;
            Log.d(getClass().getName() + ":" + this, "retry count:" + mCurrentRetryCount);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void finalize() throws Throwable {
    }
}
