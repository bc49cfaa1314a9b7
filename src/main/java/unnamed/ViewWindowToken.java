/*
 * Views compare and hash equal exactly when their window ids are equal, so tokens from views in
 * the same window act as one key.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

/** ViewWindowKey implementation which keys windows by their window id. */
public class ViewWindowToken implements ViewWindowKey {
  public final WindowId windowId;

  public ViewWindowToken(View view) {
    windowId = view.getWindowId();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ViewWindowToken)) {
      return false;
    }
    return ((ViewWindowToken) o).windowId.equals(windowId);
  }

  @Override
  public int hashCode() {
    return windowId.hashCode();
  }
}
