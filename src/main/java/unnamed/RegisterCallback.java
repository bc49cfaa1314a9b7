/*
 * Handles the account enquiry reply for the seeding screen through SeedingController. A missing
 * body or a failed call gives a coded error. Otherwise the checks run in a fixed order:
 * transaction status, then account status, then the same Aadhaar. The first check that fails shows
 * its code, and only an account that passes all three moves on.
 */
package unnamed;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.AccountEnquiryResponse;
import com.talvelio.ceptpmg.splash.SplashScreen;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 4: the account enquiry's reply. An unknown or inactive account, or one that already holds the entered
 * Aadhaar, shows its error. Otherwise the screen keeps the Aadhaar in the bank's record (its jobCard field) and the
 * CIF id (its schemeName field) for submitSeeding, and opens the consent; when another Aadhaar is seeded there, the
 * IIN search comes first, to pick the bank that holds it.
 */
public class RegisterCallback implements Callback<AccountEnquiryResponse> {

    /**
     * The controller, held as a flow step; both callbacks cast it to SeedingController.
     */
    public final AuthFlow.AuthFlowStep callback;

    /**
     * The AuthFlow argument is not stored.
     */
    public RegisterCallback(AuthFlow authFlow, AuthFlow.AuthFlowStep step) {
        callback = step;
    }

    @Override
    public void onResponse(Call<AccountEnquiryResponse> call, Response<AccountEnquiryResponse> response) {
        SeedingController controller = (SeedingController) callback;
        AccountEnquiryResponse enquiry = response.body();
        // A null body, which Retrofit gives for a non-2xx reply, reports APPE02 before the view
        // check; showError itself does nothing once the screen is gone.
        if (enquiry == null) {
            controller.showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
            return;
        }
        if (controller.view == null) {
            return;
        }
        AadhaarSeeding screen = (AadhaarSeeding) controller.view;
        // A null Aadhaar becomes empty and spaces are trimmed, so an empty string means nothing is
        // seeded and the comparison below cannot throw.
        String seeded = enquiry.getAadhaarNumber() == null ? "" : enquiry.getAadhaarNumber().trim();
        // The status checks ignore case, so "success" and "active" also pass.
        if (!"SUCCESS".equalsIgnoreCase(enquiry.getTransactionStatus())) {
            controller.showError(SplashScreen.errorDb.getErrorMessage("S11E01"), "S11E01");
        } else if (!"ACTIVE".equalsIgnoreCase(enquiry.getAccountStatus())) {
            controller.showError(SplashScreen.errorDb.getErrorMessage("S11E02"), "S11E02");
        } else if (seeded.equals(screen.uidNumber)) {
            controller.showError(SplashScreen.errorDb.getErrorMessage("S11E03"), "S11E03");
        } else {
            screen.jobCard = seeded;
            screen.schemeName = enquiry.getCifId() == null ? "" : enquiry.getCifId();
            // Clears any IIN picked earlier, so the choice in submitSeeding depends only on this
            // enquiry and any new pick.
            controller.previousIIN = null;
            screen.hideLoadDialog();
            // An empty value leads to fresh seeding later, because submitSeeding then sees no bank
            // Aadhaar and no picked IIN.
            if (seeded.isEmpty()) {
                screen.showConsentDialog();
            } else {
                screen.showSearchDialog("This account is seeded with another Aadhaar number.");
            }
        }
    }

    @Override
    public void onFailure(Call<AccountEnquiryResponse> call, Throwable t) {
        ((SeedingController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
    }
}
