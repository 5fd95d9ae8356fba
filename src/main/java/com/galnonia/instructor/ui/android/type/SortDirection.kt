/*
 * Holds the ascending and descending order strings, and safeValueOf checks the constants in turn
 * and returns UNKNOWN__ when none match.
 */
package com.galnonia.instructor.ui.android.type

enum class SortDirection(val rawValue: kotlin.String) {
  ASCENDING("ascending"),
  DESCENDING("descending"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: kotlin.String): SortDirection = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
