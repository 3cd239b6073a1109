/*
 * Tests the file menu's Open, the two reset actions, printer selection and the Help dialogs, each
 * from a fresh data folder. Open is pointed at a copied contest folder and must switch both the
 * display and later saves to it. The reset test fills pilots, judges, order of flight, comment and
 * score files, then checks what each reset clears and what it keeps. Printer selection uses a
 * proxy print service registered with the lookup.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

/**
 * File > Open, Reset All but Pilots and Reset All, Printer > Select Printer and
 * Help. Exit ends the program, so it is tried by hand only.
 */
public class FileMenuTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	@Test
	public void openReadsAndSavesAnotherContestFolder() throws Exception {
		// A temporary folder in the working directory, filled with copies of every regular file in
		// data, then given a different contest name so the two can be told apart.
		Path c2 = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "contest");
		try (Stream<Path> data = Files.list(Paths.get("data"))) {
			for (Path f : (Iterable<Path>) data.filter(Files::isRegularFile)::iterator)
				Files.copy(f, c2.resolve(f.getFileName()));
		}
		Files.write(c2.resolve("Contest.xml"), "<ContestInfo><Contest>Second Contest</Contest></ContestInfo>".getBytes());
		JaSPer jasper = Program.start("admin");
		// Filed under "Other", which the new folder's members must empty too.
		DefaultMutableTreeNode other = jasper.getMembers().put(3001, new Id(new Name("Ann", "\u00d6degaard"), 0, 3001));
		// Clicked without waiting, so the test can work the chooser it opens.
		Program.clickMenuLater(jasper, "Open");
		JDialog d = Program.dialog("Open");
		JFileChooser chooser = Program.find(d.getContentPane(), JFileChooser.class, null);
		Program.onEdt(() -> {
			chooser.setSelectedFile(c2.toFile());
			chooser.approveSelection();
		});
		// The title shows the new contest's name once the folder has been read.
		Program.waitFor(() -> jasper.getFrame().getTitle().contains(" - Second Contest - "));
		// A node with no parent has been removed from the members tree.
		assertNull(other.getParent());
		Program.clickMenu(jasper, "Save All");
		assertTrue(Files.exists(c2.resolve("Judges.xml")));
		assertTrue(Files.exists(c2.resolve("Pilots.xml")));
		// Save All wrote into the opened folder, and no Contest.xml appeared in data.
		assertFalse(new File("data/Contest.xml").exists());
	}

	@Test
	public void resetClearsTheContestAndResetAllThePilotsToo() throws Exception {
		JaSPer jasper = Program.start();
		jasper.getMembers().put(1001, new Id(new Name("Jane", "Doe"), 0, 1001));
		Pilot pilot = new Pilot();
		pilot.id = new Id(new Name("Jane", "Doe"), Category.PRIMARY, 1001);
		jasper.getPilots().add(pilot);
		jasper.getPilots().setPilotNumbers();
		// A judge, an order-of-flight entry, a comment, a score file and a form file: each is
		// something Reset All but Pilots must clear.
		jasper.getJudges().setJudge(0, 0, 0, new Id(new Name("Alice", "Judge"), 0, 2001));
		jasper.getOOF().getPilotsList(0, 0).add("Jane Doe");
		jasper.getOOF().aircraft[0][0].add(" ");
		jasper.getComment().set("windy");
		Files.write(new File("data/Scores/PKJ1P1.xml").toPath(), "<FormA/>".getBytes());
		Files.write(new File("data/Forms/FDF/OOFPriKnown.fdf").toPath(), "%FDF-1.2".getBytes());

		Program.clickMenu(jasper, "Reset All but Pilots");
		// The pilot and the membership list survive; the judge, order of flight, comment and both
		// files are gone, and the saved Judges.xml no longer names the judge.
		assertEquals(1, jasper.getPilots().getNumPilots(Category.PRIMARY));
		assertEquals("", jasper.getJudges().getJudge(0, 0, 0).name.get());
		assertEquals(0, jasper.getOOF().getNumPilots(0, 0));
		assertEquals("", jasper.getComment().get());
		assertFalse(new File("data/Scores/PKJ1P1.xml").exists());
		assertFalse(new File("data/Forms/FDF/OOFPriKnown.fdf").exists());
		assertNotNull(jasper.getMembers().get(1001));
		assertFalse(Program.read("data/Judges.xml").contains("Alice"));

		Program.clickMenu(jasper, "Reset All");
		// Reset All also removes the pilot and saves a Pilots.xml with no pilot in it.
		assertEquals(0, jasper.getPilots().getNumPilots(Category.PRIMARY));
		assertFalse(Program.read("data/Pilots.xml").contains("<Pilot>"));
	}

	@Test
	public void selectPrinterSetsTheChosenService() throws Exception {
		// A dynamic proxy implements PrintService with only the calls selection needs: a name,
		// support for printable documents, identity equality and a fixed hash; every other method
		// returns null.
		PrintService stand = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { PrintService.class }, (p, m, a) -> {
				switch (m.getName()) {
				case "getName":
				case "toString":
					return "Test Printer";
				case "isDocFlavorSupported":
					return a[0] == DocFlavor.SERVICE_FORMATTED.PRINTABLE;
				case "equals":
					return p == a[0];
				case "hashCode":
					return 7;
				default:
					return null;
				}
			});
		// Registered with the lookup so the Select Printer dialog can list it.
		assertTrue(PrintServiceLookup.registerService(stand));
		JaSPer jasper = Program.start();
		Program.clickMenuLater(jasper, "Select Printer");
		JDialog d = Program.dialog("Select Printer");
		// Sets the option pane's input value directly, as picking the printer in its list would.
		Program.onEdt(() -> Program.find(d.getContentPane(), JOptionPane.class, null).setInputValue("Test Printer"));
		Program.answer("Select Printer", JOptionPane.OK_OPTION);
		// The same object, not merely one with an equal name.
		Program.waitFor(() -> jasper.getPrinter() == stand);
	}

	@Test
	public void helpShowsTheVersion() throws Exception {
		JaSPer jasper = Program.start();
		Program.clickMenuLater(jasper, "Changes");
		// The change history must mention the current version.
		assertTrue(Program.answer("Changes", 0).contains("3.8.23"));
		Program.clickMenuLater(jasper, "About");
		assertEquals("JaSPer - IAC Java Scoring Program\nVersion 3.8.23", Program.answer("About", 0));
	}
}
