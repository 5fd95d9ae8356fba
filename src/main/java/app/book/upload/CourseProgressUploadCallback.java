/*
 * Handles the server's reply to uploading one partition of node progress. On failure it logs and
 * saves the progress with the flag true. On success it merges the server's values into
 * elementProgress and saves with false. It then drops this partition from
 * pendingProgressPartitions and calls sendCourseProgress again for the same instance and token.
 */
package app.book.upload;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseProgressUploadCallback implements Callback
{
  public final NativeBookService bookService;
  public final LocalCourseInstance instance;
  public final Map nodeProgressMap;
  public final AccessToken token;

  public CourseProgressUploadCallback(NativeBookService bookService,
      LocalCourseInstance instance, Map nodeProgressMap,
      AccessToken token)
  {
    this.bookService = bookService;
    this.instance = instance;
    this.nodeProgressMap = nodeProgressMap;
    this.token = token;
  }

  @Override
  public void failure(RetrofitError error)
  {
    NativeBookService.logger.error("Error: " + error);
    bookService.saveCourseProgress(instance, true);
  }

  @Override
  public void success(Object response, Response unused)
  {
    CourseProgress courseProgress = (CourseProgress) response;
    NativeBookService.logger.debug("CourseProgress upload success: " + courseProgress);
    // Keep the higher of the local and the server's progress for each node
    for (Map.Entry<String, Double> progressEntry : courseProgress
        .getNodeProgresses().entrySet()) {
      Double existingVal =
          bookService.elementProgress.get(progressEntry.getKey());
      // For example, local 0.4 and server 0.7 stores 0.7, local 0.9 and server 0.7 keeps 0.9, and
      // a node missing locally takes the server value.
      if (existingVal == null
          || existingVal < progressEntry.getValue()) {
        bookService.elementProgress.put(progressEntry.getKey(),
            progressEntry.getValue());
      }
    }
    bookService.saveCourseProgress(instance, false);
    // Only success removes the partition, so after a failure it stays in
    // pendingProgressPartitions.
    bookService.pendingProgressPartitions.remove(nodeProgressMap);
    NativeBookService.sendCourseProgress(bookService, instance, token);
  }
}
