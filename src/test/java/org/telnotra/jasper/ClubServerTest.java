/*
 * Exercises the club-server menu actions end to end: refreshing the contests, membership and
 * approved judges lists, posting results online and exporting them to a chosen file. A local HTTP
 * server is launched once for the whole class and handed the results folder, where posted results
 * turn up as files named by their id. Before each test the data folder is reset, the results
 * folder emptied and Config.xml rewritten so every list URL and the results URL point at that
 * server. Each test then clicks menus and buttons and answers the dialogs in the order the program
 * raises them, checking the messages shown and the files written.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Position;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Update Lists, Submit to IACCDB and Export XML against stubs/ClubServer.java,
 * which data/Config.xml points at.
 */
public class ClubServerTest {

	/**
	 * Made absolute so the path handed to the server and the files listed here name the same
	 * folder, whatever the server process takes as its working directory.
	 */
	private static final File RESULTS = new File("results").getAbsoluteFile();
	/**
	 * Base URL ending in a slash; every URL written into Config.xml is this plus a file name, so
	 * it must be set before any setUp runs.
	 */
	private static String url;

	@BeforeClass
	public static void startClubServer() throws Exception {
		// The returned value is used as the port of the base URL; the results path tells the
		// server which folder to write each post into.
		url = "http://127.0.0.1:" + Program.standIn("ClubServer.java", "0", RESULTS.getPath()) + "/";
	}

	@Before
	public void setUp() throws Exception {
		Program.freshData();
		// Posts from earlier tests are removed, so the assertions on an empty or one-file folder
		// see only this test's work.
		for (File f : RESULTS.listFiles())
			f.delete();
		// Rewritten for every test because some tests replace Config.xml with one holding a single
		// file: URL, and Save All writes it back out.
		Files.writeString(Paths.get("data/Config.xml"), "<Config>\n<IaccdbURL>" + url + "results</IaccdbURL>\n"
			+ "<ContestsURL>" + url + "contests.xml</ContestsURL>\n<MembershipURL>" + url + "members.xml</MembershipURL>\n"
			+ "<ApprovedJudgesURL>" + url + "judges.xml</ApprovedJudgesURL>\n</Config>\n");
	}

	private static void writeContest() throws Exception {
		Files.writeString(Paths.get("data/Contest.xml"), "<ContestInfo><Contest>Salem Open</Contest><City>Salem</City>"
			+ "<State>OR</State><Director>Bob Director</Director></ContestInfo>\n");
	}

	/**
	 * Runs one Update Lists item. The click is made without waiting so the test can go on to
	 * confirm the Import question and then read the closing message, which must report the list as
	 * updated.
	 */
	private static void update(JaSPer jasper, String item, String title) throws Exception {
		Program.clickMenuLater(jasper, item);
		Program.answer("Import", JOptionPane.YES_OPTION);
		assertTrue(Program.answer(title, JOptionPane.OK_OPTION).contains("been updated"));
	}

	/**
	 * Clicks the button, then Ok in "Categories/Flights Flown", as Submit and Export XML ask.
	 */
	private static void flightsOk(JaSPer jasper, String button) throws Exception {
		// The frame is cast to its view class to reach the content pane that holds the action
		// buttons.
		Program.clickLater(((JaSPerView) jasper.getFrame()).getContentPane(), button);
		Program.clickLater(Program.dialog("Categories/Flights Flown").getContentPane(), "Ok");
	}

	/**
	 * Posts the results through the given button, answers the online-submission prompt, checks the
	 * success message and returns the id the server assigned, as saved into Contest.xml.
	 */
	private static int submit(JaSPer jasper, String button) throws Exception {
		flightsOk(jasper, button);
		Program.answer("JaSPer - Online Submission", JOptionPane.OK_OPTION);
		assertEquals("Results were successfully posted to IACCDB", Program.answer("JaSPer", JOptionPane.OK_OPTION));
		Program.onEdt(() -> {}); // the id is saved after the message
		String contest = Program.read("data/Contest.xml");
		// The open tag "<cdbId>" is seven characters, so adding 7 starts just after it; for
		// "<cdbId>42</cdbId>" the substring is "42". If the tag is absent both indexOf calls give
		// -1 and substring throws.
		return Integer.parseInt(contest.substring(contest.indexOf("<cdbId>") + 7, contest.indexOf("</cdbId>")));
	}

