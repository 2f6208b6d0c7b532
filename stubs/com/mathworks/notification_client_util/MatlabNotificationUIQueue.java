// Stand-in for the host's notification panel: keeps what is added, in order, for the host to show.
package com.mathworks.notification_client_util;

import java.util.ArrayList;
import java.util.List;

public class MatlabNotificationUIQueue {
    private static final List<UINotification> NOTIFICATIONS = new ArrayList<>();

    public static void add(List<UINotification> notifications) {
        NOTIFICATIONS.addAll(notifications);
    }

    public static List<UINotification> getNotifications() {
        return NOTIFICATIONS;
    }
}
