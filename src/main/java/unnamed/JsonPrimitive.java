/*
 * Immutable wrapper around one non-null Boolean, Number or String, with conversions between them
 * and value-based equality. equals and hashCode treat all integral Number types alike by comparing
 * long values, other numbers by double value, and strings and booleans by plain equality.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;
import java.math.BigInteger;
import java.util.Objects;

/**
 * A class representing a Json primitive value. A primitive value is either a String, a Number
 * or a Boolean.
*/
public final class JsonPrimitive extends JsonElement {
  /**
   * The value is stored as an abstract object. Numbers and booleans are kept in their
   * object form.
   */
  public final Object value;


  public JsonPrimitive(Boolean bool) {
    this.value = Objects.requireNonNull(bool);
  }

  public JsonPrimitive(Number number) {
    this.value = Objects.requireNonNull(number);
  }

  public JsonPrimitive(String string) {
    this.value = Objects.requireNonNull(string);
  }

  @Override public JsonPrimitive deepCopy() {
    return this;
  }

  /**
   * Returns this element as a boolean value.
   */
  public boolean getAsBoolean() {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    // Strings equal to "true" ignoring case give true; every other string and any number give
    // false, so "TRUE" is true and "1" is false.
    return Boolean.parseBoolean(getAsString());
  }

  public Number getAsNumber() {
    // A String value is wrapped in a LazilyParsedNumber, which parses only when a numeric value is
    // requested.
    return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
  }

  public String getAsString() {
    if (value instanceof Number) {
      return getAsNumber().toString();
    } else if (value instanceof Boolean) {
      return ((Boolean) value).toString();
    } else {
      return (String) value;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }
    // Integer 5 and Long 5 are equal here, since both reduce to the long 5.
    if (isIntegral(this) && isIntegral(other)) {
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // Non-integral numbers, or an integral one paired with one, compare as doubles: 1.5f equals
    // 1.5d.
    if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      // two NaN values count as equal
      double b = other.getAsNumber().doubleValue();
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    // Only strings or booleans remain here; the String "5" never equals the Number 5.
    return value.equals(other.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }
    if (isIntegral(this)) {
      long value = getAsNumber().longValue();
      // Folds the 64-bit long into 32 bits by XOR of its two halves, as Long.hashCode does.
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  public static boolean isIntegral(JsonPrimitive primitive) {
    if (primitive.value instanceof Number) {
      Number number = (Number) primitive.value;
      return number instanceof BigInteger
          || number instanceof Long || number instanceof Integer
          || number instanceof Short || number instanceof Byte;
    }
    return false;
  }
}
