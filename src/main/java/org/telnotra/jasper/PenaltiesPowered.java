package org.telnotra.jasper;

/**
 * Penalty points for powered aircraft, also used for Legacy contests.
 */
public class PenaltiesPowered extends Penalties
{
	/**
	 * The highs row stays, filled with 0, so row numbers still match Penalties.name. A highs count
	 * entered for a powered flight adds nothing. Each row needs six columns, one per category.
	 */
	public PenaltiesPowered()
	{
		// IAC Official Contest Rules, Part 1 (Powered Aircraft), the penalty rules: boundary
		// infringements (outs), procedural penalties, altitude infringements (lows; a low low
		// zeroes the flight), jury penalties and deadline infringements. Powered flights have no
		// high penalty. Check the figures against the rule book of the current year.
		// Columns: Primary, Sportsman, Intermediate, Advanced, Unlimited, FourMinute.
		super(new int[][]
			{
				{     10,     10,     10,     10,     10,     10 },	// 0 Outs, each
				{     10,     10,     10,     10,     10,     10 },	// 1 Procedural, each
				{    100,    100,    100,    100,    100,    100 },	// 2 Lows, each
				{      0,      0,      0,      0,      0,      0 },	// 3 Highs, none for powered
				{     10,     10,     10,     10,     10,     10 },	// 4 Jury, each
				{      0,      0,      0,      0,      0,      0 },	// 5 4 Min Time, computed in FormAsEdit
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED },	// 6 Deadline
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED },	// 7 Zero'd Flight
				{ ZEROED, ZEROED, ZEROED, ZEROED, ZEROED, ZEROED }	// 8 Low Low
			});
	}
}
