// Stand-in for the host's notification panel entry.
package com.mathworks.notification_client_util;

public class UINotification {
    private String notificationId;
    private String shortContent;
    private boolean readStatus;
    private UIMessage message;
    private UICallback callback;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public UIMessage getMessage() {
        return message;
    }

    public void setMessage(UIMessage message) {
        this.message = message;
    }

    public UICallback getCallback() {
        return callback;
    }

    public void setCallback(UICallback callback) {
        this.callback = callback;
    }
}
