/*
 * Tests the Standings tab: each test starts the program on fresh data, registers pilots, saves
 * their Form A grades and penalty through Scoring, then checks the standings columns, the printed
 * lines or the SubCategory dialog's list. setUp names a chief and two judges for Primary Known and
 * a chief and one judge for Sportsman Known, so each Primary pilot gets three grade arrays and
 * each Sportsman pilot two, matched to judges by index. Rows are compared after trimming and
 * closing up spaces, so column padding never matters.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The Standings tab and the rules its figures rest on.
 */
public class StandingsTest {

	/**
	 * Codes stored in a grade's place; figuresAveragesPenaltiesAndPlaces shows how the standings
	 * count each.
	 */
	private static final double A = -1, C = -2, HZ = -3;

	private JaSPer jasper;
	private JPanel view;

	@Before
	public void setUp() throws Exception {
		jasper = Scoring.start();
		view = jasper.getStandings().getPanel();
		Scoring.judges(jasper, Category.PRIMARY, Flight.KNOWN, "Cathy Chief", "Alice Judge", "Carl Judge");
		Scoring.judges(jasper, Category.SPORTSMAN, Flight.KNOWN, "Cathy Chief", "Alice Judge");
	}

	/**
	 * Turns padded text such as "  1   Bob Roe " into "1 Bob Roe".
	 */
	private static String row(String text) {
		return text.trim().replaceAll(" +", " ");
	}

	private static List<String> rows(List<String> column) {
		List<String> rows = new ArrayList<>();
		for (String s : column)
			rows.add(row(s));
		return rows;
	}

