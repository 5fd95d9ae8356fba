package app.net.retrofit.jackson;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses Jackson to deserialize {@code application/json} and use String for {@code text/plain}
 * in a request body and for converting objects to bodies.
 */
public class JacksonBodyConverter implements Converter {

    public static final Logger log = LoggerFactory.getLogger(JacksonBodyConverter.class);

    public JacksonConverter delegate;

    /** Create an instance using {@code mapper} for conversion. */
    public JacksonBodyConverter(ObjectMapper mapper) {
        delegate = new JacksonConverter(mapper);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        byte[] bodyBytes;
        InputStream in = null;
        // Declared outside the try so the finally block can close it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            in = body.in();

            // Reads the server response into a byte array
            byte[] buffer = new byte[65535];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.flush();

            //Stores the actual server data response
            bodyBytes = baos.toByteArray();
        } catch (IOException e) {
            throw new ConversionException(e);
        } finally {
            try {
                // Closes the streams to prevent any sort of memory leak problems
                if (in != null) {
                    in.close();
                }
                baos.close();
            } catch (IOException e) {
                // Close failures are logged and never thrown, so they cannot mask the result.
                log.error("IOException: " + e);
            }
        }
        // A Void result with an empty body returns null before Jackson is called, so an empty body
        // never reaches the parser. A non-empty body for Void still goes through Jackson.
        if (type.equals(Void.class) && (bodyBytes.length == 0)) {
            log.error("JacksonConverterWrapper error: Void type and empty bodyBytes.");
            return null;
        }

        //Creates a new TypedInput over the bytes already read
        TypedInput b = new TypedByteArray(body.mimeType(), bodyBytes);

        try {
            return delegate.fromBody(b, type);
        } catch (ConversionException e) {
            // This is Jackson's JsonParseException. A syntax failure falls back to the raw text
            // only when String was requested. Every other case, including mapping errors, is
            // rethrown.
            if (e.getCause() instanceof JsonParseException) {
                // If the type for deserialization is actually a String, return the original data response
                if (type.equals(String.class)) return new String(bodyBytes);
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
