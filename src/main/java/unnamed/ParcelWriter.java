/*
 * Implements ParcelReader over an Android Parcel, storing each field as a header of size and key
 * followed by its data. setOutputField opens a field with a placeholder size that closeField later
 * backpatches. readField walks headers inside the [startPos, endPos) window, after which the
 * matching read method takes the data. Nested objects get their own instance from createSubParcel,
 * bounded by the enclosing field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelWriter extends ParcelReader {
  public final Parcel parcel;
  public final String prefix;
  public final int startPos; // inclusive
  public final int endPos; // exclusive

  /**
   * Maps each key to the parcel offset where its header starts, so closeField can return there to
   * write the size.
   */
  public final SparseIntArray positions = new SparseIntArray();
  public int headerPos = -1;

  /**
   * Offset of the next unread header; nextKey holds the key of the header read last, or -1 before
   * any has been read.
   */
  public int readPos = 0;
  public int nextKey = -1;

  public ParcelWriter(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
            new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
  }

  public ParcelWriter(Parcel parcel, int start, int end, String pref,
                       ArrayMap<String, Method> methodMap, ArrayMap<String, Method> setterMap,
                       ArrayMap<String, Class> typeMap) {
    super(methodMap, setterMap, typeMap);
    this.parcel = parcel;
    startPos = start;
    endPos = end;
    readPos = start;
    prefix = pref;
  }

  @Override
  public void setOutputField(int key) {
    closeField();

    headerPos = key;
    positions.put(key, parcel.dataPosition());
    // reserve space for size
    // size is stored as difference from key pos when written to parcel
    parcel.writeInt(0);
    parcel.writeInt(key);
  }

  @Override
  public void closeField() {
    if (headerPos >= 0) {
      int keyPos = positions.get(headerPos);
      int curPos = parcel.dataPosition();
      parcel.setDataPosition(keyPos);
      // The stored size spans the 8-byte header plus the data: a header at offset 100 followed by
      // one int leaves curPos at 112, so 12 is written.
      parcel.writeInt(curPos - keyPos);
      parcel.setDataPosition(curPos);
    }
  }

  @Override
  public ParcelReader createSubParcel() {
    // If no header has been read yet, the child may use the whole remaining window, otherwise it
    // stops where the next field begins; each nesting level adds two spaces to the prefix.
    return new ParcelWriter(parcel, parcel.dataPosition(), readPos == startPos ? endPos : readPos,
            prefix + "  ", methodMap, setterMap, typeMap);
  }

  @Override
  public boolean readField(int targetKey) {
    while (readPos < endPos) {
      int compVal = nextKey;
      // see if item key matches targetKey
      if (compVal == targetKey) {
        return true;
      }

      // keys are compared as strings; stop once the current key sorts after targetKey
      if (String.valueOf(compVal).compareTo(String.valueOf(targetKey)) > 0) {
        return false;
      }

      // Seeks to the next header and reads its size and key, leaving the parcel at that field's
      // data, then moves readPos to the following header. Since keys compare as strings, key 10
      // sorts before key 2 and does not end a search for 2.
      parcel.setDataPosition(readPos);
      int size = parcel.readInt();
      nextKey = parcel.readInt();
      readPos += size;
    }

    return nextKey == targetKey;
  }

  @Override
  public void writeBoolean(boolean val) {
    parcel.writeInt(val ? 1 : 0);
  }

  @Override
  public boolean readBoolean() {
    return parcel.readInt() != 0;
  }

  @Override
  public void writeByteArray(byte[] val) {
    if (val != null) {
      parcel.writeInt(val.length);
      parcel.writeByteArray(val);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public byte[] readByteArray() {
    int len = parcel.readInt();
    if (len < 0) {
      return null;
    }
    byte[] byteArray = new byte[len];
    parcel.readByteArray(byteArray);
    return byteArray;
  }

  @Override
  public void writeCharSequence(CharSequence val) {
    TextUtils.writeToParcel(val, parcel, 0);
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override
  public void writeInt(int val) {
    parcel.writeInt(val);
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public void writeParcelable(Parcelable val) {
    parcel.writeParcelable(val, 0);
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(ParcelWriter.class.getClassLoader());
  }

  @Override
  public void writeString(String val) {
    parcel.writeString(val);
  }

  @Override
  public String readString() {
    return parcel.readString();
  }
}
