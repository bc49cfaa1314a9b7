package unnamed;

/** The device registration screen, as its presenter sees it. */
public interface InitView {
}
