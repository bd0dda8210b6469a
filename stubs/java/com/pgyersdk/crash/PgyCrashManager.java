/** Stand-in for the Pgyer SDK's crash reporter (not served by any registry): crash reporting is a remote service, so register installs nothing and the app's own handler stays in charge. */
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void register() {
    }
}
