/*
 * Tests the Form A's tab: the view of a pilot's grades, keyboard entry in the Form A editor, the
 * four minute time penalty, read back, the didn't-fly action, printing and spreadsheet export.
 * Each test starts two Primary pilots with a chief and two judges on the Known; scoreBoth gives
 * the first pilot A and HZ codes, a 10 point penalty and one out, and the second all eights.
 * Pilots are chosen by clicking the category button and then calling the list's release listener.
 * Editor grades are addressed by their index among the dialog's text areas, the first judge from 0
 * and the second from 21.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Test;

/**
 * The Form A's tab on a Primary Known judged by Alice and Carl: Jane Doe (A and HZ
 * grades, one out) and Bob Roe (all eights).
 */
public class FormAsTest {

	/**
	 * Grade codes kept as negative numbers: -1 for A and -3 for HZ; the score file writes A as A
	 * and HZ as -3.0, and the -2 used below prints as C.
	 */
	private static final double A = -1, HZ = -3;

	private JaSPer jasper;
	private JPanel view;
	private Pilot jane;
	private Pilot bob;

	@Before
	public void setUp() throws Exception {
		jasper = Scoring.start();
		view = jasper.getFormAs().getPanel();
		jane = Scoring.pilot(jasper, Category.PRIMARY, "Jane Doe", 1001);
		bob = Scoring.pilot(jasper, Category.PRIMARY, "Bob Roe", 1002);
		Scoring.judges(jasper, Category.PRIMARY, Flight.KNOWN, "Cathy Chief", "Alice Judge", "Carl Judge");
	}

	private void scoreBoth() {
		// Twenty-one grades per judge; the 10 is the first pilot's penalty total, taken off in the
		// view test.
		Scoring.scores(jane, Flight.KNOWN, 10,
			new double[] { 8, 7.5, A, HZ, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8 },
			new double[] { 9, 8.5, 7, 8, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9 });
		Scoring.scores(bob, Flight.KNOWN, 0, Scoring.primary(8, 8), Scoring.primary(8, 8));
	}

	/**
	 * Clicks the category, then the pilot in the list.
	 */
	private void choose(String category, String pilot) throws Exception {
		Program.onEdt(() -> {
			// doClick picks the category; the list's own release listener is then called with a
			// null event, as it is what loads the chosen pilot.
			Program.find(view, AbstractButton.class, category).doClick();
			JList<?> list = Program.find(view, JList.class, null);
			list.setSelectedValue(pilot, false);
			for (MouseListener l : list.getMouseListeners())
				if (l instanceof FormAs.PilotsListListener)
					l.mouseReleased(null);
		});
	}

	private JDialog edit(String category, String pilot) throws Exception {
		choose(category, pilot);
		Program.clickLater(view, "Edit");
		return Program.dialog("Form A Editor");
	}

