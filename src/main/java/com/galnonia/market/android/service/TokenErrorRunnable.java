/*
 * Passes a token failure to the course-instances listener; TokenCourseInstancesCallback runs it on
 * the mainThread executor.
 */
package com.galnonia.market.android.service;

public class TokenErrorRunnable implements Runnable {
    public final TokenCourseInstancesCallback tokenCallback;
    public final Exception exception;

    public TokenErrorRunnable(TokenCourseInstancesCallback tokenCallback, Exception exception) {
        this.tokenCallback = tokenCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        tokenCallback.callback.onFailure(exception);
    }
}
