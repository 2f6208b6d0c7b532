// Stand-in for the notification service's answer to an acknowledgement.
package com.mathworks.eps.notificationclient.api.results;

public class AcknowledgeResult {
    private final boolean success;

    public AcknowledgeResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
