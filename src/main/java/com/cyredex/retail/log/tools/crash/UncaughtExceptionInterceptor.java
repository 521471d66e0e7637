package com.cyredex.retail.log.tools.crash;

/**
 * An interceptor used for intercepting the pre and post process about exception.
 * This interceptor gives the user a chance to define their own behavior about exception in
 * addition to the default process (i.e. log the exception). Just like the interceptor does,
 * we can let user plug themselves processor into here to run their own bussiness flow.
 *
 */

public interface UncaughtExceptionInterceptor {
    /**
     * Invoked before the default handling of the exception.
     *
     * @param t the thread in which the exception was thrown
     * @param e the exception
     * @return true, to ignore the remaining handle logic
     */
    boolean onBeforeHandlingException(Thread t, Throwable e);

    /**
     * Called after the default handling of the exception.
     *
     * @param t the thread in which the exception was thrown
     * @param e the exception
     * @return true, to ignore the remaining handle logic
     */
    boolean onAfterHandlingException(Thread t, Throwable e);
}
