// Stand-in for the notification service client's factory: hands out the file-store client.
package com.mathworks.eps.notificationclient.api;

public class ClientFactory {

    public static NotificationClient createClient(ClientParamsBuilder params) {
        return new NotificationClient(params);
    }
}
