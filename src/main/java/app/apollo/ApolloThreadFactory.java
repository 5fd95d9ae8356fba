/*
 * Creates a new thread for each runnable passed in, and gives every thread the same fixed name so
 * the threads of the Apollo dispatcher can be spotted in thread dumps.
 */
package app.apollo;

import com.apollographql.apollo.ApolloClient;

import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

// Names the threads of the Apollo dispatcher
public class ApolloThreadFactory implements ThreadFactory {
    public ApolloThreadFactory(ApolloClient.Builder apolloClient) {}

    @Override
    public Thread newThread(@NotNull Runnable runnable) {
        return new Thread(runnable, "Apollo Dispatcher");
    }
}
