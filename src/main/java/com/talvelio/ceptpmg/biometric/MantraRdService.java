/*
 * Runs an Aadhaar biometric authentication round of up to three captures, then hands an outcome
 * back to the calling activity. A capture button sends PID options to an RD service capture
 * intent. onActivityResult parses the returned PID XML, and processPidData passes it to
 * AuaAuthTask, which wraps it in an AUA request, posts it over HTTPS and hands the reply to
 * handleAuthResponse. That method logs the third failure or an employee success to the server, and
 * updateCaptureState moves the buttons on. The serializer, txnTimestamp, attemptCount and
 * captureStatus are shared across these steps, and onCreate must set them up first.
 */
package com.talvelio.ceptpmg.biometric;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import unnamed.CircleApi;
import unnamed.AppExit;
import unnamed.AppExitable;
import unnamed.AppUtils;
import unnamed.AuaRequest;
import unnamed.AuthDevice;
import unnamed.AuthInfo;
import unnamed.AuthResponse;
import unnamed.AuthUses;
import retrofit2.Callback;
import unnamed.DeviceInfo;
import unnamed.PidData;
import unnamed.PidRequestBuilder;
import retrofit2.Response;
import okhttp3.ResponseBody;
import unnamed.RetrofitClient;
import unnamed.ValidationInfo;

/**
 * Implements View.OnClickListener for its own five buttons, and passes itself as the AppExitable
 * to AppUtils.resetSessionTimer.
 */
public class MantraRdService extends AppCompatActivity implements View.OnClickListener, AppExitable{
    public TextView authHeaderText, statusText, empBoNamesText;
    public ImageView biometricImage;
    /**
     * Created at the end of onCreate; it builds the PID options string sent with each capture
     * intent.
     */
    public PidRequestBuilder pidOptionsBuilder;
    public Button captureButton1, captureButton2, captureButton3, closeButton, proceedButton;
    public ProgressBar progressBar;
    /**
     * The last PID parsed from the RD service reply; processPidData treats null as "nothing
     * captured yet" and prompts again.
     */
    public PidData pidData = null;
    /**
     * The Simple XML Persister built in onCreate; it reads the PID, writes the AUA request and
     * reads the AUA reply, so each of those steps throws into its catch if it is null.
     */
    public Serializer serializer=null;
    /**
     * captureStatus moves from empty to Continue, Success, Failed or Close, and the proceed
     * handler treats every value but Failed as success. txnTimestamp is fixed in onCreate and
     * reused as the transaction id of every attempt.
     */
    public String captureStatus="", biometricType, aadhaarNo, userType="", uidTxnId="", licenseKey="", auaHeaderKey="",
            employeeName="", employeeId="", boName="", facilityId="", accountNo="", imeiNo="", txnTimestamp="", scmCode="";
    /**
     * attemptCount counts AUA replies received in the current round and is reset to 0 on success,
     * after the third reply or on close. failCount is set to 3 when a round ends in failure, and
     * finishWithResult reads and clears it.
     */
    public int attemptCount, failCount=0;

    //******************************************************************************************************************

    public void fetchErrorDescription(String errCode) {
        // The request body is the single pair err_code=value, built by AppUtils.createRequestBody.
        String urlPath = SplashScreen.settings.get("Server_Url") + "/errdesc.aspx";
        String nqAppend="err_code="+errCode;

        CircleApi client = RetrofitClient.getRetrofit().create(CircleApi.class);
        Call<ResponseBody> call = client.getErrorDescription(urlPath, AppUtils.createRequestBody(nqAppend));
        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                statusText.setText("Server Error Code Response Failed");
                hideProgress();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.body()!=null) {

                        String nullResponse;
                        String str = response.body().string();
                        // Only the text before the first <!DOCTYPE marker is the reply, and the
                        // page markup after it is dropped. With no marker, indexOf gives -1,
                        // substring throws, and the catch shows the exception text.
                        int cutPnt = str.indexOf("<!DOCTYPE");
                        String retResp = str.substring(0, cutPnt).trim();
                        retResp = AppUtils.decode(retResp);

                        // Red, because any reply handled here describes a failed authentication.
                        statusText.setTextColor(getResources().getColor(R.color.colorRed));

                        // Two known codes are replaced by messages from the local error table, and
                        // any other decoded reply is shown as the description itself.
                        if(retResp.equals("S04E01")){
                            nullResponse = SplashScreen.errorDb.getErrorMessage("S04E01");
                            statusText.setText(nullResponse);
                        }
                        else if(retResp.equals("S04E02")){
                            nullResponse = SplashScreen.errorDb.getErrorMessage("S04E02");
                            statusText.setText(nullResponse);
                        }
                        else
                            statusText.setText(retResp);
                    }else {
                        statusText.setText("Error Description not available !!!");
                    }