	/**
	 * Types the keys into the score fields from the given one on, as the keyboard does.
	 */
	private static void type(List<JTextArea> fields, int from, String keys) throws Exception {
		// Each character goes to the field at from plus its position, so one key lands in each
		// following field; pressed, typed and released events are sent as a real key stroke sends
		// them.
		Program.onEdt(() -> {
			for (int i = 0; i < keys.length(); i++) {
				JTextArea f = fields.get(from + i);
				char c = keys.charAt(i);
				int code = KeyEvent.getExtendedKeyCodeForChar(c);
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, c));
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, c));
			}
		});
	}

	@Test
	public void viewShowsEachJudgesGradesTotalsAndPenalties() throws Exception {
		scoreBoth();
		choose("Primary", "Jane Doe");
		// 73.94% is 665.50 over the flight's maximum of 900 that the export test shows.
		List<String> shown = Scoring.labels(view);
		// A and HZ take the other judge's grade: 662 and 689, averaged 675.50, less the 10 of the out.
		for (String s : new String[] { "A", "HZ", "7.00", "662.00", "689.00", "675.50", "665.50", "73.94%" })
			assertTrue(s + " in " + shown, shown.contains(s));
		assertTrue(Program.find(view, AbstractButton.class, "Edit").isEnabled());
	}

	@Test
	public void editorKeysAndPenaltiesAreSavedToTheScoreFiles() throws Exception {
		JDialog editor = edit("Primary", "Jane Doe");
		List<JTextArea> fields = Program.findAll(editor.getContentPane(), JTextArea.class);
		type(fields, 0, "9");
		// The 9 typed first is wiped by Clear before the real entry.
		Program.click(editor.getContentPane(), "Clear");
		type(fields, 0, "8uah77777");
		type(fields, 20, "8");
		// The saved files show how each key landed: 8, 7.5, A and -3.0 for the first judge; the
		// tab in field 25 leaves 0.5 there.
		type(fields, 21, "9i78\t7777");
		assertEquals("0.5", fields.get(25).getText());
		type(fields, 41, "z");
		// z is not a grade key and leaves the field empty.
		assertEquals("", fields.get(41).getText());
		// The spinner is the count of outs, saved as Outs 1.
		Program.onEdt(() -> Program.find(editor.getContentPane(), JSpinner.class, null).setValue(1));
		Program.click(editor.getContentPane(), "Save");

		// One score file per judge for this pilot and flight, plus the penalty file checked below.
		assertTrue(Program.read("data/Scores/PKJ1P1.xml")
			.contains("<Scores>8.0 7.5 A -3.0 7.0 7.0 7.0 7.0 7.0 0.0 "));
		assertTrue(Program.read("data/Scores/PKJ2P1.xml").contains("<Scores>9.0 8.5 7.0 8.0 0.5 7.0 7.0 7.0 7.0 0.0 "));
		String penalty = Program.read("data/Scores/PKP1.xml");
		assertTrue(penalty, penalty.contains("<Total>10</Total>") && penalty.contains("<Outs>1</Outs>"));
		// Saving marks the Known as flown.
		assertTrue(jane.flt[Flight.KNOWN]);
	}

	@Test
	public void fourMinuteTimeAddsTenPointsPerStartedSecondOutsideTheWindow() throws Exception {
		Pilot fred = Scoring.pilot(jasper, Category.FOUR_MINUTE, "Fred Four", 1004);
		Scoring.judges(jasper, Category.FOUR_MINUTE, Flight.KNOWN, "Cathy Chief", "Alice Judge");
		JDialog editor = edit("FourMinute", "Fred Four");
		JTextField penalty = Program.find(editor.getContentPane(), JTextField.class, null);
		// Each row holds minutes, seconds and the expected penalty. The window runs 3:30 to 4:00:
		// 3:20 is 10 seconds short, 10 times 10 is 100; 3:30 and 4:00 are inside it, 0; 4:07 is 7
		// over, 70.
		String[][] times = { { "3", "20", "100" }, { "3", "30", "0" }, { "4", "00", "0" }, { "4", "07", "70" },
			{ "5", "00", "70" } };
		for (String[] t : times) {
			Program.clickLater(editor.getContentPane(), "4 Min Time");
			JDialog time = Program.dialog("Four Minute Total Elapsed Time");
			List<JTextField> minSec = Program.findAll(time.getContentPane(), JTextField.class);
			Program.onEdt(() -> {
				minSec.get(0).setText(t[0]);
				minSec.get(1).setText(t[1]);
			});
			// The last time is cancelled and leaves 4:07 standing.
			Program.click(time.getContentPane(), t[0].equals("5") ? "Cancel" : "Save");
			assertEquals(t[0] + ":" + t[1], t[2], penalty.getText());
		}
		Program.click(editor.getContentPane(), "Save");
		String saved = Program.read("data/Scores/FKP1.xml");
		// The cancelled 5:00 did not replace 4:07.
		assertTrue(saved, saved.contains("<Total>70</Total>") && saved.contains("<FourMinTime>4:07</FourMinTime>"));
		assertTrue(fred.flt[Flight.KNOWN]);
	}

	/**
	 * The time dialog's Clear empties only the time; a time saved with no seconds is m:00.
	 */
	@Test
	public void fourMinuteTimeDialogClearsOnlyTheTimeAndTakesAnEmptyPartAsZero() throws Exception {
		Scoring.pilot(jasper, Category.FOUR_MINUTE, "Fred Four", 1004);
		Scoring.judges(jasper, Category.FOUR_MINUTE, Flight.KNOWN, "Cathy Chief", "Alice Judge");
		JDialog editor = edit("FourMinute", "Fred Four");
		List<JTextArea> fields = Program.findAll(editor.getContentPane(), JTextArea.class);
		JTextField penalty = Program.find(editor.getContentPane(), JTextField.class, null);
		type(fields, 0, "8");
		Program.clickLater(editor.getContentPane(), "4 Min Time");
		JDialog time = Program.dialog("Four Minute Total Elapsed Time");
		List<JTextField> minSec = Program.findAll(time.getContentPane(), JTextField.class);
		Program.onEdt(() -> {
			minSec.get(0).setText("4");
			minSec.get(1).setText("07");
		});
		Program.click(time.getContentPane(), "Clear");
		// Clear empties both time fields but keeps the grade typed in the editor.
		assertEquals("8.0", fields.get(0).getText());
		assertEquals("", minSec.get(0).getText() + minSec.get(1).getText());
		// 3 minutes and no seconds: 3:00 is 30 seconds short of 3:30.
		Program.onEdt(() -> minSec.get(0).setText("3"));
		Program.click(time.getContentPane(), "Save");
		assertEquals("300", penalty.getText());
		// Cancel closes the editor without saving.
		Program.click(editor.getContentPane(), "Cancel");
	}

	@Test
	public void readBackPlaysTheFilledFieldsAndPopsBack() throws Exception {
		JDialog editor = edit("Primary", "Jane Doe");
		List<JTextArea> fields = Program.findAll(editor.getContentPane(), JTextArea.class);
		type(fields, 0, "8ac");
		// Field 21 is the second judge's first grade.
		type(fields, 21, "h");
		// 7 typed on the numeric keypad, with no Enter: there is no clip for it.
		Program.onEdt(() -> fields.get(3).setText("7"));
		JToggleButton readBack = Program.find(editor.getContentPane(), JToggleButton.class, "Read Back");
		// Read Back stays selected while it plays and deselects itself when it finishes; polling
		// covers the playback time.
		Program.onEdt(readBack::doClick);
		assertTrue(readBack.isSelected());
		Program.waitFor(() -> !readBack.isSelected());
		Program.click(editor.getContentPane(), "Cancel");
	}

	/**
	 * Enter on a field holding A keeps the A and moves on to the next field.
	 */
	@Test
	public void enterOnAnAverageCodeKeepsItAndMovesOn() throws Exception {
		JDialog editor = edit("Primary", "Jane Doe");
		List<JTextArea> fields = Program.findAll(editor.getContentPane(), JTextArea.class);
		type(fields, 0, "a");
		// Focus is placed and confirmed before Enter is sent, so the move to the next field shows
		// as a change of focus owner.
		Program.onEdt(() -> fields.get(0).requestFocusInWindow());
		Program.waitFor(() -> fields.get(0).isFocusOwner());
		type(fields, 0, "\n");
		assertEquals("A", fields.get(0).getText());
		Program.waitFor(() -> fields.get(1).isFocusOwner());
		Program.click(editor.getContentPane(), "Cancel");
	}

	@Test
	public void didntFlyZeroesTheFormsAndTheFlight() throws Exception {
		scoreBoth();
		choose("Primary", "Jane Doe");
		Program.clickLater(view, "Pilot Didn't Fly");
		Program.answer("JaSPer - Pilot Didn't Fly this Flight", JOptionPane.YES_OPTION);
		// The flight flag clears after the answer, so it is polled.
		Program.waitFor(() -> !jane.flt[Flight.KNOWN]);
		// Both judges' grades are zeroed, along with the penalty total and the outs.
		assertTrue(Program.read("data/Scores/PKJ1P1.xml").contains("<Scores>0.0 0.0 0.0 0.0 "));
		assertTrue(Program.read("data/Scores/PKP1.xml").contains("<Total>0</Total>"));
		assertTrue(Program.read("data/Scores/PKP1.xml").contains("<Outs>0</Outs>"));
	}

	@Test
	public void printPilotWithAndWithoutRankings() throws Exception {
		scoreBoth();
		choose("Primary", "Jane Doe");
		Program.clickLater(view, "Print Pilot (Rankings)");
		// The printing warning is answered, then the page text is collected from the Form A's
		// view.
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		List<String> page = Scoring.printed(jasper.getFormAs(), 80);
		assertTrue(page.toString(), page.contains("Official Scores") && page.contains("%pp 73.94%"));
		// Figure 1: Jane's 8.5 beats Bob's 8, figure 3: Bob's 8 beats her 7, figure 2 ties at 8.
		assertTrue(page.toString(), page.contains("1 8.00 9.00 8.50 7 10.50 1"));
		assertTrue(page.contains("2 7.50 8.50 8.00 14 28.00 1"));
		assertTrue(page.contains("3 A 7.00 7.00 10 30.00 2"));

		Program.clickLater(view, "Print Pilot");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		page = Scoring.printed(jasper.getFormAs(), 80);
		// List.contains matches whole lines, so this row must end at the score with no rank
		// column.
		assertTrue(page.toString(), page.contains("3 A 7.00 7.00 10 30.00"));
	}

	/**
	 * A figure graded only HZ and C, with no HZ majority, averages 0 on the printed Form A, and its
	 * rank is that of 0.
	 */
	@Test
	public void printPilotCountsAFigureWithOnlyHZAndCAsZero() throws Exception {
		// Figure 3, index 2, gets HZ from one judge and -2, printed as C, from the other.
		Scoring.scores(jane, Flight.KNOWN, 0, new double[] { 8, 7.5, HZ, 7, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8 },
			new double[] { 9, 8.5, -2, 8, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9 });
		Scoring.scores(bob, Flight.KNOWN, 0, Scoring.primary(8, 8), Scoring.primary(8, 8));
		choose("Primary", "Jane Doe");
		Program.clickLater(view, "Print Pilot (Rankings)");
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		List<String> page = Scoring.printed(jasper.getFormAs(), 80);
		assertTrue(page.toString(), page.contains("3 HZ C 0.00 10 100.00 2"));
	}

	@Test
	public void exportFlightWritesSpreadsheetFormulas() throws Exception {
		scoreBoth();
		choose("Primary", "Jane Doe");
		// Removed first, so the read below sees only this export.
		new File("PrimaryKnown.txt").delete();
		Program.clickLater(view, "Export Flight");
		Scoring.acceptInput("Input");
		// An empty task on the event thread lets events queued ahead of it run before the file is
		// read.
		Program.onEdt(() -> {
		});
		String sheet = Program.read("PrimaryKnown.txt");
		// Row 2 is figure 1: each judge gets a grade column, a grade times K formula with K in
		// column h (7 here), and a blank; the average uses both grade columns.
		assertTrue(sheet, sheet.contains("Jane Doe\t8.0\t=b2*h2\t\t9.0\t=e2*h2\t\t7\t=AVERAGE(b2, e2)\n"));
		// Row 4 is figure 3: the A grade is replaced by the average in column i, which averages
		// only the other judge's grade in column e.
		assertTrue(sheet, sheet.contains("\t=i4\t=i4*h4\t\t7.0\t=e4*h4\t\t10\t=AVERAGE(e4)\n"));
		// The max K sits in the Total/Max K column that the %pp formula divides by.
		assertTrue(sheet, sheet.contains("=(k12/k13) * 100.0\n\t\t\t\t\t\t\t\t\t\t900.0\n"));
	}

	/**
	 * With eight judges the columns after z are aa, ab, ...: the K column is z, the average aa.
	 */
	@Test
	public void exportFlightWithEightJudgesNamesTheColumnsPastZ() throws Exception {
		// Nine names, a chief and eight graders, each grader given all eights.
		String[] names = new String[9];
		double[][] grades = new double[8][];
		for (int j = 0; j < names.length; j++)
			names[j] = "J" + j + " Judge";
		java.util.Arrays.fill(grades, Scoring.primary(8, 8));
		Scoring.judges(jasper, Category.PRIMARY, Flight.KNOWN, names);
		Scoring.scores(jane, Flight.KNOWN, 0, grades);
		choose("Primary", "Jane Doe");
		new File("PrimaryKnown.txt").delete();
		Program.clickLater(view, "Export Flight");
		Scoring.acceptInput("Input");
		Program.onEdt(() -> {
		});
		String sheet = Program.read("PrimaryKnown.txt");
		// Three columns per judge from b: eight judges fill b to y, putting K in z and the average
		// in aa; no NUL characters may appear in the column names.
		assertTrue(sheet, !sheet.contains("\0") && sheet.contains("Jane Doe\t8.0\t=b2*z2\t"));
		// The totals shift by 18 columns: the two-judge sheet's k12/k13 becomes ac12/ac13.
		assertTrue(sheet, sheet.contains("\t=MAX(aa12-ab12, 0)\t=(ac12/ac13) * 100.0\n"));
	}
}
