/*
 * Marks a notification as read by sending an acknowledge request for its id through a newly
 * created client with the same application and mode as the fetch, and reports success as a
 * boolean.
 */
package com.mathworks.update_notification_subscriber;

import com.mathworks.eps.notificationclient.api.ClientFactory;
import com.mathworks.eps.notificationclient.api.ClientParamsBuilder;
import com.mathworks.eps.notificationclient.api.NotificationClient;
import com.mathworks.eps.notificationclient.api.results.AcknowledgeResult;
import com.mathworks.notification_client_util.AcknowledgeServiceCaller;

import java.util.concurrent.TimeUnit;

/**
 * Acknowledge service caller to mark notification as read. 
 */
public class UpdatesNotificationAcknowledgeServiceCaller implements AcknowledgeServiceCaller {

    @Override
  
    public boolean ackowledge(String notificationId) {
        // Stays false unless a non-null result reports success; any exception, including a timeout
        // after 10 seconds, also yields false.
        boolean result = false;
        NotificationClient notificationClient = null;
        try {
            notificationClient = ClientFactory.createClient(
                    new ClientParamsBuilder().withApplication("matlabupdates").withMode("2"));
            AcknowledgeResult acknowledgeResult = notificationClient.acknowledge(notificationId)
                    .get(10L, TimeUnit.SECONDS);
            if (acknowledgeResult != null) {
                result = acknowledgeResult.isSuccess();
            }
        } catch (Exception ex) {

        } finally {
            // Closing here runs on success, failure and timeout alike, so no client outlives the
            // call.
            if (notificationClient != null) {
                notificationClient.close();
            }
        }

        return result;
    }

}
