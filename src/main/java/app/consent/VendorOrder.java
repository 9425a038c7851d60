package app.consent;

/**
 * Vendor IDs shown first, in this order, in the sorted vendor list.
 */
public final class VendorOrder
{
	/**
	 * Ids absent from a downloaded list are skipped; the order here is display order.
	 */
	public static final int priorityVendorIds[] = {755, 929, 25, 565, 264, 243, 506, 385, 772, 21, 11, 373, 328, 253};
}
