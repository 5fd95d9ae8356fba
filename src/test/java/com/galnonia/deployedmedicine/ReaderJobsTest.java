/*
 * Exercises the book reader, the media player and the pdf viewer end to end. signedInWith gets
 * each content through its detail screen and shows the Library tab; openFromLibrary then taps a
 * row to start the matching screen. Assertions read what the screens show through row texts of the
 * drawer and the chapter list. They also check the learning activities the backend holds, which
 * summaries reduces to sorted "type chapterId elementId" strings for one book. Timed checks move
 * the main looper's clock with passTime or idleFor, so playback and retry delays pass without real
 * waiting.
 */
package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.BookImageActivity;
import com.galnonia.learning.android.book.BookMediaActivity;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.android.book.R;
import com.galnonia.market.model.android.util.FileUtils;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader: a book downloaded and opened from the Library tab (its chapters in the drawer, a chapter's elements, an
 * image, a linked content, the place kept for the next opening), what the reader records as the learning activities
 * service holds it, the book's audio and a video in the media player, and a PDF in pdf.js with its share menu (seed:
 * book 40 with its audio and pdf elements, video 825, pdf 100).
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {

    private static final String BOOK = "TCCC Guidelines";
    private static final String PDF = "CoTCCC Recommended Devices & Adjuncts";
    private static final String VIDEO = "Intro to TCCC Video";

    @Test
    public void aBookShowsItsChaptersAndElementsOpensItsImageAndLinkedContentAndReopensWhereLeft() throws Exception {
        AppStart start = signedInWith("40");
        NativeBookActivity reader = (NativeBookActivity) openFromLibrary(start, BOOK);
        // Drawer rows join a two-digit number and the title. The chapter list opens on the first
        // chapter, one string per row made of that row's texts.
        assertEquals(Arrays.asList("01 | Care Under Fire", "02 | Tactical Field Care"), rows(drawer(reader)));
        assertEquals(Arrays.asList("Care Under Fire", "Care Under Fire  Return fire and take cover. Direct the casualty to "
                        + "move to cover and apply self-aid if able.  Stop life-threatening external bleeding with a limb "
                        + "tourniquet, high and tight.", "Tourniquet high and tight", "Applying a tourniquet"),
                AppStart.rows(reader));

        // The figure row's image opens a full-screen image screen.
        rowOf(reader, "Tourniquet high and tight").findViewById(R.id.imageView).performClick();
        BookImageActivity image = (BookImageActivity) AppStart.openNext();
        Bitmap shown = ((BitmapDrawable) image.imageView.getDrawable()).getBitmap();
        // The check compares cross products, so it holds at any scale. For example, a figure shown
        // at 128 x 80 gives 64 * 80 = 40 * 128 = 5120.
        assertEquals("the figure, 64 x 40", 64 * shown.getHeight(), 40 * shown.getWidth());
        AppStart.back(image);

        chooseChapter(reader, "Tactical Field Care");
        // left records the rows on screen after scrolling. The last assertion expects the reopened
        // reader to show this same list.
        AppStart.scrollDown(reader);
        List<String> left = AppStart.rows(reader);
        assertEquals(Arrays.asList("Casualty card | Read", "Airway", "Reassess | Reassess every tourniquet.",
                "Massive hemorrhage", "Respiration", "See also | " + PDF + " | Joint Trauma Committee"), left);

        // The Airway row's indicator button reveals a nested element below it.
        rowOf(reader, "Airway").findViewById(R.id.indicatorButton).performClick();
        AppStart.settle();
        assertTrue(AppStart.rows(reader).contains(
                "Recovery position | Place an unconscious casualty in the recovery position."));

        // The linked pdf is not on the device: its detail offers it.
        AppStart.tap(reader, "See also");
        Activity detail = AppStart.openNext();
        assertTrue(AppStart.shownTexts(detail).containsAll(Arrays.asList(PDF, "Get now")));
        AppStart.back(detail);

        AppStart.back(reader);
        assertEquals(left, AppStart.rows(openFromLibrary(start, BOOK)));
    }

    @Test
    public void theLearningActivitiesServiceHoldsWhatTheReaderRecorded() throws Exception {
        AppStart start = signedInWith("40");
        NativeBookActivity reader = (NativeBookActivity) openFromLibrary(start, BOOK);
        chooseChapter(reader, "Tactical Field Care");
        AppStart.back(reader);

        List<Map<String, String>> held = AppStartRunner.backend().activitiesOf("learner-1");
        // Only the two opened chapters appear, plus an element entry for each row shown: the
        // figure and text of chapter 1 and the text of chapter 2. "null" is how Java string
        // concatenation writes a missing map value.
        assertEquals(Arrays.asList("book null null", "chapter ch-care-under-fire null", "chapter ch-tactical-field-care null",
                "element ch-care-under-fire cuf-figure", "element ch-care-under-fire cuf-text",
                "element ch-tactical-field-care tfc-text"), summaries(held, "ext-40"));
        // The first chapter ended when the second began.
        assertTrue(chapter(held, "ch-care-under-fire").get("endedAt")
                .compareTo(chapter(held, "ch-tactical-field-care").get("startedAt")) <= 0);
    }

    @Test
    public void theBooksAudioPlaysItsFileToTheEndAndTheElementIsRecorded() throws Exception {
        AppStart start = signedInWith("40");
        NativeBookActivity reader = (NativeBookActivity) openFromLibrary(start, BOOK);
        chooseChapter(reader, "Tactical Field Care");
        rowOf(reader, "MARCH in brief").findViewById(R.id.audioButton).performClick();
        Intent play = AppStart.nextStarted();
        assertEquals("file://" + file("ext-40/chapter2/a1.mp3"), play.getStringExtra(BookMediaActivity.ARG_CONTENT_PATH));

        BookMediaActivity player = (BookMediaActivity) AppStart.open(play);
        View playButton = player.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play);
        // While the audio plays, the play button is gone. One second of passed time is enough for
        // this file to end.
        assertEquals(View.GONE, playButton.getVisibility());
        AppStart.passTime(Duration.ofSeconds(1));
        // Played to its end, the player offers to play again.
        assertEquals(View.VISIBLE, playButton.getVisibility());
        AppStart.back(player);
        AppStart.back(reader);

        // The audio element's entry is checked once both the player and the reader are closed.
        assertTrue(summaries(AppStartRunner.backend().activitiesOf("learner-1"), "ext-40")
                .contains("element ch-tactical-field-care tfc-audio"));
    }

    @Test
    public void aVideoPlaysAndResumesWhereItWasLeftAndIsRecorded() throws Exception {
        AppStart start = signedInWith("825");
        BookMediaActivity player = (BookMediaActivity) openFromLibrary(start, VIDEO);
        AppStart.passTime(Duration.ofSeconds(1));
        // After one second the video is ready and partway in: its position lies strictly between 0
        // and the duration.
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        long left = player.player.getCurrentPosition();
        assertTrue(left > 0 && left < player.player.getDuration());
        AppStart.back(player);

        player = (BookMediaActivity) openFromLibrary(start, VIDEO);
        // where it was left, give or take the frames that played while the user left
        assertEquals(left, player.player.getCurrentPosition(), 100);
        // Two more seconds from the resumed point reach the end.
        AppStart.passTime(Duration.ofSeconds(2));
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
        AppStart.back(player);
        // The standalone video is recorded under its own id, ext-825, with a "book" entry that has
        // no chapter or element.
        assertTrue(summaries(AppStartRunner.backend().activitiesOf("learner-1"), "ext-825").contains("book null null"));
    }

    @Test
    public void aPdfOpensInPdfJsFromTheAssetsAndTheShareMenuHandsTheFileToAReader() throws Exception {
        AppStart start = signedInWith("100");
        BookPdfViewerActivity viewer = (BookPdfViewerActivity) openFromLibrary(start, PDF);
        // The viewer loads the bundled pdf.js page with the local file path URL-encoded in its
        // file parameter. The loop then checks that each of the three assets opens and has at
        // least one byte.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file="
                + URLEncoder.encode(file("ext-100.pdf").getPath(), "UTF-8"), shadowOf(viewer.webView).getLastLoadedUrl());
        for (String asset : Arrays.asList("pdfjs/web/viewer.html", "pdfjs/build/pdf.min.js", "pdfjs/build/pdf.worker.min.js")) {
            try (InputStream in = viewer.getAssets().open(asset)) {
                assertTrue(asset, in.read() != -1);
            }
        }

        AppStart.chooseMenuItem(viewer, "Share");
        // The Share submenu holds exactly one target. Choosing it starts the pdf reader package
        // with a content Uri from BookUiFileProvider, and reading four bytes through the resolver
        // shows the file is served.
        SubMenu apps = menuItem(viewer, "Share").getSubMenu();
        assertEquals(1, apps.size());
        apps.performIdentifierAction(apps.getItem(0).getItemId(), 0);
        Intent handed = AppStart.nextStarted();
        assertEquals(AppStart.PDF_READER_PACKAGE, handed.getComponent().getPackageName());
        assertEquals("com.galnonia.deployedmedicine.data.BookUiFileProvider", handed.getData().getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(handed.getData())) {
            assertEquals("%PDF", new String(in.readNBytes(4)));
        }
    }

    @Test
    public void aBatchThatTheServiceFailsWith5xxIsSentAgain() throws Exception {
        AppStart start = signedInWith("40");
        // The backend answers the next activities batch with a 5xx, so right after the reader
        // closes nothing is held for the book.
        AppStartRunner.backend().failNextActivitiesBatch();
        AppStart.back(openFromLibrary(start, BOOK));
        // the app waits 5 s before it sends the batch again
        assertEquals(List.of(), summaries(AppStartRunner.backend().activitiesOf("learner-1"), "ext-40"));
        // Advancing the main looper by 5 s fires the resend, and settle lets it finish. The resent
        // batch holds what one opening of chapter 1 records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppStart.settle();

        assertEquals(Arrays.asList("book null null", "chapter ch-care-under-fire null",
                "element ch-care-under-fire cuf-figure", "element ch-care-under-fire cuf-text"),
                summaries(AppStartRunner.backend().activitiesOf("learner-1"), "ext-40"));
    }

    /** Launches the app, signs in and gets these contents from their detail screens; shows the Library tab. */
    private static AppStart signedInWith(String... contentIds) throws Exception {
        AppStart start = AppStart.launch();
        start.signIn();
        for (String contentId : contentIds) {
            // Resolves the share link to the activity that claims it and pins the intent to it, so
            // the detail screen opens directly.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8089/content-portal/content/" + contentId));
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
            Activity detail = AppStart.open(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
            AppStart.tap(detail, "Get now");
            // a download of 100 MB or more off Wi-Fi asks first
            if (AppStart.dialogTexts().contains("Not on Wi-Fi")) {
                AppStart.tapDialog("OK");
            }
            // Going back from each detail screen returns to home, which backHome then finishes.
            AppStart.back(detail);
        }
        start.backHome();
        start.showTab(0);
        return start;
    }

    private static Activity openFromLibrary(AppStart start, String name) {
        AppStart.tap(start.activity, name);
        return AppStart.openNext();
    }

    /** Opens the drawer with the toolbar's button and taps the chapter, as the user does. */
    private static void chooseChapter(NativeBookActivity reader, String title) {
        // Every ImageButton in the toolbar is clicked, and the drawer toggle is among them.
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppStart.settle();
        RecyclerView chapters = drawer(reader);
        // Drawer rows read "NN | title", so endsWith matches on the title. Each matching row is
        // clicked.
        for (int i = 0; i < chapters.getChildCount(); i++) {
            if (rows(chapters).get(i).endsWith(title)) {
                chapters.getChildAt(i).performClick();
            }
        }
        AppStart.settle();
    }

    private static RecyclerView drawer(NativeBookActivity reader) {
        return reader.findViewById(reader.getNavigationListId());
    }

    /** The rows of a list, each as its texts. */
    private static List<String> rows(RecyclerView list) {
        // Only rows the RecyclerView has laid out are read, so rows scrolled off screen are
        // missing.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", AppStart.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The row of the reader's chapter list that shows {@code text}. */
    private static View rowOf(NativeBookActivity reader, String text) {
        // Matching uses contains, so the first row whose joined texts include the text wins. If
        // none does, the error lists all rows shown.
        RecyclerView list = reader.findViewById(R.id.chapterList);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("The reader shows no row with \"" + text + "\": " + rows);
    }

    private static MenuItem menuItem(Activity screen, String title) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            // contentEquals compares against the CharSequence title without converting it to a
            // String first.
            if (title.contentEquals(toolbar.getMenu().getItem(i).getTitle())) {
                return toolbar.getMenu().getItem(i);
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    /** The activities of a book, each as "type chapterId elementId", sorted. */
    private static List<String> summaries(List<Map<String, String>> activities, String bookId) {
        // Every activity must belong to bookId and learner-1, so an activity of another book fails
        // the test instead of being skipped. Sorting makes the order in which activities were sent
        // irrelevant.
        List<String> summaries = new ArrayList<>();
        for (Map<String, String> activity : activities) {
            assertEquals(bookId, activity.get("bookId"));
            assertEquals("learner-1", activity.get("identityId"));
            summaries.add(activity.get("activityType") + " " + activity.get("chapterId") + " " + activity.get("elementId"));
        }
        Collections.sort(summaries);
        return summaries;
    }

    private static Map<String, String> chapter(List<Map<String, String>> activities, String chapterId) {
        for (Map<String, String> activity : activities) {
            // Returns the first "chapter" activity for this chapter id, which holds its startedAt
            // and endedAt.
            if (activity.get("activityType").equals("chapter") && activity.get("chapterId").equals(chapterId)) {
                return activity;
            }
        }
        throw new AssertionError("No activity of chapter " + chapterId + " in " + activities);
    }

    private static File file(String name) {
        // Names are relative to the market content folder, as in the library tests.
        return new File(FileUtils.getMarketContentPath(RuntimeEnvironment.getApplication()), name);
    }
}
