/** Stand-in for the Pgyer SDK's AppBean (not served by any registry): the release the update server offers. */
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionName;
    private String downloadURL;
    private String releaseNote;
    private boolean shouldForceToUpdate;

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public boolean isShouldForceToUpdate() {
        return shouldForceToUpdate;
    }
}
