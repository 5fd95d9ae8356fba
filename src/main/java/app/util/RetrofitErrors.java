package app.util;

import java.lang.reflect.Type;

import retrofit.RetrofitError;

/**
 * Reads the body of a failed Retrofit call.
 */
public final class RetrofitErrors {

    private RetrofitErrors() {
    }

    /**
     * The error body converted to type, or null when there is none or it does not convert, such as
     * a non-JSON page where JSON was expected (getBodyAs throws then).
     */
    public static Object bodyAs(RetrofitError error, Type type) {
        try {
            return error.getBodyAs(type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
