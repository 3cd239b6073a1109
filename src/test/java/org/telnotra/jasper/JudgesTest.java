/*
 * Checks the Judges tab through its dialogs and model: entering judges by IAC number, filling
 * assistants from the approved-judges and membership lists, copying a flight's judges to other
 * categories and flights, printing the official judges, and saving and loading assistants and
 * modifiers in Judges.xml. JudgesModel is indexed by category, flight and judge slot, slot 0 being
 * the chief judge. Every test starts from fresh data; startWithJudges then gives category 0,
 * flight 0 a chief, a judge #1 and an assistant for #1, which the copy and print tests look for.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The Judges tab: Edit Judges, Copy Flight, Print Flight, and how Judges.xml keeps
 * the assistants.
 */
public class JudgesTest {

	/**
	 * Set by each test when it starts the program.
	 */
	private JaSPer jasper;

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	private JaSPer startWithJudges() throws Exception {
		jasper = Program.start();
		JudgesModel judges = jasper.getJudges();
		// Category 0, flight 0: slot 0 the chief, slot 1 judge #1, and an assistant for slot 1.
		judges.setJudge(0, 0, 0, new Id(new Name("Alice", "Judge"), 0, 2001));
		judges.setJudge(0, 0, 1, new Id(new Name("Jane", "Doe"), 0, 1001));
		judges.setAssist(0, 0, 1, new Id(new Name("Dan", "Green"), 0, 1004));
		return jasper;
	}

	/**
	 * Builds an Id in category 0.
	 */
	private static Id id(String first, String last, int iacNum) {
		return new Id(new Name(first, last), 0, iacNum);
	}

	@Test
	public void editorFindsJudgesByIacNumber() throws Exception {
		jasper = Program.start();
		jasper.getMembers().put(2001, id("Alice", "Judge", 2001));
		jasper.getMembers().put(1001, id("Jane", "Doe", 1001));
		Program.clickLater(jasper.getJudges().getPanel(), "Edit Judges");
		JDialog d = Program.dialog("Judges Editor");
		List<JTextField> fields = Program.findAll(d.getContentPane(), JTextField.class);
		// 0-10 the judges' IAC numbers, then per row IAC number, name, modifier of the assistants
		String[] typed = { "2001", "1001", "9999" };
		for (int i = 0; i < typed.length; i++) {
			// A final copy of i for the lambda to capture.
			int n = i;
			Program.onEdt(() -> fields.get(n).setText(typed[n]));
			// Queued so the Info message that 9999 brings can be answered below.
			Program.pressLater(fields.get(n), KeyEvent.VK_ENTER);
		}
		assertTrue(Program.answer("Info", 0).startsWith("IAC Number not found."));
		// The unknown number is cleared before the next entry.
		Program.onEdt(() -> fields.get(2).setText(""));
		// a mistyped number is not found either, and Save passes over it
		Program.onEdt(() -> fields.get(3).setText("12a"));
		Program.pressLater(fields.get(3), KeyEvent.VK_ENTER);
		assertTrue(Program.answer("Info", 0).startsWith("IAC Number not found."));
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		assertEquals("Alice Judge", jasper.getJudges().getJudge(0, 0, 0).name.get());
		assertEquals(1001, jasper.getJudges().getJudge(0, 0, 1).iacNum);
		// Chief plus #1 gives a count of 1, so the count leaves out the chief.
		assertEquals(1, jasper.getJudges().getNumJudges(0, 0));
		Program.clickMenu(jasper, "Save All");
		// The indentation is matched exactly: 8 spaces before Name, 10 before First.
		assertTrue(Program.read("data/Judges.xml")
			.contains("<ChiefJudge>\n        <Name>\n          <First>Alice</First>"));
	}

	@Test
	public void copyFlightCopiesToEveryChosenFlight() throws Exception {
		startWithJudges();
		Program.clickLater(jasper.getJudges().getPanel(), "Copy Flight");
		JDialog d = Program.dialog("Copy current set of Judges to");
		// Choosing FourMinute hides the Freestyle flight, which the next line checks.
		Program.onEdt(() -> Program.find(d.getContentPane(), JRadioButton.class, "FourMinute").doClick());
		assertFalse(Program.find(d.getContentPane(), JRadioButton.class, "Freestyle").isVisible());
		Program.onEdt(() -> Program.find(d.getContentPane(), JRadioButton.class, "Sportsman").doClick());
		Program.clickLater(d, "Copy");
		Program.waitFor(() -> !d.isShowing());
		// Flights 0 to 3 of category 1 all get the chief and #1's assistant.
		for (int flt = 0; flt <= 3; flt++) {
			assertEquals("Alice Judge", jasper.getJudges().getJudge(1, flt, 0).name.get());
			assertEquals("Dan Green", jasper.getJudges().getAssist(1, flt, 1).name.get());
		}
		// Category 2 was not chosen and still has no judges.
		assertEquals(0, jasper.getJudges().getNumJudges(2, 0));
	}

	/**
	 * Tells the focus listeners of field that it has the focus, as a click in it does, clicks
	 * button, which opens list, and selects node there.
	 */
	private static void pick(JDialog editor, JTextField field, String button, String list, DefaultMutableTreeNode node)
		throws Exception {
		AbstractButton b = Program.find(editor.getContentPane(), AbstractButton.class, button);
		// Focus and click run in one queued task, so no other event comes between them.
		SwingUtilities.invokeLater(() -> {
			for (FocusListener l : field.getFocusListeners())
				l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
			b.doClick();
		});
		JDialog d = Program.dialog(list);
		Program.onEdt(() -> Program.find(d.getContentPane(), JTree.class, null).setSelectionPath(new TreePath(node.getPath())));
		Program.clickLater(d, "Select");
		Program.waitFor(() -> !d.isShowing());
	}

