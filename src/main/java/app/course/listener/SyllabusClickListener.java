/*
 * Opens the course's introduction chapter in the book reader. It gathers the activity's book
 * structure, content descriptor, linked-content strategy and course instance, builds a chapter
 * intent titled with the course syllabus string, and starts it.
 */
package app.course.listener;

import android.content.Intent;
import android.view.View;

import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.activity.CourseOverviewActivity;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.market.model.android.ContentDescriptor;

public class SyllabusClickListener implements View.OnClickListener {
    public final CourseOverviewActivity activity;

    public SyllabusClickListener(CourseOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookStructure structure = activity.bookStructure;
        ContentDescriptor contentDescriptor = activity.contentDescriptor;
        String courseSyllabus = activity.getString(R.string.course_syllabus);
        // The introduction chapter comes from the same bookStructure passed as the structure, so
        // both arguments describe one book.
        Intent chapterIntent = NativeBookActivity.createChapterIntent(activity, structure, contentDescriptor, courseSyllabus, activity.linkedContentStrategy, activity.bookStructure.getIntroductionChapter(), activity.courseInstance);
        activity.startActivity(chapterIntent);
    }
}
