package com.mathworks.update_notification_subscriber;

/**
 * Status indicator for
 * - providing the status of call to updates notification start
 * 
 */
public class SubscriberStatusIndicator {

    /**
     * Stays false until start() finishes its try block without an exception, so a failed fetch or
     * parse leaves it false.
     */
    static private boolean subscriberCalled = false;

    /**
     * Static holder only; not meant to be instantiated.
     */
    private SubscriberStatusIndicator() {
    }

    /**
     * Method checks if subscriber is called
     */
    static public boolean isSubscriberCalled() {
        return subscriberCalled;
    }

    /**
     * Method sets the subscriber call status
     */
    static void setSubscriberCallStatus(boolean subscriberCalled) {
        SubscriberStatusIndicator.subscriberCalled = subscriberCalled;
    }

}
