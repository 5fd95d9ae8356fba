/*
 * Groups course-wide settings: a final assessment, sequence enforcement, a credit value and the
 * name of a media progress algorithm. Lombok's @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.PeriodSerializer;

import java.io.Serializable;

import lombok.Data;

import org.joda.time.Period;

@JsonIgnoreProperties( ignoreUnknown = true )
@Data
public class CourseMetadata implements Serializable
{
    public static final String GROUP = "group";

    // Field order defines the equals/hashCode/toString order
    private FinalAssessment finalAssessment;
    private boolean enforceCourseSequence;
    /**
     * Jackson merges these field annotations with the Lombok accessors, so the period is read and
     * written in the same text form used elsewhere.
     */
    @JsonDeserialize( using = PeriodDeserializer.class )
    @JsonSerialize( using = PeriodSerializer.class )
    private Period          creditValue;
    private String          mediaProgressAlgorithm;
}
