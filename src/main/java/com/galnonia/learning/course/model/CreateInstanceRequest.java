package com.galnonia.learning.course.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/**
 * A request or response model of the course service's API; no caller reads or writes its fields.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateInstanceRequest implements Serializable {
}
