package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.galnonia.android.R;
import com.chat.galnonia.android.activity.ChatGalnoniaActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat of a class, from the start, signed in as the seeded instructor (instructor-1, Dana Whitfield), who opens
 * the chat of "Combat Lifesaver" (channel chat-class-1, 26 messages from Nov 3 to Nov 6, 2026 between the instructor
 * and the learner Jordan Reyes) from the class screen's menu: its history, sending (from a class reached through the
 * More tab) and receiving; then the chat without a token. Times of day are left out of the checks: they show in the device's time zone.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobsTest {

    private static final String CHANNEL = "chat-class-1";

    @Test
    public void anInstructorOpensTheClassChatFromTheClassMenu() throws Exception {
        Activity chat = openChat(openClass(AppStart.launch(), false));

        assertEquals(ChatGalnoniaActivity.class, chat.getClass());
        assertEquals("Combat Lifesaver", AppStart.shownTexts(chat).get(0));
        // Subscribed: sending is on.
        assertTrue(chat.findViewById(R.id.composer_send).isEnabled());
    }

    @Test
    public void theHistoryShowsTheLast20InDayGroupsAndAPullLoadsTheOlderOnes() throws Exception {
        Activity chat = openChat(openClass(AppStart.launch(), false));

        assertEquals(20, messageCount(chat));
        List<String> rows = AppStart.rows(chat);
        // The oldest of the last 20 opens its day (the header says the weekday within the year, the year after it);
        // the learner's messages are received with the sender's name, the instructor's own are sent.
        assertTrue(rows.get(0), rows.get(0).matches("(Tuesday, )?Nov 3(, 2026)? \\| Reminder: quiz 1 .* \\| [^|]+"));
        assertTrue(rows.get(1),
                rows.get(1).matches("(Wednesday, )?Nov 4(, 2026)? \\| Jordan Reyes \\| Quiz 1 .* \\| [^|]+"));
        assertTrue(rows.get(2), rows.get(2).matches("Both. You assess .* \\| [^|]+"));

        AppStart.pullDown(chat);
        assertEquals(26, messageCount(chat));
        // The older ones of Nov 3 come before it now, in the same day group.
        rows = AppStart.rows(chat);
        int reminder = 0;
        while (!rows.get(reminder).contains("Reminder: quiz 1")) {
            reminder++;
        }
        assertTrue(rows.get(reminder), rows.get(reminder).startsWith("Reminder: quiz 1"));
        assertTrue(rows.get(reminder - 1), rows.get(reminder - 1).startsWith("Jordan Reyes | Great, see you Thursday"));
    }

    @Test
    public void aSentMessageIsPublishedStoredAndShownAsSent() throws Exception {
        Activity chat = openChat(openClass(AppStart.launch(), true));

        AppStart.type(chat, "Message", "Evaluation checklists are in the app now.");
        AppStart.tap(chat, "Send");

        List<String> stored = AppStartRunner.backend().chatMessagesOf(CHANNEL);
        assertEquals(27, stored.size());
        assertEquals("instructor-1 {\"displayName\":\"Whitfield, Dana\","
                + "\"payload\":\"Evaluation checklists are in the app now.\"}", stored.get(26));
        String last = lastRow(chat);
        assertTrue(last, last.startsWith("Today | Evaluation checklists are in the app now. | "));
    }

    @Test
    public void aMessageAnotherUserPublishesArrivesAsReceived() throws Exception {
        Activity chat = openChat(openClass(AppStart.launch(), false));

        AppStartRunner.backend().publishChatMessage(CHANNEL, "learner-1", "Jordan Reyes",
                "Running five minutes late to the lab.");
        AppStart.settle();

        assertEquals(21, messageCount(chat));
        String last = lastRow(chat);
        assertTrue(last, last.startsWith("Today | Jordan Reyes | Running five minutes late to the lab. | "));
    }

    @Test
    public void aMessageArrivingWhileTheUserTypesKeepsTheUnsentDraft() throws Exception {
        Activity chat = openChat(openClass(AppStart.launch(), false));

        AppStart.type(chat, "Message", "Checklists are");
        AppStartRunner.backend().publishChatMessage(CHANNEL, "learner-1", "Jordan Reyes",
                "Running five minutes late to the lab.");
        AppStart.settle();

        assertEquals(21, messageCount(chat));
        assertEquals("Checklists are",
                AppStart.withHint(chat.getWindow().getDecorView(), "Message").getText().toString());
    }

    @Test
    public void withoutATokenTheChatGetsNoAccess() throws Exception {
        AppStart start = AppStart.launch();
        Activity byClass = openClass(start, false);
        // The session ends while the class screen stays open.
        start.showTab(4);
        AppStart.tap(start.activity, "Sign Out");
        AppStart.tapDialog("Yes");

        Activity chat = openChat(byClass);
        assertEquals(0, messageCount(chat));
        assertFalse(chat.findViewById(R.id.composer_send).isEnabled());
    }

    /**
     * Signs in as the instructor and opens the class Combat Lifesaver from Instructor View: the Courses tab's menu
     * item, or with {@code fromMoreTab} the More tab's row.
     */
    private static Activity openClass(AppStart start, boolean fromMoreTab) throws Exception {
        AppStartRunner.backend().signInAs("instructor-1");
        start.signIn();
        AppStart.tapDialog("OK");
        if (fromMoreTab) {
            start.showTab(4);
            AppStart.tap(start.activity, "Instructor View");
        } else {
            start.showTab(1);
            AppStart.tapMenu(start.activity, "Instructor View");
        }
        Activity instructor = AppStart.openNext();
        AppStart.tapDialog("Close");
        AppStart.tap(instructor, "Combat Lifesaver (2)");
        return AppStart.openNext();
    }

    private static Activity openChat(Activity byClass) {
        AppStart.chooseMenuItem(byClass, "Open chat");
        return AppStart.openNext();
    }

    private static int messageCount(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.chat_recycler_view)).getAdapter().getItemCount();
    }

    /** The last row of the chat, once the user has scrolled to the end. */
    private static String lastRow(Activity chat) {
        for (int i = 0; i < 4; i++) {
            AppStart.scrollDown(chat);
        }
        List<String> rows = AppStart.rows(chat);
        return rows.get(rows.size() - 1);
    }
}
