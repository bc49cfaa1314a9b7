package unnamed;

/**
 * The session-timeout listener of the screens. The screens implement its one call under the names below; each
 * default hands on to the next, so the one a screen overrides is the one that runs.
 */
public interface AppExitable extends SessionTimeoutListener {

    @Override
    default void onSessionTimeout() {
        finishApp();
    }

    default void finishApp() {
        exitApp();
    }

    default void exitApp() {
        onCompleted();
    }

    default void onCompleted() {
        closeActivity();
    }

    default void closeActivity() {
    }
}
