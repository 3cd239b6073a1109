package org.telnotra.jasper;

/**
 * One contest entry: a person (id, whose cat is the category entered), the aircraft and what is
 * flown. The same person entered in two categories is two Pilot objects. results holds the
 * scores the standings compute; it is never saved.
 */
public class Pilot
{
	public Id          id        = new Id();
	public AircraftId  aircraft  = new AircraftId();
	/**
	 * Pilot number within the category, -1 until PilotsModel.setPilotNumbers gives one. Score
	 * files are named by it.
	 */
	public int         num       = -1;
	public String      college   = "";
	/**
	 * Indexed by Flight: Known, Freestyle, Unknown1, Unknown2.
	 */
	public boolean[]   flt       = new boolean[Flight.FLTS];
	/**
	 * Indexed like Category.subName.
	 */
	public boolean[]   subCat    = new boolean[Category.SUB_CATS];
	public boolean     freestyle  = false;
	public boolean     freeUnkwn1 = false;
	public boolean     freeUnkwn2 = false;
	/**
	 * Figure Ks in 0 to 19, presentation K in 20.
	 */
	public int[]       freeK       = new int[21];
	/**
	 * Same layout as freeK, for the two unknown flights.
	 */
	public int[]       freeUnkwn1K = new int[21];
	public int[]       freeUnkwn2K = new int[21];
	/**
	 * File names of the pilot's own forms, [flight][form], form 0 A, 1 B, 2 C, 3 R, 4 L; "" when
	 * there is none.
	 */
	public String[][]  freeFormFileNames = new String[Flight.FLTS][5];
	public final Results results = new Results();

	/**
	 * Scores of one pilot, [0..3] per flight and [4] the total. Sums are built with +=, so clear()
	 * runs before each calculation.
	 */
	public static class Results
	{
		public double[] score  = new double[5];
		public int[]    totalK = new int[5];
		public double[] pp     = new double[5];

		public void clear()
		{
			for (int i = 0; i < 5; i++)
			{
				score[i]  = 0.0;
				totalK[i] = 0;
				pp[i]     = 0.0;
			}
		}
	}

	public Pilot()
	{
		// Every name starts as "", so the isEmpty and String.join checks on them never meet null.
		for (int f = 0; f < Flight.FLTS; f++)
			for (int frm = 0; frm < 5; frm++)
				freeFormFileNames[f][frm] = "";
	}

	/**
	 * Deep copy: the copy shares no Id, aircraft or array with p. Results start empty.
	 */
	public Pilot(Pilot p)
	{
		set(p);
		// set() keeps the fresh -1 unless p.num is above 0. This line also copies a -1 or 0.
		num = p.num;
		// Runs after set(), which leaves the engine and type alone when p's are empty.
		aircraft.set(p.aircraft);
		for (int f = 0; f < Flight.FLTS; f++)
			freeFormFileNames[f] = p.freeFormFileNames[f].clone();
	}

	/**
	 * Takes the values the Pilot Editor gave (p comes from PilotsEdit.get). The id is copied by
	 * value, since p.id is the live membership record. freeFormFileNames stay as they are: the
	 * editor never fills them. The pilot keeps its number when p carries none (a category click
	 * in the editor writes -1), and its engine and type when p's are empty (the editor does not
	 * show them).
	 */
	public void set(Pilot p)
	{
		id.set(p.id);
		aircraft.nNum = p.aircraft.nNum;
		aircraft.make = p.aircraft.make;
		aircraft.model = p.aircraft.model;
		if (!p.aircraft.engine.isEmpty())
			aircraft.engine = p.aircraft.engine;
		if (!p.aircraft.type.isEmpty())
			aircraft.type = p.aircraft.type;
		if (p.num > 0)
			num = p.num;
		college = p.college;
		// The arrays are cloned, so later changes to p's arrays do not reach this pilot.
		flt = p.flt.clone();
		subCat = p.subCat.clone();
		freestyle = p.freestyle;
		freeUnkwn1 = p.freeUnkwn1;
		freeUnkwn2 = p.freeUnkwn2;
		freeK = p.freeK.clone();
		freeUnkwn1K = p.freeUnkwn1K.clone();
		freeUnkwn2K = p.freeUnkwn2K.clone();
	}
}
