package com.mathworks.update_notification_subscriber;

/**
 * Notification subscriber interface
 * Allows to abstract out the ES service subscribing logic in case there is a need to use
 * a different subscriber service.
 * 
 */
public interface NotificationSubscriber {

    /**
     * Fetch and update UI with notifications 
     */
    void start();
}
