package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** Whether the user may register for a course. */
@Data
public class RegistrationStatus {

    /** True when the profile holds what course registration needs; null when unknown. */
    @SerializedName("validationStatus")
    public Boolean validationStatus = null;
}
