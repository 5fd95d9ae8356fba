package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** A device registered for push messages. */
@Data
public class DeviceRegistration {

    /** Set by the push service. */
    @SerializedName("id")
    public String id = null;

    @SerializedName("deviceToken")
    public String deviceToken = null;

    @SerializedName("platformType")
    public String platformType = "android";
}
