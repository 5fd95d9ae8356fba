/*
 * Callback attached to one Apollo call of a query batch. Whether the call answers or fails, it
 * lowers the pending counter passed in by one. On failure it also logs the call's operation
 * through the batch's logger, if the batch has a logger.
 */
package app.apollo.call;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.internal.RealApolloCall;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class CallCountCallback extends ApolloCall.Callback {
    
    public final QueryBatch batch;
    /**
     * The counter is supplied by the caller, so several callbacks built with the same instance all
     * count down one total.
     */
    public final AtomicInteger pendingCount;
    public final RealApolloCall call;

    public CallCountCallback(final QueryBatch queryBatch, final AtomicInteger pendingCount, final QueryBatch.Listener listener, final RealApolloCall call) {
        super();

        this.batch = queryBatch;
        this.pendingCount = pendingCount;
        this.call = call;
    }

    @Override
    public void onResponse(@NotNull Response response) {
        pendingCount.decrementAndGet();
    }

    @Override
    public void onFailure(@NotNull ApolloException e) {
        // The logger is optional on the batch, so the null check keeps a failure from throwing
        // here before the counter is lowered.
        if (null != batch.logger) batch.logger.e(e, "Failed to fetch query: %s", call.operation());
        pendingCount.decrementAndGet();
    }
}
