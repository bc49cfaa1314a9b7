/*
 * Init callback for the seeding screen's TextToSpeech: once the engine reports success, it sets
 * the engine's language to the device's default locale.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import com.talvelio.ceptpmg.aadharseeding.AadhaarSeeding;

import java.util.Locale;

/** Sets the seeding screen's speech language once the TextToSpeech engine is ready. */
public class SpeechInitListener implements TextToSpeech.OnInitListener {

    public final AadhaarSeeding activity;

    public SpeechInitListener(AadhaarSeeding activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        // Does nothing if init failed or the activity's speech field is null.
        if (status == TextToSpeech.SUCCESS && activity.speech != null) {
            activity.speech.setLanguage(Locale.getDefault());
        }
    }
}
