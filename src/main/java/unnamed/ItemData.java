/*
 * A Parcelable with no state. Writing adds nothing to the parcel, and reading builds a new
 * instance, so a round trip gives back a fresh, empty object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** An element PayloadParcel carries; it has no fields of its own. */
public final class ItemData implements Parcelable {
  public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
    @Override
    public ItemData createFromParcel(Parcel source) {
      return new ItemData();
    }

    @Override
    public ItemData[] newArray(int size) {
      return new ItemData[size];
    }
  };

  @Override
  public int describeContents() {
    // No file descriptors are written, so this returns 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
