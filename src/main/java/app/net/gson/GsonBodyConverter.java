package app.net.gson;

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
 * A {@link Converter} which uses GSON to deserialize {@code application/json} and use String for {@code text/plain} in
 * a request body and for converting objects to bodies.
 */
public class GsonBodyConverter implements Converter {
    public GsonConverter delegate;

    /** Create an instance using {@code gson} for conversion. */
    public GsonBodyConverter(Gson gson) {
        delegate = new GsonConverter(gson);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // The whole body is buffered so that it can be read twice: once by Gson, and once as raw
        // text if parsing fails. A single stream cannot be re-read.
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
             // Read failures are wrapped so that callers see only ConversionException.
             throw new ConversionException(e);
        } finally {
            try {
                //Closes the streams to prevent any sort of memory leak problems
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {}
        }

        //Creates a new TypedInput over the bytes already read
        TypedInput b = new TypedByteArray(body.mimeType(), bodyBytes);

        try {
            return delegate.fromBody(b, type);

        } catch (ConversionException e) {

            // Only a JSON parse failure with String as the requested type falls back to the raw
            // text. A plain-text reply for a String result is returned this way. All other
            // failures are rethrown unchanged.
            if (e.getCause() instanceof JsonParseException) {
                //If the type for deserialization is actually a String, return the original data response
                if (type.equals(String.class))
                    return new String(bodyBytes);
            }

            //In case problem is something else or (type is not a String)
            throw e;
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return delegate.toBody(object);
    }
}
