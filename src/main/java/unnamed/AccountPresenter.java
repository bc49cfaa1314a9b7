/*
 * Links the withdrawal screen's view to the interactor that holds its CircleApi proxy. Both
 * references are public and can be replaced later.
 */
package unnamed;

/** Presenter of AccountDetails; view is cleared when the screen is destroyed. */
public class AccountPresenter {

    public AccountView view;
    public AccountInteractor interactor;

    public AccountPresenter(AccountView view, AccountInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }
}
