/*
 * Describes one enrollment as parsed by Gson: its id, its Classroom, progress as a BigDecimal
 * percentage, a state enum, and the final assessment flag and summary.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import lombok.Data;

/** One course enrollment of the user (REST form, replaced by the learner GraphQL query). */
@Data
public class EnrolledCourse {

    /** The enrollment state. */
    public enum StateEnum {
        /**
         * Gson matches the SerializedName on each constant, so a state string other than these
         * three reads as null.
         */
        @SerializedName("ACTIVE")
        ACTIVE("ACTIVE"),

        @SerializedName("COMPLETED")
        COMPLETED("COMPLETED"),

        @SerializedName("INACTIVE")
        INACTIVE("INACTIVE");

        private final String value;

        StateEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("id")
    public String id = null;

    @SerializedName("classroom")
    public Classroom classroom = null;

    /**
     * A BigDecimal keeps the JSON number exact instead of rounding it through a double.
     */
    @SerializedName("percentageComplete")
    public BigDecimal percentageComplete = null;

    @SerializedName("state")
    public StateEnum state = null;

    @SerializedName("finalAssessmentAvailable")
    public boolean finalAssessmentAvailable;

    @SerializedName("finalAssessmentSummary")
    public FinalAssessmentSummary finalAssessmentSummary = null;
}
