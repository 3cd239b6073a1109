/*
 * Runs the wrap-up panel of a freshly started scoring session through its buttons and dialogs, and
 * checks what each one shows, prints or writes under data/. Before each test, setUp builds a
 * contest with three judges on a Primary Known, scores two pilots, and adds two more pilot
 * entries. Each button press is followed by a lookup, by title, of the dialog or message it opens.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * The Wrap Up tab: Contest Completion, Zip, Export and Export HTML, for a Primary
 * Known flown by Jane Doe and Bob Roe, Jane also flying the FourMinute.
 */
public class WrapUpTest {

	private JaSPer jasper;
	private JPanel view;

	@Before
	public void setUp() throws Exception {
		jasper = Scoring.start();
		jasper.getContest().setName("Spring Fling");
		view = jasper.wrapUp.getPanel();
		Scoring.judges(jasper, Category.PRIMARY, Flight.KNOWN, "Cathy Chief", "Alice Judge", "Carl Judge");
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Jane Doe", 1001), Flight.KNOWN, 10,
			Scoring.primary(8, 8), Scoring.primary(8, 8));
		Scoring.scores(Scoring.pilot(jasper, Category.PRIMARY, "Bob Roe", 1002), Flight.KNOWN, 0,
			Scoring.primary(9, 9), Scoring.primary(9, 9));
		// Jane Doe is entered a second time under the same number 1001, so the completion count of
		// 3 (Jane, Bob, Sam) shows that each person is counted once, not once per category.
		Scoring.pilot(jasper, Category.FOUR_MINUTE, "Jane Doe", 1001);
		Scoring.pilot(jasper, Category.SPORTSMAN, "Sam Sky", 1003);
	}

	private JDialog completion() throws Exception {
		Program.clickLater(view, "Contest Completion");
		return Program.dialog("Contest Completion");
	}

	/**
	 * n is 1-based and indexes the check boxes in the order findAll returns them.
	 */
	private static JCheckBox box(JDialog d, int n) {
		return Program.findAll(d.getContentPane(), JCheckBox.class).get(n - 1);
	}

	@Test
	public void completionCountsEachPersonOnceAndKeepsTheTicksOfOk() throws Exception {
		JDialog dialog = completion();
		List<String> shown = Scoring.labels(dialog.getContentPane());
		assertTrue(shown.toString(), shown.contains("3") && shown.contains("$195.0"));
		Program.onEdt(() -> {
			box(dialog, 1).setSelected(true);
			box(dialog, 3).setSelected(true);
		});
		Program.click(dialog.getContentPane(), "Ok");

		// Ticks confirmed with Ok must survive reopening, while the tick on box 4 made before
		// Cancel must be dropped.
		JDialog again = completion();
		Program.onEdt(() -> box(again, 4).setSelected(true));
		Program.click(again.getContentPane(), "Cancel");
		completion();
		// The checks go through the first dialog reference, so they hold only if the reopened
		// dialog is that same object.
		assertTrue(box(dialog, 1).isSelected() && box(dialog, 3).isSelected());
		assertFalse(box(dialog, 4).isSelected());

		Program.clickLater(dialog.getContentPane(), "Print Sanctioning Invoice");
		// The printing warning must be answered before the printed lines can be collected.
		Program.answer("Warning - Printing Problem", JOptionPane.OK_OPTION);
		List<String> lines = Scoring.printedBy(dialog.getContentPane(), "Print Sanctioning Invoice", 100);
		assertTrue(lines.toString(), lines.contains("Number of Pilots 3") && lines.contains("Total Amount Due IAC $195.0"));
		// The two lines marked "X " match the two ticked items, 1 and 3.
		assertEquals(2, lines.stream().filter(l -> l.startsWith("X ")).count());
		Program.click(dialog.getContentPane(), "Cancel");

		Program.clickMenu(jasper, "Save All");
		// Saving writes the ticked items as a space-separated list.
		assertTrue(Program.read("data/Contest.xml").contains("<CompletionItemsChecked>1 3 </CompletionItemsChecked>"));
	}

	@Test
	public void zipHoldsTheDataFolder() throws Exception {
		File zip = new File("SpringFling.zip").getAbsoluteFile();
		// Deleting first ensures that the archive checked below was written by this run.
		zip.delete();
		Program.clickLater(view, "Zip");
		JDialog open = Program.dialog("Open");
		JFileChooser chooser = Program.find(open.getContentPane(), JFileChooser.class, null);
		Program.onEdt(() -> {
			chooser.setSelectedFile(zip);
			chooser.approveSelection();
		});
		assertTrue(Program.answer("JaSPer - Zip Compression", JOptionPane.OK_OPTION).contains(zip.getPath()));
		try (ZipFile z = new ZipFile(zip)) {
			assertTrue(z.getEntry("data/Scores/PKJ2P2.xml") != null);
			assertTrue(z.getEntry("data/Scores/PKP1.xml") != null);
			assertTrue(z.getEntry("data/KnownsPowered.xml") != null);
		}
	}

	private String export(String button) throws Exception {
		Program.clickLater(view, button);
		Program.clickLater(Program.dialog("Categories/Flights Flown").getContentPane(), "Ok");
		// The export asks for one input after the flights dialog, and it is accepted as offered.
		Scoring.acceptInput("Input");
		String message = Program.answer("JaSPer - File Exporting", JOptionPane.OK_OPTION);
		// The flights dialog closes once the message is answered.
		Program.onEdt(() -> {
		});
		return message;
	}

	@Test
	public void exportWritesTheRankedCategoriesAndTheJudgesTallies() throws Exception {
		assertTrue(export("Export").contains("data/SpringFling.txt"));
		String text = Program.read("data/SpringFling.txt");
		assertTrue(text, text.startsWith("Spring Fling, , "));
		assertTrue(text, text.contains("Primary\n\tPilot\tIAC Number\tChapter\tMake\tModel\tNNumber\tKnown"));
		// Bob ranks above Jane, 810 against 710; the percentages are taken against 900, so 810/900
		// = 90.00% and 710/900 = 78.89%.
		assertTrue(text, text.contains("1\tBob Roe\t1002\t\t\t\tN\t810.00\t0.00\t0.00\t0.00\t810.00\t90.00%\n"
			+ "2\tJane Doe\t1001\t\t\t\tN\t710.00\t0.00\t0.00\t0.00\t710.00\t78.89%\n"));
		// Of the three judges, only the chief's and Carl Judge's tally lines are checked here.
		assertTrue(text, text.contains("Cathy Chief\t2000\tC-P2 \n") && text.contains("Carl Judge\t2002\tJ-P2 \n"));

		assertTrue(export("Export HTML").contains("data/SpringFling.html"));
		String html = Program.read("data/SpringFling.html");
		assertTrue(html, html.contains("Bob Roe") && html.contains("810.00") && html.contains("C-P2"));
	}
}
