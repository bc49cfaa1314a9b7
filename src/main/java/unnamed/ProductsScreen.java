package unnamed;

/** The products screen, as its controller sees it. */
public interface ProductsScreen {
}
