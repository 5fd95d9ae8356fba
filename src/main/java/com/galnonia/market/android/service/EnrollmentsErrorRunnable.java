/*
 * Forwards an Apollo query error to the course-instances listener; EnrollmentsPageCallback posts
 * it to the mainThread executor instead of calling the listener directly.
 */
package com.galnonia.market.android.service;

import com.apollographql.apollo.exception.ApolloException;

public class EnrollmentsErrorRunnable implements Runnable {
    public final EnrollmentsPageCallback enrollmentsPageCallback;
    public final ApolloException exception;

    public EnrollmentsErrorRunnable(EnrollmentsPageCallback enrollmentsPageCallback, ApolloException exception) {
        this.enrollmentsPageCallback = enrollmentsPageCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        enrollmentsPageCallback.tokenCallback.callback.onFailure(exception);
    }
}
