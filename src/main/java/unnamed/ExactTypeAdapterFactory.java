/*
 * Gson adapter factory that hands out one fixed adapter for exactly two classes and declines every
 * other type. Gson asks each registered factory in turn through create, and a null return makes it
 * move on to the next factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/*
 * Returns the adapter only for either of two exact types.
 */
public class ExactTypeAdapterFactory implements TypeAdapterFactory {
  public final Class exactType;
  public final Class alternateType;
  public final TypeAdapter adapter;
  
  public ExactTypeAdapterFactory(Class exactType, Class alternateType, TypeAdapter adapter) {
    this.exactType=exactType;
    this.alternateType=alternateType;
    this.adapter=adapter;
  }
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Raw types are compared by identity, so a subclass of either class gets null, while
    // List<String> and List<Integer> would both match List because type arguments are dropped.
    return type.getRawType()==exactType || type.getRawType()==alternateType ? adapter : null;
  }
  @Override public String toString() {
    return new StringBuilder("Factory[type=")
        .append(exactType.getName())
        .append("+")
        .append(alternateType.getName())
        .append(",adapter=")
        .append(adapter)
        .append("]")
        .toString();
  }
}
