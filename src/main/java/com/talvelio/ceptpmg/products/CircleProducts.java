/*
 * Shows one circle's products as a vertical column of buttons built from a comma-separated string
 * in the launching intent, and sends the user onward when a started screen returns a result.
 * onCreate reads the saved IMEI number and the app version, parses the intent string into
 * circleCode, circleName and one button per later entry, and then creates the
 * AuthDialogController. onActivityResult routes by the screen number in the static
 * SplashScreen.settings map. For screen 5 it shows a load dialog and posts the IMEI, version,
 * circle and scheme codes to the server. Start and touch callbacks restart the shared session
 * timer, and the exit paths cancel it before finishing.
 */
package com.talvelio.ceptpmg.products;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;
import com.talvelio.ceptpmg.main.MainActivity;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import unnamed.ProductClickListener;
import unnamed.AuthDialogController;
import unnamed.AppUtils;
import unnamed.SubmitDetailsCallback;
import unnamed.ApiService;
import unnamed.ProductsScreen;
import unnamed.ContextHolder;
import unnamed.AppExitable;
import unnamed.AppExit;

public class CircleProducts extends AppCompatActivity implements ProductsScreen, View.OnClickListener, AppExitable
{
    public ContextHolder contextHolder;

    public LinearLayout productLayout;
    public Button exitButton;
    public static final int defaultIndex = 0;
    public String scmData;
    public String circleCode;
    public String currentEntry;
    public String circleName;

