package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** The current revisions of several contents. */
@Data
public class RevisionContainer {

    @SerializedName("revisionList")
    public List<RevisionDescriptor> revisionList = null;
}
