/*
 * Downloads one video as a WorkManager worker and streams the HTTP body into a local file. It
 * reads the market id, video id, client credentials, URL, directory, file name, chapter and title
 * from the input data, gets an access token, and keeps a foreground notification up to date while
 * it copies. Along the way it writes numeric download states for the video through the database
 * manager's video repository and posts progress, failure and completion events on the default
 * EventBus. Outcomes map to WorkManager results: failures that are not retried set state 3 and
 * post a failure event, HTTP statuses outside 400–499 and non-HTTP Retrofit errors return retry,
 * and a fully read stream sets state 5 and posts a completed event with the file path.
 */
package com.galnonia.market.downloader.android.networking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.downloader.android.R;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.exception.EmptyBundleContentException;
import com.galnonia.market.downloader.android.exception.NoAvailableSpaceException;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.util.FileUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.core.android.networking.http.HttpClients;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Background worker used for downloading videos.
 */

public class VideoDownloadJob extends Worker implements Serializable {

    public static final Logger LOG = LoggerFactory.getLogger( VideoDownloadJob.class );

    /**
     * Taken from DatabaseManager.getInstance in the constructor; doWork and markDownloadFailed
     * both write the video's download state through its video item repository.
     */
    public final DatabaseManager databaseManager;

    public VideoDownloadJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        databaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Called once at 0% and again each time the whole percentage rises. It always uses
     * notification id 254, so each call replaces the previous notification instead of adding one.
     * The channel id must match the one doWork registers on Android 8 and later.
     */
    @NonNull
    public final ForegroundInfo createForegroundInfo( int percentageDownloaded, String videoTitle) {
        Context c = getApplicationContext();
        String title = c.getString(R.string.book_notif_title_default);
        // The video title fills the resource's format placeholder; Locale.US keeps the formatting
        // the same on any device locale.
        String message = String.format(Locale.US, c.getString(R.string.downloading_notification_message), videoTitle);
        String channelId = "video_download_job_channel_id";

        Notification notification = new NotificationCompat.Builder(c, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(c.getString(R.string.book_notif_ticker_default))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setSound( null ) // silence sound
                .setVibrate( null )
                .setOngoing( true )
                .setOnlyAlertOnce( true )
                .setAutoCancel( true )
                .setTimeoutAfter( 10_000 )
                .setProgress( 100, percentageDownloaded, false ) // max = 100, current = percentageDownloaded, not indeterminate
                .build();

        return new ForegroundInfo( 254, notification );
    }

    /**
     * Sends the request synchronously on the worker thread, and the caller owns the returned body
     * stream. With a token, the Authorization value is the token type, a space, then the token,
     * for example "Bearer abc". doWork never reaches this with a null token because it returns
     * earlier, so the unauthenticated branch only logs and sends the request without that header.
     */
    public final Response openDownloadResponse ( String url, AccessToken accessToken ) throws IOException {
        Request videoDownloadRequest;
        if ( accessToken != null ) {
            videoDownloadRequest = new Request.Builder()
                    .url( url )
                    .header(   "Authorization",
                            accessToken.getTokenType() + " " + accessToken.getAccessToken() )
                    .header( "User-Agent", ApiClient.DEFAULT_USER_AGENT )
                    .build();
        } else {
            Exception e = new Exception( "No AuthToken added to embedded book media download request." );
            LOG.error(  e.getMessage(), e );
            videoDownloadRequest = new Request.Builder()
                    .url( url )
                    .header( "User-Agent", ApiClient.DEFAULT_USER_AGENT )
                    .build();
        }
        // Network failures surface as IOException. doWork's catch treats that as a non-Retrofit
        // error, so it fails with "Unknown" and does not retry.
        return HttpClients.getClient().newCall( videoDownloadRequest ).execute();
    }

    /**
     * Used by every failure path that does not retry. The retry paths skip it, so the video keeps
     * state 2 until the next attempt.
     */
    public final void markDownloadFailed( String marketId, String mediaItemId, int chapterNumber, Exception e ) {
        databaseManager.getVideoItemRepository().updateVideoDownLoadStateBackground( mediaItemId, 3 );
        EventBus.getDefault().post(new VideoDownloadFailedEvent( marketId, mediaItemId, e, chapterNumber) );
    }

    @Override
    @NonNull
    public Result doWork() {

        // The keys are literal strings, so whoever enqueues this work must use exactly the same
        // ones. Missing strings come back null, and a missing chapter becomes -1.
        String marketId = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_MARKET_ID");
        String mediaItemId = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_VIDEO_ID");
        String clientId = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_CLIENT_ID");
        String clientSecret = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_CLIENT_SECRET");
        String downloadDestinationDirectory = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_DIRECTORY_PATH");
        String downloadURL = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_URL");
        int chapterNumber = getInputData().getInt("com.galnonia.market.model.android.Constants.ARG_CHAPTER_NUMBER", -1);
        String mediaItemFileName = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_FILE_NAME");
        String videoItemTitle = getInputData().getString("com.galnonia.market.model.android.Constants.ARG_NAME");

        // The credentials are set on Identity before the token is read. A null token ends the work
        // with no retry, before any notification or state change.
        AccessToken accessToken = Identity.getInstance(getApplicationContext()).setClientIdAndSecret(clientId, clientSecret).getAccessToken();
        if (accessToken == null) {
            LOG.error( "Retrieved null AccessToken from VideoDownloadJob." );
            markDownloadFailed( marketId, mediaItemId, chapterNumber, new SignedOutException() );
            return Result.failure();
        }

        // Create notifications channel on Android 8 + .
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the channel must exist before setForegroundAsync posts to it.
        // IMPORTANCE_LOW keeps the updates silent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "video_download_job_channel_id";
            CharSequence channelName = "video_download_job_channel"; // The user-visible name of the channel.
            NotificationChannel mChannel;
            int importance = NotificationManager.IMPORTANCE_LOW;
            mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setShowBadge(true);
            nm.createNotificationChannel(mChannel);
        }

        setForegroundAsync( createForegroundInfo( 0, videoItemTitle ) );

        // Mark the video as downloading.
        databaseManager.getVideoItemRepository().updateVideoDownLoadStateBackground( mediaItemId, 2 );

        // Do the download.
        InputStream is = null;
        OutputStream fos = null;
        // Every path that does not return early assigns this, in the try or the catch, so it is
        // not null by the final check.
        Result result = null;
        try {
            Response downloadResponse = openDownloadResponse( downloadURL, accessToken );
            is = downloadResponse.body().byteStream();
            // An answer other than 2xx carries an error body, not the media: it goes on as the HTTP
            // error that the RetrofitError branch below handles by its status.
            if ( !downloadResponse.isSuccessful() ) {
                // Wrapping the status in an HTTP-kind RetrofitError routes it through the same
                // status rules as Retrofit calls. For example, 404 fails without retry and 503
                // retries. No headers or body are carried over.
                throw RetrofitError.httpError( downloadURL, new retrofit.client.Response( downloadURL, downloadResponse.code(),
                        downloadResponse.message(), new ArrayList<retrofit.client.Header>(), null ), null, null );
            }

            // A missing header defaults to "0" and is treated as empty content. A non-numeric
            // value throws NumberFormatException, which ends in the "Unknown" failure.
            long contentLengthBytes = Long.parseLong( downloadResponse.header( "content-length", "0" ) );

            // Empty content fails before any directory or file is touched.
            if (contentLengthBytes == 0) {
                EmptyBundleContentException e = new EmptyBundleContentException();
                LOG.error( "Error: ", e );
                markDownloadFailed( marketId, mediaItemId, chapterNumber, e );
                return Result.failure( new Data.Builder().putString( "Error", "EmptyBundleContent" ).build() ); // Failure cannot be retried
            }

            // Require free space of twice the content length.
            long spaceNeeded = 2 * contentLengthBytes;
            // For example, a 300,000,000-byte video needs 600,000,000 free bytes on external
            // storage.
            if ( spaceNeeded > FileUtils.getExternalAvailableSpaceInBytes() ) {
                NoAvailableSpaceException e = new NoAvailableSpaceException();
                LOG.error( "Error: ", e );
                markDownloadFailed( marketId, mediaItemId, chapterNumber, e );
                return Result.failure( new Data.Builder().putString( "Error", "NoAvailableSpace" ).build() ); // Failure cannot be retried
            } else {
                is = downloadResponse.body().byteStream();

                //Creates directory on disk if it does not already exist.
                File folder = new File( downloadDestinationDirectory );
                // The boolean result is ignored. If the directory still cannot be used,
                // FileOutputStream throws, and that ends in the "Unknown" failure.
                folder.mkdirs();

                // Deletes the file just in case it already exists so we can start clean.
                File delPDF = new File( downloadDestinationDirectory, mediaItemFileName );
                if (delPDF.exists()) delPDF.delete();
                File pdfFile = new File( downloadDestinationDirectory, mediaItemFileName );
                fos = new FileOutputStream( pdfFile );

                // Each read fills at most 5120 bytes, so the token check every 1000 reads comes
                // after at most about 5 MB.
                byte[] buf = new byte[5120];
                int readBytes;
                long chunkBytesDownloaded = 0;
                int lastPercentReported = 0;

                int chunksDownloaded = 0;
                while ((readBytes = is.read( buf )) != -1) {
                    if (chunksDownloaded == 1000) { // Only check the token every 1000 chunks
                        chunksDownloaded = 0;
                        AccessToken tokenCheck = Identity.getInstance( getApplicationContext() ).getAccessToken();
                        // SignedOutException is not a RetrofitError, so it fails with "Unknown"
                        // and state 3. The partly written file stays on disk.
                        if ( tokenCheck == null ) throw new SignedOutException();
                    }

                    fos.write( buf, 0, readBytes );
                    chunkBytesDownloaded += readBytes;
                    // Computing in long keeps large files from overflowing. For example, 2,500,000
                    // of 10,000,000 bytes gives 25.
                    int currentProgressPercentage = (int) (100L * chunkBytesDownloaded / contentLengthBytes);
                    // Progress events and notification updates go out only when the whole
                    // percentage rises, at most once per percent.
                    if ( currentProgressPercentage > lastPercentReported ) {
                        lastPercentReported = currentProgressPercentage;
                        EventBus.getDefault().post( new VideoDownloadProgressEvent( marketId, mediaItemId, currentProgressPercentage, chapterNumber ) );
                        setForegroundAsync( createForegroundInfo( currentProgressPercentage, videoItemTitle ) );
                    }
                    chunksDownloaded++;
                }

                // Success is set once read returns -1, after every byte has been written to the
                // file.
                result = Result.success();
            }
        } catch (Exception e) {
            LOG.error( "Download error", e );
            if ( e instanceof RetrofitError ) {
                RetrofitError error = (RetrofitError) e;

                if ( error.getKind() == RetrofitError.Kind.HTTP ) { //HTTP errors (we got a response from the server)
                    int statusCode = error.getResponse().getStatus();

                    // Every 4xx status is labelled "AuthorizationError" in the output data and
                    // sets state 3.
                    if ( statusCode >= 400 && statusCode <= 499 ) { // fail and do not retry
                        markDownloadFailed( marketId, mediaItemId, chapterNumber, e );
                        return Result.failure( new Data.Builder().putString( "Error", "AuthorizationError" ).build() );
                    } else { // retry on other HTTP errors
                        // Retries do not call markDownloadFailed. WorkManager reruns the work
                        // later, and the next run deletes the old file and starts over.
                        result = Result.retry();
                    }
                } else { // retry on non-HTTP errors
                    result = Result.retry();
                }
            } else {
                // Covers every non-Retrofit exception, such as network IOExceptions, file errors,
                // parse errors and SignedOutException.
                markDownloadFailed( marketId, mediaItemId, chapterNumber, e );
                result = Result.failure( new Data.Builder().putString( "Error", "Unknown" ).build() ); // Don't retry

            }
        } finally {
            // This also runs for the early returns inside the try, where only the response stream
            // is open.
            try {
                // Close errors are only logged and leave the chosen result unchanged.
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LOG.error( "Download error", e );
            }
        }

        // On success the file path joins the directory and file name with a slash. For example,
        // "/videos" and "a.mp4" give "/videos/a.mp4".
        if (result.equals( Result.success() )) {
            databaseManager.getVideoItemRepository().updateVideoDownLoadStateBackground( mediaItemId, 5 );
            String localMediaFileLocation = String.format( "%s/%s", downloadDestinationDirectory, mediaItemFileName );
            EventBus.getDefault().post( new VideoDownloadCompletedEvent( marketId, mediaItemId, localMediaFileLocation, chapterNumber ) );
            return Result.success();
        } else {
            return result;
        }
    }
}
