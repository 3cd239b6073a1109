/*
 * Checks the Judging Summary and Judge Rankings dialogs of the Judges tab against a small contest
 * built in setUp. Three judges sit on Primary Known, with Cathy Chief first, and two pilots' Known
 * scores come as one array per judge after the chief: Alice's first, then Carl's. Each test opens
 * its dialog with a queued click, finds it by title, reads its lists or its printout, and closes
 * it with Close. Printouts are read as lines through Scoring.printedBy once the printing warning
 * is answered OK.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The Judges tab's Judging Summary and Rankings on a Primary Known flown by Jane Doe and
 * Bob Roe.
 */
public class JudgingTest {

	private JaSPer jasper;
	private JPanel view;

	@Before
	public void setUp() throws Exception {
		jasper = Scoring.start();
		view = jasper.getJudges().getPanel();
		Scoring.judges(jasper, Category.PRIMARY, Flight.KNOWN, "Cathy Chief", "Alice Judge", "Carl Judge");
		// Jane gets 630 from Alice and 810 from Carl, and Bob gets 720 and 630. Overall Jane has
		// 720 and Bob 675, the averages the rankings tests expect.
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Jane Doe", 1001), Flight.KNOWN, 0,
			Scoring.primary(7, 7), Scoring.primary(9, 9));
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Bob Roe", 1002), Flight.KNOWN, 0,
			Scoring.primary(8, 8), Scoring.primary(7, 7));
	}

	/**
	 * Reads the nth JList of the dialog, counted in the order Program.findAll returns them, as
	 * trimmed strings so padded cells compare without their spaces.
	 */
	private static List<String> column(JDialog dialog, int n) {
		ListModel<?> model = Program.findAll(dialog.getContentPane(), JList.class).get(n).getModel();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++)
			rows.add(model.getElementAt(i).toString().trim());
		return rows;
	}

	/**
	 * Prints the rankings of the dialog's category, flight and judge, as Print Rankings does.
	 */
	private static List<String> printRankings(JDialog dialog) throws Exception {
		// The click is queued so this thread can answer the warning it raises.
		Program.clickLater(dialog.getContentPane(), "Print Rankings");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		return Scoring.printedBy(dialog.getContentPane(), "Print Rankings", 80);
	}

	@Test
	public void judgingSummaryCountsFlightsFlownAndPrintsEveryRow() throws Exception {
		Id ada = new Id(new Name("Ada Assist"), 0, 2100);
		// Carl's assistant: Alice, before him, has none.
		jasper.getJudges().setAssist(Category.PRIMARY, Flight.KNOWN, 2, ada);
		// With Carl's modifier of -1, Ada is credited his two flights less one: the 1 in the last
		// Known cell and the 0\1 total.
		jasper.getJudges().setModifier(Category.PRIMARY, Flight.KNOWN, 2, -1);
		Program.clickLater(view, "Judging Summary");
		JDialog dialog = Program.dialog("Judging Summary");
		// Sorted by last name; the assistant is credited the two flights less her modifier.
		assertEquals(List.of("", "Judge/Assist", "Ada Assist", "Cathy Chief", "Alice Judge", "Carl Judge"),
			column(dialog, 0));
		// Cathy's 2 sits in the first cell and Alice's and Carl's in the third; each judge saw
		// both pilots.
		assertEquals(List.of("Known", "CJ CA  J  A", "0  0  0  1", "2  0  0  0", "0  0  2  0", "0  0  2  0"),
			column(dialog, 1));
		assertEquals(List.of("Total", "(J/A)", "0\\1", "2\\0", "2\\0", "2\\0"), column(dialog, 5));

		// These are eleven Sportsman judges with no flights. The prefix check below counts exact
		// rows, since J10 Sportsman does not start with "J1 Sportsman ".
		String[] names = new String[11];
		for (int j = 0; j < names.length; j++)
			names[j] = "J" + j + " Sportsman";
		Scoring.judges(jasper, Category.SPORTSMAN, Flight.KNOWN, names);
		Program.click(dialog.getContentPane(), "Sportsman");
		Program.clickLater(dialog.getContentPane(), "Print");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		List<String> lines = Scoring.printedBy(dialog.getContentPane(), "Print", 40);
		assertTrue(lines.contains("Official Judge/Assistant Summary"));
		for (String name : names)
			assertEquals(name, 1, lines.stream().filter(l -> l.startsWith(name + " 0 0 ")).count());
		Program.click(dialog.getContentPane(), "Close");
	}

	@Test
	public void rankingsSetAJudgesRanksBesideTheOverallScores() throws Exception {
		Program.clickLater(view, "Rankings");
		JDialog dialog = Program.dialog("Judge Rankings");
		Program.clickLater(dialog.getContentPane(), "Print Rankings");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		List<String> lines = Scoring.printedBy(dialog.getContentPane(), "Print Rankings", 80);
		// Alice Judge gave Jane 630 and Bob 720; overall Jane has 720 and Bob 675.
		assertTrue(lines.toString(), lines.contains("Judge - Alice Judge"));
		// With nothing picked, the printout is Alice's. Each row reads rank under her, pilot, her
		// score, overall rank and overall score, and the check asks for an index above 0, past the
		// heading lines.
		int jane = lines.indexOf("1 Jane Doe 630.00 2 720.00");
		assertTrue(lines.toString(), jane > 0 && "2 Bob Roe 720.00 1 675.00".equals(lines.get(jane + 1)));
		Program.click(dialog.getContentPane(), "Close");
	}

	/**
	 * A figure that every judge marked A or C averages 0 in the rankings, not NaN.
	 */
	@Test
	public void rankingsCountAFigureWithOnlyAsAndCsAsZero() throws Exception {
		double[] alice = Scoring.primary(7, 7);
		double[] carl = Scoring.primary(9, 9);
		// Negative marks replace the first figure's grade for both judges, so that figure has no
		// numeric grade left to average.
		alice[0] = -1;
		carl[0] = -2;
		Scoring.scores(jasper.getPilots().getPilot("Jane Doe", Category.PRIMARY), Flight.KNOWN, 0, alice, carl);
		Program.clickLater(view, "Rankings");
		JDialog dialog = Program.dialog("Judge Rankings");
		List<String> lines = printRankings(dialog);
		// Figure 1 (K 7) counts 0: Alice gave Jane 630 - 49 = 581, Carl 810 - 63 = 747.
		int bob = lines.indexOf("1 Bob Roe 720.00 1 675.00");
		assertTrue(lines.toString(), bob > 0 && "2 Jane Doe 581.00 2 664.00".equals(lines.get(bob + 1)));
		Program.click(dialog.getContentPane(), "Close");
	}

	/**
	 * A pilot whose freestyle K's are not in yet prints with the judge's columns blank.
	 */
	@Test
	public void rankingsPrintAPilotWithNoKFactorsWithoutTheJudgesColumns() throws Exception {
		Pilot ian = Scoring.pilot(jasper, Category.INTERMEDIATE, "Ian Inter", 1003);
		Scoring.pilot(jasper, Category.INTERMEDIATE, "Ida Inter", 1004);
		ian.freestyle = true;
		// Ida has no K's at all; Ian's 200.00 is 8 times the 25 these K's add up to.
		ian.freeK = new int[] { 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5 };
		// A chief and one judge, so scores takes a single array.
		Scoring.judges(jasper, Category.INTERMEDIATE, Flight.FREESTYLE, "Cathy Chief", "Alice Judge");
		Scoring.scores(ian, Flight.FREESTYLE, 0, Scoring.primary(8, 8));
		Program.clickLater(view, "Rankings");
		JDialog dialog = Program.dialog("Judge Rankings");
		Program.click(dialog.getContentPane(), "Intermediate");
		Program.click(dialog.getContentPane(), "Freestyle");
		List<String> lines = printRankings(dialog);
		// Ida's row ends after her 0.00 total, with no rank or score under the judge.
		int first = lines.indexOf("1 Ian Inter 200.00 1 200.00");
		assertTrue(lines.toString(), first > 0 && "2 Ida Inter 0.00".equals(lines.get(first + 1)));
		Program.click(dialog.getContentPane(), "Close");
	}

	/**
	 * FourMinute, picked after a Freestyle, lists and prints the judges of its Known.
	 */
	@Test
	public void rankingsFourMinuteAfterAFreestyleTakesTheKnown() throws Exception {
		// Only FourMinute Known gets judges here: Cathy as chief, then Fay.
		Scoring.judges(jasper, Category.FOUR_MINUTE, Flight.KNOWN, "Cathy Chief", "Fay Four");
		Program.clickLater(view, "Rankings");
		JDialog dialog = Program.dialog("Judge Rankings");
		Program.click(dialog.getContentPane(), "Freestyle");
		Program.click(dialog.getContentPane(), "FourMinute");
		// After Freestyle and then FourMinute, the list shows Fay alone, without the chief.
		assertEquals(List.of("Fay Four"), column(dialog, 0));
		List<String> lines = printRankings(dialog);
		assertTrue(lines.toString(), lines.contains("Judge - Fay Four") && lines.contains("Flight - Known"));
		Program.click(dialog.getContentPane(), "Close");
	}
}
