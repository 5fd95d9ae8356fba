/*
 * Read access to an assessment's state and display-ready score.
 */
package com.galnonia.market.model.android;

public interface Assessment {
  String getAssessmentState();

  String getAssessmentScoreDisplay();
}
