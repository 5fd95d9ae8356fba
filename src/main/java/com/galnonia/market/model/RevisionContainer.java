/*
 * Carries a list of RevisionDescriptor entries, each pairing a content id with its revision
 * number; the list is null when absent.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** The current revisions of several contents. */
@Data
public class RevisionContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("revisionList")
    public List<RevisionDescriptor> revisionList = null;
}
