package unnamed;

/** The withdrawal screen (AccountDetails), as its presenter sees it. */
public interface AccountView {
}
