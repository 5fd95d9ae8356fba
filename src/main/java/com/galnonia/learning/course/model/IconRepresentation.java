package com.galnonia.learning.course.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** One size of a course icon. */
@Data
public class IconRepresentation {

    @SerializedName("uri")
    public String uri = null;

    @SerializedName("width")
    public Integer width = null;
}
