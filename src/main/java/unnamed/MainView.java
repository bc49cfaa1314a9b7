package unnamed;

/** The account lookup screen (MainActivity), as its presenter sees it. */
public interface MainView {
}
