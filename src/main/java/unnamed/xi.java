package unnamed;

import java.lang.reflect.Type;

/**
 * typeOfT is passed in because T is erased at run time.
 */
public interface xi<T> {

  /**
   * Converts {@code json} into an instance of {@code typeOfT}.
   */
  public T a(yi json, Type typeOfT, wi context)
      throws cj;
}
