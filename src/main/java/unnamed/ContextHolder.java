/*
 * Keeps one Context reference, fixed at construction, for later use.
 */
package unnamed;

import android.content.Context;

/** Holds the products screen's context. */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
