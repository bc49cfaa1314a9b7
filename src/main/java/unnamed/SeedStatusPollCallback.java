package unnamed;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.SeedStatus;
import com.talvelio.ceptpmg.model.seeding.SeedingStatusReasonCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The seeding status: accepted "Y" shows the saved text; a refusal shows its first reason's code and description.
 * Failures report as SeedStatusCallback does (RESEED01 no reply, RESEED03 no status).
 */
public class SeedStatusPollCallback implements Callback<SeedStatus> {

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
        if (status != null && "Y".equalsIgnoreCase(status.getAccepted())) {
            if (controller.view != null) {
                ((AadhaarSeeding) controller.view).hideLoadDialog();
                ((AadhaarSeeding) controller.view).handleResult(SeedingController.SAVED_TEXT, "YES", "");
            }
        } else if (status != null && status.getReasonCode() != null && !status.getReasonCode().isEmpty()) {
            SeedingStatusReasonCode reason = status.getReasonCode().get(0);
            controller.showError(reason.getDescription(), reason.getCode());
        } else {
            controller.showError("D-Cube server issue. Please try again after Sometime", "RESEED03");
        }
    }

    @Override
    public void onFailure(Call<SeedStatus> call, Throwable t) {
        ((SeedingController) errorHandler).showError("D-Cube server issue. Please try again after Sometime", "RESEED01");
    }
}
