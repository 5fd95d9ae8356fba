package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The Terms and Conditions of a tenant. */
@Data
public class TermsAndConditions implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The terms as HTML. */
    @SerializedName("content")
    public String content = null;

    @SerializedName("revision")
    public int revision;
}
