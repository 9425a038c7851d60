/*
 * Holds the fixed count of answer letters, so that ch - 'A' stays within 0..25.
 */
package limits;

public final class SizeLimits {
	/** Letters 'A'..'Z' that answers index with ch - 'A'. */
	public static final int alphabetSize = 26;
}
