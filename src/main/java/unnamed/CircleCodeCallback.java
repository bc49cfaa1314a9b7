/*
 * Handles the reply to a circle-code lookup: it reads the body, keeps the text before an HTML
 * marker, decodes it, and then either parses a record of ten comma-separated key=value pairs or
 * matches a single status code. A complete record is copied value by value into
 * SplashScreen.settings, together with the scheme and device values held by the callback. Only
 * then does the same ApiService send its follow-up request. Every other outcome, from a bad HTTP
 * status to an exception thrown while parsing, ends in one alert on errorDisplay and no follow-up
 * request.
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

/**
 * Keeps the request parameters so the follow-up request after a successful lookup reuses the same
 * device, circle URL, circle and scheme. Every error path casts errorDisplay to
 * AuthDialogController, so the callback passed in must be of that type.
 */
public class CircleCodeCallback implements Callback<ResponseBody> {

    /**
     * Used only on the success path, to send the follow-up request once the settings are stored.
     */
    public final ApiService serviceClient;
    /**
     * Receives every alert through a cast, and is also passed on to the follow-up request.
     */
    public final ApiService.ApiCallback errorDisplay;
    /**
     * Only schemeCode, schemeName and imeiNo are written into settings; circleUrl and circleCode
     * are only forwarded to sendRequest.
     */
    public final String schemeCode, schemeName, imeiNo, circleUrl, circleCode;

    /**
     * Stores references only; no request is made until Retrofit delivers a result to onResponse or
     * onFailure.
     */
    public CircleCodeCallback(ApiService serviceClient, ApiService.ApiCallback errorDisplay, String schemeCode,
                              String schemeName, String imeiNo, String circleUrl, String circleCode) {

        this.serviceClient = serviceClient;
        this.errorDisplay = errorDisplay;

        this.schemeCode = schemeCode;
        this.schemeName = schemeName;
        this.imeiNo = imeiNo;
        this.circleUrl = circleUrl;
        this.circleCode = circleCode;

    }

