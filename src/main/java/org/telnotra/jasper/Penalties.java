package org.telnotra.jasper;

/**
 * Point values of the chief judge's penalties, by penalty number and category. The subclasses fill
 * the table with the values of their rule book.
 */
public abstract class Penalties
{
	/**
	 * Labels by penalty number: 0 outs, 1 procedural, 2 lows, 3 highs, 4 jury, 5 four-minute time,
	 * 6 deadline, 7 zeroed flight, 8 low low.
	 */
	public static final String[] name = {"Outs", "Procedural", "Lows", "Highs", "Jury",
										 "4 Min Time", "Deadline", "Zero'd Flight", "Low Low"};

	/**
	 * Larger than any flight score, so the total, which never goes below 0, ends at 0.
	 */
	protected static final int ZEROED = 10000;

	/**
	 * Points by penalty number (0-8) and category (0-5). Row 5, the four-minute time, stays 0: that
	 * penalty is worked out from the time itself.
	 */
	private final int[][] penalty;

	/**
	 * table is [9][Category.CATS], as above.
	 */
	protected Penalties(int[][] table)
	{
		// The array is kept by reference, not copied, so the subclass's array is the live table.
		penalty = table;
	}

	/**
	 * Points for one penalty of number pen in category cat. FormAsEdit multiplies it by the count
	 * for numbers 0-4 and adds it once for each ticked box, 6-8.
	 */
	public int getPenalty(int pen, int cat)
	{
		// A pen outside 0-8 or a cat outside the table throws ArrayIndexOutOfBoundsException.
		// Nothing checks them first.
		return penalty[pen][cat];
	}
}
