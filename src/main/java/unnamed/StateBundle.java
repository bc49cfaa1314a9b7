/*
 * Holds saved state: BundleProvider entries keyed by name in a SafeIterableMap, a Bundle and a
 * restored flag, plus callback interfaces to supply a Bundle and to receive an owner.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.savedstate.SavedStateRegistryOwner;

@SuppressLint("RestrictedApi")
public final class StateBundle {

    public interface BundleProvider {
        Bundle provideBundle();
    }

    public interface ResultCallback {
        void onResult(SavedStateRegistryOwner owner);
    }

    public SafeIterableMap<String, BundleProvider> providers = new SafeIterableMap<>();
    public Bundle bundle;
    public boolean restored;
}