	@Test
	public void updateListsReplacesEachListAndSaveAllKeepsItsUrl() throws Exception {
		// Save All rewrites Config.xml: the membership URL has to survive it.
		Program.clickMenu(Program.start(), "Save All");
		// A second start reads the Config.xml that Save All just wrote, so the updates below only
		// reach the server if its URLs survived the rewrite.
		JaSPer jasper = Program.start();
		update(jasper, "Contests", "List of Contests");
		update(jasper, "Membership", "List of Membership");
		update(jasper, "Approved Judges", "List of Approved Judges");
		// Member 1001 comes only from the server's membership list, so finding its address shows
		// the list was replaced.
		assertEquals("jane@example.com", jasper.getMembers().get(1001).email);
		Program.clickMenu(jasper, "Save All");

		// Save All writes each list to its own file, so each file must hold an entry taken from
		// the server's list.
		String contests = Program.read("data/Contests.xml");
		assertTrue(contests, contests.contains("<title>High Desert Classic</title>")
			&& contests.contains("<airport-id>KSLE</airport-id>"));
		assertTrue(Program.read("data/Members.xml").contains("<Last>Smith</Last>"));
		assertTrue(Program.read("data/JudgesApproved.xml").contains("<Last>Grader</Last>"));
	}

	@Test
	public void aMalformedContestsListLeavesTheOldOne() throws Exception {
		// An existing one-contest list, which has to remain untouched after the failed update.
		Files.writeString(Paths.get("data/Contests.xml"), "<contests><contest><iaccdb-id>101</iaccdb-id>"
			+ "<title>Salem Open</title></contest></contests>");
		File broken = new File("broken.xml");
		// The second item is cut off with no closing tags, so the document cannot be parsed; the
		// complete first item, id 501, must still not leak into the saved list.
		Files.writeString(broken.toPath(), "<response><item><iaccdb-id>501</iaccdb-id></item>\n<item><title>Half\n</response>\n");
		// Only ContestsURL is set, and as a file: URI, so the server is not involved.
		Files.writeString(Paths.get("data/Config.xml"), "<Config><ContestsURL>" + broken.toURI() + "</ContestsURL></Config>\n");
		JaSPer jasper = Program.start();
		Program.clickMenuLater(jasper, "Contests");
		Program.answer("Import", JOptionPane.YES_OPTION);
		// The load error is answered first; the summary that follows must then say the list was
		// NOT updated.
		Program.answer("Error - File Load Error", JOptionPane.OK_OPTION);
		assertTrue(Program.answer("List of Contests", JOptionPane.OK_OPTION).contains("NOT"));
		Program.clickMenu(jasper, "Save All");
		String contests = Program.read("data/Contests.xml");
		assertTrue(contests, contests.contains("<title>Salem Open</title>") && !contests.contains("501"));
	}

	/**
	 * An element the contests list does not know is passed over, and the rest of the list comes in.
	 */
	@Test
	public void aContestsListWithAnUnknownElementLoadsTheRest() throws Exception {
		File list = new File("unknown.xml");
		// Only the first item carries a city element; both titles must still arrive in the saved
		// list.
		Files.writeString(list.toPath(), "<response><item><iaccdb-id>501</iaccdb-id><city>Salem</city>"
			+ "<title>Salem Open</title></item>\n<item><iaccdb-id>502</iaccdb-id><title>Bend Cup</title></item></response>\n");
		Files.writeString(Paths.get("data/Config.xml"), "<Config><ContestsURL>" + list.toURI() + "</ContestsURL></Config>\n");
		JaSPer jasper = Program.start();
		Program.clickMenuLater(jasper, "Contests");
		Program.answer("Import", JOptionPane.YES_OPTION);
		assertTrue(Program.answer("List of Contests", JOptionPane.OK_OPTION).contains("been updated"));
		Program.clickMenu(jasper, "Save All");
		String contests = Program.read("data/Contests.xml");
		assertTrue(contests, contests.contains("<title>Salem Open</title>") && contests.contains("<title>Bend Cup</title>"));
	}

