package com.galnonia.performance.assessment.api.android.model;

import java.io.Serializable;

/**
 * The body that creates an evaluation container for a work item.
 */
public class CreateEvaluationContainerRequest implements Serializable {
  private static final long serialVersionUID = 1L;
}
