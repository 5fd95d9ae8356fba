/*
 * After an access token refresh, sends every queued activity request with the new token. It first
 * makes sure there is an identity id, generating one from the token when the service has none. It
 * stamps that id on every event of every request. Each request then goes out through a single API
 * built from the service's base URL. If the refresh fails, the error is only logged and nothing is
 * sent.
 */
package app.book.upload;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.learning.android.book.activityevents.BookActivityEvent;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesRequest;
import com.galnonia.learning.android.book.api.BookActivitiesApi;
import com.galnonia.learning.android.book.api.client.ApiClient;
import com.galnonia.learning.android.book.service.NativeBookService;

import java.util.ArrayList;

public class UploadRefreshCallback implements AuthRefreshCallbacks
{
  public final NativeBookService bookService;
  public final ArrayList requests;

  public UploadRefreshCallback(NativeBookService bookService,
      ArrayList requests)
  {
    this.bookService = bookService;
    this.requests = requests;
  }

  @Override
  public void didFailRefresh(Exception e)
  {
    NativeBookService.logger.error("didFailRefresh error: ", e);
  }

  @Override
  public void didSuccessfullyRefresh(AccessToken accessToken)
  {
    String identityId = bookService.identity.getIdentityId();
    if (identityId == null) {
      NativeBookService.logger.debug("identityId was null generating on the fly.");
      identityId = bookService.identity
          .generateAndSetIdentityId(accessToken.getAccessToken());
    }
    // One client and API instance is built per refresh and shared by all requests in this batch.
    ApiClient apiClient =
        new ApiClient(bookService.learningActivitiesBaseUrl);
    BookActivitiesApi bookActivitiesApi =
        apiClient.createService(BookActivitiesApi.class);
    for (Object request : requests) {
      CreateActivitiesRequest activityRequest =
          (CreateActivitiesRequest)request;
      for (BookActivityEvent event : activityRequest
          .getBookActivities()) {
        // Every event gets the same id, replacing any id it already carried.
        event.setIdentityId(identityId);
      }
      NativeBookService.sendActivitiesRequest(bookService,
          activityRequest, accessToken, bookActivitiesApi);
    }
  }
}
