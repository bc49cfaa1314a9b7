/*
 * Handles the seeding status reply for SeedingController in three branches: an accepted status, a
 * refusal with at least one reason, and anything else. Every branch goes through the controller's
 * view, so nothing is shown once the screen is gone.
 */
package unnamed;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.SeedStatus;
import com.talvelio.ceptpmg.model.seeding.SeedingStatusReasonCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The seeding status: accepted "Y" shows the saved text; a refusal shows its first reason's code and description,
 * but a fresh seeding refused because the Aadhaar is seeded with another bank opens the IIN search (then re-seeding).
 * Failures report as SeedStatusCallback does (RESEED01 no reply, RESEED03 no status).
 */
public class SeedStatusPollCallback implements Callback<SeedStatus> {

    /** The seeding API's reason code: the Aadhaar is seeded with another bank (re-seeding needs that bank's IIN). */
    public static final String SEEDED_WITH_ANOTHER_BANK = "R05";

    public final AuthFlow repository;
    public final AuthFlow.AuthFlowStep errorHandler;

    public SeedStatusPollCallback(AuthFlow repository, AuthFlow.AuthFlowStep errorHandler) {
        this.repository = repository;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onResponse(Call<SeedStatus> call, Response<SeedStatus> response) {
        SeedingController controller = (SeedingController) errorHandler;
        SeedStatus status = response.body();
        // "Y" is compared ignoring case, so "y" also counts as accepted.
        if (status != null && "Y".equalsIgnoreCase(status.getAccepted())) {
            if (controller.view != null) {
                ((AadhaarSeeding) controller.view).hideLoadDialog();
                ((AadhaarSeeding) controller.view).handleResult(SeedingController.SAVED_TEXT, "YES", "");
            }
        } else if (status != null && status.getReasonCode() != null && !status.getReasonCode().isEmpty()) {
            // Only the first reason is used; the list is known to be non-empty here.
            SeedingStatusReasonCode reason = status.getReasonCode().get(0);
            // This applies only while previousIIN is null, meaning the refused call did not
            // re-seed from a picked bank. After a pick, R05 shows as a normal error, so the search
            // cannot repeat endlessly.
            if (SEEDED_WITH_ANOTHER_BANK.equals(reason.getCode()) && controller.previousIIN == null && controller.view != null) {
                ((AadhaarSeeding) controller.view).hideLoadDialog();
                ((AadhaarSeeding) controller.view).showSearchDialog(reason.getDescription());
            } else {
                controller.showError(reason.getDescription(), reason.getCode());
            }
        } else {
            // A null body, or a refusal with no reasons, ends in RESEED03.
            controller.showError("D-Cube server issue. Please try again after Sometime", "RESEED03");
        }
    }

    @Override
    public void onFailure(Call<SeedStatus> call, Throwable t) {
        ((SeedingController) errorHandler).showError("D-Cube server issue. Please try again after Sometime", "RESEED01");
    }
}
