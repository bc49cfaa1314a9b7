package unnamed;

import java.io.Serializable;

/**
 * Serializable holder for a long value.
 */
public final class LongValue implements Serializable {

	/**
	 * Defaults to 0. toString prints plain decimal, e.g. -5 as "-5".
	 */
	public long value;
	
	@Override public String toString() {
		return String.valueOf(value);
	}
  
}
