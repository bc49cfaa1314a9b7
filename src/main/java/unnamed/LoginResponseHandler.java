/*
 * Parses the employee-details reply of a login request and reports the outcome to the dialog
 * controller behind the callback. A successful reply is cut off before its HTML part and decoded.
 * It is then either split into seven comma-separated key=value fields or matched against known
 * server error codes. A complete field set is stored in the shared SplashScreen settings before
 * onSuccess is called, and every other path ends in showError with a message looked up in the
 * error database by code.
 */
package unnamed;

import android.text.TextUtils;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.splash.SplashScreen;
import com.talvelio.ceptpmg.utility.App;

import java.util.ArrayList;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiService.ApiCallback;

/** Callback for the API request that returns the employee details */
public class LoginResponseHandler implements Callback<ResponseBody> {
  /**
   * Receives every result, and each use casts it to AuthDialogController, so the object passed in
   * must be one.
   */
  public final ApiCallback callback;

  public LoginResponseHandler(ApiService service, ApiCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    // Non-2xx HTTP replies, a missing body and any exception while parsing all end in the generic
    // APPE02 error.
    if(response.isSuccessful()) {
      try {
        String res = "";
        if(response.body() != null) {
          res = response.body().string();
          // Only the text before the first <!DOCTYPE marker is kept; a body without the marker
          // makes indexOf return -1, substring throws, and the catch reports APPE02.
          res = res.substring(0, res.indexOf("<!DOCTYPE"));
          res = AppUtils.decode(res.trim());
            // A comma marks a field list; a reply without one is treated as a bare status code.
            if(res.contains(",")) {
            ArrayList<String> respList = new ArrayList<>();
            // StringTokenizer skips empty tokens between adjacent commas, and tokens without an
            // equals sign are dropped; the value is everything after the first equals, so ' a=b=c
            // ' yields 'b=c' after trimming.
            StringTokenizer st = new StringTokenizer(res, ",");
            while(st.hasMoreTokens()) {
              String token = st.nextToken();
              token = token.trim();
              if(token.contains("=")) {
                respList.add(token.substring(token.indexOf("=") + 1));
              }
            }
            // Fields are identified by position, not by key: exactly seven values are required, so
            // 'a=1, b=2' gives two values and is reported as APPE16.
            if(respList.size() == 7) {
              // Values are checked in order and only the first empty one is reported, each under
              // code APPE40; an entry such as 'x=' produces an empty value.
              if(respList.get(0).length() == 0 || TextUtils.isEmpty(respList.get(0))) {
                ((AuthDialogController) callback).showError("Required CircleCode Information "
                        + "not received..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(1).length() == 0 || TextUtils.isEmpty(respList.get(1))) {
                ((AuthDialogController) callback).showError("Required EMPID Information not received"
                        + "..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(2).length() == 0 || TextUtils.isEmpty(respList.get(2))) {
                ((AuthDialogController) callback).showError("Required EMPNAME Information not received"
                        + "..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(3).length() == 0 || TextUtils.isEmpty(respList.get(3))) {
                ((AuthDialogController) callback).showError("Required BO Name Information not received"
                        + "..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(4).length() == 0 || TextUtils.isEmpty(respList.get(4))) {
                ((AuthDialogController) callback).showError("Required UIDAI No Information not received"
                        + "..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(5).length() == 0 || TextUtils.isEmpty(respList.get(5))) {
                ((AuthDialogController) callback).showError("Required Facility Id Information not received"
                        + "..Contact Circle Administrator.", "APPE40");
              }
              else if(respList.get(6).length() == 0 || TextUtils.isEmpty(respList.get(6))) {
                ((AuthDialogController) callback).showError("Required Designation Information not "
                        + "received..Contact Circle Administrator.", "APPE40");
              }
              else {
                // Index 0 is only validated, not stored; indexes 1 to 6 are saved, the last under
                // a key taken from string resources.
                SplashScreen.settings.put("EMPID", respList.get(1));
                SplashScreen.settings.put("EMPNAME", respList.get(2));
                SplashScreen.settings.put("BO", respList.get(3));
                SplashScreen.settings.put("AadharNo", respList.get(4));
                SplashScreen.settings.put("FACILITYID", respList.get(5));
                SplashScreen.settings.put(App.resources.getString(R.string.saved_designation),
                        respList.get(6));
                ((AuthDialogController) callback).onSuccess();
              }
            }
            else {
              ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE16"), "APPE16");
            }
          }
          else if(res.equals("S16E01")) {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("S16E01"), "S16E01");
          }
          else if(res.equals("S16E02")) {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("S16E02"), "S16E02");
          }
          else if(res.equals("S16E03")) {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("S16E03"), "S16E03");
          }
          else if(res.equals("S16E04")) {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("S16E04"), "S16E04");
          }
          else if(res.equals("S00E00")) {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("S00E00"), "S00E00");
          }
          else {
            ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
          }
        }
        else {
          ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
        }
      } catch(Exception e) {
        ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
      }
    }
    else {
      ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE02"), "APPE02");
    }
  }

  /**
   * Transport failures, as opposed to bad replies, are reported with code APPE01.
   */
  @Override
  public void onFailure(Call<ResponseBody> call, Throwable e) {
    ((AuthDialogController) callback).showError(SplashScreen.errorDb.getErrorMessage("APPE01"), "APPE01");
  }
}
