/*
 * These tests run UpdateNotificationSubscriber end to end against the file-backed stubs and check
 * what it adds to the static MatlabNotificationUIQueue. Each test writes a VersionInfo.properties
 * file under a temporary install root and a matlabupdates.json message store under a temporary
 * store folder. It then calls start and inspects the queued UINotification entries and the
 * SubscriberStatusIndicator flag. setUp must run first: it points the stubs at both folders
 * through system properties and resets the process-wide queue, flag and locale, which would
 * otherwise leak between tests.
 */
package com.mathworks.update_notification_subscriber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.notification_client_util.MatlabNotificationUIQueue;
import com.mathworks.notification_client_util.UINotification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateNotificationSubscriberTest {
    /**
     * This is the topic read when VersionInfo has no prerelease key. The release name comes from
     * the instutil resource bundle through the stub.
     */
    private static final String RELEASE_TOPIC = "/mw/matlabupdates/releases/" + InstutilResourceKeys.RELEASE.getString();
    /**
     * The default locale is captured once, at class load, so tearDown can restore it after tests
     * switch to Japan or France.
     */
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();

    /**
     * root is read through the matlabroot property as the install folder, and store is read
     * through notification.store for the message JSON.
     */
    @TempDir
    Path root;
    @TempDir
    Path store;

    @BeforeEach
    void setUp() {
        System.setProperty("matlabroot", root.toString());
        System.setProperty("notification.store", store.toString());
        System.setProperty("entitlementId", "E-7");
        Locale.setDefault(Locale.US);
        // The flag is static, so it is cleared here; dropsBadPayloads relies on it still being
        // false afterwards.
        SubscriberStatusIndicator.setSubscriberCallStatus(false);
        MatlabNotificationUIQueue.getNotifications().clear();
    }

    @AfterEach
    void tearDown() {
        Locale.setDefault(DEFAULT_LOCALE);
    }

    /**
     * Builds the shortContent JSON for one update, with an en_US and a ja_JP text block. For
     * example, payload(3) yields "update-level":"Update 3" and "update-level-num":3.
     */
    private static String payload(int level) {
        return "{\"release\":\"R\",\"update-level\":\"Update " + level + "\",\"update-level-num\":" + level
                + ",\"en_US\":{\"user-message\":\"msg\",\"link-url\":\"url\",\"link-label\":\"label\",\"button-label\":\"Install\"}"
                + ",\"ja_JP\":{\"user-message\":\"ja msg\",\"link-url\":\"ja url\",\"link-label\":\"ja label\",\"button-label\":\"ja Install\"}}";
    }

    /**
     * Both files are overwritten on each call, so a test can call given again to change the
     * scenario. The store holds a single message, n1 with status new, under the given topic.
     */
    private void given(String versionInfo, String topic, String payload) throws IOException {
        Files.writeString(root.resolve("VersionInfo.properties"), versionInfo);
        Map<String, Object> message = Map.of("notificationId", "n1", "status", "new", "shortContent", payload);
        Files.writeString(store.resolve("matlabupdates.json"), new Gson().toJson(Map.of(topic, List.of(message))));
    }

    private static List<UINotification> start() {
        // The queue only ever grows, so it is cleared here; the returned size then counts only
        // this run.
        MatlabNotificationUIQueue.getNotifications().clear();
        new UpdateNotificationSubscriber().start();
        return MatlabNotificationUIQueue.getNotifications();
    }

    @Test
    void fetchesAndShowsNewerUpdate() throws IOException {
        // The installed level is 2 and the offered level is 3, so the update counts as newer and
        // is queued.
        given("update-level-num=2", RELEASE_TOPIC, payload(3));
        List<UINotification> queued = start();
        assertEquals(1, queued.size());
        UINotification notification = queued.get(0);
        assertEquals("n1", notification.getNotificationId());
        assertEquals("<html>msg<br><div><a href=\"url\">label</a></div><br></html>", notification.getMessage().getDisplayText());
        assertEquals("Install", notification.getMessage().getActionButtonLabel());
        // The raw JSON payload is not passed on as short content.
        assertEquals("", notification.getShortContent());
        assertFalse(notification.getReadStatus());
        assertTrue(SubscriberStatusIndicator.isSubscriberCalled());
    }

    @Test
    void installButtonLaunchesInstaller() throws IOException {
        given("update-level-num=2", RELEASE_TOPIC, payload(3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The UpdateLauncher stub reports through System.out, so stdout is captured here and
        // restored in finally.
        System.setOut(new PrintStream(out, true));
        try {
            start().get(0).getCallback().doButtonAction();
        } finally {
            System.setOut(console);
        }
        // The level text comes from update-level, not from the number, and the entitlement comes
        // from the entitlementId property set in setUp.
        assertEquals("update installer: level=Update 3 entitlement=E-7 label=label url=url", out.toString().trim());
    }

    @Test
    void acknowledgeMarksNotificationRead() throws IOException {
        given("update-level-num=2", RELEASE_TOPIC, payload(3));
        UpdatesNotificationAcknowledgeServiceCaller caller = new UpdatesNotificationAcknowledgeServiceCaller();
        // Acknowledging rewrites the stored message with status read. start still queues it
        // afterwards, now marked as read.
        assertTrue(caller.ackowledge("n1"));
        assertTrue(start().get(0).getReadStatus());
        // An unknown id matches no message, so the result is false and the store is not rewritten.
        assertFalse(caller.ackowledge("unknown"));
    }

    @Test
    void showsOnlyUpdatesNotInstalled() throws IOException {
        given("update-level-num=2", RELEASE_TOPIC, payload(2));
        // When the offered level equals the installed level, nothing is queued.
        assertEquals(0, start().size());
        // An installed level that does not parse as an integer makes the VersionInfo stub throw.
        // The update is still shown.
        given("update-level-num=unknown", RELEASE_TOPIC, payload(2));
        assertEquals(1, start().size());
    }

    @Test
    void usesLocaleBlockElseEnglish() throws IOException {
        given("update-level-num=2", RELEASE_TOPIC, payload(3));
        // Locale.JAPAN selects the ja_JP block. Locale.FRANCE has no block of its own, so it falls
        // back to en_US.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja Install", start().get(0).getMessage().getActionButtonLabel());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("Install", start().get(0).getMessage().getActionButtonLabel());
    }

    @Test
    void dropsBadPayloads() throws IOException {
        // Renaming the update-level-num key makes the payload unusable, just as text that is not
        // JSON does.
        given("update-level-num=2", RELEASE_TOPIC, payload(3).replace("\"update-level-num\"", "\"level\""));
        assertEquals(0, start().size());
        given("update-level-num=2", RELEASE_TOPIC, "not json");
        assertEquals(0, start().size());
        // Unlike a topic with no message, bad payloads leave the subscriber flag unset.
        assertFalse(SubscriberStatusIndicator.isSubscriberCalled());
    }

    @Test
    void topicFollowsPrereleaseAndMissingMessageQueuesNothing() throws IOException {
        // The prerelease key replaces the release name in the topic that is read.
        given("update-level-num=2\nprerelease=R2099x", "/mw/matlabupdates/releases/R2099x", payload(3));
        assertEquals(1, start().size());
        given("update-level-num=2", "/mw/other/topic", payload(3));
        assertEquals(0, start().size());
        // The flag is set even though the topic had no message and nothing was queued.
        assertTrue(SubscriberStatusIndicator.isSubscriberCalled());
    }
}
