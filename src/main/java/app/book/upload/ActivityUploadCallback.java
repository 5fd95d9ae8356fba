package app.book.upload;

import android.os.Handler;
import android.os.Looper;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesRequest;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesResponse;
import com.galnonia.learning.android.book.api.BookActivitiesApi;
import com.galnonia.learning.android.book.service.NativeBookService;

import org.slf4j.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Handles the result of one activity upload. Retryable failures resend the same request with the
 * same token and API, each after a longer wait, at most MAX_RETRIES times.
 */
public class ActivityUploadCallback implements Callback
{
  public static final int MAX_RETRIES = 3;
  public static final long RETRY_DELAY_MS = 5000;

  /**
   * How many times this request has been resent.
   */
  public int retries;
  public final NativeBookService bookService;
  public final AccessToken token;
  public final CreateActivitiesRequest request;
  public final BookActivitiesApi api;

  public ActivityUploadCallback(NativeBookService bookService,
      CreateActivitiesRequest request, AccessToken token,
      BookActivitiesApi api)
  {
    this.bookService = bookService;
    this.request = request;
    this.token = token;
    this.api = api;
  }

  @Override
  public void failure(RetrofitError e)
  {
    Logger logger = NativeBookService.logger;
    logger.error("createLearningActivities error: ", e);
    if (e.getResponse() != null && e.getResponse().getBody() != null) {
      logger.error(new String(
          ((TypedByteArray)e.getResponse().getBody()).getBytes()));
    }
    // Client errors are not retried; other HTTP and network errors are
    if (e.getKind() == RetrofitError.Kind.HTTP) {
      int statusCode = e.getResponse().getStatus();
      // Only 400–499 is dropped. For example, a 404 stops here, while a 500 is resent.
      if (statusCode >= 400 && statusCode <= 499) {
        logger.error("400s error, not retrying upload.");
      } else {
        retry();
      }
    } else if (e.getKind() == RetrofitError.Kind.NETWORK) {
      // Network failures are resent; the other error kinds are only logged.
      retry();
    }
  }

  /**
   * Resends the request with this callback after RETRY_DELAY_MS times the number of this retry, so
   * 5 s, 10 s and 15 s; after MAX_RETRIES the request is dropped.
   */
  private void retry()
  {
    if (retries >= MAX_RETRIES) {
      NativeBookService.logger.error("Upload failed after " + MAX_RETRIES + " retries, not retrying upload.");
      return;
    }
    retries++;
    new Handler(Looper.getMainLooper()).postDelayed(() -> api.createLearningActivities(request,
        "Bearer " + token.getAccessToken(), this), RETRY_DELAY_MS * retries);
  }

  @Override
  public void success(Object response, Response ignored)
  {
    // The response is taken to be a CreateActivitiesResponse and is only logged.
    CreateActivitiesResponse activitiesResponse =
        (CreateActivitiesResponse) response;
    NativeBookService.logger.debug("Submitted BookActivityEvent: " + activitiesResponse);
  }
}
