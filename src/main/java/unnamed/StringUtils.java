package unnamed;

/**
 * String-concatenation helpers. Each returns, or extends, the plain concatenation of its
 * arguments; a null argument is appended as "null", as StringBuilder does.
 */
public final class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String prefixed(String prefix, String text) {
        return prefix + text;
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOfAll(String... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static StringBuilder startBuilder(String... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
