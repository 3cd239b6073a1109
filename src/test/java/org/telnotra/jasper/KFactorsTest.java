/*
 * Checks the K Factors tab and its model against the XML files in data/, which freshData resets
 * before each test because several tests rewrite them. intermediateTotal sums the first
 * Intermediate KFactors list of a file, the number the tab's Intermediate total label must show.
 * The tests poll for that label before reading the others. The last test drives KFactorsModel
 * directly, loading a hand-written unknowns file and then resetting it.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The K Factors tab of each contest type, the unknowns' editor and what a reset of the
 * K factors clears.
 */
public class KFactorsTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	/**
	 * The sum of the Intermediate known K's in the shipped file.
	 */
	private static int intermediateTotal(String file) throws Exception {
		// Only the first Intermediate block is read; assertTrue fails the test if there is none,
		// and an empty list would reach parseInt as an empty string and throw.
		Matcher m = Pattern.compile("<Intermediate>\\s*<KFactors>([^<]*)<").matcher(Program.read(file));
		assertTrue(m.find());
		int total = 0;
		for (String k : m.group(1).trim().split("\\s+"))
			total += Integer.parseInt(k);
		return total;
	}

	@Test
	public void eachContestTypeShowsItsKnownsAndItsAircraftType() throws Exception {
		// Each row gives the contest type to start, its knowns file and the aircraft type the
		// contest must report; Legacy reads its own knowns but reports Powered.
		String[][] types = { { "Powered", "KnownsPowered", "Powered" }, { "Glider", "KnownsGliders", "Glider" },
			{ "Legacy", "KnownsLegacy", "Powered" } };
		for (String[] type : types) {
			JaSPer jasper = Program.start(type[0]);
			KFactorsView view = (KFactorsView) jasper.getKFactors().getPanel();
			String total = String.valueOf(intermediateTotal("data/" + type[1] + ".xml"));
			Program.waitFor(() -> total.equals(view.totalsLbl[2].getText()));
			assertEquals("0", view.totalsLbl[6].getText());
			// Totals label 0 is hidden only for Legacy.
			assertEquals(!"Legacy".equals(type[0]), view.totalsLbl[0].isVisible());
			assertEquals(type[2], jasper.getContest().getType());
		}
	}

	/**
	 * Loading knowns again in which a figure's K is now 0 blanks that figure's label.
	 */
	@Test
	public void aKnownKThatIsZeroOnTheNextLoadIsShownBlank() throws Exception {
		JaSPer jasper = Program.start();
		KFactorsView view = (KFactorsView) jasper.getKFactors().getPanel();
		String file = "data/KnownsPowered.xml";
		String total = String.valueOf(intermediateTotal(file));
		Program.waitFor(() -> total.equals(view.totalsLbl[2].getText()));
		assertEquals("20", view.knownKsLbl[2][9].getText());
		// The tenth Intermediate figure's K goes from 20 to 0
		Files.writeString(new File(file).toPath(), Program.read(file)
			.replace("<KFactors>25 17 22 14 29 25 19 16 13 20 ", "<KFactors>25 17 22 14 29 25 19 16 13 0 "));
		// Reloading on the event thread picks up the rewritten file; a K of 0 leaves that figure's
		// label empty rather than showing 0.
		Program.onEdt(() -> jasper.getKFactors().load("data"));
		// The total is recomputed from the new file, 20 below the first.
		assertEquals(String.valueOf(intermediateTotal(file)), view.totalsLbl[2].getText());
		assertEquals("", view.knownKsLbl[2][9].getText());
	}

	@Test
	public void editorSetsTheUnknownKsWithinTheirLimit() throws Exception {
		JaSPer jasper = Program.start();
		KFactorsView view = (KFactorsView) jasper.getKFactors().getPanel();
		Program.clickLater(view, "Edit");
		JDialog d = Program.dialog("KFactor Editor");
		// the first 21 fields are Intermediate Unknown1
		List<JTextField> fields = Program.findAll(d.getContentPane(), JTextField.class);
		// 300 in one field is enough to exceed Intermediate Unknown1's limit; the error is
		// answered and the editor stays open for the next try.
		Program.onEdt(() -> fields.get(0).setText("300"));
		Program.clickLater(d, "Save");
		assertTrue(Program.answer("Error - Total K's exceed allowable", 0)
			.startsWith("Intermediate Unknown1 total K's exceed allowable of"));
		Program.onEdt(() -> {
			// 10 + 15 + 20 = 45, which totals label 6 then shows.
			fields.get(0).setText("10");
			fields.get(1).setText("15");
			fields.get(2).setText("20");
		});
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		assertEquals("45", view.totalsLbl[6].getText());
		Program.clickMenu(jasper, "Save All");
		assertTrue(Program.read("data/UnKnownsPowered.xml").contains("<KFactors>10 15 20 0 "));
	}

	@Test
	public void resetClearsBothUnknownsAndKeepsTheKnowns() throws Exception {
		// One Intermediate Unknown1 entry with K's 10 15 and form A, and one Advanced Unknown2
		// entry with K 12 and form C.
		Files.write(new File("data/UnKnownsPowered.xml").toPath(), ("<UnKnownsPowered>"
			+ "<Unknown1><Intermediate><KFactors>10 15</KFactors><FormA>I_U1_A.pdf</FormA></Intermediate></Unknown1>"
			+ "<Unknown2><Advanced><KFactors>12</KFactors><FormC>A_U2_C.pdf</FormC></Advanced></Unknown2>"
			+ "</UnKnownsPowered>").getBytes());
		KFactorsModel model = new KFactorsModel();
		model.load("data");
		// The Advanced Unknown2 FormC of the file lands at [3][3][2].
		assertEquals("A_U2_C.pdf", model.formFileNames[3][3][2]);
		int[] knowns = model.getKs(4, 0);
		model.reset();
		assertEquals("", model.formFileNames[2][2][0]);
		assertEquals("", model.formFileNames[3][3][2]);
		assertEquals(0, model.unKnownKs[0][2][1]);
		assertEquals(0, model.unKnownKs[1][3][0]);
		// Reset leaves the known K's as they were and this maximum at 420.
		assertArrayEquals(knowns, model.getKs(4, 0));
		assertEquals(420, model.getMaxK(4, 2));
	}
}