	/**
	 * A judge picked from either list goes to the assistant whose name field has the focus.
	 */
	@Test
	public void listsFillTheAssistantWhoseNameHasTheFocus() throws Exception {
		jasper = Program.start();
		DefaultMutableTreeNode alice = jasper.getApprovedJudges().put(2001, id("Alice", "Judge", 2001));
		DefaultMutableTreeNode dan = jasper.getMembers().put(1004, id("Dan", "Green", 1004));
		Program.clickLater(jasper.getJudges().getPanel(), "Edit Judges");
		JDialog d = Program.dialog("Judges Editor");
		List<JTextField> fields = Program.findAll(d.getContentPane(), JTextField.class);
		// Waiting lets the editor's own opening focus settle before pick reports focus on another
		// field.
		Program.waitFor(fields.get(0)::isFocusOwner); // where the editor puts it on opening
		// after the judges' numbers, per row an assistant's number, name and modifier: the chief
		// judge's two rows, then #1's from 17
		pick(d, fields.get(18), "Approved Judges List", "Approved Judges", alice);
		pick(d, fields.get(21), "Membership List", "Membership", dan);
		Program.clickLater(d, "Save");
		Program.waitFor(() -> !d.isShowing());
		JudgesModel judges = jasper.getJudges();
		assertEquals("Alice Judge", judges.getAssist(0, 0, 1).name.get());
		assertEquals(2001, judges.getAssist(0, 0, 1).iacNum);
		assertEquals("Dan Green", judges.getAssist(0, 0, 2).name.get());
		// Slot -1 holds no one after these picks.
		assertEquals("", judges.getAssist(0, 0, -1).name.get());
	}

	/**
	 * Reopened after Four-minute, Copy Flight shows Primary's flights again and copies to them.
	 */
	@Test
	public void copyFlightReopensWithEveryFlightAfterFourMinute() throws Exception {
		startWithJudges();
		Program.clickLater(jasper.getJudges().getPanel(), "Copy Flight");
		JDialog d = Program.dialog("Copy current set of Judges to");
		// FourMinute is chosen and then cancelled, so the next opening must show every flight
		// again.
		Program.onEdt(() -> Program.find(d.getContentPane(), JRadioButton.class, "FourMinute").doClick());
		Program.clickLater(d, "Cancel");
		Program.waitFor(() -> !d.isShowing());
		Program.clickLater(jasper.getJudges().getPanel(), "Copy Flight");
		JDialog again = Program.dialog("Copy current set of Judges to");
		assertTrue(Program.find(again.getContentPane(), JRadioButton.class, "Freestyle").isVisible());
		Program.clickLater(again, "Copy");
		Program.waitFor(() -> !again.isShowing());
		// With no choice made, the copy goes to Primary's other flights: flight 1 gets the chief
		// and flight 3 #1's assistant.
		assertEquals("Alice Judge", jasper.getJudges().getJudge(0, 1, 0).name.get());
		assertEquals("Dan Green", jasper.getJudges().getAssist(0, 3, 1).name.get());
	}

	@Test
	public void printFlightPrintsTheOfficialJudges() throws Exception {
		startWithJudges();
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		// Prints into ps as PostScript instead of to a real printer.
		jasper.setPrinter(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(ps));
		Program.onEdt(() -> Program.find(jasper.getJudges().getPanel(), javax.swing.JButton.class, "Print Flight").doClick());
		// PostScript output starts with "%!PS", showing a page was written.
		assertTrue(new String(ps.toByteArray()).startsWith("%!PS"));

		StringBuilder drawn = new StringBuilder();
		// Records each string drawn, trimmed and with runs of spaces made one, one per line: a
		// padded row becomes "#1", then the judge's and assistant's names, separated by single
		// spaces.
		Graphics g = new DebugGraphics(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			@Override
			public void drawString(String s, int x, int y) {
				drawn.append(s.trim().replaceAll(" +", " ")).append('\n');
			}
		};
		// Page 0 is drawn straight into the recording Graphics.
		jasper.getJudges().print(g, new PageFormat(), 0);
		assertTrue(drawn.toString(), drawn.toString().contains("Official Judges\n")
			&& drawn.toString().contains("Chief Alice Judge\n#1 Jane Doe Dan Green\n"));
	}

	@Test
	public void assistantsKeepTheirJudgeAcrossSaveAndLoad() {
		JudgesModel model = new JudgesModel();
		// Category 2, flight 1 gets four judges, with assistants only on slots 0 and 2 and
		// modifier 3 on slot 2.
		for (int jdg = 0; jdg <= 3; jdg++)
			model.setJudge(2, 1, jdg, id("J", "Judge" + jdg, 100 + jdg));
		model.setAssist(2, 1, 0, id("Chief", "Help", 200));
		model.setAssist(2, 1, 2, id("A", "Two", 202));
		model.setModifier(2, 1, 2, 3);
		// save writes data/Judges.xml, which load("data") reads below.
		assertTrue(model.save());

		JudgesModel read = new JudgesModel();
		assertTrue(read.load("data"));
		assertEquals("Chief Help", read.getAssist(2, 1, 0).name.get());
		// Slots 1 and 3 come back with empty names, so each assistant stays with its own judge
		// instead of moving up to the next free slot.
		assertEquals("", read.getAssist(2, 1, 1).name.get());
		assertEquals("A Two", read.getAssist(2, 1, 2).name.get());
		assertEquals(202, read.getAssist(2, 1, 2).iacNum);
		assertEquals(3, read.getModifier(2, 1, 2));
		assertEquals("", read.getAssist(2, 1, 3).name.get());
		assertEquals("J Judge3", read.getJudge(2, 1, 3).name.get());
	}
}
