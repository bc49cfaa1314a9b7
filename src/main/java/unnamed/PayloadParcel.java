/*
 * Carries lists of items, names and entries plus a tag and a count across a Parcel. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so any added field
 * must go in the same place in both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class PayloadParcel implements Parcelable {

  public ArrayList<ItemData> items;

  public ArrayList<String> names;

  public ItemEntry[] entries;

  public String tag = null;
  public int count;

  public PayloadParcel() {}

  public PayloadParcel(Parcel source) {
    items = source.createTypedArrayList(ItemData.CREATOR);
    names = source.createStringArrayList();
    entries = source.createTypedArray(ItemEntry.CREATOR);
    tag = source.readString();
    count = source.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Null lists and arrays are written with a -1 length, so they come back as null rather than
    // empty.
    dest.writeTypedList(items);
    dest.writeStringList(names);
    // Each entry is written with the same flags the caller passed.
    dest.writeTypedArray(entries, flags);
    dest.writeString(tag);
    dest.writeInt(count);
  }

  /** Creator interface required to create instances from {@link android.os.Parcel}. */
  public static final Creator<PayloadParcel> CREATOR =
          new Creator() {
            @Override
            public PayloadParcel createFromParcel(Parcel source) {
              return new PayloadParcel(source);
            }

            @Override
            public PayloadParcel[] newArray(int size) {
              return new PayloadParcel[size];
            }
          };
}
