/*
 * True only when |v| is strictly below 1e-5, so -1e-5f itself fails.
 */
package unnamed;

public class FloatUtils {

	public static boolean isNearZero(float v) {
		return Math.abs(v) < 1e-5f;
	}

}
