package unnamed;

/** The start screen, as its presenter sees it. */
public interface SplashView {
}