    public TextView headerText;
    public HashMap<String, String> pendingParams = new HashMap<>();
    /**
     * Created at the end of onCreate. onDestroy clears its view so the controller can tell the
     * screen is gone.
     */
    public AuthDialogController presenter;
    public AlertDialog loadDialog;
    public String imeiNo;
    public String appVersion;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Failures while hiding the title and action bar, such as a null support action bar, are
        // ignored so the layout still loads.
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception e)
        {
        }

        setContentView(R.layout.activity_circle_products);

        try
        {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE);
            // This is null when no IMEI was saved. The screen-5 branch treats null and empty alike
            // through TextUtils.isEmpty.
            imeiNo = prefs.getString(getString(R.string.saved_imei_no),null);
        }
        catch (SecurityException se)
        {
            imeiNo = "";
            se.printStackTrace();
        }

        contextHolder = new ContextHolder(this);
        // Stays "Exception" if the package lookup fails, and that text is then sent as the app
        // version.
        String version = "Exception";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(contextHolder.context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        appVersion = version;

        productLayout = findViewById(R.id.product_layout);
        productLayout.setOrientation(LinearLayout.VERTICAL);
        headerText = findViewById(R.id.txtbox_circle_header);
        exitButton = findViewById(R.id.product_exit);
        exitButton.setOnClickListener(this);

        Intent appIntent = getIntent();
        if(appIntent != null)
        {
            // The extra must be present, because StringTokenizer throws on a null string.
            scmData = appIntent.getStringExtra(getString(R.string.cinit_scm_data));

            ArrayList<String> productsList = new ArrayList<>();

            StringTokenizer stringTokenizer = new StringTokenizer(scmData, ",");

            while (stringTokenizer.hasMoreTokens())
            {
                productsList.add(stringTokenizer.nextToken().trim());
            }

            // The first two tokens hold the circle code and name after an '=', and with fewer than
            // two tokens get(1) throws. For "code=21, name=North, p1:Savings", circleCode becomes
            // "21" and circleName becomes "North". A token without '=' gives indexOf -1 and is
            // kept whole.
            currentEntry = productsList.get(0);
            int index = currentEntry.indexOf("=");
            circleCode = currentEntry.substring(index + 1);
            currentEntry = productsList.get(1);
            index = currentEntry.indexOf("=");
            circleName = currentEntry.substring(index + 1);
            headerText.setText(circleName + " Circle Products");

            // Each remaining token becomes a button labelled with the text after its first ':', so
            // "p1:Savings" gives "Savings".
            for (int i = 2; i < productsList.size(); i++)
            {
                Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.productButton);
                Button productBtn = new Button(contextThemeWrapper);
                currentEntry = productsList.get(i);
                index = currentEntry.indexOf(":");
                productBtn.setText(currentEntry.substring(index+1));
                // The view id equals the token's index in productsList, starting at 2. It is
                // handed to the listener together with the list so a click can find its entry.
                productBtn.setId(i);
                int currentId = productBtn.getId();
                productLayout.addView(productBtn);
                productBtn.setOnClickListener(new ProductClickListener(this, productsList, currentId, productBtn));
            }
        }
        else
        {
            AppUtils.showErrorDialog(this, SplashScreen.errorDb.getErrorMessage("APPE20"), "APPE20", "NO");
        }

        // Created in both branches, so onActivityResult and onDestroy can rely on presenter being
        // non-null.
        presenter = new AuthDialogController(this, new ApiService());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 12 are handled, and all others are ignored.
        if(requestCode == 12)
        {
            if(resultCode == RESULT_OK)
            {
                // A missing or "0" screen number is treated as an error and closes the app. A
                // value that matches none of the branches below does nothing.
                if(SplashScreen.settings.get(getString(R.string.saved_screen_no)) != null && !SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase("0"))
                {
                    if(SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no1)))
                    {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    else if(SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no2)))
                    {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    else if(SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no3)))
                    {
                        startActivity(new Intent(this, AadhaarSeeding.class));
                    }
                    else if(SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase(getString(R.string.saved_screen_no4)))
                    {
                        startActivity(new Intent(this, AadhaarSeeding.class));
                    }
                    else if(SplashScreen.settings.get(getString(R.string.saved_screen_no)).equalsIgnoreCase("5"))
                    {
                        // The view is null once onDestroy has run, and then nothing is sent. The
                        // cast assumes the controller's view is this activity.
                        AuthDialogController controller = presenter;
                        ProductsScreen view = controller.view;
                        if (view != null)
                        {
                            ((CircleProducts) view).showLoadDialog();
                            ApiService apiService = controller.service;
                            String message;
                            // The load dialog is already showing here. A missing IMEI or circle
                            // code is reported through controller.onError with code APPE40 instead
                            // of a request.
                            if (TextUtils.isEmpty(imeiNo))
                            {
                                message = "Required Imei No Information not received..Contact Circle Administrator.";
                            }
                            else
                            {
                                if (!TextUtils.isEmpty(circleCode))
                                {
                                    // The endpoint comes from the Server_Url setting. The body
                                    // combines IMEI, version, circle code and the SCHEMECODE
                                    // setting through buildRequestBody.
                                    String url = SplashScreen.settings.get("Server_Url") + "/appnewerror.aspx";
                                    String body = AppUtils.buildRequestBody(imeiNo, appVersion, circleCode, SplashScreen.settings.get("SCHEMECODE"));
                                    apiService.api.postData(url, body).enqueue(new SubmitDetailsCallback(apiService, controller));
                                    // Returning skips the onError call below; the outcome is left
                                    // to SubmitDetailsCallback.
                                    return;
                                }
                                message = "Required Circle Code Information not received..Contact Circle Administrator.";
                            }
                            controller.onError(message, "APPE40");
                        }
                    }
                }
                else
                {
                    // The error dialog is shown before finishing, and any failure while finishing
                    // is only logged.
                    AppUtils.showErrorDialog(this, SplashScreen.errorDb.getErrorMessage("APPE19"), "APPE19", "NO");

                    try
                    {
                        AppUtils.cancelSessionTimer();
                        finish();
                        finishAffinity();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // A non-OK result reads its message from appConfig, not from errorDb as the other
                // branches do.
                AppUtils.showErrorDialog(this, SplashScreen.appConfig.getErrorMessage("APPE21"), "APPE21", "NO");
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Unlike the exit button, back also calls AppExit.exit after finishing.
        AppUtils.cancelSessionTimer();
        finish();
        AppExit.exit();
    }

    @Override
    public void onClick(View v)
    {
        // This activity listens only to the exit button. The product buttons each have their own
        // ProductClickListener.
        if(v == exitButton)
        {
            try
            {
                AppUtils.cancelSessionTimer();
                finish();
                finishAffinity();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Dismissing first keeps the dialog's window from outliving the activity. Clearing
        // presenter.view makes the screen-5 path skip its work after destruction.
        dismissLoadDialog();
        presenter.view = null;

        super.onDestroy();
    }

    @Override
    public void exitApp()
    {
        AppUtils.cancelSessionTimer();
        finish();
        finishAffinity();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Each start and each user interaction restarts the shared session timer, with this
        // activity as both context and AppExitable.
        AppUtils.resetSessionTimer(this, this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, this);
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    public void dismissLoadDialog()
    {
        if(loadDialog != null && loadDialog.isShowing())
        {
            loadDialog.dismiss();
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call and replaces loadDialog, so
     * dismissLoadDialog only reaches the latest one.
     */
    public void showLoadDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.load_dialog, null);

        dialogBuilder.setView(dialogView)
                .setCancelable(false);

        loadDialog = dialogBuilder.create();

        loadDialog.show();
    }
}
