/*
 * Drives the app end to end under Robolectric through AppStart, which launches, signs in, taps by
 * visible text and moves between screens. Each test then checks the outcome in three places: the
 * screens' texts, the content database and files under the market content folder, and the
 * backend's per-learner library. Every test starts with a fresh launch and sign-in. Content is
 * reached through its share link by detail or get, so the download job has run before the
 * assertions. The helpers at the end turn a content id or relative file name into the stored
 * descriptor or the file on disk.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library: getting content from its detail screen (WorkManager runs the download job), the Library tab (list,
 * sort, search, open, remove), revision updates, a book's chapter videos and the cleanup at sign-out, against the
 * stand-in's library and content files (seed: book 40, pdf 100, audio 52, video 825, book 53 without a file).
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryJobsTest {

    /**
     * Library tab rows read as the title and a second part joined by " | ". Taps elsewhere use the
     * title alone, which finds the view showing it.
     */
    private static final String BOOK = "TCCC Guidelines | Joint Trauma Committee";
    private static final String PDF = "CoTCCC Recommended Devices & Adjuncts | Joint Trauma Committee";

    @Test
    public void getABookAndAPdfDownloadsThemAndTheDetailOffersOpen() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        // Tab 2 is the tab the revision test calls the Collections tab; the book's title is tapped
        // there to open its detail.
        start.showTab(2);
        AppStart.tap(start.activity, "TCCC Guidelines");
        Activity book = AppStart.openNext();
        AppStart.tap(book, "Get now");
        Activity pdf = detail("100");
        AppStart.tap(pdf, "Get now");

        assertTrue(AppStart.texts(book.getWindow().getDecorView()).contains("Open"));
        assertTrue(AppStart.texts(pdf.getWindow().getDecorView()).contains("Open"));
        assertEquals(5, stored("40").getDownloadState());
        assertEquals(5, stored("100").getDownloadState());
        assertTrue(file("ext-40/chapter1/text.html").exists());
        // The book ends as an unpacked folder with no zip left beside it. The pdf stays one file
        // whose first bytes are the PDF signature "%PDF".
        assertFalse(file("ext-40.zip").exists());
        assertTrue(new String(Files.readAllBytes(file("ext-100.pdf").toPath())).startsWith("%PDF"));
        // The backend library lists the ids in the order they were got: 40 before 100.
        assertEquals(Arrays.asList("40", "100"), AppStartRunner.backend().libraryOf("learner-1"));
        // The first notification found is the pdf's progress, and its text uses the title without
        // the part after " | ".
        Notification progress = shadowOf((NotificationManager) pdf.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Downloading CoTCCC Recommended Devices & Adjuncts",
                String.valueOf(progress.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void theLibraryTabListsTheItemsAndATapOpensThemWithTheirFiles() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("100");
        get("40");
        start.backHome();
        start.showTab(0);
        assertEquals(Arrays.asList(PDF, BOOK), start.visibleTabRows());

        AppStart.tap(start.activity, "TCCC Guidelines");
        // The started intent is read rather than opened, so its extras can be checked. The reader
        // gets the whole book structure as a serializable extra, whose first chapter is "Care
        // Under Fire".
        Intent reader = AppStart.nextStarted();
        assertEquals(NativeBookActivity.class.getName(), reader.getComponent().getClassName());
        BookStructure structure = (BookStructure) reader.getSerializableExtra(NativeBookActivity.ARG_BOOK);
        assertEquals("Care Under Fire", structure.getChapters().get(0).getTitle());

        AppStart.tap(start.activity, "CoTCCC Recommended Devices & Adjuncts");
        Intent viewer = AppStart.nextStarted();
        assertEquals(BookPdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Uri pdf = viewer.getParcelableExtra(BookPdfViewerActivity.ARG_PDF_URL);
        // The pdf viewer receives a Uri whose path is the downloaded file itself.
        assertEquals(file("ext-100.pdf"), new File(pdf.getPath()));
    }

    @Test
    public void removeTakesAnItemFromDeviceAndCloudOrLeavesItInTheCloudToGetAgain() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("100");
        get("40");
        start.backHome();
        start.showTab(0);

        // Long-press opens a dialog. "Confirm" removes the item everywhere: its row, its file and
        // its backend library entry are all gone afterwards.
        longPress(start.activity, "CoTCCC Recommended Devices & Adjuncts");
        AppStart.tapDialog("Confirm");
        assertEquals(Arrays.asList(BOOK), start.visibleTabRows());
        assertFalse(file("ext-100.pdf").exists());
        assertEquals(Arrays.asList("40"), AppStartRunner.backend().libraryOf("learner-1"));

        longPress(start.activity, "TCCC Guidelines");
        // "This device only" keeps the row and the backend entry. It deletes the folder, shows the
        // cloud_download marker and leaves state 6, where a completed download leaves 5.
        AppStart.tapDialog("This device only");
        assertEquals(Arrays.asList(BOOK), start.visibleTabRows());
        // Only the book's row is left, so the first cloud_download view found belongs to it.
        assertEquals(View.VISIBLE, start.activity.findViewById(com.galnonia.market.android.R.id.cloud_download).getVisibility());
        assertEquals(6, stored("40").getDownloadState());
        assertFalse(file("ext-40").exists());
        assertEquals(Arrays.asList("40"), AppStartRunner.backend().libraryOf("learner-1"));

        // A cloud-only item downloads again on a tap.
        AppStart.tap(start.activity, "TCCC Guidelines");
        // The tap runs the job to its end before returning, so the state and book.json can be
        // checked straight away.
        assertEquals(5, stored("40").getDownloadState());
        assertTrue(file("ext-40/book.json").exists());
    }

    @Test
    public void aChangedRevisionDownloadsTheNewFileWhenTheCollectionsTabOpens() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("40");
        // The version is read from the unpacked book.json, so the file contents are checked and
        // not just the database.
        assertEquals(4, (int) book("ext-40").getVersion());

        // The revision is published while the app still runs. The change is checked only after a
        // fresh launch shows tab 2, when both book.json and the stored revision read 5.
        AppStartRunner.backend().publishRevision("40");
        start.leave();
        AppStart.launch().showTab(2);

        assertEquals(5, (int) book("ext-40").getVersion());
        assertEquals(5, stored("40").getRevision());
        assertEquals(5, stored("40").getDownloadState());
    }

    @Test
    public void aChaptersVideosDownloadIntoTheBookFromTheDrawerAndAreDeleted() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("40");
        start.backHome();
        start.showTab(0);
        AppStart.tap(start.activity, "TCCC Guidelines");
        NativeBookActivity reader = (NativeBookActivity) AppStart.openNext();

        // The chapter's icon in the drawer both fetches and deletes the chapter's videos, each
        // time after an "OK" dialog. settle lets that dialog appear before it is tapped.
        chapterDonut(reader, 0).performClick();
        AppStart.settle();
        AppStart.tapDialog("OK");
        // The first pass stores chapter1/v1.mp4 inside the book's folder (2462 bytes) and a video
        // item record with state 5.
        assertEquals(2462, file("ext-40/chapter1/v1.mp4").length());
        assertEquals(5, DatabaseManager.getInstance(reader).getVideoItemRepository()
                .findVideoItem("chapter1/v1.mp4").getDownloadState());

        // The same click on a chapter whose video is present deletes both the file and its record.
        chapterDonut(reader, 0).performClick();
        AppStart.settle();
        AppStart.tapDialog("OK");
        assertFalse(file("ext-40/chapter1/v1.mp4").exists());
        assertNull(DatabaseManager.getInstance(reader).getVideoItemRepository().findVideoItem("chapter1/v1.mp4"));
    }

    @Test
    public void signingOutEmptiesTheLibraryOnTheDeviceAndTheCloudLibraryReturnsAtSignIn() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("40");
        start.backHome();
        // Tab 4 holds "Sign Out".
        start.showTab(4);
        AppStart.tap(start.activity, "Sign Out");
        AppStart.tapDialog("Yes");

        start.showTab(0);
        // With nothing stored, the tab's rows are the two lines of its empty message.
        assertEquals(Arrays.asList("Your library is empty.", "Content you download appears here."), start.visibleTabRows());
        assertFalse(file("ext-40").exists());
        // Sign-out deletes the descriptor row itself, so stored returns null.
        assertNull(stored("40"));

        // Signing in again brings the row back from the cloud library without its file: state 6,
        // as after "This device only".
        start.signIn();
        start.showTab(0);
        assertEquals(Arrays.asList(BOOK), start.visibleTabRows());
        assertEquals(6, stored("40").getDownloadState());
    }

    @Test
    public void aDownloadTheServerRefusesEndsFailed() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        // Content 53 has no file on the server, so the job fails.
        AppStart.tap(detail("53"), "Get now");

        assertTrue(AppStart.dialogTexts().contains("Something went wrong. Please try again."));
        // A failed job leaves state 3 and neither the folder nor the zip.
        assertEquals(3, stored("53").getDownloadState());
        assertFalse(file("ext-53").exists());
        assertFalse(file("ext-53.zip").exists());

        start.backHome();
        start.showTab(0);
        // The failed item still has a row in the Library tab. Tapping it shows a
        // could-not-be-downloaded dialog instead of opening.
        AppStart.tap(start.activity, "Airway Management Handbook");
        assertTrue(AppStart.dialogTexts().contains("Airway Management Handbook could not be downloaded."));
    }

    @Test
    public void aDownloadOf100MbOrMoreOffWifiAsksFirst() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        // Content 825 is the large video, so this tap meets the off-Wi-Fi question.
        AppStart.tap(detail("825"), "Get now");

        assertTrue(AppStart.dialogTexts().contains("Not on Wi-Fi"));
        // Before the choice, neither a backend library entry nor a file exists.
        assertTrue(AppStartRunner.backend().libraryOf("learner-1").isEmpty());
        assertFalse(file("ext-825.mp4").exists());

        AppStart.tapDialog("OK");
        assertEquals(5, stored("825").getDownloadState());
        assertTrue(file("ext-825.mp4").exists());
    }

    @Test
    public void theSortSheetOrdersTheLibraryAndKeepsTheChoiceAndTheSearchFiltersIt() throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        get("52");
        get("40");
        start.backHome();
        start.showTab(0);
        String audio = "MARCH Assessment Brief | Medical Training Center";
        assertEquals(Arrays.asList(audio, BOOK), start.visibleTabRows());

        Toolbar toolbar = start.activity.findViewById(com.galnonia.market.android.R.id.toolbar);
        // The sort action opens a sheet of choices. "Author" puts the book (Joint Trauma
        // Committee) ahead of the audio (Medical Training Center).
        toolbar.getMenu().performIdentifierAction(com.galnonia.market.android.R.id.action_sort_by, 0);
        AppStart.settle();
        AppStart.tapDialog("Author");
        assertEquals(Arrays.asList(BOOK, audio), start.visibleTabRows());

        MenuItem searchItem = toolbar.getMenu().findItem(com.galnonia.market.android.R.id.action_search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("medical", false);
        AppStart.settle();
        assertEquals(Arrays.asList(audio), start.visibleTabRows());

        start.leave();
        // A new launch keeps the Author order but not the search, so both rows show again.
        assertEquals(Arrays.asList(BOOK, audio), AppStart.launch().visibleTabRows());
    }

    /** Opens a content's detail screen from its share link, as a tap on the link does. */
    private static Activity detail(String contentId) {
        // resolveActivity finds the activity that claims the share link. setClassName pins the
        // intent to it, so open starts that screen directly.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8089/content-portal/content/" + contentId));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return AppStart.open(link);
    }

    /** Taps "Get now" on a content's detail screen, which the download job runs to its end, and goes back. */
    private static void get(String contentId) {
        Activity detail = detail(contentId);
        AppStart.tap(detail, "Get now");
        AppStart.back(detail);
    }

    /**
     * Names are relative to the market content folder, for example "ext-40/book.json" or
     * "ext-100.pdf".
     */
    private static File file(String name) {
        return new File(FileUtils.getMarketContentPath(RuntimeEnvironment.getApplication()), name);
    }

    /**
     * Returns null when the content has no row, as the sign-out test expects.
     */
    private static ContentDescriptor stored(String contentId) {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getContentDescriptorRepository()
                .findContentDescriptor(contentId);
    }

    /**
     * Reads the unpacked book.json with Jackson into the same BookStructure type the reader
     * receives.
     */
    private static BookStructure book(String externalContentId) throws Exception {
        return new com.fasterxml.jackson.databind.ObjectMapper().readValue(file(externalContentId + "/book.json"), BookStructure.class);
    }

    private static View chapterDonut(NativeBookActivity reader, int chapter) {
        // getChildAt counts only the rows laid out on screen, so chapter indexes the visible
        // drawer rows.
        RecyclerView drawer = reader.findViewById(reader.getNavigationListId());
        return drawer.getChildAt(chapter).findViewById(com.galnonia.learning.android.book.R.id.drawerItemImageView);
    }

    private static void longPress(Activity screen, String text) {
        View view = AppStart.withText(screen.getWindow().getDecorView(), text);
        // Climbs from the view showing the text to the nearest long-clickable ancestor, the list
        // row that owns the long-press.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        // settle lets the long-press dialog show before tapDialog looks for its buttons.
        AppStart.settle();
    }
}
