/*
 * The one method that the session timer calls, on the main thread, when its delay elapses.
 */
package unnamed;

/** A screen that AppUtils' session timer closes once the session has been idle for AppUtils.SESSION_TIMEOUT_MS. */
public interface AppExitable {

    void exitApp();
}
