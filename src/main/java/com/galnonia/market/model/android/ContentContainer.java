package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** A page of contents. */
@Data
public class ContentContainer {

    @SerializedName("content")
    public List<ContentDescriptor> content = new ArrayList<>();

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalContentCount")
    public Long totalContentCount = null;
}
