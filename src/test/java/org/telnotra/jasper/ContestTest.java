/*
 * Tests the contest details editor, the comment editor and the table that maps states to regions.
 * The editor tests start from a fresh data folder, set the dialog's combo boxes and text fields by
 * their order in its content pane, press Save, then use Save All and check Contest.xml and what a
 * second start reads back from it. The table test checks the mapping directly without opening a
 * window.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The Contest and Comment(s) tabs and the state to region table they use.
 */
public class ContestTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	/**
	 * Tells whether the region radio button with that label is selected in the editor.
	 */
	private static boolean ticked(JDialog d, String region) {
		return Program.find(d.getContentPane(), JRadioButton.class, region).isSelected();
	}

	@Test
	public void contestEditorSavesTheDetailsAndRefusesAnInvalidDate() throws Exception {
		// Two contests: the first with a date and director, the second with neither, so choosing
		// it leaves the date empty; the box lists the undated one at index 0.
		Files.write(new File("data/Contests.xml").toPath(), ("<contests>"
			+ "<contest><iaccdb-id>101</iaccdb-id><date>2026-07-04</date><title>Salem Open</title>"
			+ "<contest-director>Ed Boss</contest-director></contest>"
			+ "<contest><iaccdb-id>102</iaccdb-id><title>Nodate Cup</title></contest></contests>").getBytes());
		JaSPer jasper = Program.start();
		Program.clickLater(jasper.getContest().getPanel(), "Edit");
		JDialog d = Program.dialog("Contest Editor");
		// Taken by position: box 0 is the contest and box 1 the state; field 0 is the date, 1 the
		// city and 2 the director, as the asserts below use them.
		List<JComboBox> boxes = Program.findAll(d.getContentPane(), JComboBox.class);
		List<JTextField> fields = Program.findAll(d.getContentPane(), JTextField.class);

		Program.onEdt(() -> boxes.get(0).setSelectedIndex(0));
		assertEquals("Nodate Cup", boxes.get(0).getSelectedItem().toString());
		Program.clickLater(d, "Save");
		// A blank date is refused with this message and the dialog stays open.
		assertEquals("Date is invalid (e.g., 7/4/14)", Program.answer("Message", 0));
		assertTrue(d.isShowing());

		Program.onEdt(() -> {
			boxes.get(0).setSelectedIndex(1);
			fields.get(1).setText("Salem");
			// NY first would select a region, so switching to Other shows that Other clears it.
			boxes.get(1).setSelectedItem("NY");
			boxes.get(1).setSelectedItem("Other");
		});
		// "Other" leaves no region chosen
		assertFalse(ticked(d, "NorthEast"));
		Program.onEdt(() -> boxes.get(1).setSelectedItem("OR"));
		assertTrue(ticked(d, "NorthWest"));
		// The list's date 2026-07-04 is shown as 07/04/26, and the director is filled in from the
		// chosen contest.
		assertEquals("07/04/26", fields.get(0).getText());
		assertEquals("Ed Boss", fields.get(2).getText());
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		assertTrue(jasper.getFrame().getTitle().contains(" - Salem Open - "));

		Program.clickMenu(jasper, "Save All");
		String xml = Program.read("data/Contest.xml");
		assertTrue(xml, xml.contains("<City>Salem</City>") && xml.contains("<Region>NorthWest</Region>"));
		// A fresh start loads Contest.xml again; the state is polled because it is not set the
		// moment start returns.
		Contest again = Program.start().getContest();
		Program.waitFor(() -> "OR".equals(again.getState()));
		// 5 is the index of NorthWest, the region the table gives OR in the last test.
		assertEquals(5, again.getRegion());
	}

	/**
	 * With no contest list to choose from, Save keeps the details typed.
	 */
	@Test
	public void contestEditorSavesWithAnEmptyContestList() throws Exception {
		JaSPer jasper = Program.start();
		Program.clickLater(jasper.getContest().getPanel(), "Edit");
		JDialog d = Program.dialog("Contest Editor");
		List<JTextField> fields = Program.findAll(d.getContentPane(), JTextField.class);
		Program.onEdt(() -> {
			// Typed straight into the fields, since the contest box has nothing to choose.
			fields.get(0).setText("07/04/26");
			fields.get(1).setText("Salem");
		});
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		assertEquals("Salem", jasper.getContest().getCity());
	}

	@Test
	public void commentIsKeptEscapedInContestXml() throws Exception {
		JaSPer jasper = Program.start();
		Program.clickLater(jasper.getComment().getPanel(), "Edit");
		JDialog d = Program.dialog("Comment Editor");
		// The ampersand and angle brackets are what the escaping must handle.
		Program.onEdt(() -> Program.find(d.getContentPane(), JTextArea.class, null).setText("Winds 15 kt & <gusty>"));
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		Program.clickMenu(jasper, "Save All");
		// Stored as entities, then read back as the typed text on the next start.
		assertTrue(Program.read("data/Contest.xml").contains("<Comment>Winds 15 kt &amp; &lt;gusty&gt;</Comment>"));
		JaSPer again = Program.start();
		Program.waitFor(() -> "Winds 15 kt & <gusty>".equals(again.getComment().get()));
	}

	@Test
	public void everyStateHasARegionAndOtherTextIsNational() {
		Regions regions = new Regions();
		assertTrue(regions.load());
		States states = new States();
		// Skips the first and last entries of the state list; each entry between must map to one
		// of the six regions 0 to 5.
		for (int i = 1; i < states.getItemCount() - 1; i++) {
			int id = regions.getStatesRegionId(states.getItemAt(i));
			assertTrue(states.getItemAt(i) + " " + id, id >= 0 && id < 6);
		}
		assertEquals("NorthWest", Regions.name[regions.getStatesRegionId("OR")]);
		assertEquals("SouthCentral", Regions.name[regions.getStatesRegionId("TX")]);
		// Other maps to 6, one past the real regions, which the test name reads as national.
		assertEquals(6, regions.getStatesRegionId("Other"));
		// A region name not in the table gives -1.
		assertEquals(-1, regions.getRegionId("Nowhere"));
	}
}
