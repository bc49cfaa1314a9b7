package unnamed;

/** Null checks for parameters declared non-null. */
public final class Checks {
  private Checks() {}

  /** Called once the parameter is known to be null: always throws. */
  public static void checkNotNullParameter(String paramName) {
    throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
  }
}
