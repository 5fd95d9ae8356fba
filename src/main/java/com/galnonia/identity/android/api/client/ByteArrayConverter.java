/*
 * Reads a Retrofit response body fully into a byte array, whatever type is requested, and passes
 * request bodies through unchanged.
 */
package com.galnonia.identity.android.api.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which deserializes instances of {@code byte[]} in HTTP bodies.
 */
public class ByteArrayConverter implements Converter {

    public static final Logger LOG = LoggerFactory.getLogger(ByteArrayConverter.class);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        final int BUFFER_SIZE = 1024 * 4;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        byte[] out = null;
        try {
            is = body.in();
            // length() is -1 when the size is unknown, so zero or negative values fall back to
            // 4096 bytes. For example, a 10-byte body gets a 10-byte buffer and the loop stops
            // when read returns -1.
            int bufferSize = (int) body.length(); // size the buffer to the body length when known
            bufferSize = bufferSize <= 0 ? BUFFER_SIZE : bufferSize;
            byte[] byteArray = new byte[bufferSize];
            int n = 0;
            while (-1 != (n = is.read(byteArray))) {
                baos.write(byteArray, 0, n);
            }

            baos.flush();
            out = baos.toByteArray();
        } catch (IOException e) {
            // Read failures surface to Retrofit as ConversionException.
            throw new ConversionException(e);
        } finally {
            // Close failures are only logged, so bytes already read are still returned.
            try {
                if (null != is) {
                    is.close();
                }
                baos.close();
            } catch (IOException e) {
                LOG.error("IOException: " + e);
            }
        }
        return out;
    }

    @Override
    public TypedOutput toBody(Object object) {
        // Only casts the object, so an argument that is not already a TypedOutput throws
        // ClassCastException.
        return (TypedOutput) object;
    }
}
