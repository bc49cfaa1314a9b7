/*
 * Saved view state that carries the parent's state plus a map of named Bundles through a Parcel.
 * writeToParcel writes the parent state, the entry count, the keys and then the Bundles. The
 * private constructor, reached only through CREATOR, reads them back in that same order, so both
 * sides must change together.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
  public final SimpleArrayMap<String, Bundle> states;

  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);

    // The superclass constructor has already consumed the parent state, so the count comes next;
    // keys[i] pairs with states[i].
    int size = source.readInt();

    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    source.readTypedArray(states, Bundle.CREATOR);

    this.states = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      this.states.put(keys[i], states[i]);
    }
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(getSuperState(), flags);

    int size = states.size();
    out.writeInt(size);

    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];

    // Copying into parallel arrays keeps each key at the same index as its Bundle, which the
    // reading constructor relies on.
    for (int i = 0; i < size; i++) {
      keys[i] = this.states.keyAt(i);
      states[i] = this.states.valueAt(i);
    }

    out.writeStringArray(keys);
    out.writeTypedArray(states, 0);
  }

  @Override
  public String toString() {
    return new StringBuilder("ExtendableSavedState{")
        .append(Integer.toHexString(System.identityHashCode(ExtendableSavedState.this)))
        .append(" states=")
        .append(states)
        .append("}")
        .toString();
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
          return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
          return new ExtendableSavedState(source, null /* loader */);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };
}
