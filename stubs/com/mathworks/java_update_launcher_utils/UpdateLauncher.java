// Stand-in for the host's update installer program: prints what it was given.
package com.mathworks.java_update_launcher_utils;

public class UpdateLauncher {
    private final String entitlementId;
    private final String updateLevel;
    private final String linkLabel;
    private final String linkURL;

    public UpdateLauncher(String entitlementId, String updateLevel, String linkLabel, String linkURL) {
        this.entitlementId = entitlementId;
        this.updateLevel = updateLevel;
        this.linkLabel = linkLabel;
        this.linkURL = linkURL;
    }

    public void launchUpdateInstaller() {
        System.out.println("update installer: level=" + updateLevel + " entitlement=" + entitlementId
                + " label=" + linkLabel + " url=" + linkURL);
    }
}
