/*
 * Shows the results of an ApiService request on a products screen: success opens an authentication
 * dialog, and errors open an error dialog through AppUtils. Every display method does nothing when
 * the view is null. Otherwise it casts the view to CircleProducts and dismisses its loading dialog
 * first.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.products.CircleProducts;

public class AuthDialogController implements ApiService.ApiCallback {

	public ApiService service;

	public ProductsScreen view;

	public AuthDialogController(ProductsScreen view, ApiService service) {
		this.view  = view;
		this.service = service;
	}

	public void showAuthDialog() {
		if (view != null) {
			((CircleProducts) view).dismissLoadDialog();
			CircleProducts context = (CircleProducts) view;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setIcon(R.drawable.auth);
			builder.setTitle(context.getResources().getString(R.string.splash_authentication));
			LayoutInflater inflater = context.getLayoutInflater();
			View dv = inflater.inflate(R.layout.authtype, null);
			builder.setView(dv);
			// With setCancelable(false), Back or an outside tap won't close the dialog, so the
			// user must choose Cancel or Authenticate.
			builder.setNegativeButton(R.string.splash_cancel, new FinishOnClickListener(context)).setPositiveButton(R.string.splash_authenticate, new AuthenticateClickListener(context, dv)).setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void showToast(String msg) {
		if (view != null) {
			((CircleProducts) view).dismissLoadDialog();
			Toast.makeText((CircleProducts) view, msg, Toast.LENGTH_LONG).show();
		}
	}

	/** The employee details are saved: ask for the employee's authentication. */
	@Override
	public void onSuccess() {
		showAuthDialog();
	}

	@Override
	public void onError(String msg, String code) {
		showAlert(msg, code);
	}

	public void showError(String msg, String code) {
		showAlert(msg, code);
	}

	/**
	 * Both callers pass the message as the title and the code as the second argument, so the code
	 * fills the dialog's message slot.
	 */
	public void showAlert(String title, String msg) {
		if (view != null) {
			((CircleProducts) view).dismissLoadDialog();
			AppUtils.showErrorDialog((CircleProducts) view, title, msg, "NO");
		}
	}
}
