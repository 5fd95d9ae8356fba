package com.galnonia.learning.course.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/**
 * One size of a course icon: where the image is served.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class IconRepresentation implements Serializable {
    private String uri;
}
