/*
 * Static helpers shared by every screen. The session timer keeps at most one pending timeout in
 * static fields and reposts it on each reset, so only the most recently registered listener can
 * fire. Requests are built as comma-joined key=value text and Base64-encoded, and replies are
 * Base64-decoded back to text. All dialogs go through show, which can also close the activity when
 * OK is pressed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.talvelio.ceptpmg.R;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Helpers of every screen: the session timer, the encoding of request payloads and replies exchanged with the
 * circle server, and the alert dialogs.
 */
public class AppUtils {

    /** A screen left idle this long runs its session-timeout callback. */
    public static final long SESSION_TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * Shared by all screens and bound to the main looper, so the timeout always runs on the UI
     * thread.
     */
    public static Handler timerHandler;
    /**
     * The single timeout currently posted, or null. cancelSessionTimer removes it, and its run
     * method clears it once it fires.
     */
    public static Runnable pendingTimeout;

    // ---- session timer ----

    public static void resetSessionTimer(Context context, final AppExitable listener) {
        // Cancelling first keeps at most one timeout queued. Each reset therefore restarts the
        // full delay instead of adding a second timer.
        cancelSessionTimer();
        // Recreates the handler if none exists yet or if it is bound to another looper, so
        // delivery is always on the main thread.
        if (timerHandler == null || timerHandler.getLooper() != Looper.getMainLooper()) {
            timerHandler = new Handler(Looper.getMainLooper());
        }
        // The Runnable captures listener, so the screen passed in stays referenced until the
        // timeout runs or is cancelled.
        pendingTimeout = new Runnable() {
            @Override
            public void run() {
                // Clears the field before calling out, so a cancel or reset made from inside
                // exitApp sees no stale timeout.
                pendingTimeout = null;
                listener.exitApp();
            }
        };
        // Fires after SESSION_TIMEOUT_MS, that is 5 * 60 * 1000 = 300,000 ms, unless another reset
        // or a cancel comes first.
        timerHandler.postDelayed(pendingTimeout, SESSION_TIMEOUT_MS);
    }

    public static void cancelSessionTimer() {
        if (timerHandler != null && pendingTimeout != null) {
            timerHandler.removeCallbacks(pendingTimeout);
        }
        // Clears the field even when no handler exists, so the timer always ends this call with
        // nothing pending.
        pendingTimeout = null;
    }

    // ---- payload encoding (the app/server protocol: Base64 of the UTF-8 "key=value,key=value" text) ----

    public static String encodeRequest(String fields) {
        // NO_WRAP keeps the Base64 text on one line. For example, the UTF-8 bytes of a=1 encode to
        // YT0x.
        return Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static RequestBody createRequestBody(String fields) {
        // Sends the encoded text as a plain-text body. This is the form used by the CircleApi
        // methods that take a @Body instead of the data form field.
        return RequestBody.create(encodeRequest(fields), MediaType.get("text/plain; charset=utf-8"));
    }

    public static String buildRequestBody(String imeiNo, String verNo, String circleCode, String schemeCode) {
        // Joins the four values in a fixed order under the keys imeiNo, verNo, circleCode and
        // scmCode. A null argument is written as the text null.
        return encodeRequest("imeiNo=" + imeiNo + ",verNo=" + verNo + ",circleCode=" + circleCode + ",scmCode=" + schemeCode);
    }

    /** Throws IllegalArgumentException when the reply is not an encoded payload. */
    public static String decode(String reply) {
        // DEFAULT tolerates line breaks that a wrapped encoding may contain. The bytes are read as
        // UTF-8, the inverse of encodeRequest.
        return new String(Base64.decode(reply, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // ---- dialogs: "YES" as the last argument finishes the activity when OK is pressed ----

    public static void showErrorDialog(Activity activity, String message, String code, String finishOnOk) {
        // The message is shown as code:message, for example APPE01:Network not available or server
        // not reachable. Try again.
        show(activity, "Error Alert", code + ":" + message, R.drawable.ic_baseline_highlight_off_24, finishOnOk);
    }

    public static void showAlertWithCode(Activity activity, String message, String code, String finishOnOk) {
        show(activity, "Alert !!!", code + ":" + message, R.drawable.ic_baseline_highlight_off_24, finishOnOk);
    }

    public static void showAlert(Activity activity, String message, String finishOnOk) {
        show(activity, "Alert !!!", message, R.drawable.ic_baseline_highlight_off_24, finishOnOk);
    }

    public static void showMessage(Activity activity, String message, String finishOnOk) {
        show(activity, "Message", message, R.drawable.ic_baseline_check_circle_outline_24, finishOnOk);
    }

    public static void show(final Activity activity, String title, String message, int icon, final String finishOnOk) {
        // setCancelable(false) blocks the back key and outside taps, so OK is the only way to
        // close the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setIcon(icon).setMessage(message).setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    // Only the text YES, in any case, finishes the activity. NO, null or anything
                    // else leaves it open.
                    if ("YES".equalsIgnoreCase(finishOnOk)) {
                        activity.finish();
                    }
                }).show();
    }
}
