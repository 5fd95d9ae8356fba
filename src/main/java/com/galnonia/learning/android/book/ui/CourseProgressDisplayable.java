/*
 * Receives the parts of a course progress display: a state text, an assessment icon, a progress
 * string and a background colour value.
 */
package com.galnonia.learning.android.book.ui;

import android.graphics.drawable.Drawable;

public interface CourseProgressDisplayable {
    void displayState(String state);
    void displayAssessmentIcon(Drawable drawable);
    void displayProgressString(String progressString);
    void setBackgroundColor(int colorRes);
}
