/*
 * Builds the report screen's wait dialog. LoadingDialogBuilder collects an optional content view
 * and a cancelable flag, and create() applies both to a new LoadingDialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/** The "Please wait" dialog of the report screen. */
public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class LoadingDialogBuilder {

        public final Context context;
        public View view;
        /**
         * The dialog is cancelable unless setCancelable(false) is called before create.
         */
        public boolean cancelable = true;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so the builder can be reused.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // With no view set, no content view is applied.
            if (view != null) {
                dialog.setContentView(view);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