                    hideProgress();

                } catch (Exception e) {
                    statusText.setText("Server Response Exception Raised!\n"+e.toString());
                    hideProgress();
                }
            }
        });
    }
    //******************************************************************************************************************

    public void saveLoginDetails(String status, final String aadhaarRef) {
        // Records a login attempt on the server, with status sent as error_desc and the UIDAI
        // transaction id as aadhar_ref.
        String urlPath = SplashScreen.settings.get("Server_Url") + "/loginsave.aspx";

        // Uses the dd/MM/yyyy HH:mm:ss format, or is empty if formatting fails.
        String timestamp = currentTimestamp();

        // Fields are joined as key=value pairs separated by commas, with each value inserted as it
        // is.
        String appendQry="Facilityid=" + facilityId + ","+ "empid=" + employeeId + ","+ "aadharno=" + this.aadhaarNo + ","
                + "empname=" + employeeName + ","+"tdate=" + timestamp + "," + "imei_no=" + imeiNo + "," + "error_desc=" + status + "," + "aadhar_ref=" + aadhaarRef;

        CircleApi client = RetrofitClient.getRetrofit().create(CircleApi.class);

        Call<ResponseBody> call = client.saveLoginDetails(urlPath, AppUtils.createRequestBody(appendQry));

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Even when the save fails, the proceed button still appears, coloured by the
                // outcome, so the user can leave the screen.
                statusText.setText("Internet Network not available !!");

                if (status.equalsIgnoreCase("Success")) {
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                } else {
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                }
                proceedButton.setVisibility(View.VISIBLE);

                hideProgress();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.body()!=null) {
                        // The decoded reply is not inspected. Any body leads straight on to
                        // showing the proceed button.
                        String str = response.body().string();
                        int cutPnt = str.indexOf("<!DOCTYPE");
                        String retResp = str.substring(0, cutPnt).trim();
                        AppUtils.decode(retResp);

                    }else {
                        statusText.setText("Login Details Saving Failed");
                    }

                    // Green only for the literal Success status. UIDAI error codes and No UIDAI
                    // Error give red.
                    if (status.equalsIgnoreCase("Success")) {
                        proceedButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    } else {
                        proceedButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    }
                    proceedButton.setVisibility(View.VISIBLE);

                    hideProgress();


                } catch (Exception e) {
                    statusText.setText("Server Response Exception Raised!\n"+e.toString());
                    hideProgress();
                }
            }
        });
    }
    //******************************************************************************************************************
    public void saveExceptionDetails() {
        // Reached on the third failed attempt for users who are not employees. It records account
        // number, Aadhaar number, name and scmCode.
        String urlPath = SplashScreen.settings.get("Server_Url") + "/expsave.aspx";

        String timestamp = currentTimestamp();

        String appendQry="Facilityid=" + facilityId + ","
                + "accno=" + this.accountNo + ","
                + "aadharno=" + this.aadhaarNo + ","
                + "name=" + employeeName + ","
                + "tdate=" + timestamp + ","
                + "scode=" + scmCode;

        CircleApi client = RetrofitClient.getRetrofit().create(CircleApi.class);
        Call<ResponseBody> call = client.saveExceptionDetails(urlPath, AppUtils.createRequestBody(appendQry));
        // Every path, including a Y reply, ends with a red proceed button, because this call only
        // follows a failed round.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                statusText.setText("Server Error Code Response Failed");
                proceedButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                proceedButton.setVisibility(View.VISIBLE);
                hideProgress();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.body()!=null) {
                        String str = response.body().string();
                        // Same rule as fetchErrorDescription: the reply ends at the first
                        // <!DOCTYPE, and a missing marker throws into the catch.
                        int cutPnt = str.indexOf("<!DOCTYPE");
                        String retResp = str.substring(0, cutPnt).trim();
                        retResp = AppUtils.decode(retResp);
                        if(retResp.equalsIgnoreCase("Y")){

                        }
                    }else {
                        statusText.setText("Exception Details Saving Failed");
                    }

                    proceedButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    proceedButton.setVisibility(View.VISIBLE);
                    hideProgress();


                } catch (Exception e) {
                    statusText.setText("Server Response Exception Raised!\n"+e.toString());
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    proceedButton.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }
        });
    }

    //******************************************************************************************************************


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code startCapture uses for the RD service intent.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        // PID_DATA holds the PID XML, and Simple XML maps it onto PidData. A
                        // malformed or missing string throws into the catch.
                        String pidXmlData = data.getStringExtra("PID_DATA");
                        pidData = serializer.read(PidData.class, pidXmlData);
                        // processPidData decides what happens to the progress bar, so this path
                        // returns before the hideProgress at the end.
                        processPidData();
                        return;
                    }else {
                        statusText.post(new StatusUpdater(this, "Capturing Failed! Try Again!!!"));
                        hideProgress();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // After the error dialog, control falls through to hideProgress below.
                    AppUtils.showErrorDialog(this, "Network failed..Biometric capture failed..", "DEV002", "YES");
                }
            } else {
                // A cancelled capture leaves attemptCount unchanged, so the same button can be
                // pressed again.
                statusText.post(new StatusUpdater(this, "Capturing Failed! Try Again!!!"));
            }

            hideProgress();
        }
    }

    //******************************************************************************************************************

    @Override
    public void onBackPressed() {
        // Back leaves without setting a result, unlike the close and proceed buttons.
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    //******************************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must run before setContentView. Any failure here is only
            // reported by a toast, and the layout still loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception e){
            Toast.makeText(this, "Window Setting Exception",Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activity_mantra_rd_service);

        attemptCount=0;

        try {
            // If construction fails, serializer stays null and later XML steps fail into their own
            // catch blocks.
            serializer = new Persister();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Views must be bound here, after setContentView and before the code below uses them.
        getControlObjects();

        //************************************************************************************************************

        try {
            // Each value comes from the SplashScreen settings map, keyed by a string resource. An
            // empty or null license key shows the APPE38 toast, but the screen still opens.
            licenseKey = SplashScreen.settings.get(getString(R.string.saved_license_key));
            auaHeaderKey = SplashScreen.settings.get(getString(R.string.saved_aua_header_key));
            employeeId = SplashScreen.settings.get(getString(R.string.circle_empid));
            employeeName = SplashScreen.settings.get(getString(R.string.saved_employee_name));
            boName = SplashScreen.settings.get(getString(R.string.saved_bo_name));
            facilityId = SplashScreen.settings.get(getString(R.string.ss_empdet_fid));
            imeiNo = SplashScreen.settings.get(getString(R.string.splash_imeiNo));
            scmCode = SplashScreen.settings.get(getString(R.string.circle_scm_code));

            if(licenseKey.length()==0){
                String errDesc = SplashScreen.errorDb.getErrorMessage("APPE38");

                Toast.makeText(this, "APPE38:"+errDesc,Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            String errDesc = SplashScreen.errorDb.getErrorMessage("APPE38");

            Toast.makeText(this, "APPE38:"+errDesc,Toast.LENGTH_LONG).show();
        }


        //************************************************************************************************************
        Intent intent = getIntent();
        // The caller must pass a UserData map holding UserType, BiometricType and AadharNo. A
        // missing map or UserType throws here, because neither is checked.
        HashMap<String, String> userDataMap = (HashMap<String, String>)intent.getSerializableExtra("UserData");
        userType = userDataMap.get("UserType");
        biometricType = userDataMap.get("BiometricType");
        aadhaarNo = userDataMap.get("AadharNo");

        // Any UserType other than Seeding, Customer or ExcptPerson, Employee included, gets the
        // employee header and a name, id and office line.
        if(userType.equalsIgnoreCase("Seeding")){
            authHeaderText.setText("Aadhaar Seeding");

            empBoNamesText.setVisibility(View.VISIBLE);
            empBoNamesText.setText("Hello, Customer! Welcome !!!");
        }
        else if(userType.equalsIgnoreCase("Customer")){
            authHeaderText.setText("Customer Authentication");

            empBoNamesText.setVisibility(View.VISIBLE);
            empBoNamesText.setText("Hello, Customer! Welcome !!!");
        }
        else if(userType.equalsIgnoreCase("ExcptPerson")){
            authHeaderText.setText("ExceptPerson Authentication");

            empBoNamesText.setVisibility(View.VISIBLE);
            empBoNamesText.setText("Hello, Exceptional Person! Welcome !!!");
        }
        else{
            authHeaderText.setText("Employee Authentication");

            empBoNamesText.setVisibility(View.VISIBLE);
            empBoNamesText.setText(employeeName+"("+employeeId+"),"+boName);
        }

        // The account number is kept only for customer-type flows, and saveExceptionDetails sends
        // it.
        if(userType.equalsIgnoreCase("Seeding") || userType.equalsIgnoreCase("Customer")
                || userType.equalsIgnoreCase("ExcptPerson")){
            accountNo = userDataMap.get("AccountNo");
        }

        // The values are now in fields, so the extras map is emptied.
        userDataMap.clear();

        // BiometricType must be exactly IRIS, matched case-sensitively, to select iris. Every
        // other value selects fingerprint.
        if(biometricType.equals("IRIS"))
        {
            statusText.setText("Please Scan Individual EYE !!!");
            biometricImage.setImageResource(R.drawable.irisgray);
        }
        else{
            biometricImage.setImageResource(R.drawable.grayfingerprintmin);
        }
        // All three capture buttons show, but only the first is enabled. updateCaptureState
        // enables the next one after each failure.
        captureButton1.setVisibility(View.VISIBLE);
        captureButton2.setVisibility(View.VISIBLE);
        captureButton3.setVisibility(View.VISIBLE);
        captureButton2.setEnabled(false);
        captureButton3.setEnabled(false);
        proceedButton.setVisibility(View.GONE);

        captureStatus = "";

        pidOptionsBuilder = new PidRequestBuilder();

        //******************************************************************************************************************
        String timestamp="";
        // Produces 17 digits from yyyyMMddHHmmssSSS, once per screen. Every attempt sends this
        // txn, and a reply is accepted only if it echoes it. If formatting fails, the value stays
        // empty.
        try {
            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
            timestamp = dateFormat.format(now);
        }catch (Exception e){
            e.printStackTrace();
        }
        txnTimestamp = timestamp;
    }

    //******************************************************************************************************************
    public void processPidData(){
        // A null pidData just prompts again, and the progress bar is hidden at the end.
        if (pidData == null) {
            if (biometricType.equals("IRIS"))
            {
                statusText.post(new StatusUpdater(this,"Please Scan Individual EYE !!!"));
            }
            else{
                statusText.post(new StatusUpdater(this,"Please Scan your Finger !!!"));
            }
        }else if (pidData.resp.errCode.equals("0")) {
            try {
                AuaAuthTask auaAuthTask = new AuaAuthTask(aadhaarNo, pidData, null);
                // The task's onPostExecute hides the progress bar, so this path returns early and
                // skips the hideProgress below.
                auaAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            } catch (Exception e) {
                showAlert("AUA server not responding!!!");
                return;
            }
        } else
            showAlert("MANTRA DEVICE ERROR:" + pidData.resp.errInfo);

        hideProgress();
    }

    //******************************************************************************************************************
    public class AuaAuthTask extends AsyncTask<Void, Void, String> {
        /**
         * Builds and posts the AUA request off the UI thread, then returns the raw XML reply to
         * onPostExecute, or null on any error.
         */
        public String aadhaarNumber;
        public PidData capturedPid;

        public AuaAuthTask(String aadhaar, PidData pid, StatusUpdater instance) {
            this.aadhaarNumber = aadhaar;
            this.capturedPid = pid;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the progress bar shows while the
            // request is in flight.
            showProgress();
        }

        @Override
        public String doInBackground(Void... params) {
            String responseStr = null;

            try {
                // The device identifiers in the request are copied field by field from the PID's
                // deviceInfo.
                DeviceInfo deviceInfo = capturedPid.deviceInfo;

                ValidationInfo validationInfo = new ValidationInfo();
                validationInfo.param1 = "NA";
                validationInfo.param2 = "NA";
                validationInfo.param3 = "NA";
                validationInfo.param4 = "NA";

                AuthUses uses = new AuthUses();
                // Only biometric use is marked y. bt is IIR for iris and FMR,FIR for fingerprint,
                // matching the capture type chosen in startCapture.
                uses.bio = "y";
                if (biometricType.equals("IRIS"))
                    uses.bt = "IIR";
                else
                    uses.bt = "FMR,FIR";
                uses.otp = "n";
                uses.pi = "n";
                uses.pa = "n";
                uses.pfa = "n";
                uses.pin = "n";

                AuthDevice device = new AuthDevice();

                device.dc = deviceInfo.dc;
                device.dpId = deviceInfo.dpId;
                device.mc = deviceInfo.mc;
                device.mi = deviceInfo.mi;
                device.rdsId = deviceInfo.rdsId;
                device.rdsVer = deviceInfo.rdsVer;

                AuthInfo auth = new AuthInfo();

                auth.ac = "AUA_CODE_PLACEHOLDER";
                auth.lk = licenseKey;
                auth.rc = "Y";
                auth.sa = "SUB_AUA_CODE_PLACEHOLDER";
                auth.tid = "registered";
                // txn reuses the per-screen txnTimestamp, which handleAuthResponse later compares
                // with the reply's txn.
                auth.txn = txnTimestamp;
                auth.uid = aadhaarNumber;
                auth.ver = "2.5";

                auth.uses = uses;
                auth.device = device;
                // sKey, data and hmac are handed over from the PID as captured, without any change
                // here.
                auth.sKey = capturedPid.sKey;
                auth.data = capturedPid.data;
                auth.hmac = capturedPid.hmac;

                AuaRequest auaReq = new AuaRequest();
                auaReq.validationData = validationInfo;
                auaReq.authReqNew = auth;

                StringWriter strWriter = new StringWriter();
                // Serializing into a StringWriter yields the XML body posted below.
                serializer.write(auaReq, strWriter);

                //********************************************************************************************************

                String xmlNow=strWriter.toString();

                Objects.requireNonNull(pidOptionsBuilder);

                // AUA_Url must be an https URL. For plain http, openConnection returns a
                // connection that is not HttpsURLConnection, the cast throws, and the task returns
                // null.
                String urlPath = SplashScreen.settings.get("AUA_Url");

                URL url = new URL(urlPath);

                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

                // 30 second read and connect timeouts. A timeout throws, and the task returns
                // null.
                con.setReadTimeout(30 * 1000);
                con.setConnectTimeout(30 * 1000);
                con.setRequestMethod("POST");

                con.setDoInput(true);
                con.setDoOutput(true);

                // The KEY header carries the auaHeaderKey read in onCreate. Both the body and the
                // reply are XML.
                con.setRequestProperty("KEY",auaHeaderKey);
                con.setRequestProperty("Content-Type", "application/xml");
                con.setRequestProperty("Accept", "application/xml");

                con.setUseCaches(false);
                con.setDefaultUseCaches(false);

                OutputStream os = con.getOutputStream();

                OutputStreamWriter wr = new OutputStreamWriter(os);
                wr.write(xmlNow);
                wr.flush();

                con.connect();

                StringBuilder sb = new StringBuilder();
                // getInputStream throws on HTTP error statuses, so error replies also end in the
                // catch and yield null.
                InputStream inputStream=con.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);
                String line;

                // Each line read gets a newline appended, so the body keeps its line breaks.
                while ((line=br.readLine())!=null){
                    sb.append(line).append("\n");
                }

                br.close();

                responseStr = sb.toString();

            } catch (Exception e) {
                // views may only be touched on the UI thread
                runOnUiThread(() -> hideProgress());
            }

            // null signals any failure. onPostExecute then neither counts the attempt nor parses
            // anything.
            return responseStr;
        }


        @Override
        public void onPostExecute(String responseString) {
            try
            {
                if (responseString != null) {
                    // Only replies that arrived count as attempts, so a network failure lets the
                    // user retry the same button without using up one of the three.
                    attemptCount++;

                    handleAuthResponse(attemptCount, responseString);
                }

                hideProgress();
                super.onPostExecute(responseString);
            }
            catch (Exception e) {
                String err1 = e.getMessage().toString();
            }
        }
    }

    //******************************************************************************************************************
    public void handleAuthResponse(int attemptCount, String responseXml1) {
        // Parses the AUA reply and classifies it: ret n is a UIDAI rejection, ret y with this
        // screen's txn is success, and anything else is a failure. attemptCount here is the
        // parameter, the count including this reply.
        try {

            AuthResponse authRespNew = serializer.read(AuthResponse.class, responseXml1);

            String captureStatusNow="";

            if (authRespNew.uidaiResponse.authRes.ret.equalsIgnoreCase("n")) {
                // Progress shows again because fetchErrorDescription, and possibly a save call,
                // are still pending. Their callbacks hide it.
                showProgress();

                // On the third failure, employees are logged through loginsave with the UIDAI
                // error code, and other users through expsave.
                if (attemptCount == 3){
                    /*** check employee or others ***/
                    if(userType.equalsIgnoreCase("Employee")){
                        saveLoginDetails(authRespNew.uidaiResponse.authRes.err, authRespNew.uidaiResponse.authRes.txn);
                    }else{
                        saveExceptionDetails();
                    }

                }

                fetchErrorDescription(authRespNew.uidaiResponse.authRes.err);

                captureStatusNow = "Fail";
            }
            else if (authRespNew.uidaiResponse.authRes.ret.equalsIgnoreCase("y") && txnTimestamp.equalsIgnoreCase(authRespNew.uidaiResponse.authRes.txn)){
                // For employees, the proceed button appears from the saveLoginDetails callbacks,
                // after the login is recorded. Other users get it at once.
                if(userType.equalsIgnoreCase("Employee")){
                    saveLoginDetails("Success", authRespNew.uidaiResponse.authRes.txn);
                }
                else {
                    proceedButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    proceedButton.setVisibility(View.VISIBLE);
                }

                statusText.setTextColor(getResources().getColor(R.color.colorGreen));
                showMessage("Auth Response: " + authRespNew.uidaiResponse.authRes.ret.toUpperCase() + ", Success.");
                captureStatusNow = "Success";
            }
            else {
                /*** check employee or others ***/
                if (attemptCount == 3){
                    if(userType.equalsIgnoreCase("Employee")){
                        // This branch logs the fixed text No UIDAI Error as the employee's status.
                        saveLoginDetails("No UIDAI Error", authRespNew.uidaiResponse.authRes.txn);
                    }else{
                        saveExceptionDetails();
                    }
                }
                captureStatusNow = "Fail";
            }

            // Runs after all three branches with the reply's txn, which becomes uidTxnId only on
            // success.
            updateCaptureState(attemptCount, captureStatusNow, authRespNew.uidaiResponse.authRes.txn);

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure leaves the buttons as they are, although onPostExecute has already
            // counted the attempt.
            statusText.post(new StatusUpdater(this,"Authentication Error: Timed out, Try Again!!!"));
        }
    }

    //******************************************************************************************************************
    public void startCapture(String pidOption_ver) {
        // pidOption_ver reaches only the fingerprint builder. Iris always uses buildUnknownPid.
        Intent pidDataIntent = null;
        try {

            showProgress();

            String rdServiceName;
            String pidOptions;

            if (biometricType.equals("IRIS")) {
                pidOptions = pidOptionsBuilder.buildUnknownPid();
                rdServiceName = "in.gov.uidai.rdservice.iris.CAPTURE";
            }
            else {
                pidOptions = pidOptionsBuilder.buildPid(pidOption_ver);
                rdServiceName = "in.gov.uidai.rdservice.fp.CAPTURE";
            }

            // The action picks the installed RD service for iris or fingerprint capture. The reply
            // comes back through onActivityResult with request code 99.
            if (pidOptions != null) {
                pidDataIntent = new Intent();
                pidDataIntent.setAction(rdServiceName);
                pidDataIntent.putExtra("PID_OPTIONS", pidOptions);
                // If no installed app handles the action, startActivityForResult throws
                // ActivityNotFoundException, and the DEV001 dialog appears.
                startActivityForResult(pidDataIntent, 99);
            } else {
                statusText.post(new StatusUpdater(this,"Failed to get PidOptions !!!"));
                hideProgress();
            }

        } catch (Exception e) {
            AppUtils.showErrorDialog(this, "Network failed..Biometric capture failed..", "DEV001", "YES");
            hideProgress();
        }
    }

    //******************************************************************************************************************
    public void captureLeftIndex(String pidOption_ver) {
        // First button: asks for the left index finger, or the eye, and captures with the
        // LEFT_INDEX options passed from onClick.
        if (biometricType.equals("IRIS"))
        {
            statusText.setText("Place Individuals EYE !!!");
        }
        else{
            statusText.setText("Place Left-hand Index finger !!!");
        }
        startCapture(pidOption_ver);
    }

    //******************************************************************************************************************
    public void captureSecondAttempt(String pidOption_ver) {
        // Second attempt: accepts any finger, matching the UNKNOWN options passed from onClick.
        if (biometricType.equals("IRIS"))
        {
            statusText.setText("Place Individuals EYE, Capturing- 2 time !!!");
        }
        else{
            statusText.setText("Place any finger, Capturing- 2 time !!!");
        }
        startCapture(pidOption_ver);
    }

    //******************************************************************************************************************
    public void captureThirdAttempt(String pidOption_ver) {
        // Last attempt. A failure here ends the round in updateCaptureState.
        if (biometricType.equals("IRIS"))
        {
            statusText.setText("Place Individuals EYE, Capturing- 3 time !!!");
        }
        else{
            statusText.setText("Place any finger, Capturing- 3 time !!!");
        }
        startCapture(pidOption_ver);
    }

    //******************************************************************************************************************
    public String currentTimestamp() {
        try {
            // Uses the device locale, and supplies the tdate field of both save requests. On
            // error, the empty string below is returned.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //******************************************************************************************************************
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    //******************************************************************************************************************
    public void finishWithResult(String message){

        // The dialog appears only when a round has just ended in three failures, because
        // updateCaptureState sets failCount to 3. Clearing failCount makes it show once.
        if (message.equalsIgnoreCase("Fail") && failCount == 3) {
            failCount = 0;

            AlertDialog.Builder builder = new AlertDialog.Builder(MantraRdService.this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.error_alert_dialog, null);
            builder.setView(layout);
            builder.setCancelable(false);

            ((TextView) layout.findViewById(R.id.errordialog_errcode)).setText("UIDAI");
            ((TextView) layout.findViewById(R.id.errordialog_message)).setText(SplashScreen.errorDb.getErrorMessage("APPE39"));

            final AlertDialog dialog = builder.create();
            dialog.show();

            Button btnClose1 = layout.findViewById(R.id.activity_btn_close);

            // The dialog cannot be cancelled, so the result is set and the activity finished only
            // when its close button is tapped.
            btnClose1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", message);
                    returnIntent.putExtra("UIDTxnId", uidTxnId);
                    // Fail is still returned as RESULT_OK, so callers must read MESSAGE to tell
                    // the outcomes apart.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", message);
            returnIntent.putExtra("UIDTxnId", uidTxnId);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
    //******************************************************************************************************************
    public void finishWithMessage(String message){

        // Employee path: Success gives RESULT_OK, anything else RESULT_CANCELED, and no
        // transaction id is returned.
        if (message.equalsIgnoreCase("Success")){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", message);
            setResult(RESULT_OK, returnIntent);
        }
        else{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", message);
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }
    //******************************************************************************************************************
    public void finishWithMessageAndTxn(String message){

        // Seeding path: the same result codes as finishWithMessage, plus UIDTxnId, which stays
        // empty unless an attempt succeeded.
        if (message.equalsIgnoreCase("Success")){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", message);
            returnIntent.putExtra("UIDTxnId", uidTxnId);
            setResult(RESULT_OK, returnIntent);
        }
        else{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", message);
            returnIntent.putExtra("UIDTxnId", uidTxnId);
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }
    //******************************************************************************************************************
    public void showMessage(String message) {
        // Posting queues the update on the UI thread, so this works from callbacks on any thread.
        statusText.post(new StatusUpdater(this, message));
    }

    //******************************************************************************************************************
    public void updateCaptureState(int captureCount, String captureStatusNow, String TxnId){
        // On success, the image turns green, the counter resets, and the txn id is kept for the
        // finish methods.
        if(captureStatusNow.equalsIgnoreCase("Success")){
            if (biometricType.equals("IRIS")) {
                biometricImage.setImageResource(R.drawable.irisgreen);
            } else {
                biometricImage.setImageResource(R.drawable.greenfingerprintmin);
            }
            attemptCount=0;
            captureStatus="Success";
            uidTxnId = TxnId;
        }
        else{
            // A third failure ends the round: red image, a message by user type, failCount set to
            // 3 for finishWithResult, and captureStatus Failed so proceed reports Fail.
            if (captureCount == 3) {
                if (biometricType.equals("IRIS")) {
                    biometricImage.setImageResource(R.drawable.irisred);
                } else {
                    biometricImage.setImageResource(R.drawable.redfingerprintmin);
                }
                if(userType.equalsIgnoreCase("Employee")){
                    statusText.setText("Aadhar Authentication Failed, Contact Administrator!!!");
                }else{
                    statusText.setText("Aadhar Authentication Failed, Go with Exception Handling");
                }
                attemptCount=0;
                failCount = captureCount;
                captureStatus="Failed";
            }
            else{
                // Example: a first failure (captureCount 1) disables button 1, paints it red and
                // enables button 2. A second failure moves on to button 3 in the same way.
                if(captureStatusNow.equalsIgnoreCase("Fail")){
                    if(captureCount==1){
                        captureButton1.setEnabled(false);
                        captureButton2.setEnabled(true);
                        captureButton3.setEnabled(false);

                        captureButton1.setTextColor(getResources().getColor(R.color.colorWhite));
                        captureButton1.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    }
                    else if(captureCount==2){
                        captureButton1.setEnabled(false);
                        captureButton2.setEnabled(false);
                        captureButton3.setEnabled(true);

                        captureButton2.setTextColor(getResources().getColor(R.color.colorWhite));
                        captureButton2.setBackgroundColor(getResources().getColor(R.color.colorRed));
                    }
                    if (biometricType.equals("IRIS"))
                        biometricImage.setImageResource(R.drawable.irisred);
                    else
                        biometricImage.setImageResource(R.drawable.redfingerprintmin);

                    captureStatus="Continue";
                }
                // Returning here keeps the capture and close buttons visible for the next attempt.
                return;
            }
        }
        // After a success or a third failure, capture and close are hidden, leaving the proceed
        // button, once shown, as the way out.
        captureButton1.setVisibility(View.GONE);
        captureButton2.setVisibility(View.GONE);
        captureButton3.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);
    }

    //******************************************************************************************************************
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    //******************************************************************************************************************
    public void showAlert(String error) {
        // OK ends the screen with a Fail result through finishWithMessage. The dialog cannot be
        // dismissed any other way.
        new AlertDialog.Builder(MantraRdService.this)
                .setTitle("Alert !!!")
                .setIcon(R.drawable.ic_baseline_close_24)
                .setMessage(error)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.cancel();
                    finishWithMessage("Fail");
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    //******************************************************************************************************************
    @Override
    public void exitApp() {
        // AppExitable callback: stops the session timer and leaves with RESULT_CANCELED and Fail.
        try {
            AppUtils.cancelSessionTimer();
            finishWithMessage("Fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //******************************************************************************************************************

    private void getControlObjects(){
        // The ids must exist in activity_mantra_rd_service. Otherwise findViewById returns null
        // and the listener calls below throw.
        authHeaderText = findViewById(R.id.textview_auth_header);
        empBoNamesText = findViewById(R.id.textview_emp_bo_names);

        statusText = findViewById(R.id.textview_aadhar_status);
        biometricImage = findViewById(R.id.imageview_biometric);

        captureButton1 = findViewById(R.id.dialog_aadhar_btncapture1);
        captureButton2 = findViewById(R.id.dialog_aadhar_btncapture2);
        captureButton3 = findViewById(R.id.dialog_aadhar_btncapture3);
        closeButton = findViewById(R.id.dialog_aadhar_btnclose);
        proceedButton = findViewById(R.id.btn_rdservice_proceed);

        progressBar = findViewById(R.id.rdservice_progress);

        // This activity is the single listener for all five buttons and dispatches on the view id
        // in onClick.
        captureButton1.setOnClickListener(this);
        captureButton2.setOnClickListener(this);
        captureButton3.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    //******************************************************************************************************************
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_aadhar_btncapture1: {
                // Only the first attempt names a finger. Later attempts use UNKNOWN options.
                captureLeftIndex("LEFT_INDEX");
                break;
            }

            case R.id.dialog_aadhar_btncapture2: {
                captureSecondAttempt("UNKNOWN");
                break;
            }

            case R.id.dialog_aadhar_btncapture3: {
                captureThirdAttempt("UNKNOWN");
                break;
            }

            case R.id.dialog_aadhar_btnclose: {
                // Close reports Fail through the finish method that matches the caller: Seeding
                // gets the txn, Employee gets result codes, and the others go through
                // finishWithResult.
                captureStatus="Close";
                attemptCount=0;
                if(userType.equalsIgnoreCase("Seeding")) {
                    finishWithMessageAndTxn("Fail");
                }
                else if(userType.equalsIgnoreCase("Employee")){
                    finishWithMessage("Fail");
                }
                else{
                    finishWithResult("Fail");
                }
                break;
            }

            case R.id.btn_rdservice_proceed:{
                // Proceed reports Success unless captureStatus is Failed. For example, Success and
                // Continue both give Success.
                if(userType.equalsIgnoreCase("Seeding")){
                    if(!captureStatus.equalsIgnoreCase("Failed"))
                        finishWithMessageAndTxn("Success");
                    else
                        finishWithMessageAndTxn("Fail");
                }
                else if(userType.equalsIgnoreCase("Employee")) {
                    if (!captureStatus.equalsIgnoreCase("Failed")) {
                        finishWithMessage("Success");
                    }
                    else{
                        finishWithMessage("Fail");
                    }
                }
                else {
                    if (!captureStatus.equalsIgnoreCase("Failed")) {
                        finishWithResult("Success");
                    }
                    else{
                        finishWithResult("Fail");
                    }
                }
                break;
            }
        }
    }
    //******************************************************************************************************************
    @Override
    public void onStart() {
        super.onStart();

        // The timer restarts each time the screen becomes visible, and on every touch below, with
        // this activity as the AppExitable.
        AppUtils.resetSessionTimer(this, this);
    }
    //******************************************************************************************************************
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, this);
    }
    //******************************************************************************************************************


}
