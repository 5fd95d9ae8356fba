/*
 * Turns a builder's list of queries into one Apollo call per query, all sharing the builder's
 * server URL, HTTP factory, mappers, store, interceptors, tracker and dispatcher. The calls are
 * only built here, not run. The batch keeps them in a list together with the builder's operation
 * names, tracker and logger. Callers fill in the public fields of the builder first, then pass it
 * to the constructor.
 */
package app.apollo.call;

import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.cache.http.HttpCachePolicy;
import com.apollographql.apollo.api.internal.ApolloLogger;
import com.apollographql.apollo.cache.CacheHeaders;
import com.apollographql.apollo.cache.normalized.ApolloStore;
import com.apollographql.apollo.fetcher.ApolloResponseFetchers;
import com.apollographql.apollo.interceptor.ApolloInterceptor;
import com.apollographql.apollo.interceptor.ApolloInterceptorFactory;
import com.apollographql.apollo.internal.ApolloCallTracker;
import com.apollographql.apollo.internal.RealApolloCall;
import com.apollographql.apollo.internal.ResponseFieldMapperFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.HttpUrl;

public final class QueryBatch {

    public interface Listener {
    }
    
    /**
     * Starts as false. Being atomic, it can be flipped from false to true by just one thread.
     */
    public final AtomicBoolean started = new AtomicBoolean();
    public final ApolloLogger logger;
    /**
     * Holds the calls in the same order as the builder's queries, one call per query.
     */
    public final List<RealApolloCall> calls;

    /**
     * Assigned from the builder as a reference, so later changes to the builder's list show up
     * here.
     */
    public List<OperationName> operations;
    public ApolloCallTracker tracker;

    public QueryBatch(final Builder builder) {
        logger = builder.logger;

        // Sized to the number of queries, so the list does not have to grow while the calls are
        // added.
        calls = new ArrayList<>(builder.queries.size());

        for (final Query query : builder.queries) {

            // Create an Apollo call for the given query
            final RealApolloCall.Builder callBuilder = RealApolloCall.builder();
            // Every call fetches from the network only: the HTTP cache and the normalized-cache
            // fetcher are both bypassed, and no cache headers are sent. The store is still handed
            // to the call.
            final RealApolloCall call = callBuilder.operation(query)
                    .serverUrl(builder.serverUrl)
                    .httpCallFactory(builder.callFactory)
                    .responseFieldMapperFactory(builder.responseFieldMapperFactory)
                    .scalarTypeAdapters(builder.scalarTypeAdapters)
                    .apolloStore(builder.apolloStore)
                    
                    .httpCachePolicy(HttpCachePolicy.NETWORK_ONLY)
                    .responseFetcher(ApolloResponseFetchers.NETWORK_ONLY)
                    .cacheHeaders(CacheHeaders.NONE)
                    
                    .logger(builder.logger)
                    .applicationInterceptors(builder.applicationInterceptors)
                    .applicationInterceptorFactories(builder.applicationInterceptorFactories)
                    .autoPersistedOperationsInterceptorFactory(builder.autoPersistedOperationsInterceptorFactory)
                    .tracker(builder.tracker)
                    .dispatcher(builder.dispatcher)
                    .build();

            calls.add(call);
        }

        this.operations = builder.operationNames;
        this.tracker = builder.tracker;
    }

    /**
     * Plain holder of settings. Its fields are read once by the constructor of the batch.
     */
    public static final class Builder {
        /**
         * Defaults to empty lists, so a builder with no queries set yields a batch with no calls
         * instead of failing on null.
         */
        public List<Query> queries = Collections.emptyList();
        public List<OperationName> operationNames = Collections.emptyList();

        public HttpUrl serverUrl;
        public Call.Factory callFactory;
        public ResponseFieldMapperFactory responseFieldMapperFactory;
        public ScalarTypeAdapters scalarTypeAdapters;
        public ApolloStore apolloStore;
        public ApolloLogger logger;
        public List<ApolloInterceptor> applicationInterceptors;
        public List<ApolloInterceptorFactory> applicationInterceptorFactories;
        public ApolloInterceptorFactory autoPersistedOperationsInterceptorFactory;
        public ApolloCallTracker tracker;
        public Executor dispatcher;
    }
}
