package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** The answer to a create request: the id of what was created. */
@Data
public class CreateResponse {

    @SerializedName("id")
    public String id = null;
}
