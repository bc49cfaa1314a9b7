/*
 * Holds named entries and tears them all down in clear(): the Closeable values in each entry's
 * data map are closed, the entry's onCleared hook runs, and then the map is emptied.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KeyedStore {

    public final HashMap<String, KeyedEntry> entries = new HashMap<>();

    public final void clear() {
        for (KeyedEntry entry : entries.values()) {
            // Close every Closeable value held by the entry before clearing it
            Map<String, Object> data = entry.data;
            if (data != null) {
                // Locks the entry's data map while iterating, so its values are not changed during
                // closing.
                synchronized (data) {
                    for (Object value : entry.data.values()) {
                        if (value instanceof Closeable) {
                            try {
                                ((Closeable) value).close();
                            } catch (IOException e) {
                                // The IOException is rethrown unchecked, which stops the loop
                                // before later entries and before entries.clear().
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
            entry.onCleared();
        }
        entries.clear();
    }
}
