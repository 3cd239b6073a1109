package org.telnotra.jasper;

/**
 * One row of the Wrap Up judge and assistant summaries: a person and the flights credited to them,
 * by role and category column.
 */
public class RecurEntry
{
	public Id id;

	/**
	 * Rows are the roles chief judge, judge, chief assistant and assistant; columns are the eight
	 * category columns of WrapUpModel.catPosn (P S I A AF U UF U4M).
	 */
	public int[][] data = new int[4][8];

	/**
	 * The data array starts at all zeros, and each role and column pair is a count that callers
	 * add to.
	 */
	public RecurEntry(Id _id)
	{
		id = _id;
	}
}
