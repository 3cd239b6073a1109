/*
 * Builds and shows a modal dialog of subcategory standings across categories 0 to 4: First Time,
 * Grass Roots, Chapter, Collegiate individual and Collegiate team, each ranked by a pilot's pp[4]
 * value. show calls set, which has the shared standings calculate every category whose flight set
 * is non-empty, then formats all sections as fixed-width text rows into one list. The Print and
 * Close buttons reach actionPerformed through the events map. Printing hands this object to a
 * PrinterJob as its Printable, and the page callback walks the list rows using fields that persist
 * between calls to know where each page starts.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SubCategories
implements ActionListener, Printable
{
	private static final int PRINT = 0;
	private static final int CLOSE = 1;

	/**
	 * Read once from jasper at construction; every later calculation and lookup goes through these
	 * references.
	 */
	private Contest contest = null;
	private PilotsController pilots = null;
	private Standings standings = null;

	/**
	 * Maps each dialog button to PRINT or CLOSE so one actionPerformed can tell them apart.
	 */
	private final IntHashMap events = new IntHashMap ();

	protected JaSPerModel jasper = null;

	private JDialog dialog = null;
	private Frame parent = null;
	private final JList<String> list = new JList<> ();

	public SubCategories (JaSPerModel _jasper)
	{
		jasper = _jasper;

		contest = jasper.getContest ();
		pilots = jasper.getPilots ();
		standings = jasper.getStandings ();
		parent = jasper.getView ();

		list.setFont (new Font ("Courier", Font.PLAIN, 11));

		JButton printBtn = new JButton ("Print");
		JButton closeBtn = new JButton ("Close");

		printBtn.addActionListener (this);
		closeBtn.addActionListener (this);

		JPanel wpane = new JPanel ();
		wpane.add (new JLabel ());
		wpane.add (printBtn);
		wpane.add (new JLabel ());
		wpane.add (closeBtn);
		wpane.add (new JLabel ());

		JPanel scorePane = new JPanel (new GridLayout ());
		scorePane.add (list);

		JPanel cpane = new JPanel (new GridLayout ());
		cpane.add (new JScrollPane (scorePane));

		JPanel panel = new JPanel (new BorderLayout (3, 3));
		panel.add (wpane, BorderLayout.SOUTH);
		panel.add (cpane, BorderLayout.CENTER);

		// Modal, so setVisible(true) in show blocks until the dialog is hidden.
		dialog = new JDialog (parent, "SubCategory Standings", true);
		dialog.setContentPane (panel);

		Util.setLookAndFeel (dialog);

		events.putInt (printBtn, PRINT);
		events.putInt (closeBtn, CLOSE);
	}

	/**
	 * Linear scan for the highest average; on equal values the entry met first in HashMap order
	 * wins. Returns an empty string for an empty map.
	 */
	private String getMaxAvgChapter (HashMap<String, Double> chapterPP)
	{
		String chapter = "";
		double maxAvg = 0.0;

		for (Map.Entry<String, Double> entry : chapterPP.entrySet ())
		{
			String key = entry.getKey ();
			Double val = entry.getValue ();

			// Take the first entry even when no average is above zero
			if (val > maxAvg || chapter.isEmpty ())
			{
				chapter = key;
				maxAvg = val;
			}
		}

		return chapter;
	}

	/**
	 * flts holds one flight set per category and needs at least six entries, since index 5 is read
	 * here even though the sections below use only 0 to 4. Always returns true.
	 */
	private boolean set (BitSet[] flts)
	{
		// Ensure standings for all catagories
		for (int cat = 0; cat <= 5; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				standings.calc (cat, flts[cat]);
			}
		}

		ArrayList<String> vec = new ArrayList<> ();
		// Reused by three sections; each selection loop empties it before the next section fills
		// it.
		LinkedList<Pilot> scores = new LinkedList<> ();
		Pilot p1, p2;
		int i = 1;

		/*
		 * (First Time)
		 */
		vec.add ("First Time");
		vec.add (Util.fmt ("", 2) + " " + Util.fmt ("", 20) + "  %pp");

		// Pilots whose last name ends in " (patch)" are left out of this and every other section.
		for (int cat = 0; cat <= 4; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				for (int plt = 0; plt < pilots.getNumPilots (cat); plt++)
				{
					Pilot p = pilots.getPilotByNdx (cat, plt);

					if (p.subCat[Category.FIRST_TIME] && !p.id.name.last.endsWith (" (patch)"))
					{
						scores.add (p);
					}
				}
			}
		}

		i = 1;
		// Selection sort by pp[4], highest first: each pass prints the current maximum and removes
		// it. The comparison is strict, so ties keep list order; pp values 70, 85, 85 print the
		// first 85, then the second, then 70.
		while (scores.size () > 0)
		{
			p1 = scores.get (0);

			for (int j = 1; j < scores.size (); j++)
			{
				p2 = scores.get (j);
				if (p2.results.pp[4] > p1.results.pp[4])
				{
					p1 = p2;
				}
			}

			//@formatter:off
			vec.add 
			(
				Util.fmt (i++, 2) + " "
				+ Util.fmt (p1.id.name.get (), 20) + " "
				+ Util.fmt (Category.name[p1.id.cat], 20) + " "
				+ Util.fmt (p1.results.pp[4], 6, 2)
			);
			//@formatter:on

			scores.remove (p1);
		}

		vec.add (" ");

		vec.add ("Grass Roots");
		vec.add (Util.fmt ("", 2) + " " + Util.fmt ("", 20) + "  %pp");

		for (int cat = 0; cat <= 4; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				// Recalculate standings for this category
				standings.calc (cat, flts[cat]);
				for (int plt = 0; plt < pilots.getNumPilots (cat); plt++)
				{
					Pilot p = pilots.getPilotByNdx (cat, plt);
					if (p.subCat[Category.GRASS_ROOTS] && !p.id.name.last.endsWith (" (patch)"))
					{
						scores.add (p);
					}
				}
			}
		}

		i = 1;
		while (scores.size () > 0)
		{
			p1 = scores.get (0);

			for (int j = 1; j < scores.size (); j++)
			{
				p2 = scores.get (j);
				if (p2.results.pp[4] > p1.results.pp[4])
				{
					p1 = p2;
				}
			}
			// Grass Roots rows omit the category column that First Time rows carry.
			vec.add (Util.fmt (i++, 2) + " " + Util.fmt (p1.id.name.get (), 20) + " "
				+ Util.fmt (p1.results.pp[4], 6, 2) + "%");

			scores.remove (p1);
		}

		vec.add (" ");

		HashMap<String, ArrayList<Pilot>> chapters = new HashMap<> ();

		vec.add ("Chapter(s)");

		for (int cat = 0; cat <= 4; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				for (int plt = 0; plt < pilots.getNumPilots (cat); plt++)
				{
					Pilot p = pilots.getPilotByNdx (cat, plt);

					// Only the first token counts as the chapter: "57, 12" groups the pilot under
					// "57", and a blank chapter field yields no token, so the pilot is skipped.
					StringTokenizer st = new StringTokenizer (p.id.chapter, " ,\t\n\r\f");

					if (st.hasMoreElements ())
					{
						String chapter = st.nextToken (); // just get first token

						if (!p.id.name.last.endsWith (" (patch)"))
						{
							ArrayList<Pilot> ps = chapters.get (chapter);
							if (ps == null)
							{
								ps = new ArrayList<> ();
								chapters.put (chapter, ps);
							}
							ps.add (p);
						}
					}
				}
			}
		}

		HashMap<String, Double> chapterPP = new HashMap<> ();

		// Average of each chapter's best three pilots
		for (Map.Entry<String, ArrayList<Pilot>> entry : chapters.entrySet ())
		{
			String chapter = entry.getKey ();
			ArrayList<Pilot> _pilots = entry.getValue ();

			// Sorts highest pp[4] first, then trims to the first three by removing index 3 until
			// three remain.
			Collections.sort (_pilots, new PPComparator ());
			int num = _pilots.size ();
			for (int ndx = 3; ndx < num; ndx++)
			{
				_pilots.remove (3);
			}

			double avg = 0.0;
			for (Pilot _plt : _pilots)
			{
				avg += _plt.results.pp[4];
			}
			// Always divided by 3, so a chapter with two pilots at 80 and 70 averages 50.0.
			avg = avg / 3;

			chapterPP.put (chapter, avg);
		}

		// Emits chapters from the highest average down: each pass takes the current best, prints
		// it with its kept pilots, and removes it from both maps.
		int num = chapterPP.size ();
		for (int ndx = 0; ndx < num; ndx++)
		{
			String chapter = getMaxAvgChapter (chapterPP);
			Double avg = chapterPP.get (chapter);
			ArrayList<Pilot> pilots = chapters.get (chapter);

			vec.add (Util.fmt (chapter, 5) + Util.fmt (avg.doubleValue (), 3, 2) + "%pp");

			for (Pilot _plt : pilots)
			{
				vec.add (Util.fmt ("", 15) + Util.fmt (_plt.id.name.get (), 20) + " "
				+ Util.fmt (_plt.results.pp[4], 6, 2) + "%pp");
			}

			chapterPP.remove (chapter);
			chapters.remove (chapter);
		}
		vec.add (" ");

		vec.add ("Collegiate - Individual");
		vec.add (Util.fmt ("", 2) + " " + Util.fmt ("", 20) + "  %pp " + Util.fmt ("", 15) + " College");

		for (int cat = 0; cat <= 4; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				for (int plt = 0; plt < pilots.getNumPilots (cat); plt++)
				{
					Pilot p = pilots.getPilotByNdx (cat, plt);

					if (p.subCat[Category.COLLEGIATE] && !p.id.name.last.endsWith (" (patch)"))
					{
						scores.add (p);
					}
				}
			}
		}

		i = 1;
		while (scores.size () > 0)
		{
			p1 = scores.get (0);

			for (int j = 1; j < scores.size (); j++)
			{
				p2 = scores.get (j);
				if (p2.results.pp[4] > p1.results.pp[4])
				{
					p1 = p2;
				}
			}

			// Same selection sort as above, with the college appended to each row.
			vec.add (Util.fmt (i++, 2) + " " + Util.fmt (p1.id.name.get (), 20) + " "
				+ Util.fmt (p1.results.pp[4], 6, 2) + "% " + Util.fmt (p1.college, 25));

			scores.remove (p1);
		}

		vec.add (" ");

		HashMap<String, SortedSet<PilotPP>> collegePP = new HashMap<> ();

		vec.add ("Collegiate - Team");

		for (int cat = 0; cat <= 4; cat++)
		{
			if (flts[cat].cardinality () > 0)
			{
				for (int plt = 0; plt < pilots.getNumPilots (cat); plt++)
				{
					Pilot p = pilots.getPilotByNdx (cat, plt);

					if (p.subCat[Category.COLLEGIATE] && !p.id.name.last.endsWith (" (patch)"))
					{
						// Pilots are grouped by their exact college string; each group is a set
						// ordered by pp, highest first.
						SortedSet<PilotPP> ppArray = collegePP.get (p.college);
						if (ppArray == null)
						{
							ppArray = new TreeSet<> (new CollegiateComparator ());
							collegePP.put (p.college, ppArray);
						}
						ppArray.add (new PilotPP (p.id.name.get (), p.results.pp[4]));
					}
				}
			}
		}

		// Reverse order makes iteration run from the highest team average down, which numbers the
		// places 1, 2, 3.
		TreeMap<Double, String> place = new TreeMap<> (Collections.reverseOrder ());
		for (Map.Entry<String, SortedSet<PilotPP>> entry : collegePP.entrySet ())
		{
			SortedSet<PilotPP> plts = entry.getValue ();

			// Highest pp first, so last () is the lowest and at most the top three stay.
			while (plts.size () > 3)
			{
				plts.remove (plts.last ());
			}

			double avgPP = 0.0;
			for (PilotPP p : plts)
			{
				avgPP += p.pp;
			}
			// Divides by the real count of 1 to 3, unlike the chapter average above.
			avgPP /= plts.size ();

			// Example: pilots at 90, 80, 70 and 60 keep the top three, and the college is placed
			// at 80.0.
			place.put (avgPP, entry.getKey ());
		}

		i = 1;
		for (Map.Entry<Double, String> e : place.entrySet ())
		{
			String college = e.getValue ();

			vec.add (Util.fmt (i++, 5) + " " + Util.fmt (college, 30) + " " + Util.fmt (Double.toString (e.getKey ()), 5) + "%pp");

			for (PilotPP p : collegePP.get (college))
			{
				vec.add (Util.fmt ("", 5) + " " + Util.fmt ("", 30) + " " + Util.fmt (p.name, 20) + " "
					+ Util.fmt (Double.toString (p.pp), 5) + "%");
			}
		}

		vec.add (" ");

		// The list model receives every section at once; the print callback reads its rows from
		// this model.
		list.setListData (vec.toArray (new String[vec.size ()]));

		return true;
	}

	public void show (BitSet[] flts)
	{
		set (flts);

		Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();

		// Centers a 640 by 480 dialog on the screen each time it opens.
		dialog.setBounds ((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640, 480);

		dialog.setVisible (true);
	}

	public void hide ()
	{
		dialog.setVisible (false);
	}

	public void actionPerformed (ActionEvent evt)
	{
		int id = events.getInt (evt.getSource ());
		switch (id)
		{
			case PRINT:
				print ();
				break;

			case CLOSE:
				hide ();
				break;
		}
	}

	/**
	 * Paging state kept across print callbacks: the next row to print, the page last seen, the row
	 * that page began with, and whether the last row has been placed.
	 */
	private int currEntry = 0;
	private int lastPage = -1;
	private int pageStart = 0;
	private boolean printingDone = false;

	private void print ()
	{
		PrinterJob job = PrinterJob.getPrinterJob ();

		try
		{
			// A failed printer selection shows a warning and cancels printing before any job runs.
			job.setPrintService (jasper.getPrinter ());
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog (null, e.getMessage (), "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
			return;
		}
		job.setPrintable (this, job.defaultPage ());
		job.setCopies (1);

		try
		{
			// Cleared so a new job is not stopped at its second page by the previous job's finish.
			printingDone = false;
			job.print ();

		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog (null, ex.getMessage (), "Error - Print", JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace ();
		}
	}

	// Function for printout
	public int print (Graphics g, PageFormat pf, int thisPage) throws PrinterException
	{

		// The job asks for each page twice (a look at the page, then the drawing), so every pass
		// over a page starts from the entry that page began with.
		if (thisPage != lastPage)
		{
			// Once the final rows have been drawn, any later page index ends the job.
			if (thisPage > 0 && printingDone)
			{
				return NO_SUCH_PAGE;
			}
			lastPage = thisPage;
			pageStart = currEntry;
		}
		currEntry = pageStart;

		// Page 0 always restarts from the first row; this also covers a new job whose lastPage is
		// still 0 from the previous one.
		if (thisPage == 0)
		{
			currEntry = 0;
			printingDone = false;
		}

		final int TOP_ROW = 8;
		final int LEFT_COL = TOP_ROW + 4;
		final int KNOWN_COL = 32;
		final int FREE_COL = 44;
		final int UNK1_COL = 56;
		final int UNK2_COL = 68;
		final int TOTAL_COL = 80;

		PrintTable pt = new PrintTable ();
		DateFormat df = DateFormat.getDateTimeInstance (DateFormat.FULL, DateFormat.SHORT);
		// y counts text rows; the header fills rows 8 to 16 with gaps, so list rows begin at row
		// 19 on every page.
		int y = TOP_ROW;

		pt.add (LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
		pt.add (LEFT_COL, y++, df.format (new Date ()));
		y++;
		pt.add (LEFT_COL, y++, "Official SubCategory Standings");
		y++;
		pt.add (LEFT_COL, y++, "Contest  - " + contest.getName ());
		pt.add (LEFT_COL, y++, "Location - " + contest.getCity () + ", " + contest.getState ());
		pt.add (LEFT_COL, y++, "Date     - " + contest.getDate ());
		pt.add (LEFT_COL, y++, "Director - " + contest.getDirector ());

		y++;
		y++;

		// Each row is taken as 10 units of page height: with the imageable area ending at 756,
		// rows are added while y + 1 < 75.6, so the last row on a page is 74 and the rest carry
		// over.
		while (currEntry < list.getModel ().getSize ())
		{
			// Page is full; the remaining entries go on the next page
			if ((y + 1) >= (pf.getImageableY () + pf.getImageableHeight ()) / 10.0)
			{
				pt.print (g);
				return Printable.PAGE_EXISTS;
			}

			String entry = null;

			try
			{
				entry = list.getModel ().getElementAt (currEntry);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace ();
			}

			pt.add (LEFT_COL, y++, entry);

			currEntry++;
		}

		// The last page still reports PAGE_EXISTS; the next page index then meets the printingDone
		// check and ends the job.
		pt.print (g);
		printingDone = true;
		return Printable.PAGE_EXISTS;

	}

	private class PilotPP
	{
		public String name;
		public double pp;

		public PilotPP (String name, double pp)
		{
			this.name = name;
			this.pp = pp;
		}
	}

	/**
	 * Highest pp first, so iterating a college's set lists its pilots from best down.
	 */
	class CollegiateComparator implements Comparator<PilotPP>
	{
		@Override
		public int compare (PilotPP p1, PilotPP p2)
		{
			return Double.compare (p2.pp, p1.pp);
		}
	}

	/**
	 * Highest pp[4] first; boxing lets Double.compareTo order the values.
	 */
	class PPComparator implements Comparator<Pilot>
	{
		@Override
		public int compare (Pilot p1, Pilot p2)
		{
			Double p1pp = p1.results.pp[4];
			Double p2pp = p2.results.pp[4];

			return p2pp.compareTo (p1pp);
		}
	}
}
