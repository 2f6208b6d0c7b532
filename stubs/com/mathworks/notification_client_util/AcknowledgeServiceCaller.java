// Stand-in for the host's acknowledge interface.
package com.mathworks.notification_client_util;

public interface AcknowledgeServiceCaller {
    boolean ackowledge(String notificationId);
}
