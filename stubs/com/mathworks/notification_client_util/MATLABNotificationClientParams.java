// Stand-in for the host's sign-in: the entitlement id is the system property entitlementId.
package com.mathworks.notification_client_util;

public class MATLABNotificationClientParams {

    public static String getEntitlementID() {
        return System.getProperty("entitlementId");
    }
}