	/**
	 * All grades 8 against Ks summing to 90 give 8x90 = 720; Jane's penalty of 10 leaves 710, so
	 * Bob ranks first.
	 */
	@Test
	public void standingsRankTheCategoryByTotal() throws Exception {
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Jane Doe", 1001), Flight.KNOWN, 10,
			Scoring.primary(8, 8), Scoring.primary(8, 8), Scoring.primary(8, 8));
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Bob Roe", 1002), Flight.KNOWN, 0,
			Scoring.primary(8, 8), Scoring.primary(8, 8), Scoring.primary(8, 8));
		Program.click(view, "Primary");
		StandingsModel standings = jasper.getStandings();
		assertEquals(List.of("Pilot", "1 Bob Roe", "2 Jane Doe"), rows(standings.getPilots()));
		assertEquals(List.of("Total", "720.00", "710.00"), rows(standings.getTotals()));
	}

	/**
	 * A and C take the average of the real grades, HZ too unless HZs outnumber C and real grades,
	 * each figure is weighted by its K, the penalty comes off with a floor at 0, %pp is taken
	 * against the K limit, equal totals share a place, and a (patch) pilot comes last unplaced.
	 */
	@Test
	public void figuresAveragesPenaltiesAndPlaces() throws Exception {
		double[][] ann = { Scoring.primary(5, 5), Scoring.primary(5, 5), Scoring.primary(5, 5) };
		ann[0][0] = 8;  // figure 1 (K 7): 8, A, C average 8 for all three
		ann[1][0] = A;
		ann[2][0] = C;
		ann[0][1] = HZ; // figure 2 (K 14): HZ, HZ, 9 scores 0
		ann[1][1] = HZ;
		ann[2][1] = 9;
		ann[0][2] = HZ; // figure 3 (K 10): HZ, 6, C averages 6
		ann[1][2] = 6;
		ann[2][2] = C;
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Ann Avg", 1), Flight.KNOWN, 0, ann);
		// Grades of 9 give 810, and the 10000 penalty is floored to a total of 0 rather than going
		// negative.
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Zed Zero", 2), Flight.KNOWN, 10000,
			Scoring.primary(9, 9), Scoring.primary(9, 9), Scoring.primary(9, 9));
		// Both tie pilots score 6x90 = 540 and share place 1; Ann then takes place 2, not 3.
		for (String name : new String[] { "Tia Tie", "Tom Tie" })
			Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, name, 3), Flight.KNOWN, 0,
				Scoring.primary(6, 6), Scoring.primary(6, 6), Scoring.primary(6, 6));
		// Changing the last name after registration is what marks this pilot as a patch entry: 810
		// points but listed last without a place.
		Pilot patch = Scoring.pilot(jasper, Category.PRIMARY, "Pat Smith", 5);
		patch.id.name.last = "Smith (patch)";
		Scoring.scores(patch, Flight.KNOWN, 0, Scoring.primary(9, 9), Scoring.primary(9, 9), Scoring.primary(9, 9));

		// Only the bits set here count as flights flown, so just the Known enters the totals.
		BitSet known = new BitSet();
		known.set(Flight.KNOWN);
		StandingsModel standings = jasper.getStandings();
		standings.refresh(Category.PRIMARY, known);
		// 8x7 + 0x14 + 6x10 + 5x(12+9+8+11+7+6) + 5x6 = 411 of 900
		assertEquals(List.of("Pilot", "1 Tia Tie", "1 Tom Tie", "2 Ann Avg", "3 Zed Zero", "Pat Smith (patch)"),
			rows(standings.getPilots()));
		assertEquals(List.of("Total", "540.00", "540.00", "411.00", "0.00", "810.00"), rows(standings.getTotals()));
		// The percentage is the total against the 900-point K limit: 411 / 900 = 45.67.
		assertEquals(List.of("%pp", "60.00", "60.00", "45.67", "0.00", "90.00"), rows(standings.getPercents()));
	}

	@Test
	public void printedStandingsKeepEveryPilotOverSeveralPages() throws Exception {
		// No pilot has scores, so all tie at place 1 and each row starts with "1 ".
		for (int i = 1; i <= 25; i++)
			Scoring.pilot(jasper, Category.SPORTSMAN, String.format("P%02d Pilot", i), 3000 + i);
		Program.click(view, "Sportsman");
		// No printer is set, so Print opens a modal warning; clickLater keeps the test thread free
		// to dismiss it.
		Program.clickLater(view, "Print Cat/Flt(s)");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);

		List<String> lines = Scoring.printed(jasper.getStandings(), 30);
		// A header on more than two pages proves the 30-row pages broke the list at least twice.
		assertTrue(Collections.frequency(lines, "Official Results and Final Standings") > 2);
		for (int i = 1; i <= 25; i++) {
			String name = String.format("P%02d Pilot", i);
			// Each name must appear exactly once, so no row is lost or repeated at a page break.
			assertEquals(name, 1, lines.stream().filter(l -> l.startsWith("1 " + name)).count());
		}
		// The chief judge's signature line is the last thing drawn.
		assertEquals("Chief Judge _____________________", lines.get(lines.size() - 1));
	}

	@Test
	public void subCategoriesListFirstTimeGrassRootsAndCollegiate() throws Exception {
		String[][] sportsmen = { { "Sam Sky", "9" }, { "Cora College", "8" }, { "Dan Dorm", "7" }, { "Gus Grass", "6" } };
		for (int i = 0; i < sportsmen.length; i++) {
			Pilot p = Scoring.pilot(jasper, Category.SPORTSMAN, sportsmen[i][0], 1000 + i);
			double[] grades = new double[21];
			java.util.Arrays.fill(grades, Double.parseDouble(sportsmen[i][1]));
			Scoring.scores(p, Flight.KNOWN, 0, grades, grades);
			// Pilot 0 is First Time, pilot 3 Grass Roots, and pilots 1 and 2 Collegiate for the
			// same college.
			p.subCat[i == 0 ? Category.FIRST_TIME : i == 3 ? Category.GRASS_ROOTS : Category.COLLEGIATE] = true;
			p.college = i == 1 || i == 2 ? "State University" : "";
		}
		// Both dialogs are modal, so each click is posted later while the test waits for the next
		// dialog.
		Program.clickLater(view, "SubCategories");
		Program.clickLater(Program.dialog("Categories/Flights Flown").getContentPane(), "Ok");
		JDialog dialog = Program.dialog("SubCategory Standings");
		ListModel<?> list = Program.find(dialog.getContentPane(), JList.class, null).getModel();
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < list.getSize(); i++)
			entries.add(row(list.getElementAt(i).toString()));
		for (String s : new String[] { "First Time", "1 Sam Sky Sportsman 90.00", "Grass Roots", "1 Gus Grass 60.00%",
			"Collegiate - Individual", "1 Cora College 80.00% State University", "2 Dan Dorm 70.00% State University",
			"Collegiate - Team", "1 State University 75.0 %pp", "Cora College 80.0 %" })
			assertTrue(s + " in " + entries, entries.contains(s));

		// The Print button's listener is the SubCategories Printable.
		List<String> lines = Scoring.printedBy(dialog.getContentPane(), "Print", 24);
		// Blank list entries are skipped, since no printed line is blank after trimming.
		for (String s : entries)
			assertTrue(s + " printed", lines.contains(s) || s.isEmpty());
		Program.click(dialog.getContentPane(), "Close");
	}
}
