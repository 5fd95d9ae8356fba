package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** The Terms and Conditions of a tenant. */
@Data
public class TermsAndConditions {

    /** The terms as HTML. */
    @SerializedName("content")
    public String content = null;

    @SerializedName("revision")
    public int revision;
}