	/**
	 * A one-word name imports as a last name, and a judge with a hyphenated name can be selected.
	 */
	@Test
	public void updateListsTakesOneWordAndHyphenatedNames() throws Exception {
		File judges = new File("names-judges.xml");
		File members = new File("names-members.xml");
		// The judges list tags its numbers IACNumber and the membership list IAC-Number, each as
		// its own import reads it.
		Files.writeString(judges.toPath(), "<response><item><IACNumber>2003</IACNumber><Name>Cher</Name></item>\n"
			+ "<item><IACNumber>2004</IACNumber><Name>Mary Smith-Jones</Name></item></response>\n");
		Files.writeString(members.toPath(), "<response><item><IAC-Number>1005</IAC-Number><Name>Cher</Name></item></response>\n");
		Files.writeString(Paths.get("data/Config.xml"), "<Config><MembershipURL>" + members.toURI() + "</MembershipURL>\n"
			+ "<ApprovedJudgesURL>" + judges.toURI() + "</ApprovedJudgesURL></Config>\n");
		JaSPer jasper = Program.start();
		update(jasper, "Membership", "List of Membership");
		update(jasper, "Approved Judges", "List of Approved Judges");
		assertEquals("Cher", jasper.getMembers().get(1005).name.get());
		JudgesApproved approved = jasper.getApprovedJudges();
		assertEquals("Cher", approved.get(2003).name.get());
		// the list as the Judges Editor opens it: open S, select Smith and press Select
		SwingUtilities.invokeLater(() -> approved.show(JudgesApproved.SELECT, true));
		JDialog d = Program.dialog("Approved Judges");
		// The tree is the only one in the dialog, so it is found by type with no label.
		JTree tree = Program.find(d.getContentPane(), JTree.class, null);
		Program.onEdt(() -> {
			// getNextMatch searches only visible rows from row 0 for a prefix match, so the S node
			// must be expanded before the Smith row can be found and selected.
			tree.expandPath(tree.getNextMatch("S", 0, Position.Bias.Forward));
			tree.setSelectionPath(tree.getNextMatch("Smith", 0, Position.Bias.Forward));
		});
		Program.clickLater(d, "Select");
		// Select closes the dialog; waiting for that ensures the selection has been stored before
		// getSelected is read.
		Program.waitFor(() -> !d.isShowing());
		assertNotNull(approved.getSelected());
		// The stored name has the hyphen replaced by a space.
		assertEquals("Mary Smith Jones", approved.getSelected().name.get());
	}

	@Test
	public void submitPostsTheResultsAndTheNextSubmitSendsBackTheId() throws Exception {
		// Submit checks the contest name, city, state and director, so those details are written
		// before the program starts.
		writeContest();
		JaSPer jasper = Program.start();
		int id = submit(jasper, "Submit to IACCDB");
		assertTrue(id > 0);
		// The first post sends a cdbId of -1, and the server stores it under the newly assigned
		// id.
		assertTrue(Program.read(RESULTS + "/" + id + ".xml").contains("<cdbId>-1</cdbId>"));

		// The second submit, through the plain Submit button, sends the saved id back, so the same
		// file is replaced rather than a second one added; the one-name listing below proves it.
		assertEquals(id, submit(jasper, "Submit"));
		assertArrayEquals(new String[] { id + ".xml" }, RESULTS.list());
		String posted = Program.read(RESULTS + "/" + id + ".xml");
		assertTrue(posted, posted.contains("<cdbId>" + id + "</cdbId>") && posted.contains("<Contest>Salem Open</Contest>"));
	}

	@Test
	public void submitWithoutTheContestDetailsPostsNothing() throws Exception {
		// No contest details are written, so the submit has to stop at the validity check.
		JaSPer jasper = Program.start();
		flightsOk(jasper, "Submit");
		Program.answer("JaSPer - Online Submission", JOptionPane.OK_OPTION);
		assertEquals("Please verify contest name, city, director, and state",
			Program.answer("Invalid Contest Data", JOptionPane.OK_OPTION));
		// Nothing reached the server.
		assertEquals(0, RESULTS.list().length);
	}

	@Test
	public void exportXmlWritesTheResultsToTheChosenFile() throws Exception {
		writeContest();
		JaSPer jasper = Program.start();
		flightsOk(jasper, "Export XML");
		// The chooser for the export appears in a dialog titled Open.
		JDialog open = Program.dialog("Open");
		JFileChooser chooser = Program.find(open.getContentPane(), JFileChooser.class, null);
		File file = new File("exported.xml").getAbsoluteFile();
		// Removed first, so the read below can only see what this export writes.
		file.delete();
		Program.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Program.onEdt(() -> {}); // the file is written once the chooser closes
		String xml = Program.read(file.getPath());
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\n<ContestResults>") && xml.contains("<Contest>Salem Open</Contest>"));
		// Export writes only the chosen file and posts nothing.
		assertEquals(0, RESULTS.list().length);
	}
}
