package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** The current revision of one content. */
@Data
public class RevisionDescriptor {

    @SerializedName("id")
    public String id = null;

    @SerializedName("revision")
    public Integer revision = null;
}
