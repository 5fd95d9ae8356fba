/*
 * The kind of Optional that always holds a value. Queries such as get, or and orNull return the
 * stored value. The fallback arguments are still checked for null, then ignored. The mapping
 * methods call the function at once and wrap its result, rejecting a null result. Equality and
 * hashing go by the wrapped value.
 */
package app.apollo.optional;

import com.apollographql.apollo.api.internal.Action;
import com.apollographql.apollo.api.internal.Function;
import com.apollographql.apollo.api.internal.Optional;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import app.util.StringHelpers;

/** Implementation of an {@link Optional} containing a non-null reference. */
public final class Present<T> extends Optional<T> {
    
    private static final long serialVersionUID = 0;
    /**
     * Stored as given: the constructor does no null check of its own.
     */
    public final T value;

    public Present(T reference) {
        this.value = reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public T or(T defaultValue) {
        // Passing null as the fallback throws even though the fallback is never used, so the
        // misuse is caught whether or not a value is present.
        Utils.checkNotNull(defaultValue, "use Optional.orNull() instead of Optional.or(null)");
        return value;
    }

    @Override
    public Optional<T> or(Optional<? extends T> secondChoice) {
        // The second choice only has to be non-null; this instance wins whenever it is asked.
        Utils.checkNotNull(secondChoice);
        return this;
    }

    @Override
    public T orNull() {
        return value;
    }

    @Override
    public Set<T> asSet() {
        // A one-element set that holds the value.
        return Collections.<T>singleton(value);
    }

    @Override
    public <V> Optional<V> transform(Function<? super T, V> function) {
        // The function runs right away on the value, and its result becomes a new Present. A null
        // result throws with the given message rather than making an empty optional.
        return new Present<>(Utils.checkNotNull(function.apply(this.value), "the Function passed to "
                + "Optional.transform() must not return null."));
    }
    
    @Override
    public <V> Optional<V> map(Function<? super T, V> function) {
        // Same behavior as transform, with the message naming map instead.
        return new Present<>(Utils.checkNotNull(function.apply(this.value), "the Function passed to "
                + "Optional.map() must not return null."));
    }

    @Override
    public Optional<T> apply(Action<T> action) {
        Utils.checkNotNull(action);
        action.apply(this.value);
        // The action runs only for its side effect. The result is a fresh Present around the same
        // value, not this instance.
        return new Present<>(Utils.checkNotNull(this.value, "the Function passed to Optional.map() must not return null."));
    }
    
    @Override
    public <V> Optional<V> flatMap(Function<? super T, Optional<V>> function) {
        Utils.checkNotNull(function);
        // The function's own Optional is returned as is, without being wrapped again, so it may be
        // empty. Only a null return is rejected.
        return Utils.checkNotNull((Optional<V>) function.apply(this.value), "the Function passed to Optional.flatMap() must not return null.");
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof Present) {
            Present<?> other = (Present<?>) object;
            // Two Present instances are equal when their values are equal, whatever their type
            // parameters.
            return value.equals(other.value);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Adds a fixed constant to the value's hash, so a Present and its bare value usually hash
        // differently.
        return 0x598df91c + value.hashCode();
    }

    @Override
    public String toString() {
        // Renders as Optional.of(value), using the value's own string form.
        return StringHelpers.newBuilderFrom("Optional.of(").append(value).append(")").toString();
    }
}
