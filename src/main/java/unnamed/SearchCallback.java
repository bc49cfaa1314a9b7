/*
 * Handles the IIN search reply for the seeding screen. It checks for a body and a live screen,
 * hides the loader, and lists the banks in a non-cancelable dialog built on
 * CustomIINSearchadapter. The pick is written to SeedingController.previousIIN, which makes
 * submitSeeding choose re-seeding.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.CustomIINSearchadapter;
import com.talvelio.ceptpmg.model.seeding.IINSearchResponse;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The IIN search's reply: the matching banks in a list dialog. Picking one keeps its IIN as the re-seeding's
 * previous IIN and opens the consent. No match opens the search again.
 */
public class SearchCallback implements Callback<List<IINSearchResponse>> {

    public final AuthFlow.AuthFlowStep callback;

    public SearchCallback(AuthFlow authFlow, AuthFlow.AuthFlowStep step) {
        callback = step;
    }

    @Override
    public void onResponse(Call<List<IINSearchResponse>> call, Response<List<IINSearchResponse>> response) {
        final SeedingController controller = (SeedingController) callback;
        final List<IINSearchResponse> banks = response.body();
        // A null body reports APPE02 even when the screen is gone; showError ignores it in that
        // case.
        if (banks == null) {
            controller.showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
            return;
        }
        if (controller.view == null) {
            return;
        }
        final AadhaarSeeding screen = (AadhaarSeeding) controller.view;
        screen.hideLoadDialog();
        // An empty list opens the search dialog again with a message, so the user can search for
        // another name.
        if (banks.isEmpty()) {
            screen.showSearchDialog("No bank found for this search.");
            return;
        }
        new AlertDialog.Builder(screen).setTitle("Select the previous bank")
                .setAdapter(new CustomIINSearchadapter(screen, banks), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, used as the index into the same list the
                        // adapter shows.
                        controller.previousIIN = banks.get(which).getIin();
                        dialog.dismiss();
                        // Consent comes only after the IIN is stored, so the seeding that follows
                        // sees the pick.
                        screen.showConsentDialog();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onFailure(Call<List<IINSearchResponse>> call, Throwable t) {
        ((SeedingController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
    }
}
