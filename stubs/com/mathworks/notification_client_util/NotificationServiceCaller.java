// Stand-in for the host's notification fetch interface.
package com.mathworks.notification_client_util;

public interface NotificationServiceCaller {
    UINotification getLatestNotification() throws Exception;
}
