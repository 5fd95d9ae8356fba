package com.galnonia.learning.android.book.api.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Retrofit client for the learning services. The models of this library are Gson models: only
 * fields marked {@code @Expose} are sent, under their {@code @SerializedName}, and Joda DateTimes
 * travel as ISO 8601 text. Callers put the Authorization header on each call themselves.
 */
public class ApiClient {

    public RestAdapter.Builder adapterBuilder;

    public ApiClient(String baseUrl) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .create();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

        adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson));
    }

    public <S> S createService(Class<S> serviceClass) {
        return adapterBuilder.build().create(serviceClass);
    }

    /**
     * Writes and reads Joda DateTimes as ISO 8601 text, e.g. "2020-01-31T10:15:30.000Z".
     */
    public static class DateTimeTypeAdapter extends TypeAdapter<DateTime> {
        private final DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

        @Override
        public void write(JsonWriter out, DateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.print(date));
            }
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return formatter.parseDateTime(in.nextString());
        }
    }
}
