/*
 * Kills the app's own process by its pid, so no further lifecycle callbacks run.
 */
package unnamed;

import android.os.Process;

/** Ends the app's process. */
public final class AppExit {

    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
