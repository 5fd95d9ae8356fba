/*
 * Maps student state strings, from invited through completed, to enum constants, with UNKNOWN__
 * catching anything else.
 */
package com.galnonia.instructor.ui.android.type

enum class StudentState(val rawValue: kotlin.String) {
  INVITED("invited"),
  ACCEPTED("accepted"),
  INPROGRESS("inProgress"),
  CONTENTCOMPLETED("contentCompleted"),
  FAILED("failed"),
  PASSED("passed"),
  COMPLETED("completed"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching is exact and case-sensitive: "inProgress" yields INPROGRESS, "inprogress" yields
     * UNKNOWN__, and the literal "UNKNOWN__" also maps to UNKNOWN__.
     */
    fun safeValueOf(rawValue: kotlin.String): StudentState = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
