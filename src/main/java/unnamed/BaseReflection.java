package unnamed;

/** Base of ReflectionHelper; it adds nothing of its own. */
public class BaseReflection {
}
