/*
 * Retrofit converter that delegates to Gson's converter. Serialising passes straight through.
 * Deserialising buffers the full response first, so that a String target can still get the raw
 * body when Gson rejects it as malformed JSON. Any other failure is rethrown unchanged.
 */
package app.network.gson;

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

public class GsonBodyConverter implements Converter {
  public GsonConverter delegate;

  public GsonBodyConverter(Gson gson) {
    this.delegate = new GsonConverter(gson);
  }

  /** {@inheritDoc} */
  @Override
  public Object fromBody(TypedInput body, Type type) throws ConversionException {
    // Read the whole body into memory so it can be parsed, or returned raw as a fallback
    byte[] buffer = null;
    InputStream in = null;
    try {
      in = body.in();
      ByteArrayOutputStream fullStream = new ByteArrayOutputStream();
      // The array is only a reusable chunk. Bodies larger than it are gathered across several
      // reads into fullStream.
      buffer = new byte[65535];
      int read;
      while ((read = in.read(buffer)) != -1) {
        fullStream.write(buffer, 0, read);
      }
      fullStream.flush();
      buffer = fullStream.toByteArray();
    } catch (IOException e) {
      // An I/O error while reading is wrapped as ConversionException, and the stream is still
      // closed in the finally block.
      throw new ConversionException(e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
    TypedByteArray newBody = new TypedByteArray(body.mimeType(), buffer); // convert
    try {
      return delegate.fromBody(newBody, type);
    } catch(ConversionException ce) {
      // A String was requested but the body isn't JSON: hand back the raw text
      if ((ce.getCause() instanceof JsonParseException)  && type.equals(String.class)) {
        // The raw text is decoded with the platform default charset, regardless of the body's MIME
        // type.
        return new String(buffer);
      }
      throw ce;
    }
  }

  @Override
  public TypedOutput toBody(Object object) {
    return this.delegate.toBody(object);
  }
}
