package unnamed;

/** Told when the session has been idle for AppUtils.SESSION_TIMEOUT_MS. */
public interface SessionTimeoutListener {
    void onSessionTimeout();
}
