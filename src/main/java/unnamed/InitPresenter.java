/*
 * Pairs the registration view with its model as public fields, so any use of view must allow for
 * null.
 */
package unnamed;

/** The registration screen's presenter; view is cleared when the screen is destroyed. */
public class InitPresenter {
    public InitView view;
    public InitModel model;

    public InitPresenter(InitView view, InitModel model) {
        this.view = view;
        this.model = model;
    }
}
