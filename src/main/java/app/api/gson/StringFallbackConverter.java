package app.api.gson;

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
 * Delegates to GsonConverter and in the case that we attempted to parse JSON into a String,
 * but had a parse failure, assume that just the raw string was returned.
 */
public class StringFallbackConverter implements Converter {
    public GsonConverter delegate;

    public StringFallbackConverter(Gson gson) {
        delegate = new GsonConverter(gson);
    }

    /**
     * The body is copied into memory because the stream can be read only once, and the fallback
     * needs the same bytes again after Gson has consumed them.
     */
    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        InputStream in = null;
        final byte[] typedBytes;
        try {
            // first put everything into a byte buffer for reuse
            in = typedInput.in();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // This is only the chunk size (65535 bytes); bodies of any length are collected in
            // full.
            byte[] buffer = new byte[0xFFFF];
            for (int len; (len = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, len);
            }
            bytes.flush();
            typedBytes = bytes.toByteArray();
        } catch (IOException e) {
            throw new ConversionException(e);
        } finally {
            if (in != null) {
                try {
                    // Close errors are ignored because the bytes have already been copied.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // now create a TypedByteArray of the bytes, and use that from now on
        TypedInput bytesTypedInput = new TypedByteArray(typedInput.mimeType(), typedBytes);

        try {
            return delegate.fromBody(bytesTypedInput, type);
        } catch(ConversionException conversionException) {
            // The raw text is returned only when the target type is String and Gson rejected the
            // body as JSON. Any other failure is rethrown.
            if(conversionException.getCause() instanceof JsonParseException &&
                    type.equals(String.class)) {
                // OK, let's return the raw string after all
                return new String(typedBytes);
            } else {
                // If something else happened, let's rethrow the exception
                throw conversionException;
            }
        }
    }

    /**
     * Serialisation goes straight to Gson; the fallback applies only to reading.
     */
    @Override
    public TypedOutput toBody(Object o) {
        return delegate.toBody(o);
    }


}
