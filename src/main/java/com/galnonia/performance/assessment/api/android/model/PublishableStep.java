package com.galnonia.performance.assessment.api.android.model;

import java.io.Serializable;

/**
 * A step inside a publish request: its id, label, whether it is critical, and its sub-steps.
 */
public class PublishableStep implements Serializable {
  private static final long serialVersionUID = 1L;
}
