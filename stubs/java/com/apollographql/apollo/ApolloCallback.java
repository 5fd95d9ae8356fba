// Stand-in for com.apollographql.apollo.ApolloCallback of Apollo Android 2 (artifact
// apollo-android-support, which no registry serves; apollo-runtime 2.5.14 is used for real).
// Like the original, it wraps an ApolloCall.Callback and delivers each of its calls on the given
// Handler's thread.
package com.apollographql.apollo;

import android.os.Handler;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.apollo.exception.ApolloParseException;

/**
 * Wraps another callback and re-sends each of the seven callback methods, with the same argument,
 * as a task posted to the given Handler, so the wrapped callback runs on that Handler's thread; a
 * null callback or handler throws at construction.
 */
public final class ApolloCallback<T> extends ApolloCall.Callback<T> {

    private final ApolloCall.Callback<T> delegate;
    private final Handler handler;

    public ApolloCallback(ApolloCall.Callback<T> callback, Handler handler) {
        if (callback == null) throw new NullPointerException("callback == null");
        if (handler == null) throw new NullPointerException("handler == null");
        this.delegate = callback;
        this.handler = handler;
    }

    @Override
    public void onResponse(final Response<T> response) {
        handler.post(() -> delegate.onResponse(response));
    }

    @Override
    public void onFailure(final ApolloException e) {
        handler.post(() -> delegate.onFailure(e));
    }

    @Override
    public void onStatusEvent(final ApolloCall.StatusEvent event) {
        handler.post(() -> delegate.onStatusEvent(event));
    }

    @Override
    public void onHttpError(final ApolloHttpException e) {
        handler.post(() -> delegate.onHttpError(e));
    }

    @Override
    public void onNetworkError(final ApolloNetworkException e) {
        handler.post(() -> delegate.onNetworkError(e));
    }

    @Override
    public void onParseError(final ApolloParseException e) {
        handler.post(() -> delegate.onParseError(e));
    }

    @Override
    public void onCanceledError(final ApolloCanceledException e) {
        handler.post(() -> delegate.onCanceledError(e));
    }
}
