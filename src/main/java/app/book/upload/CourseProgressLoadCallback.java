/*
 * Takes the result of a stored course progress lookup and copies its synced and offline node maps
 * into the book service. It then starts an upload for the given course instance. An error is only
 * logged.
 */
package app.book.upload;

import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.data.CourseProgressRepository;

import java.util.HashMap;

public class CourseProgressLoadCallback
    implements CourseProgressRepository.FindLocalCourseProgressCallback
{
  public final NativeBookService bookService;
  public final LocalCourseInstance instance;

  public CourseProgressLoadCallback(NativeBookService bookService,
      LocalCourseInstance instance)
  {
    this.bookService = bookService;
    this.instance = instance;
  }

  @Override
  public void onLocalCourseProgress(@Nullable LocalCourseProgress progress,
      @Nullable Throwable error)
  {
    if (error != null) {
      NativeBookService.logger.error("findCourseProgressById error: ", error);
    }
    // With no progress record, the service fields stay as they were and no upload starts, even
    // when there was no error.
    if (progress != null) {
      bookService.elementProgress = progress.getCourseProgressMap();
      if (progress.getOfflineCourseProgressMap() != null) {
        bookService.pendingProgress =
            progress.getOfflineCourseProgressMap();
      } else {
        // An absent offline map becomes an empty one, so this callback never leaves
        // pendingProgress null.
        bookService.pendingProgress = new HashMap();
      }
      bookService.uploadCourseProgress(instance);
    }
  }
}
