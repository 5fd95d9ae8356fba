/*
 * Formats the course-id field as four characters, a dash, then the rest, and enables the register
 * button only while the field is non-empty. beforeTextChanged records the old length so that
 * afterTextChanged can tell typing from deleting.
 */
package app.course.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnonia.learning.android.book.activity.CourseRegisterActivity;

public class DashGroupingTextWatcher implements TextWatcher {
    public final CourseRegisterActivity activity;

    public int previousLength;

    public DashGroupingTextWatcher(CourseRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A trailing dash is dropped unless it sits at index 4, where the text length is 5.
        if (s.length() > 0 && s.charAt(s.length() - 1) == '-' && s.length() != 5) {
            s.delete(s.length() - 1, s.length());
        }

        boolean backspacingFlag = previousLength > s.length();

        // Typing the fourth character adds the dash, but deleting does not, so backspace can
        // remove it.
        if (!backspacingFlag && s.length() == 4) {
            s.append('-');
        }

        // Example: "ABCDE" has all dashes stripped and one put back after index 4, giving
        // "ABCD-E".
        if (s.length() > 4 && s.charAt(4) != '-') {
            String oldStr = String.valueOf(s).replaceAll("-", "");
            String newStr = oldStr.substring(0, 4) + "-" + oldStr.substring(4, oldStr.length());
            s.replace(0, s.length(), newStr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0 && !activity.registerButton.isEnabled()) {
            activity.registerButton.setEnabled(true);
        } else if (s.length() == 0 && activity.registerButton.isEnabled()) {
            activity.registerButton.setEnabled(false);
        }
    }
}
