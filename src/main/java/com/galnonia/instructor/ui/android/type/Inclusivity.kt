/*
 * Holds the include and exclude strings as constants, and safeValueOf matches them exactly, so
 * "Include" with a capital letter yields UNKNOWN__.
 */
package com.galnonia.instructor.ui.android.type

enum class Inclusivity(val rawValue: kotlin.String) {
  INCLUDE("include"),
  EXCLUDE("exclude"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: kotlin.String): Inclusivity = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
