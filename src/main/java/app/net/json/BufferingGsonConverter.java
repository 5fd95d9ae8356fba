/*
 * Retrofit converter that reads the whole response body into memory, then hands the bytes to a
 * wrapped Gson converter. Because the bytes are kept, a body that fails JSON parsing can still be
 * returned as raw text when the caller asked for a String. Writing request bodies goes straight to
 * the Gson converter.
 */
package app.net.json;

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

public class BufferingGsonConverter implements Converter {
    
    /**
     * Created once in the constructor, and used for both reading and writing.
     */
    public GsonConverter gsonConverter;

    public BufferingGsonConverter(final Gson gson) {
        gsonConverter = new GsonConverter(gson);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        final byte[] data;
        {
            InputStream inputStream = null;
            try {
                inputStream = body.in();
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads in chunks of 65535 bytes. The output stream grows to hold the whole body,
                // however large.
                final byte[] buffer = new byte[0xFFFF];
                while (true) {
                    // A read of -1 marks the end of the stream and ends the loop. Any other count,
                    // zero included, is appended as is.
                    final int len = inputStream.read(buffer);
                    if (len != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }

                byteArrayOutputStream.flush();

                data = byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                // A read failure is reported as a conversion failure, the exception type the
                // Converter interface allows.
                throw new ConversionException(e);
            } finally {
                // The stream is closed whether reading succeeded or not. A failure on close is
                // ignored so it cannot hide the result or the first error.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // The buffered bytes are wrapped with the original mime type, so the Gson converter sees
        // the same content type as the raw body.
        final TypedByteArray typedData = new TypedByteArray(body.mimeType(), data);

        try {
            return gsonConverter.fromBody(typedData, type);
        } catch (ConversionException e) {
            // Only a JSON syntax or mapping failure, and only when the target type is exactly
            // String, falls back to the raw text. For example, a plain-text reply to a
            // String-typed call comes back as that text.
            if (e.getCause() instanceof JsonParseException) {
                if (type.equals(String.class)) {
                    // Decodes with the platform's default charset, not the charset in the mime
                    // type.
                    return new String(data);
                }
            }
            
            // Any other conversion failure is passed on unchanged.
            throw e;
        }
        
    }

    @Override
    public TypedOutput toBody(Object object) {
        return gsonConverter.toBody(object);
    }
}
