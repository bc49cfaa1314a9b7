package unnamed;

import android.content.DialogInterface;

import com.talvelio.ceptpmg.products.CircleProducts;

/** Listener for the Dialog that closes the activity. */
public class FinishOnClickListener implements DialogInterface.OnClickListener {

	//reference to the calling activity
	public final CircleProducts activity;

	/**
	 * Dismisses the dialog first, then finishes this activity and the ones below it sharing its
	 * task affinity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		activity.finish();
		activity.finishAffinity();
	}

	public FinishOnClickListener(CircleProducts activity)
	{
		this.activity = activity;
	}

}
