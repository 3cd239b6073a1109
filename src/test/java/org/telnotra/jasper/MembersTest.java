/*
 * Drives the Membership and Approved Judges dialogs and the Members loader, each test on freshData
 * and a new program. search opens a list dialog's search box, presses its Search and reads the
 * tree's selected node; add fills the Add a Member dialog. Buttons that open modal dialogs are
 * clicked through clickLater so this thread can go on to find and fill them.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

/**
 * View > Members List: search and add; View > Approved Judges List: search.
 */
public class MembersTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	/**
	 * Types into the search dialog of the list dialog d and presses its Search; gives the
	 * selected node.
	 */
	private static String search(JDialog d, String title, String text) throws Exception {
		Program.clickLater(d, "Search");
		JDialog s = Program.dialog(title);
		Program.onEdt(() -> Program.find(s.getContentPane(), JTextField.class, null).setText(text));
		Program.clickLater(s, "Search");
		Program.waitFor(() -> !s.isShowing());
		// An empty task on the event thread lets the tree update queued by the search run before
		// the selection is read.
		Program.onEdt(() -> { });
		JTree tree = Program.find(d.getContentPane(), JTree.class, null);
		// With no selection getSelectionPath returns null and this throws, failing the test.
		return String.valueOf(tree.getSelectionPath().getLastPathComponent());
	}

	/**
	 * Fills the Add a Member dialog opened from d and presses Save.
	 */
	private static void add(JDialog d, String first, String last, String iacNum) throws Exception {
		Program.clickLater(d, "Add");
		JDialog a = Program.dialog("Add a Member");
		// Fields in order: first name, last name, IAC number.
		List<JTextField> fields = Program.findAll(a.getContentPane(), JTextField.class);
		Program.onEdt(() -> {
			fields.get(0).setText(first);
			fields.get(1).setText(last);
			fields.get(2).setText(iacNum);
		});
		Program.clickLater(a, "Save");
	}

	@Test
	public void searchSelectsTheFirstMemberOfThatLastName() throws Exception {
		JaSPer jasper = Program.start();
		jasper.getMembers().put(1001, new Id(new Name("Jane", "Doe"), 0, 1001));
		jasper.getMembers().put(1002, new Id(new Name("Bob", "Smith"), 0, 1002));
		Program.clickMenu(jasper, "Members List");
		JDialog d = Program.dialog("Membership");
		assertEquals("Doe, Jane - 1001", search(d, "Search for a Member", "doe"));
		// A leading digit in the text still selects the same member.
		assertEquals("Doe, Jane - 1001", search(d, "Search for a Member", "1doe"));
	}

	@Test
	public void addPutsTheMemberInTheTreeAndMembersXml() throws Exception {
		JaSPer jasper = Program.start();
		Program.clickMenu(jasper, "Members List");
		JDialog d = Program.dialog("Membership");
		add(d, "Jane", "Doe", "1001");
		// Save is queued, so the test waits for the member to reach the map before reading the
		// tree.
		Program.waitFor(() -> jasper.getMembers().get(1001) != null);
		JTree tree = Program.find(d.getContentPane(), JTree.class, null);
		assertEquals("Doe, Jane - 1001", String.valueOf(tree.getSelectionPath().getLastPathComponent()));
		// The member sits under the node of the last name's initial.
		assertEquals("D", String.valueOf(tree.getSelectionPath().getParentPath().getLastPathComponent()));

		add(d, "Bad", "1Doe", "1005");
		// A last name starting with a digit is refused with a message naming the member, and
		// nothing is stored under 1005.
		assertTrue(Program.answer("Invalid Member Last Name - Not Processed", 0).startsWith("1Doe, Bad"));
		assertNull(jasper.getMembers().get(1005));
		Program.clickMenu(jasper, "Save All");
		assertTrue(Program.read("data/Members.xml").contains("<IACNum>1001</IACNum>"));
		// A second start reloads Members.xml, so finding 1001 there shows the save reached the
		// file.
		assertNotNull(Program.start().getMembers().get(1001));
	}

	/**
	 * Blank, short and non-numeric lines of the text member file are passed over, and the lines
	 * after them load.
	 */
	@Test
	public void textMemberFileLoadsPastItsBadLines() throws Exception {
		Members members = Program.start().getMembers();
		// Tab-separated last name, first name and number; between Jane and Bob lie a blank line, a
		// two-field line and a non-numeric number.
		Files.write(new File("data/members.txt").toPath(),
			"Doe\tJane\t1001\n\nShort\tLine\nBad\tNumber\tx12\nSmith\tBob\t1002\n".getBytes());
		Thread load = new Thread(() -> members.load("data")); // as JaSPer loads them
		load.start();
		// join waits for the load to end before the lookups.
		load.join();
		FutureTask<Id> bob = new FutureTask<>(() -> members.get(1002));
		Thread lookup = new Thread(bob);
		lookup.setDaemon(true); // get waits while a load is under way
		lookup.start();
		// The 15-second bound turns a get that never returns into a TimeoutException, and the
		// daemon flag keeps that thread from holding the JVM open.
		assertEquals("Bob Smith", bob.get(15, TimeUnit.SECONDS).name.get());
		// Jane's line, before the bad ones, also loads.
		assertEquals("Jane Doe", members.get(1001).name.get());
	}

	@Test
	public void approvedJudgesSearchSelectsTheJudge() throws Exception {
		// A single approved judge, Alice Judge 2001.
		Files.write(new File("data/JudgesApproved.xml").toPath(), ("<ApprovedJudges><Judge><IACNumber>2001</IACNumber>"
			+ "<Name><Last>Judge</Last><First>Alice</First></Name><JudgeType>National</JudgeType></Judge>"
			+ "</ApprovedJudges>").getBytes());
		JaSPer jasper = Program.start();
		Program.clickMenu(jasper, "Approved Judges List");
		JDialog d = Program.dialog("Approved Judges");
		// the root and its 27 letters, every letter collapsed
		assertEquals(28, Program.find(d.getContentPane(), JTree.class, null).getRowCount());
		assertEquals("Judge, Alice - 2001", search(d, "Search for a Judge", "judge"));
		// An empty search and 9x both still leave Alice selected.
		assertEquals("Judge, Alice - 2001", search(d, "Search for a Judge", ""));
		assertEquals("Judge, Alice - 2001", search(d, "Search for a Judge", "9x"));
	}
}
