/*
 * List item for an assessment, with its type fixed to ASSESSMENT; Lombok derives the accessors and
 * an equals that also compares the inherited type and title.
 */
package com.galnonia.market.model.android;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@EqualsAndHashCode(callSuper = true)
public class AssessmentRecyclerItem
    extends AbstractModuleRecyclerItem
    implements Assessment {
  public String iconUri;

  /**
   * Lombok's NonNull makes this constructor throw NullPointerException when the title is null.
   */
  public AssessmentRecyclerItem(
      @NonNull String assessmentTitle) {
    super(ModuleType.ASSESSMENT, assessmentTitle);
  }

  // updatable with new scores
  public Double assessmentScore;

  // Updatable with new state.
  public String assessmentState;

  // Capitalises the first letter of a non-empty state.
  public void setAssessmentState(String assessmentState) {
    // For example, "passed" becomes "Passed", while null or "" is stored unchanged.
    if ((assessmentState != null) && (assessmentState.length() > 0)) {
      this.assessmentState =
          assessmentState.substring(0, 1).toUpperCase() + assessmentState.substring(1);
    } else {
      this.assessmentState = assessmentState;
    }
  }

  public String assessmentScoreDisplay;
}
