package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;

/**
 * typeOfT is passed in because T is erased at run time.
 */
public interface JsonDeserializer<T> {

  /**
   * Converts {@code json} into an instance of {@code typeOfT}.
   */
  public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException;
}
