/*
 * Fetches the latest update notification for the installed release, turns its JSON short content
 * into an HTML message plus an UpdateInfo, and queues it for display only when the offered update
 * level is newer than the installed one. start drives the flow: the service caller (the inner
 * InternalServiceCaller by default, or an injected one) returns a UINotification,
 * parseJsonNotification fills both UpdateInfo and the message, IsUpdateAlreadyInstalled filters,
 * and the button callback later launches the installer from the same UpdateInfo. When start
 * completes without an exception, it records in SubscriberStatusIndicator that the subscriber ran.
 */
package com.mathworks.update_notification_subscriber;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.eps.notificationclient.api.ClientFactory;
import com.mathworks.eps.notificationclient.api.ClientParamsBuilder;
import com.mathworks.eps.notificationclient.api.Notification;
import com.mathworks.eps.notificationclient.api.NotificationClient;
import com.mathworks.eps.notificationclient.api.results.GetLastMessageResult;
import com.mathworks.fl.i18n.MwLocaleManagementSystem;
import com.mathworks.instutil.CommandLineArgumentEncryptor;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.VersionInfo;
import com.mathworks.java_update_launcher_utils.UpdateLauncher;
import com.mathworks.jmi.Matlab;
import com.mathworks.notification_client_util.MATLABNotificationClientParams;
import com.mathworks.notification_client_util.MatlabNotificationUIQueue;
import com.mathworks.notification_client_util.NotificationServiceCaller;
import com.mathworks.notification_client_util.UICallback;
import com.mathworks.notification_client_util.UIMessage;
import com.mathworks.notification_client_util.UINotification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpdateNotificationSubscriber implements NotificationSubscriber {

    /**
     * True only after the two-argument constructor, and then start fetches even when
     * BAT_BUILD_TOOLS_ENV is set.
     */
    private boolean isTestOverride = false;
    /**
     * Install root used for every version lookup; it defaults to Matlab.matlabRoot() at
     * construction and is replaced by the test constructor.
     */
    private String mlRoot = Matlab.matlabRoot();
    /**
     * Only whether this variable exists matters, not its value; when it exists, start skips the
     * fetch.
     */
    private static final String BAT_BUILD_TOOLS_ENV = "MW_NTF_DONT_START_UPDATES_SUBSCRIBER";
    /**
     * When this variable exists, TEST_TOPIC_SUFFIX is appended to the fetched topic.
     */
    private static final String MW_UPDATES_NTF_TEST_ENV = "MW_UPDATES_NTF_TEST_ENV";
    private static final String TEST_TOPIC_SUFFIX = "/test";
    /**
     * Fallback used both when the locale lookup throws and when the notification has no object for
     * the current locale.
     */
    private static final String LOCALE_US = "en_US";
    /**
     * The inner caller reads this instance's mlRoot and environment checks, so it sees a root set
     * by either constructor.
     */
    private NotificationServiceCaller serviceCaller = new InternalServiceCaller();


    public UpdateNotificationSubscriber() {
     
    }
    
    /**
     * Injecting a caller also turns on isTestOverride, so the fetch ignores BAT_BUILD_TOOLS_ENV.
     */
    public UpdateNotificationSubscriber(NotificationServiceCaller serviceCaller, String matlabRoot) {
        this.serviceCaller = serviceCaller;
        isTestOverride = true;
        mlRoot = matlabRoot;   
    }

    @Override
    public void start() {
        UINotification latestNotification = null;
        try {
            // With the default constructor and the variable set, latestNotification stays null,
            // nothing is queued, yet the status flag is still set.
            if (isTestOverride || !isBAT()) {
                    latestNotification = serviceCaller.getLatestNotification();
            }
            if (latestNotification != null) {
                UpdateInfo updateInfo = new UpdateInfo();
                parseJsonNotification(latestNotification, updateInfo);
                if (!IsUpdateAlreadyInstalled(updateInfo.getUpdateLevelNumber())) {
                    // The short content held the raw JSON; once it is parsed into the message and
                    // UpdateInfo, it is blanked before queuing.
                    latestNotification.setShortContent("");
                    // The callback captures this UpdateInfo, so a button press launches the
                    // installer with the parsed level and link.
                    latestNotification.setCallback(new UICallback() {
                        public void doButtonAction() {
                            launchUpdateInstaller(updateInfo);
                        }
                    });
                    List<UINotification> uiNotifications = new ArrayList<UINotification>();
                    uiNotifications.add(latestNotification);
                    MatlabNotificationUIQueue.add(uiNotifications);
                }
            }
            // Reached only if no earlier step threw; bad JSON or a missing key lands in the catch
            // and leaves the flag unchanged.
            SubscriberStatusIndicator.setSubscriberCallStatus(true);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the global messages locale as a string, such as "de_DE", or "en_US" if the lookup
     * throws.
     */
    private String getLocale() {
        String locale = LOCALE_US;
        try {
            locale = MwLocaleManagementSystem.getGlobalLocale(MwLocaleManagementSystem.MwLocaleCategory.messages).toString();
        } catch (Exception e) {
        }

        return locale;
    }

    /**
     * Runs on the button action; failures go to standard error and are not rethrown to the UI.
     */
    private void launchUpdateInstaller(UpdateInfo updateInfo) {
        try {
            new UpdateLauncher(MATLABNotificationClientParams.getEntitlementID(), updateInfo.getUpdateLevel(), updateInfo.getLinkLabel(), updateInfo.getLinkURL()).launchUpdateInstaller();

        } catch (Exception ex) {
            System.err.println("The update installer could not be launched: " + ex);
        }
    }

    /**
     * Expects a JSON object with "release", "update-level", "update-level-num" and one object per
     * locale key holding "user-message", "link-url", "link-label" and "button-label". A missing
     * key makes getAsJsonPrimitive return null, and the resulting NullPointerException propagates
     * to start. The link fields of UpdateInfo are filled inside generateDisplayText.
     */
    private void parseJsonNotification(UINotification fetchedNotification, UpdateInfo updateInfo) {
        String shortContent = fetchedNotification.getShortContent();
        JsonObject notificationBody = new JsonParser().parse(shortContent).getAsJsonObject();
        updateInfo.setRelease(notificationBody.getAsJsonPrimitive("release").getAsString());
        updateInfo.setUpdateLevel(notificationBody.getAsJsonPrimitive("update-level").getAsString());
        updateInfo.setUpdateLevelNumber(notificationBody.getAsJsonPrimitive("update-level-num").getAsInt());
        JsonObject localeObject = getLocaleObject(notificationBody);
        String displayText = generateDisplayText(localeObject, updateInfo);
        String buttonLabel = localeObject.getAsJsonPrimitive("button-label").getAsString();
        // The message returns strings captured at parse time and does not reread the JSON.
        fetchedNotification.setMessage(new UIMessage() {
            @Override
            public String getDisplayText() {
                return displayText;
            }

            @Override
            public String getActionButtonLabel() {
                return buttonLabel;
            }

        });
    }

    /**
     * For user-message "M", link-url "u" and link-label "L", the result is <html>M<br><div><a
     * href="u">L</a></div><br></html>; the values are inserted without escaping.
     */
    private String generateDisplayText(JsonObject localeObject, UpdateInfo updateInfo) {
        String userMessage = localeObject.getAsJsonPrimitive("user-message").getAsString();
        String link = localeObject.getAsJsonPrimitive("link-url").getAsString();
        updateInfo.setLinkURL(link);
        String linkLabel = localeObject.getAsJsonPrimitive("link-label").getAsString();
        updateInfo.setLinkLabel(linkLabel);
        StringBuilder displayTextBuilder = new StringBuilder();
        displayTextBuilder.append("<html>");
        displayTextBuilder.append(userMessage);
        displayTextBuilder.append("<br>");
        displayTextBuilder.append("<div>");
        displayTextBuilder.append("<a href=\"");
        displayTextBuilder.append(link);
        displayTextBuilder.append("\">");
        displayTextBuilder.append(linkLabel);
        displayTextBuilder.append("</a>");
        displayTextBuilder.append("</div>");
        displayTextBuilder.append("<br>");
        displayTextBuilder.append("</html>");
        return displayTextBuilder.toString();
    }

    /**
     * Tries the current locale key and then en_US; if neither exists, it returns null and the next
     * member access in the caller throws.
     */
    private JsonObject getLocaleObject(JsonObject notificationBody) {
        JsonObject localeObject = notificationBody.getAsJsonObject(getLocale());
        if (localeObject == null) {
            localeObject = notificationBody.getAsJsonObject(LOCALE_US);
        }
        return localeObject;
    }

    private boolean isBAT() {
        return (System.getenv(BAT_BUILD_TOOLS_ENV) != null);
    }

    private boolean isTestEnvironment() {
        return (System.getenv(MW_UPDATES_NTF_TEST_ENV) != null);
    }

    /**
     * For a notified level of 4 with 3 installed, the result is false and the notification is
     * shown; for 3 with 3 installed, it is true. If the lookup throws, the result is false, so the
     * notification is shown.
     */
    private boolean IsUpdateAlreadyInstalled(int updateLevelNumber) {
        boolean isUpdateInstalled = false;
        try {
            if (updateLevelNumber <= VersionInfo.getCurrentUpdateLevelNumber(mlRoot)) {
                isUpdateInstalled = true;
            }
        } catch (Exception e) {
        }

        return isUpdateInstalled;
    }

    private String encodeText(String originalText) {
        String encodedString = "";
        try {
            encodedString = CommandLineArgumentEncryptor.encodeArgumentObject(originalText);
        } catch (IOException e) {

        }
        return encodedString;
    }

    /**
     * Uses the prerelease string from the install root when it is non-empty, otherwise the RELEASE
     * resource string; the result names the topic.
     */
    private String getRelease() {
        String releaseString = VersionInfo.getPrerelease(mlRoot);
        if (releaseString == null || releaseString.isEmpty()) {
            releaseString = InstutilResourceKeys.RELEASE.getString();
        }
        return releaseString;
    }

    /**
     * Default caller that asks the notification service for the last message on the release topic
     * and converts it to a UINotification.
     */
    private class InternalServiceCaller implements NotificationServiceCaller {

        @Override
        public UINotification getLatestNotification() throws Exception {
            Notification fetchedNotification = null;
            NotificationClient notificationClient = null;
            UINotification notification = null;

            try {
                List<String> topicList = new ArrayList<String>();
                // For release X, the topic is /mw/matlabupdates/releases/X, or
                // /mw/matlabupdates/releases/X/test in the test environment.
                String topic = "/mw/matlabupdates/releases/" + getRelease();
                if (isTestEnvironment()) {
                    topic = topic.concat(UpdateNotificationSubscriber.TEST_TOPIC_SUFFIX);
                }
                topicList.add(topic);

                notificationClient = ClientFactory.createClient(new ClientParamsBuilder().withClientRequestStatus("all").withApplication("matlabupdates").withMode("2"));
                // Blocks for up to 10 seconds; a timeout or failure throws out of this method
                // after the finally block closes the client.
                List<GetLastMessageResult> resultList = notificationClient.getLastMessages(topicList).get(10L, TimeUnit.SECONDS);
                // Only the first result is used; an empty list or a failed result leaves
                // fetchedNotification null.
                if (resultList.size() > 0 && resultList.get(0).isSuccess()) {
                    fetchedNotification = resultList.get(0).getNotification();
                }
            } finally {
                // The client is closed on every path before the conversion below, which touches
                // only the fetched Notification.
                if (notificationClient != null) {
                    notificationClient.close();
                }
            }

            if (fetchedNotification != null) {
                notification = new UINotification();
                notification.setNotificationId(fetchedNotification.getNotificationId());
                notification.setShortContent(fetchedNotification.getShortContent());
                // anything that is not new is shown as already read
                if (!"new".equalsIgnoreCase(fetchedNotification.getStatus())) {
                    notification.setReadStatus(true);
                }
            }
            // Null when nothing was fetched, and start then only sets the status flag.
            return notification;

        }

    }

    /**
     * Mutable holder filled during parsing and read later by the button callback; it is an inner
     * class of the subscriber instance.
     */
    private class UpdateInfo {
        String updateLevel = "";
        int updateLevelNumber;
        String release = "";
        String linkLabel = "";
        String linkURL = "";

        public String getUpdateLevel() {
            return updateLevel;
        }

        public void setUpdateLevel(String updateLevel) {
            this.updateLevel = updateLevel;
        }

        public void setUpdateLevelNumber(int updateLevelNumber) {
            this.updateLevelNumber = updateLevelNumber;
        }

        public int getUpdateLevelNumber() {
            return updateLevelNumber;
        }

        public String getRelease() {
            return release;
        }

        public void setRelease(String release) {
            this.release = release;
        }

        public String getLinkLabel() {
            return linkLabel;
        }

        public void setLinkLabel(String linkLabel) {
            this.linkLabel = linkLabel;
        }

        public String getLinkURL() {
            return linkURL;
        }

        public void setLinkURL(String linkURL) {
            this.linkURL = linkURL;
        }

    }
}
