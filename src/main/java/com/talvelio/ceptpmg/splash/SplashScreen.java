/*
 * Start-up screen that prepares shared app data and decides where the user goes next. onCreate
 * starts a background thread that creates the static AppConfig and ErrorHistoryDb, seeding default
 * errors into an empty history table. It then builds the CirclePresenter and checks for the
 * phone-state permission. Once that permission is held, checkCircleStatus waits one second. It
 * then either fetches circle data for the saved circle code or, when the code or the IMEI is
 * missing, opens CircleInit and closes. The static settings map, appConfig and errorDb are read by
 * other screens such as CircleProducts.
 */
package com.talvelio.ceptpmg.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvelio.ceptpmg.R;
import com.talvelio.ceptpmg.circleinit.CircleInit;

import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.CircleCallback;
import unnamed.CircleRepository;
import unnamed.CirclePresenter;
import unnamed.SplashView;
import unnamed.ErrorHistoryDb;
import unnamed.AppConfig;
import unnamed.AppExitable;
import unnamed.PermissionRequest;

public class SplashScreen extends AppCompatActivity implements SplashView, AppExitable
{
    public CirclePresenter presenter;
    public ProgressBar progressBar;
    /**
     * Static and read by CircleProducts for the screen number, server URL and scheme code.
     */
    public static HashMap<String, String> settings = new HashMap<>();
    /**
     * appConfig and errorDb are assigned on the background thread in onCreate, so they stay null
     * until that thread has run.
     */
    public static AppConfig appConfig;
    public static ErrorHistoryDb errorDb;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        progressBar = findViewById(R.id.spalsh_progress);

        try
        {
            // Database setup runs off the main thread, and nothing here waits for it before the
            // permission check goes on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        appConfig = new AppConfig();

                        errorDb = new ErrorHistoryDb(getApplicationContext());

                        int errors_count;
                        try
                        {
                            // A failed query counts as zero rows, so the defaults are inserted in
                            // that case too.
                            Cursor cursor = errorDb.getWritableDatabase().rawQuery("select * from ErrorsHistory", null);
                            errors_count = cursor.getCount();
                            cursor.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            errors_count = 0;
                        }

                        if(errors_count == 0)
                        {
                            errorDb.insertErrors(appConfig.defaultErrors);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Must run before checkPhonePermission, because checkCircleStatus reads presenter.
            initRootCheck();

            // Check for phone permission.
            try
            {
                checkPhonePermission();
            }
            catch (Exception eb)
            {
                eb.printStackTrace();
            }
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, which is the code both permission requests in this
        // class use.
        if (requestCode == 100)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Can check circle status
                checkCircleStatus();
            }
            else
            {
                // After a denial without a rationale, or below API 23, nothing follows and the
                // splash screen stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE))
                    {
                        // Show an explanation to the user *asynchronously*:
                        String message = getResources().getString(R.string.splash_permission);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Choosing OK asks again with the same code, so the result comes
                                // back to this method.
                                if (Build.VERSION.SDK_INT >= 23)
                                {
                                    SplashScreen.this.requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 100);
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        }
    }

    public void checkPhonePermission()
    {
        // Checks the grant for this process's own pid and uid.
        boolean hasPermission = (getApplicationContext().checkPermission(android.Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission)
        {
            //Can check circle status
            checkCircleStatus();
        }
        else
        {
            String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
            if (Build.VERSION.SDK_INT >= 23)
            {
                // validateRequestPermissionsRequestCode rejects codes that do not fit in the lower
                // 16 bits, and 100 passes.
                validateRequestPermissionsRequestCode(100);
                requestPermissions(permissions, 100);
            }
            else
            {
                // Older platforms grant at install time; deliver the result on the main thread
                new Handler(Looper.getMainLooper()).post(new PermissionRequest(permissions, this, 100));
            }
        }
    }

    public void initRootCheck()
    {
        java.util.List<String> packages = new java.util.ArrayList<String>();
        packages.add("com.noshufou.android.su");
        packages.add("com.thirdparty.superuser");
        packages.add("eu.chainfire.supersu");
        packages.add("com.koushikdutta.superuser");
        packages.add("com.zachspong.temprootremovejb");
        packages.add("com.ramdroid.appquarantine");
        // This assignment is what checkCircleStatus relies on, since it reads presenter.view and
        // presenter.repository.
        presenter = new CirclePresenter(this, new CircleRepository());
    }

    @Override
    public void exitApp()
    {
        try
        {
            // Any failure while finishing is only logged.
            AppUtils.cancelSessionTimer();
            finish();
            finishAffinity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Each start and each user interaction restarts the shared session timer.
        AppUtils.resetSessionTimer(this, this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppUtils.resetSessionTimer(this, this);
    }

    public void checkCircleStatus()
    {
        try
        {
            // new Handler() uses the calling thread's looper, and the check runs 1000 ms after the
            // post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.emp_preference_file_key), Context.MODE_PRIVATE);
                    String circleCode = prefs.getString(getString(R.string.saved_circle_code), null);
                    String imeiNo = prefs.getString(getString(R.string.saved_imei_no),null);
                    // Both values must have been saved. If either is null, the user is sent to
                    // CircleInit instead.
                    if(circleCode != null && imeiNo != null)
                    {
                        CirclePresenter circlePresenter = presenter;
                        SplashView view = circlePresenter.view;
                        // A null view means nothing is fetched and the progress bar stays as it
                        // was.
                        if (view != null)
                        {
                            ((SplashScreen) view).progressBar.setVisibility(View.VISIBLE);
                            CircleRepository repository = circlePresenter.repository;
                            // The query is sent as "circleCode=<code>" after encodeRequest.
                            String params = AppUtils.encodeRequest("circleCode=" + circleCode);
                            repository.api.getCircleData(params).enqueue(new CircleCallback(repository, circlePresenter));
                        }
                    }
                    else
                    {
                        Intent i = new Intent(SplashScreen.this, CircleInit.class);
                        startActivity(i);
                        // Finishing removes the splash screen from the back stack once CircleInit
                        // is started.
                        finish();
                    }
                }
            }, 1000);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Only exceptions thrown while posting are caught here. Those inside run() happen
            // later, on the handler's thread.
            Toast.makeText(this, "Exception Raised, Contact Administrator", Toast.LENGTH_LONG).show();
        }
    }
}
