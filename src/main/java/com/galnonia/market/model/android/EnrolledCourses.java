package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/** The course enrollments of the user (REST form, replaced by the learner GraphQL query). */
@Data
public class EnrolledCourses {

    @SerializedName("enrollments")
    public List<EnrolledCourse> enrollments = null;
}
