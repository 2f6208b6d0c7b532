// Stand-in for a notification service message, as kept in the file store.
package com.mathworks.eps.notificationclient.api;

public class Notification {
    String notificationId;
    String status;
    String shortContent;

    public String getNotificationId() {
        return notificationId;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getStatus() {
        return status;
    }
}
