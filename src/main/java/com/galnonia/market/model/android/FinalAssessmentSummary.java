/*
 * Holds a learner's final-assessment status (availability, whether it can be resumed or reviewed,
 * and the last submitted state and score), with Lombok generating accessors and both constructors.
 */
package com.galnonia.market.model.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
public class FinalAssessmentSummary {
    private boolean isAvailable;
    private boolean canResume;
    private boolean canReview;
    private String lastSubmittedState;
    private BigDecimal lastSubmittedScore;
    private String lastSubmittedScoreDisplay;

    /**
     * Jackson needs a no-argument constructor to build the object before it sets fields from JSON.
     */
    public FinalAssessmentSummary() {
    }
}
