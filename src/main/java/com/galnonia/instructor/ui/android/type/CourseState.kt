/*
 * Maps course state strings to enum constants, and safeValueOf returns UNKNOWN__ for any string
 * matching no rawValue.
 */
package com.galnonia.instructor.ui.android.type

enum class CourseState(val rawValue: kotlin.String) {
  CURRENT("current"),
  CLOSED("closed"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: kotlin.String): CourseState = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
