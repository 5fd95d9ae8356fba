package com.galnonia.identity.android.api.client;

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

/*
    Provides a Le-Wrap of Jackson Converter, so we can provide the ability
    to get String response whenever the String does not represent a POJO..
 */
public class JacksonConverterWrapper implements Converter {

    public static final Logger LOG = LoggerFactory.getLogger(JacksonConverterWrapper.class);
    public JacksonConverter jacksonConverter;

    public JacksonConverterWrapper(ObjectMapper objectMapper) {
        jacksonConverter = new JacksonConverter(objectMapper);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        InputStream in = null;
        byte[] responseBytes;
        try {
            try {
                in = body.in();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Fixed 64 KB chunk. The loop reads until end of stream whatever the body length
                // is.
                byte[] buff = new byte[65535];
                int bytesRead;
                while ((bytesRead = in.read(buff)) != -1) {
                    out.write(buff, 0, bytesRead);
                }
                out.flush();
                responseBytes = out.toByteArray();
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        } finally {
            if (in != null) {
                try {
                    // Close failures are ignored because the bytes are already copied.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // An empty body for a Void type yields null.
        if (type.equals(Void.class) && responseBytes.length == 0) {
            return null;
        } else {
            // re-wrap it, so we can check iff EXPECTS similar Class, but DESERIALIZATION fails
            TypedInput newTypedInput = new TypedByteArray(body.mimeType(), responseBytes);

            // Parses from the byte copy, since the original stream has been consumed. A non-empty
            // body for Void still goes to Jackson.
            try {
                return jacksonConverter.fromBody(newTypedInput, type);
            } catch (ConversionException e) {
                // we expect i.e. String.class but JSON Parsing Deserialization failed
                if (e.getCause() instanceof JsonParseException && type.equals(String.class)) {
                    // Only for a String target with malformed JSON. A plain-text body ok comes
                    // back as "ok", using the platform default charset. The JSON body "ok" parses
                    // normally.
                    return new String(responseBytes);
                } else {
                    // otherwise, there was some other parsing issue
                    throw e;
                }
            }
        }

    }

    @Override
    public TypedOutput toBody(Object object) {
        return jacksonConverter.toBody(object);
    }
}
