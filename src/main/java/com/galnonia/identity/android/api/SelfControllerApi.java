package com.galnonia.identity.android.api;

import com.galnonia.identity.android.Person;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;

/**
 * The authorization argument is sent as the entire Authorization header value, so the caller
 * supplies any scheme prefix. Overloads without a Callback block and return the result. With
 * JacksonConverterWrapper, an empty PUT response for Void yields null.
 */
public interface SelfControllerApi {

    /**
     * getSelf
     *
     * @param authorization Auth Token
     * @return the current Person
     */
    @GET("/api/v1/self")
    Person getSelfUsingGET(@Header("Authorization") String authorization);

    /**
     * getSelf
     *
     * @param authorization Auth Token
     * @param cb receives the current Person
     */
    @GET("/api/v1/self")
    void getSelfUsingGET(@Header("Authorization") String authorization, Callback<Person> cb);

    /**
     * updatePerson
     *
     * @param person Person (required)
     * @param authorization Auth Token
     */
    @PUT("/api/v1/self")
    Void updatePersonUsingPUT(@Body Person person, @Header("Authorization") String authorization);

    /**
     * updatePerson
     *
     * @param person Person (required)
     * @param authorization Auth Token
     * @param cb notified when the update completes
     */
    @PUT("/api/v1/self")
    void updatePersonUsingPUT(@Body Person person, @Header("Authorization") String authorization, Callback<Void> cb);
}
