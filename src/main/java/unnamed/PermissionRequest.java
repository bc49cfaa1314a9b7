/*
 * A Runnable that reports every requested permission as granted to SplashScreen's
 * onRequestPermissionsResult, without asking the user.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.talvelio.ceptpmg.splash.SplashScreen;

import java.util.Arrays;

/** Delivers a permission result on platforms that grant permissions at install time. */
public class PermissionRequest implements Runnable {
    public final String[] permissions;
    public final SplashScreen activity;
    public final int requestCode;

    public PermissionRequest(String[] permissions, SplashScreen activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // There is one result per permission, in the same order, and all are PERMISSION_GRANTED;
        // an empty permission array gives an empty result.
        int[] grantResults = new int[permissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
