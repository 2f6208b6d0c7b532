// Start example: does the host's part at start-up and shows what the component queued.
package com.mathworks.host_example;

import com.mathworks.notification_client_util.MatlabNotificationUIQueue;
import com.mathworks.notification_client_util.UINotification;
import com.mathworks.update_notification_subscriber.SubscriberStatusIndicator;
import com.mathworks.update_notification_subscriber.UpdateNotificationSubscriber;
import com.mathworks.update_notification_subscriber.UpdatesNotificationAcknowledgeServiceCaller;

public class HostStart {

    public static void main(String[] args) {
        new UpdateNotificationSubscriber().start();
        System.out.println("subscriber called: " + SubscriberStatusIndicator.isSubscriberCalled());
        for (UINotification notification : MatlabNotificationUIQueue.getNotifications()) {
            System.out.println("notification " + notification.getNotificationId() + ", read: " + notification.getReadStatus());
            System.out.println("message: " + notification.getMessage().getDisplayText());
            System.out.println("button: " + notification.getMessage().getActionButtonLabel());
            notification.getCallback().doButtonAction();
            System.out.println("acknowledged: "
                    + new UpdatesNotificationAcknowledgeServiceCaller().ackowledge(notification.getNotificationId()));
        }
    }
}
