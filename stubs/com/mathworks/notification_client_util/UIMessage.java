// Stand-in for the host's notification message.
package com.mathworks.notification_client_util;

public interface UIMessage {
    String getDisplayText();

    String getActionButtonLabel();
}
