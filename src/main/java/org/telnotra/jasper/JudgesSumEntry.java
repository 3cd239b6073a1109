package org.telnotra.jasper;

import java.util.Comparator;

/**
 * One row of the Judges Summary: a person and the flights credited to them per flight and role. An
 * instance made with no Id serves as the comparator that orders the rows by name.
 */
public class JudgesSumEntry implements Comparator<JudgesSumEntry>
{
	public Id id;

	/**
	 * Rows are the flights Known, Freestyle, Unknown1, Unknown2; columns are chief judge, chief
	 * assistant, judge and assistant, as in the "CJ CA  J  A" header.
	 */
	public int[][] data = new int[4][4];

	public JudgesSumEntry()
	{
	}

	public JudgesSumEntry(Id _id)
	{
		id = _id;
	}

	/**
	 * By last name, then first name, ignoring case.
	 */
	@Override
	public int compare(JudgesSumEntry a, JudgesSumEntry b)
	{
		// Both rows need a non-null id with first and last names; the comparator's own id is never
		// read, which is why it can be left null.
		int c = a.id.name.last.compareToIgnoreCase(b.id.name.last);

		if (c != 0)
			return c;

		return a.id.name.first.compareToIgnoreCase(b.id.name.first);
	}
}
