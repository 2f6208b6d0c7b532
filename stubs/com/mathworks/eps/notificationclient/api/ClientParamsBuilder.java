// Stand-in for the notification service client's parameters: keeps the values the component sets.
package com.mathworks.eps.notificationclient.api;

public class ClientParamsBuilder {
    String clientRequestStatus;
    String application;
    String mode;

    public ClientParamsBuilder withClientRequestStatus(String clientRequestStatus) {
        this.clientRequestStatus = clientRequestStatus;
        return this;
    }

    public ClientParamsBuilder withApplication(String application) {
        this.application = application;
        return this;
    }

    public ClientParamsBuilder withMode(String mode) {
        this.mode = mode;
        return this;
    }
}
