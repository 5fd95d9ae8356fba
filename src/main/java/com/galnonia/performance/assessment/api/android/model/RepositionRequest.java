package com.galnonia.performance.assessment.api.android.model;

import java.io.Serializable;

/**
 * The body that moves a linked assessment to another position in its container.
 */
public class RepositionRequest implements Serializable {
  private static final long serialVersionUID = 1L;
}
