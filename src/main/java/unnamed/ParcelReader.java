/*
 * Abstract base for a field-keyed parcel codec. A subclass positions itself on a numbered field,
 * with setOutputField before a write or readField before a read, and then moves one typed value.
 * closeField ends a field, and createSubParcel gives a nested codec.
 */
package unnamed;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/** The field-by-field read and write calls that ParcelWriter implements over a Parcel. */
public abstract class ParcelReader {
  /**
   * The caller supplies these three maps, and they are stored as given rather than created here.
   */
  public final ArrayMap<String, Method> methodMap;
  public final ArrayMap<String, Method> setterMap;
  public final ArrayMap<String, Class> typeMap;

  public ParcelReader(ArrayMap<String, Method> methodMap, ArrayMap<String, Method> setterMap,
                      ArrayMap<String, Class> typeMap) {
    this.methodMap = methodMap;
    this.setterMap = setterMap;
    this.typeMap = typeMap;
  }

  /**
   * Must be called before each typed write so that the value lands under this key.
   */
  public abstract void setOutputField(int key);

  public abstract void closeField();

  public abstract ParcelReader createSubParcel();

  public abstract boolean readField(int targetKey);

  public abstract void writeBoolean(boolean val);

  public abstract boolean readBoolean();

  public abstract void writeByteArray(byte[] val);

  public abstract byte[] readByteArray();

  public abstract void writeCharSequence(CharSequence val);

  public abstract CharSequence readCharSequence();

  public abstract void writeInt(int val);

  public abstract int readInt();

  public abstract void writeParcelable(Parcelable val);

  public abstract <T extends Parcelable> T readParcelable();

  public abstract void writeString(String val);

  public abstract String readString();
}
