/*
 * Static fields hold one reflected Method and an enabled flag.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectionHelper extends BaseReflection {

    public static Method reflectMethod;
    public static boolean reflectEnabled;
}
