/*
 * Holds a nineteen-slot Coord array, empty until filled, and a Tag enum naming contest, flight,
 * category, judge, pilot and aircraft entries.
 */
package org.telnotra.jasper;

public class FormCoordArray {

	public Coord[]	coord	= new Coord[19];

	public enum Tag {
		CONTEST, KNOWN, FREESTYLE, UNKNOWN1, UNKNOWN2, PRIMARY, SPORTSMAN, INTERMEDIATE, ADVANCED, UNLIMITED,
		CHIEF_JUDGE, FLIGHT_NUM, PILOT, PILOT_NAME, PILOT_NUMBER, JUDGE_NAME, JUDGE_NUMBER, AIRCRAFT_TYPE
	};

}
