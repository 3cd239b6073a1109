package org.telnotra.jasper;

/**
 * Penalty points for gliders.
 */
public class PenaltiesGlider extends Penalties
{
	/**
	 * Every row needs six columns, one per category index, because getPenalty reads
	 * penalty[pen][cat] without a check. Highs cost half a low here. Rows 6 to 8 use ZEROED, so
	 * any one of them zeroes the flight.
	 */
	public PenaltiesGlider()
	{
		// IAC Official Contest Rules, Part 2 (Gliders), the penalty rules: boundary infringements
		// (outs), procedural penalties, altitude infringements (lows below the lower limit, highs
		// above the upper limit; a low low zeroes the flight), jury penalties and deadline
		// infringements. Check the figures against the rule book of the current year.
		// Columns: Primary, Sportsman, Intermediate, Advanced, Unlimited, FourMinute. Gliders fly
		// no Primary or FourMinute; those columns repeat Sportsman and Unlimited.
		super(new int[][]
			{
				{     10,     10,     10,     10,     10,     10 },	// 0 Outs, each
				{     10,     10,     10,     10,     10,     10 },	// 1 Procedural, each
				{    100,    100,    100,    100,    100,    100 },	// 2 Lows, each
				{     50,     50,     50,     50,     50,     50 },	// 3 Highs, each
				{     10,     10,     10,     10,     10,     10 },	// 4 Jury, each
				{      0,      0,      0,      0,      0,      0 },	// 5 4 Min Time, computed in FormAsEdit
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED },	// 6 Deadline
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED },	// 7 Zero'd Flight
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED }	// 8 Low Low
			});
	}
}
