// Stand-in for the host's notification button action.
package com.mathworks.notification_client_util;

public interface UICallback {
    void doButtonAction();
}
