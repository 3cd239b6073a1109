/*
 * Defines the four contest flights as indices 0 to 3 with matching display names. The constructor
 * fills its own IntHashMap with name-to-index entries. getNdx does the same lookup statically with
 * a switch.
 */
package org.telnotra.jasper;

public class Flight extends IntHashMap
{
	private static final long   serialVersionUID   = 1L;

	public static final int     KNOWN              = 0;
	public static final int     FREESTYLE          = 1;
	public static final int     UNKNOWN1           = 2;
	public static final int     UNKNOWN2           = 3;
	
	public static final int     MAX                = UNKNOWN2;
	/**
	 * FLTS is the flight count, used as a loop bound; MAX is the highest valid index.
	 */
	public static final int     FLTS               = UNKNOWN2 + 1;
	
	public static final String  known              = "Known";
	public static final String  freestyle          = "Freestyle";
	public static final String  unknown1           = "Unknown1";
	public static final String  unknown2           = "Unknown2";

	public static final String  name[]             =
														{
															known,
															freestyle,
															unknown1,
															unknown2
														};
	
	public Flight()
	{
		putInt(known,		    KNOWN);
		putInt(freestyle,			FREESTYLE);
		putInt(unknown1,			UNKNOWN1);
		putInt(unknown2,			UNKNOWN2);
	}

	public static int getNdx(String fltName)
	{
		switch (fltName)
		{
			case known:
				return KNOWN;
		
			case freestyle:
				return FREESTYLE;
			
			case unknown1:
				return UNKNOWN1;
			
			case unknown2:
				return UNKNOWN2;
		}
		
		// Any name that is not one of the four gives -1; a null name throws, because switch on a
		// String dereferences it.
		return -1;
	}
}
