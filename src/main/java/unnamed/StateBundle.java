package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("RestrictedApi")
public final class StateBundle {

    public interface BundleProvider {
        Bundle provideBundle();
    }

    public interface ResultCallback {
        void onResult(StateOwner owner);
    }

    /**
     * Providers are looked up by String key.
     */
    public SimpleMap<String, BundleProvider> providers = new SimpleMap<>();
    public Bundle bundle;
    public boolean restored;
}
