/*
 * Starts the program with several main arguments and checks the window title, the ten tabs ending
 * in Wrap Up, and whether Open heads the first menu, shown only with ADMIN. A second test saves a
 * member and a pilot with Save All and checks that each data file is written and that a new start
 * reads the pilot back. Every test starts from fresh data.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Test;

/**
 * The start (main's arguments, window, menus and tabs) and File > Save All with a new start.
 */
public class JaSPerTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	/**
	 * Only the end of the title is matched; admin is true exactly when the first item of the first
	 * menu is Open.
	 */
	private static void assertStarts(JaSPer jasper, String titleEnd, boolean admin) {
		JaSPerView view = (JaSPerView) jasper.getFrame();
		assertTrue(view.getTitle(), view.getTitle().endsWith(titleEnd));
		JTabbedPane tabs = Program.find(view.getContentPane(), JTabbedPane.class, null);
		assertEquals(10, tabs.getTabCount());
		assertEquals("Wrap Up", tabs.getTitleAt(9));
		assertEquals(admin, "Open".equals(view.getJMenuBar().getMenu(0).getItem(0).getText()));
	}

	@Test
	public void startsEachContestTypeFromItsArguments() throws Exception {
		assertStarts(Program.start(), "- Powered Aircraft", false);
		assertStarts(Program.start("ADMIN", "glider"), "- Glider Aircraft - Admin", true);
		JaSPer legacy = Program.start("Legacy");
		assertStarts(legacy, "- Legacy Aircraft", false);
		// The type number is read from the started program and must be 2 for the Legacy argument.
		assertEquals(2, legacy.getType());
	}

	@Test
	public void saveAllWritesEveryFileAndANewStartReadsThemBack() throws Exception {
		JaSPer jasper = Program.start();
		Name name = new Name();
		name.first = "Jane";
		name.last = "Doe";
		jasper.getMembers().put(1001, new Id(name, 0, 1001));
		Pilot pilot = new Pilot();
		pilot.id = new Id(name, Category.SPORTSMAN, 1001);
		pilot.flt[0] = true;
		jasper.getPilots().add(pilot);
		jasper.getPilots().setPilotNumbers();
		// setPilotNumbers runs before saving, so the saved pilot carries a number.
		Program.clickMenu(jasper, "Save All");

		for (String f : new String[] { "Config", "Contest", "Pilots", "Judges", "OrderOfFlight", "Members",
			"JudgesApproved" })
			assertTrue(f, new File("data/" + f + ".xml").exists());
		// Config.xml must also hold the program's name element.
		assertTrue(new String(Files.readAllBytes(new File("data/Config.xml").toPath())).contains("<Name>JaSPer</Name>"));

		JaSPer again = Program.start();
		assertNotNull(again.getMembers().get(1001));
		// The pilot count is polled until it reaches one rather than read once.
		Program.waitFor(() -> again.getPilots().getNumPilots(Category.SPORTSMAN) == 1);
		Pilot read = again.getPilots().getPilotByNdx(Category.SPORTSMAN, 0);
		assertEquals("Jane Doe", read.id.name.get());
		// num 1 is the number setPilotNumbers gave before saving.
		assertEquals(1, read.num);
		assertTrue(read.flt[0]);
	}
}
