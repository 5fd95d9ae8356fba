package com.galnonia.learning.course.progress.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The progress of a learner through a course: a value from 0 to 1 for each node (course, module,
 * element), keyed by node id.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseProgress implements Serializable {
    private Map<String, Double> nodeProgresses = new HashMap<>();
}