    /**
     * Each path ends in exactly one of two results: a stored configuration followed by a follow-up
     * request, or one alert with an error code.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx status skips all parsing and goes to the APPE02 alert at the end of the
        // method.
        boolean flag = response.isSuccessful();
        if (flag) {

            try {
                ResponseBody result = response.body();
                // A successful status with a null body also ends in APPE02.
                if (result != null) {
                    String payLoad = result.string();

                    //Trim of unwanted html content
                    int endIndex = payLoad.indexOf("<!DOCTYPE");
                    // Everything from the marker onward is dropped; a body without the marker
                    // makes substring throw, and the catch block shows APPE02.
                    payLoad = payLoad.substring(0, endIndex);

                    // Trimming first keeps the whitespace that was before the marker out of the
                    // decoder input.
                    String afterDecode = AppUtils.decode(payLoad.trim());

                    // A comma marks a settings record; text without a comma is treated as one
                    // status code and handled in the else branch.
                    if (afterDecode.contains(",")) {
                        // StringTokenizer skips empty tokens, so ",,a=1" yields one token; a token
                        // with no "=" is dropped, and only the text after the first "=" is kept,
                        // so "k=a=b" gives "a=b" and " CC = 12 " gives " 12".
                        StringTokenizer stz = new StringTokenizer(afterDecode, ",");
                        ArrayList<String> fieldValues = new ArrayList<String>();
                        while (stz.hasMoreTokens()) {
                            String token = stz.nextToken();
                            token = token.trim();
                            if (token.contains("=")) {
                                token = token.substring(token.indexOf("=") + 1);
                                fieldValues.add(token);
                            }
                        }
                        // Values are read by position, so exactly ten key=value tokens are needed;
                        // nine, or eleven, lead to APPE16 and nothing is stored.
                        if (fieldValues.size() != 10) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("APPE16");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE16");
                            return;
                        }

                        // Indices 0 to 9 are checked in order, and the first empty one stops
                        // processing with its own message under code APPE40; a token such as "k="
                        // gives an empty value and fails here.
                        if (fieldValues.get(0).length() != 0 && !TextUtils.isEmpty(fieldValues.get(0))) {

                        } else {
                            String errMsg = "Required Circle Code Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }

                        if (fieldValues.get(1).length() != 0 && !TextUtils.isEmpty(fieldValues.get(1))) {

                        } else {
                            String errMsg = "Required Circle Name Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;

                        }

                        if (fieldValues.get(2).length() != 0 && !TextUtils.isEmpty(fieldValues.get(2))) {

                        } else {

                            String errMsg = "Required License Key Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }

                        if (fieldValues.get(3).length() != 0 && !TextUtils.isEmpty(fieldValues.get(3))) {

                        } else {
                            String errMsg = "Required Skey Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }

                        if (fieldValues.get(4).length() != 0 && !TextUtils.isEmpty(fieldValues.get(4))) {

                        } else {
                            String errMsg = "Required AUA Url Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }

                        if (fieldValues.get(5).length() != 0 && !TextUtils.isEmpty(fieldValues.get(5))) {

                        } else {
                            String errMsg = "Required Service Url Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }


                        if (fieldValues.get(6).length() != 0 && !TextUtils.isEmpty(fieldValues.get(6))) {

                        } else {
                            String errMsg = "Required Valid Amount Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }


                        if (fieldValues.get(7).length() != 0 && !TextUtils.isEmpty(fieldValues.get(7))) {

                        } else {
                            String errMsg = "Required Screen No Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }


                        if (fieldValues.get(8).length() != 0 && !TextUtils.isEmpty(fieldValues.get(8))) {

                        } else {
                            String errMsg = "Required Exceptional Status Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }


                        if (fieldValues.get(9).length() != 0 && !TextUtils.isEmpty(fieldValues.get(9))) {

                        } else {
                            String errMsg = "Required Mis Report Url Information not received..Contact Circle Administrator.";
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE40");
                            return;
                        }


                        // The settings are written only after all ten values have passed, so a
                        // rejected record leaves earlier settings unchanged.
                        SplashScreen.settings.put("CircleCode", fieldValues.get(0));
                        SplashScreen.settings.put("CircleName", fieldValues.get(1));
                        SplashScreen.settings.put("LK", fieldValues.get(2));
                        SplashScreen.settings.put("KEY", fieldValues.get(3));
                        // UserType and BiometricType are fixed values, not taken from the
                        // response.
                        SplashScreen.settings.put("UserType", "Employee");
                        SplashScreen.settings.put("BiometricType", "FingerPrint");

                        SplashScreen.settings.put("AUA_Url", fieldValues.get(4));
                        SplashScreen.settings.put("Server_Url", fieldValues.get(5));
                        SplashScreen.settings.put("ValidAmount", fieldValues.get(6));

                        // The scheme comes from the constructor, not from the decoded record.
                        SplashScreen.settings.put("SCHEMECODE", schemeCode);
                        SplashScreen.settings.put("SCHEMENAME", schemeName);


                        // These two keys are read from string resources at run time rather than
                        // written as literals.
                        SplashScreen.settings.put(App.resources.getString(R.string.saved_screen_no), fieldValues.get(7));
                        SplashScreen.settings.put(App.resources.getString(R.string.saved_expac_no), fieldValues.get(8));
                        SplashScreen.settings.put("MISREPORT_Url", fieldValues.get(9));

                        //Device Id
                        SplashScreen.settings.put("IMEINO", imeiNo);

                        String serviceUrl = fieldValues.get(5);

                        int lastIndexName = serviceUrl.lastIndexOf("/");
                        String method = serviceUrl.substring(0, lastIndexName);
                        String name = serviceUrl.substring(lastIndexName);


                        // The follow-up request reuses this callback's own parameters and runs
                        // only after every value above is stored.
                        this.serviceClient.sendRequest(imeiNo, circleUrl, circleCode, schemeCode, errorDisplay);

                    } else {

                        // Known codes are matched exactly, with no trimming or case folding, and
                        // each alert shows the errorDb message for that same code.
                        if (afterDecode.equals("S02E01")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S02E01");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S02E01");
                            return;
                        }

                        if (afterDecode.equals("S02E02")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S02E02");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S02E02");
                            return;
                        }

                        if (afterDecode.equals("S02E03")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S02E03");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S02E03");
                            return;
                        }


                        if (afterDecode.equals("S02E04")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S02E04");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S02E04");
                            return;
                        }


                        if (afterDecode.equals("S02E05")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S02E05");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S02E05");
                            return;
                        }

                        // Any decoded text that is neither a record nor one of the listed codes
                        // falls through to APPE02.
                        if (afterDecode.equals("S00E00")) {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("S00E00");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "S00E00");
                            return;
                        } else {
                            String errMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
                            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE02");

                        }
                    }
                } else {
                    String errMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
                    ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE02");
                }


            } catch (Exception ex) {
                // This catches failures from reading the body, substring, decoding, parsing and
                // the settings writes, and shows all of them as APPE02.
                String errMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
                ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE02");
            }

        } else {
            // An HTTP error status uses the same APPE02 code as a bad payload, so the alert alone
            // cannot tell the two apart.
            String errMsg = SplashScreen.errorDb.getErrorMessage("APPE02");
            ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE02");
        }

    }

    /**
     * Failures that produce no HTTP response come here and get APPE01, which keeps them apart from
     * the APPE02 paths in onResponse.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The call is cancelled, and APPE01 is shown for every kind of Throwable.
        call.cancel();
        String errMsg = SplashScreen.errorDb.getErrorMessage("APPE01");
        ((AuthDialogController) errorDisplay).showAlert(errMsg, "APPE01");
    }



}
