/*
 * When TextToSpeech reports its init status, sets English as the language of the AccountDetails
 * speech engine. It does so only on SUCCESS and only while that field is non-null.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import com.talvelio.ceptpmg.account.AccountDetails;

import java.util.Locale;

/** Sets the speech language of AccountDetails once its TextToSpeech is ready. */
public class TtsInitListener implements TextToSpeech.OnInitListener {

    public final AccountDetails account;

    public TtsInitListener(AccountDetails account) {
        this.account = account;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && account.speech != null) {
            account.speech.setLanguage(Locale.ENGLISH);
        }
    }
}
