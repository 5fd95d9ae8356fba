/*
 * Pairs a content id with its revision number as an Integer, so a missing revision stays null
 * rather than reading as zero.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The current revision of one content. */
@Data
public class RevisionDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id = null;

    @SerializedName("revision")
    public Integer revision = null;
}
