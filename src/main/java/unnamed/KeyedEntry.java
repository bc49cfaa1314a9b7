/*
 * A plain holder: the store fills data, and onCleared is an empty hook for subclasses.
 */
package unnamed;

import java.util.Map;

/** An entry of KeyedStore: its tagged values and a hook run when the store clears it. */
public class KeyedEntry {
    /** May be null when nothing was tagged. */
    public Map<String, Object> data;

    public void onCleared() {
    }
}
