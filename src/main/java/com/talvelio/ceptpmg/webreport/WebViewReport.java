/*
 * Shows a report page full screen in a WebView, with the URL built from stored settings plus the
 * fid and today's date as query parameters. A loading dialog opens before the load and closes once
 * the first page content becomes visible, or on exit or back. Links to the report's own host are
 * reloaded through loadUrl, while other hosts return false so the WebView navigates itself. Every
 * start and user interaction resets a session timer. exitApp cancels that timer and opens the
 * products screen with the stored scheme list.
 */
package com.talvelio.ceptpmg.webreport;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.products.CircleProducts;
import com.talvelio.ceptpmg.splash.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppExit;
import unnamed.AppExitable;
import unnamed.AppUtils;
import unnamed.LoadingDialog;

public class WebViewReport extends AppCompatActivity implements View.OnClickListener, AppExitable
{
    public Button closeButton;
    public WebView webView;
    /**
     * Keeps "0" only if reading the settings throws before the assignment.
     */
    public String fid = "0";
    /**
     * Stays empty if building the URL fails. Uri.parse("") then has a null host, so no link host
     * matches it.
     */
    public String reportUrl = "";
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try{

            // Window features must be requested before setContentView. A failure here, such as a
            // null action bar, only shows a toast.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            Toast.makeText(WebViewReport.this,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activity_web_view_report);

        webView = findViewById(R.id.webview_report);
        closeButton = findViewById(R.id.report_btn_close);

        closeButton.setOnClickListener(this);

        // Get Preferences Data
        try{
            fid = SplashScreen.settings.get(getString(R.string.ss_empdet_fid));
            // If date formatting fails, dt stays empty instead of losing the whole URL.
            String currDate = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date date = new Date();
                currDate = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For a base URL B this gives B?fid=<fid>&dt=<dd/MM/yyyy>, with the date in the device
            // locale.
            reportUrl = SplashScreen.settings.get("MISREPORT_Url") +  "?fid=" + fid + "&dt=" + currDate;
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(WebViewReport.this,"Getting Preferences Data Exception",Toast.LENGTH_LONG).show();
        }

        // Set WebView Client
        try{
            LoadingDialog.LoadingDialogBuilder loadingDBuilder = new LoadingDialog.LoadingDialogBuilder(this);
            View cDView = getLayoutInflater().inflate(R.layout.load_dialog,null);
            loadingDBuilder.setView(cDView);
            // Cancelable, so the user can close the dialog while the page is still loading.
            loadingDBuilder.setCancelable(true);
            loadingDialog = loadingDBuilder.create();
            loadingDialog.show();

            webView.setWebViewClient(new ReportWebViewClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            // This setting is static, so it turns off content debugging for every WebView in the
            // process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            // The value is a percentage: 200 renders text at twice its normal size.
            webView.getSettings().setTextZoom(200);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // The load comes last so the first navigation already passes through
            // ReportWebViewClient.
            webView.loadUrl(reportUrl);

        }catch (Exception e){
            Toast.makeText(WebViewReport.this,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }

    }

    public class ReportWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // The dialog closes when the new page is first drawn, which can come before
            // onPageFinished.
            dismissLoadingDialog();
        }

        /**
         * This overload only runs on Android N and later. The String overload below handles older
         * releases with the same host test.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Opaque URLs such as mailto: have no host, so they fall through to return false.
            String host = Uri.parse(request.getUrl().toString()).getHost();
            if (host != null && host.equals(Uri.parse(reportUrl).getHost()))
            {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String host = Uri.parse(url).getHost();
            if (host != null && host.equals(Uri.parse(reportUrl).getHost()))
            {
                view.loadUrl(url);
                return true;
            }

            return false;
        }

    }

    @Override
    public void onClick(View view) {

        // Only the close button is handled. finish returns to whatever screen started this one.
        if (view == closeButton) {

            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and every user interaction reset the timer, passing this activity as both
        // context and AppExitable.
        AppUtils.resetSessionTimer(this,this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this,this);
    }

    @Override
    public void exitApp()
    {
        try
        {
            // The timer is cancelled first so it is not still running after this screen leaves.
            // The dialog is dismissed before finish so its window is not left on a finished
            // activity.
            AppUtils.cancelSessionTimer();
            dismissLoadingDialog();
            Intent loginActivity = new Intent(WebViewReport.this,CircleProducts.class);
            // Any exception in this sequence is only logged, which leaves the report screen open.
            loginActivity.putExtra("SchemeData",SplashScreen.settings.get("ALLSCHEME"));
            startActivity(loginActivity);
            finish();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {

        dismissLoadingDialog();
        finish();
        // Unlike the close button, back also calls AppExit.exit() after finishing.
        AppExit.exit();
    }

    public void dismissLoadingDialog()
    {
        // The null check covers a failed creation before assignment. isShowing makes repeated
        // calls, from page visibility, exit and back, harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
