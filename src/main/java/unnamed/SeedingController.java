/*
 * Presenter of the seeding screen, which the reply callbacks call back into. Each method checks
 * view, casts it to AadhaarSeeding and hides the loader, then shows a field error, an error dialog
 * or a result. previousIIN is the state it shares with the callbacks. RegisterCallback clears it
 * and SearchCallback sets it, while submitSeeding and SeedStatusPollCallback read it to choose the
 * seeding path.
 */
package unnamed;

import android.text.TextUtils;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.model.seeding.FreshSeedingRequest;
import com.talvelio.ceptpmg.model.seeding.ReSeedingRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The seeding screen's presenter. Every call does nothing once the screen is gone (view is null).
 */
public class SeedingController implements AuthFlow.AuthFlowStep {

    /**
     * Shown on success by both reportStatus and SeedStatusPollCallback.
     */
    public static final String SAVED_TEXT = "Successfully Aadhaar Seeding details saved !!!";

    /**
     * Not final, so it may be set to null; every method checks it before casting.
     */
    public SeedingView view;
    public final AuthFlow model;
    /** The IIN of the bank holding the account's previous Aadhaar, picked in the IIN search (re-seeding). */
    public String previousIIN;

    public SeedingController(SeedingView view, AuthFlow model) {
        this.view = view;
        this.model = model;
    }

    public void showAccountError(String message) {
        if (view != null) {
            ((AadhaarSeeding) view).hideLoadDialog();
            ((AadhaarSeeding) view).accountNoField.setError(message);
        }
    }

    public void showUidError(String message) {
        if (view != null) {
            ((AadhaarSeeding) view).hideLoadDialog();
            ((AadhaarSeeding) view).uidField.setError(message);
        }
    }

    /**
     * Screen 4, after a successful capture. The screen passes its jobCard and schemeName fields, which
     * RegisterCallback filled from the account enquiry with the Aadhaar number in the bank's record and the
     * CIF id. No Aadhaar there and no bank picked: fresh seeding; else re-seeding from the bank picked in the IIN
     * search (asked for by the enquiry, or by a fresh seeding refused because another bank holds the Aadhaar).
     */
    public void submitSeeding(String account, String uid, String finacleAadhaar, String facilityId, String cifId) {
        if (view == null) {
            return;
        }
        ((AadhaarSeeding) view).showLoadDialog();
        Call<ResponseBody> call;
        // An empty bank Aadhaar with no pick gives fresh seeding. A bank Aadhaar or a picked IIN
        // gives re-seeding, and previousIIN may still be null there when only the bank Aadhaar is
        // set.
        if (TextUtils.isEmpty(finacleAadhaar) && previousIIN == null) {
            call = model.apiService.freshSeeding("application/json",
                    new FreshSeedingRequest(account, uid, finacleAadhaar, facilityId, cifId));
        } else {
            call = model.apiService.reSeeding("application/json",
                    new ReSeedingRequest(account, uid, finacleAadhaar, facilityId, cifId, previousIIN));
        }
        // Both request kinds share the same reply handler.
        call.enqueue(new SeedStatusCallback(model, this));
    }

    public void reportStatus(String status) {
        // status must be non-null, and only the exact, case-sensitive "saved" does anything.
        if (view != null && status.equals("saved")) {
            ((AadhaarSeeding) view).hideLoadDialog();
            ((AadhaarSeeding) view).handleResult(SAVED_TEXT, "YES", "");
        }
    }

    /** A refused save: the error dialog, whose Continue re-opens the consent. */
    public void reportError(String message, String code) {
        if (view != null) {
            ((AadhaarSeeding) view).hideLoadDialog();
            ((AadhaarSeeding) view).showErrorDialog(message, code);
        }
    }

    /**
     * Unlike reportError, this goes to handleResult with "NO" and the code instead of the error
     * dialog.
     */
    public void showError(String message, String code) {
        if (view != null) {
            ((AadhaarSeeding) view).hideLoadDialog();
            ((AadhaarSeeding) view).handleResult(message, "NO", code);
        }
    }
}
