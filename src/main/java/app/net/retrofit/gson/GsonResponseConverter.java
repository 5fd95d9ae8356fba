package app.net.retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses GSON to deserialize {@code application/json} and use String for
 * {@code text/plain} in a request body and for converting objects to bodies.
 */
public class GsonResponseConverter implements Converter {

    public GsonConverter delegate;

    /** Create an instance using {@code gson} for conversion. */
    public GsonResponseConverter(Gson gson) {
        delegate = new GsonConverter(gson);
    }

    /**
     * Buffers the whole body in memory, because the stream can be consumed only once. The bytes
     * are then reused, first for Gson and then as a raw-text fallback.
     */
    @Override public Object fromBody(TypedInput body, Type type) throws ConversionException {
        byte[] bodyBytes = null;
        InputStream in = null;
        try {
            in = body.in();

            //Reads the server response into a byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[65535];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.flush();

            //Stores the actual server data response
            bodyBytes = baos.toByteArray();
        } catch (IOException e) {
             // An I/O failure while reading is reported as a ConversionException.
             throw new ConversionException(e);
        } finally {
            try {
                //Closes the streams to prevent any sort of memory leak problems
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }

        //Creates a new TypedInput over the bytes already read
        TypedInput b = new TypedByteArray(body.mimeType(), bodyBytes);

        try {

            return delegate.fromBody(b, type);

        } catch (ConversionException e) {

            // The fallback applies only to a JSON syntax failure when String was requested. In
            // that case the body is returned verbatim. Mapping errors, and any other target type,
            // propagate.
            if (e.getCause() instanceof JsonParseException) {
                //If the type for deserialization is actually a String, return the original data response
                if (type.equals(String.class)) return new String(bodyBytes);
            }

            //In case problem is something else or (type is not a String)
            throw e;
        }
    }

    @Override public TypedOutput toBody(Object object) {
        return delegate.toBody(object);
    }
}
