/*
 * Handles a tap on a course's certificate action: if a certificate file is already stored in a
 * per-course folder, it is opened through a share intent; otherwise the certificate is fetched
 * from the server and handed to a background task that saves and shows it. Control passes from
 * this listener to the token callback and then to the download callback. Each inner object reaches
 * the outer listener's fragment, dialog and progress bar through its stored references. The folder
 * path computed in onClick travels along the chain, so the download is written where the next
 * click will look.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.identity.android.api.client.ByteArrayConverter;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.market.android.fragment.MarketCoursesFragment;
import com.galnonia.market.downloader.android.api.EnrolledCoursesApi;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.util.FileUtils;

import app.util.StringHelpers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class CertificateClickListener implements View.OnClickListener {

    public final MarketCoursesFragment fragment;
    public final LocalCourseInstance instance;
    public final AlertDialog dialog;
    public final ContentLoadingProgressBar progressBar;

    public CertificateClickListener(MarketCoursesFragment fragment, LocalCourseInstance instance, AlertDialog dialog, ContentLoadingProgressBar progressBar) {
        this.fragment = fragment;
        this.instance = instance;
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // The folder path is relative: instance id 42 gives "certificate/42", which is then
        // resolved against the activity's custom content directory.
        String certificateFolderPath = String.format("%s/%s", "certificate", this.instance.getId());
        String certificatePath = FileUtils.getCustomContentPath(this.fragment.getActivity(), certificateFolderPath);

        // A stored copy avoids a network round-trip; only the first file in the folder is used,
        // whatever its name.
        if (FileUtils.hasLocalFileInDirectory(certificatePath)) {
            String localResource = FileUtils.getFirstFileNameFromDirectory(certificatePath);
            Uri fileUri = Uri.parse(localResource);
            Intent shareIntent = BookPdfViewerActivity.createShareIntent(this.fragment.getActivity(), fileUri, true);
            this.fragment.startActivity(shareIntent);
            // The dialog is cancelled here only on the local-file branch; on the download branch
            // it is passed on to the download task instead.
            this.dialog.cancel();
        } else {
            Identity accountServicesClient = Identity.getInstance(this.fragment.getActivity());
            CertificateTokenCallback tokenCallback = new CertificateTokenCallback(this, certificatePath);
            // Token retrieval is asynchronous; the callback carries the target path so the
            // downloaded file lands in the same folder checked above.
            accountServicesClient.getAccessToken(tokenCallback);
        }
    }

    public class CertificateTokenCallback implements AuthRefreshCallbacks {

        public final CertificateClickListener listener;
        public final String customContentPath;

        public CertificateTokenCallback(CertificateClickListener listener, String customContentPath) {
            this.listener = listener;
            this.customContentPath = customContentPath;
        }

        @Override
        public void didFailRefresh(Exception e) {
            StringHelpers.logErrorException("Error: ", e, MarketCoursesFragment.logger);

            // The error dialog needs a FragmentManager, which is null when the fragment is not
            // attached; in that case only a log entry is written.
            if (listener.fragment.getFragmentManager() != null) {
                Identity.showIdentityErrorDialog(listener.fragment.getFragmentManager(), e);
            } else {
                MarketCoursesFragment.logger.error("FragmentManager is null");
            }
        }

        @Override
        public void didSuccessfullyRefresh(AccessToken accessToken) {
            // A separate ApiClient sets the "Accept" header to "application/pdf"
            ApiClient apiClient = new ApiClient(listener.fragment.gatewayBaseUrl, new ByteArrayConverter());
            // The ByteArrayConverter delivers the response body as raw bytes, which the download
            // callback hands unchanged to the saving task.
            EnrolledCoursesApi enrolledCoursesApi = apiClient.createServiceWithAcceptHeader(EnrolledCoursesApi.class, accessToken.getAccessToken(), "application/pdf");
            Callback<byte[]> callback = new CertificateDownloadCallback(this);
            enrolledCoursesApi.getCertificate(listener.instance.getId(), callback);
        }

        public class CertificateDownloadCallback implements Callback<byte[]> {

            public final CertificateTokenCallback tokenCallback;

            public CertificateDownloadCallback(CertificateTokenCallback tokenCallback) {
                this.tokenCallback = tokenCallback;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed download is only logged; no dialog is shown to the user.
                MarketCoursesFragment.logger.error("Error: " + error);

            }

            @Override
            public void success(byte[] response, Response retrofitResponse) {
                MarketCoursesFragment.logger.debug("Download certificate success");
                // The progress bar is shown before the file is written, and the task receives the
                // bar along with the dialog.
                tokenCallback.listener.progressBar.show();
                // This name is used when there is no Content-Disposition header, and it is also
                // passed as the default to getFileNameFromDisposition.
                String certificateName = "certificate.pdf";

                for (Header header : retrofitResponse.getHeaders()) {
                    // Header names are matched case-insensitively, as HTTP defines them; the loop
                    // stops at the first match.
                    if (header.getName().equalsIgnoreCase("Content-Disposition")) {
                        certificateName = FileUtils.getFileNameFromDisposition(header.getValue(), certificateName);
                        break;
                    }
                }

                // The task receives the activity, dialog, progress bar, target folder and file
                // name, and the raw bytes are passed in through execute.
                MarketCoursesFragment.DownloadAndShowCertificateTask task = new MarketCoursesFragment.DownloadAndShowCertificateTask(tokenCallback.listener.fragment.getActivity(), tokenCallback.listener.dialog, tokenCallback.listener.progressBar, tokenCallback.customContentPath, certificateName);

                task.execute(response);
            }

        }
    }

}
