/*
 * Drives the program's Swing panels and dialogs to check each FDF and PDF it hands to the PDF
 * reader, using both the lines the reader logs and the text of the FDF files written. setUp builds
 * one data set once, saves it with Save All and starts a second program that every test shares, so
 * tests see each other's changes to its model and files. Clicks that open no dialog run on the
 * event thread through click; clicks that open a modal dialog are queued with later or clickLater
 * so this thread can find and answer the dialog. reader compares the log's length before and after
 * an action, so logging actions must not overlap.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every FDF and PDF the program hands to the PDF reader stand-in, from the Pilots, K Factors,
 * Order of Flight and Clipboards/Forms tabs. Intermediate: Jane Doe (N123 Pitts S-2B) and Bob
 * Smith (N456 Extra 300) in that order of flight; Known judged by chief Carl Judge and #1 Alice
 * Judge, Freestyle by chief Alice Judge and #1 Carl Judge.
 */
public class FormsTest {

	/**
	 * Category index used for every member, pilot, judge and form in this class.
	 */
	private static final int INT = Category.INTERMEDIATE;
	private static final String JANE_DIR = "data/Pilots/Doe_Jane_1001";
	/**
	 * The reader appends one line per file it is given, "/o /s path" to open and "/h /p path" to
	 * print, with the path as the program passed it.
	 */
	private static final Path LOG = Paths.get("../Adobe/Reader/reader.log");

	/**
	 * The program started after Save All, so the tests work on data read back from the saved files
	 * rather than on the instance setUp filled.
	 */
	private static JaSPer jasper;

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs before the first start, so that start and everything saved below begin from the
		// reset data.
		Program.freshData();
		JaSPer first = Program.start();
		Id jane = member(first, "Jane", "Doe", 1001);
		Id bob = member(first, "Bob", "Smith", 1002);
		Id alice = member(first, "Alice", "Judge", 2001);
		Id carl = member(first, "Carl", "Judge", 2002);
		pilot(first, jane, "N123", "Pitts", "S-2B");
		pilot(first, bob, "N456", "Extra", "300");
		// Pilot numbers are set once both pilots are added; the boundary worksheet test expects
		// the second pilot's entry to carry number 2.
		first.getPilots().setPilotNumbers();
		// Slot 0 is the chief judge and slot 1 judge #1; Known and Freestyle swap the same two
		// members, so the volunteer log test can tell each flight's judges apart.
		first.getJudges().setJudge(INT, Flight.KNOWN, 0, carl);
		first.getJudges().setJudge(INT, Flight.KNOWN, 1, alice);
		first.getJudges().setJudge(INT, Flight.FREESTYLE, 0, alice);
		first.getJudges().setJudge(INT, Flight.FREESTYLE, 1, carl);
		JPanel oof = first.getOOF().getPanel();
		// Both clicks run in one event-thread task and in this order: the category first, then
		// This Category, which gives Intermediate the order of flight that the sheets and
		// clipboards below need.
		Program.onEdt(() -> {
			button(oof, "Intermediate", 0).doClick();
			button(oof, "This Category", 0).doClick();
		});
		// Writes the data to disk so that the next start reads it back into the shared field.
		Program.clickMenu(first, "Save All");
		jasper = Program.start();
	}

	/**
	 * Adds a member under its IAC number in the Intermediate category and returns the Id, which
	 * pilot and setJudge then use.
	 */
	private static Id member(JaSPer j, String first, String last, int iac) {
		Name name = new Name();
		name.first = first;
		name.last = last;
		Id id = new Id(name, INT, iac);
		j.getMembers().put(iac, id);
		return id;
	}

	private static void pilot(JaSPer j, Id id, String nNum, String make, String model) {
		Pilot p = new Pilot();
		p.id = new Id(id);
		p.aircraft.nNum = nNum;
		p.aircraft.make = make;
		p.aircraft.model = model;
		// With every flight flag and freestyle set, both pilots appear in the Known, Freestyle and
		// Unknown2 forms the tests check.
		Arrays.fill(p.flt, true);
		p.freestyle = true;
		j.getPilots().add(p);
	}

	/**
	 * The n-th button (from 0) with this text below c.
	 */
	private static AbstractButton button(Container c, String text, int n) {
		// Buttons are gathered depth first in component order, which is what n counts in; fewer
		// than n + 1 matches throws IndexOutOfBoundsException.
		List<AbstractButton> found = new ArrayList<>();
		collect(c, text, found);
		return found.get(n);
	}

	private static void collect(Container c, String text, List<AbstractButton> found) {
		// getComponents lists only direct children, so each child Container is searched in turn;
		// an AbstractButton is itself a Container and is searched too.
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				found.add((AbstractButton) child);
			if (child instanceof Container)
				collect((Container) child, text, found);
		}
	}

	private static void click(Container c, String text, int n) throws Exception {
		// For clicks that open no modal dialog; where a click opens one, the tests use later or
		// clickLater instead.
		Program.onEdt(() -> button(c, text, n).doClick());
	}

	private static void later(Container c, String text, int n) {
		// The button is looked up now but clicked later on the event thread, and the method
		// returns at once, so the caller can go on to find and answer a dialog the click opens.
		AbstractButton b = button(c, text, n);
		SwingUtilities.invokeLater(b::doClick);
	}

	private static List<String> logLines() {
		try {
			// A log that does not exist yet counts as empty, so before is 0 when the reader has
			// not run.
			return Files.exists(LOG) ? Files.readAllLines(LOG) : new ArrayList<>();
		}
		catch (IOException e) {
			// An unreadable log fails the test as an AssertionError, since the waitFor lambda
			// cannot throw IOException.
			throw new AssertionError(e);
		}
	}

	/**
	 * Like Runnable but allowed to throw, so the lambdas passed to reader can call click and the
	 * dialog helpers.
	 */
	private interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action and returns, sorted, the n lines the reader stand-in logs for it (the
	 * readers run side by side, so their lines come in any order).
	 */
	private static List<String> reader(int n, Action action) throws Exception {
		int before = logLines().size();
		action.run();
		// waitFor returns once at least n new lines exist; the pause then lets any surplus lines
		// land, so the caller's equality check also catches more readers than expected.
		Program.waitFor(() -> logLines().size() >= before + n);
		Thread.sleep(300);
		List<String> lines = logLines();
		// Sorting makes the order independent of which reader finished first; for example "/h /p
		// data/Forms/..." sorts before "/h /p data/Pilots/...".
		List<String> got = new ArrayList<>(lines.subList(before, lines.size()));
		Collections.sort(got);
		return got;
	}

	private static void assertHolds(String file, String... parts) throws IOException {
		// Only substrings are checked, so other fields and their order in the FDF do not matter;
		// the message names the first part missing.
		String text = Program.read(file);
		for (String part : parts)
			assertTrue(file + " lacks " + part, text.contains(part));
	}

	private static JPanel pilotsTab() throws Exception {
		JPanel panel = jasper.getPilots().getPanel();
		// Tab index INT selects the Intermediate pilots, so the pilot buttons clicked next act on
		// that category.
		Program.onEdt(() -> Program.find(panel, JTabbedPane.class, null).setSelectedIndex(INT));
		return panel;
	}

	private static JPanel clipboards(String cat, String flt) throws Exception {
		JPanel panel = ((ClipboardsController) jasper.getClipboards()).getPanel();
		// The category is chosen before the flight, each on the event thread, and the clipboard
		// buttons then work on that pair.
		click(panel, cat, 0);
		click(panel, flt, 0);
		return panel;
	}

	/**
	 * With cat and flt chosen, the n-th View Clipboard button only shows this message.
	 */
	private static void assertRefused(String cat, String flt, int n, String message) throws Exception {
		// Queued so this thread can answer the message dialog; answer returns its text, which must
		// equal message exactly.
		later(clipboards(cat, flt), "View Clipboard", n);
		assertEquals(message, Program.answer("Message", JOptionPane.OK_OPTION));
	}

	/**
	 * A PDF of n pages 100, 200, ... wide.
	 */
	private static File pages(int n) throws IOException {
		// Written to the working directory and made absolute so the file chooser gets a full path.
		File file = new File("pages" + n + ".pdf").getAbsoluteFile();
		try (PDDocument doc = new PDDocument()) {
			// Widths 100, 200, ... 100n mark each page: pages(3) has pages 100, 200 and 300 wide,
			// so a split form can be matched to its page by width.
			for (int width = 100; width <= 100 * n; width += 100)
				doc.addPage(new PDPage(new PDRectangle(width, 100)));
			doc.save(file);
		}
		return file;
	}

	private static void choose(File file) throws Exception {
		// The Open dialog is found by title; setting the file and approving it on the event thread
		// closes the chooser as a user's choice would.
		JDialog d = Program.dialog("Open");
		JFileChooser chooser = Program.find(d.getContentPane(), JFileChooser.class, null);
		Program.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Each of the first n form files holds one page, the first, second, ... of pages(n); the
	 * later forms have no file.
	 */
	private static void assertSplit(String dir, String base, int n) throws IOException {
		// Checks forms A to C (indexes 0 to 2, letters from Forms.letter): for n = 2, A must hold
		// the 100-wide page, B the 200-wide page, and no C file may exist.
		for (int frm = 0; frm <= 2; frm++) {
			File file = new File(dir, base + Forms.letter[frm] + ".pdf");
			if (frm >= n) {
				assertFalse(file + " is there", file.exists());
				continue;
			}
			try (PDDocument doc = PDDocument.load(file)) {
				assertEquals(1, doc.getNumberOfPages());
				// Delta 0: page widths are whole numbers set by pages, so they must match exactly.
				assertEquals(100 * (frm + 1), doc.getPage(0).getMediaBox().getWidth(), 0);
			}
		}
	}

	@Test
	public void pilotButtonsFillRegistrationAircraftAndDocumentReviewForms() throws Exception {
		JPanel pilots = pilotsTab();
		// Each row: button text, the FDF name suffix in the pilot's folder, one field the FDF must
		// fill, and the blank PDF it points to relative to that folder.
		String[][] forms = {
			{ "Registration Form", "Registration", "/T(AircraftNNumber)/V(N123)", "/F(../../Forms/Registration.pdf)" },
			{ "Aircraft Review Form", "AircraftReview", "/T(NNumber)/V(N123)", "/F(../../Forms/Aircraft_Review_Form.pdf)" },
			{ "Pilot Doc Review Form", "PilotDocReview", "/T(PilotName)/V(Jane Doe)",
				"/F(../../Forms/Pilot_Document_Review_Form.pdf)" } };
		for (String[] form : forms) {
			String fdf = JANE_DIR + "/Doe_Jane_1001_" + form[1] + ".fdf";
			// One reader line per button: the FDF written for the first pilot in the Intermediate
			// tab.
			assertEquals(Arrays.asList("/o /s " + fdf), reader(1, () -> click(pilots, form[0], 0)));
			assertHolds(fdf, form[2], form[3]);
		}
	}

	@Test
	public void technicalInspectionButtonFillsTheChecklistWithEveryBoxOff() throws Exception {
		JPanel pilots = pilotsTab();
		String fdf = JANE_DIR + "/Doe_Jane_1001_TechInspection.fdf";
		assertEquals(Arrays.asList("/o /s " + fdf), reader(1, () -> click(pilots, "Technical Inspection", 0)));
		assertHolds(fdf, "/T(PilotName)/V(Jane Doe)", "/T(AircraftNNumber)/V(N123)",
			"/F(../../Forms/Technical_Inspection.pdf)");
		// split with limit -1 keeps trailing empty pieces, so the count of pieces minus one counts
		// every "/V/Off", even one at the very end: 32 checklist boxes, all off.
		assertEquals(32, Program.read(fdf).split("/V/Off", -1).length - 1);
	}

	@Test
	public void pilotEditorImportsAFreestylePdfAsFormsABCAndClearsOne() throws Exception {
		// The test polls this pilot object's freeFormFileNames to see when an import or clear has
		// finished.
		Pilot jane = jasper.getPilots().getPilot("Jane Doe", INT);
		Program.clickLater(pilotsTab(), "Edit Pilot");
		JDialog editor = Program.dialog("Pilot Editor");
		Program.clickLater(editor, "Free Forms");
		JDialog forms = Program.dialog("Freestyle Forms");
		String base = "Doe_Jane_1001_Intermediate_Freestyle_";
		// A PDF of two pages gives forms A and B, and no C
		Program.clickLater(forms, "Import PDF");
		choose(pages(2));
		// Form B's name appears once the two-page import is done.
		Program.waitFor(() -> (base + "B.pdf").equals(jane.freeFormFileNames[Flight.FREESTYLE][1]));
		// An empty event-thread task runs after any work already queued, so slot C's name has
		// settled before it is read.
		Program.onEdt(() -> {});
		assertEquals("", jane.freeFormFileNames[Flight.FREESTYLE][2]);
		assertSplit(JANE_DIR, base, 2);

		// A three-page import over the two-page one fills A, B and C.
		Program.clickLater(forms, "Import PDF");
		choose(pages(3));
		Program.waitFor(() -> (base + "C.pdf").equals(jane.freeFormFileNames[Flight.FREESTYLE][2]));
		assertSplit(JANE_DIR, base, 3);

		Program.clickLater(forms, "Clear");
		// Yes confirms the clear, which empties form A's name and deletes its file.
		Program.answer("Freestyle", JOptionPane.YES_OPTION);
		Program.waitFor(() -> jane.freeFormFileNames[Flight.FREESTYLE][0].isEmpty());
		assertFalse(new File(JANE_DIR, base + "A.pdf").exists());
		// The inner dialog is closed before the editor that opened it.
		Program.clickLater(forms, "Close");
		Program.clickLater(editor, "Cancel");
	}

	@Test
	public void pilotsFreeFormsOpensAnImportedFormAndNamesAMissingOne() throws Exception {
		Pilot jane = jasper.getPilots().getPilot("Jane Doe", INT);
		Files.createDirectories(Paths.get(JANE_DIR));
		// Files.copy throws FileAlreadyExistsException if own_B.pdf exists, so this test depends
		// on the data reset in setUp; the odd name shows the button opens whatever name the pilot
		// holds.
		Files.copy(Paths.get("data/Forms/Registration.pdf"), Paths.get(JANE_DIR, "own_B.pdf"));
		jane.freeFormFileNames[Flight.FREESTYLE][1] = "own_B.pdf";
		// Form C is emptied so its button gives the not-imported message.
		jane.freeFormFileNames[Flight.FREESTYLE][2] = "";
		Program.clickLater(pilotsTab(), "Free Forms");
		JDialog forms = Program.dialog("Jane Doe Freestyle Forms");
		// The logged path has two slashes between the folder and the file name, and the string is
		// matched exactly.
		assertEquals(Arrays.asList("/o /s " + JANE_DIR + "//own_B.pdf"), reader(1, () -> click(forms, "Form B", 0)));
		Program.clickLater(forms, "Form C");
		// answer returns the message text; only its start is checked.
		assertTrue(Program.answer("Freestyle Form C", JOptionPane.OK_OPTION).startsWith("Freestyle Form C not imported"));
		Program.clickLater(forms, "Close");
	}

	@Test
	public void kFactorEditorImportsAnUnknownPdfAndClearsOne() throws Exception {
		KFactorsController model = jasper.getKFactors();
		Program.clickLater(model.getPanel(), "Edit");
		JDialog editor = Program.dialog("KFactor Editor");
		Program.clickLater(editor, "Unkwn Forms");
		JDialog forms = Program.dialog("Unknown1 Forms");
		Program.clickLater(forms, "Import PDF");
		choose(pages(3));
		// The array is read once here and polled below, so the import's writes to it are seen
		// without reopening the model.
		String[] names = model.formFileNames[INT][Flight.UNKNOWN1];
		Program.waitFor(() -> "Intermediate_Unknown1_C.pdf".equals(names[2]));
		assertSplit("data/Forms/Unknowns", "Intermediate_Unknown1_", 3);

		// Closing the prompt clears nothing
		Program.clickLater(forms, "Clear");
		Program.answer("Unknown1", JOptionPane.CLOSED_OPTION);
		// Lets the handling of the closed prompt finish before checking that form A is still named
		// and on disk.
		Program.onEdt(() -> {});
		assertEquals("Intermediate_Unknown1_A.pdf", names[0]);
		assertTrue(new File("data/Forms/Unknowns/Intermediate_Unknown1_A.pdf").exists());

		Program.clickLater(forms, "Clear");
		Program.answer("Unknown1", JOptionPane.YES_OPTION);
		Program.waitFor(() -> names[0].isEmpty());
		assertFalse(new File("data/Forms/Unknowns/Intermediate_Unknown1_A.pdf").exists());

		// A PDF of two pages gives forms A and B again and leaves C as it was
		Program.clickLater(forms, "Import PDF");
		choose(pages(2));
		Program.waitFor(() -> "Intermediate_Unknown1_A.pdf".equals(names[0]));
		Program.onEdt(() -> {});
		// C still holds the 300-wide page of the earlier three-page import, so all three forms
		// pass.
		assertSplit("data/Forms/Unknowns", "Intermediate_Unknown1_", 3);
		Program.clickLater(forms, "Close");
		Program.clickLater(editor, "Cancel");
	}

	@Test
	public void kFactorsUnknownFormsAreTitledByTheirFlightAndOpenAnImportedForm() throws Exception {
		KFactorsController model = jasper.getKFactors();
		String name = "Intermediate_Unknown2_B.pdf";
		Files.copy(Paths.get("data/Forms/Registration.pdf"), Paths.get("data/Forms/Unknowns", name));
		model.formFileNames[INT][Flight.UNKNOWN2][1] = name;
		// The fourth Unkwn Forms button in panel order; the dialog title checked next shows it
		// belongs to Unknown2.
		later(model.getPanel(), "Unkwn Forms", 3);
		JDialog forms = Program.dialog("Intermediate Unknown2 Forms");
		assertEquals(Arrays.asList("/o /s data/Forms/Unknowns//" + name), reader(1, () -> click(forms, "Form B", 0)));
		Program.clickLater(forms, "Close");
	}

	@Test
	public void orderOfFlightSheetListsThePilotsInFlightOrder() throws Exception {
		JPanel oof = jasper.getOOF().getPanel();
		// The category is chosen first; the FDF name carries the category and flight, Int and
		// Known.
		click(oof, "Intermediate", 0);
		String fdf = "data/Forms/FDF/OOFIntKnown.fdf";
		assertEquals(Arrays.asList("/o /s " + fdf), reader(1, () -> click(oof, "Order-of-Flight", 0)));
		// PilotName1 and NNumber2 show the first and second slots follow the order of flight set
		// up in setUp.
		assertHolds(fdf, "/T(Category)/V(Intermediate)", "/T(PilotName1)/V(Jane Doe)", "/T(NNumber2)/V(N456)",
			"/F(../Order_of_Flight.pdf)");
	}

	@Test
	public void boundaryWorksheetListsThePilotsInFlightOrder() throws Exception {
		JPanel oof = jasper.getOOF().getPanel();
		click(oof, "Intermediate", 0);
		String fdf = "data/Forms/FDF/BoundaryIntKnown.fdf";
		assertEquals(Arrays.asList("/o /s " + fdf), reader(1, () -> click(oof, "Boundary Worksheet", 0)));
		// The tab between field name and value matches this FDF's own spacing.
		assertHolds(fdf, "/T(PilotName1)\t/V(Jane Doe)", "/T(PilotNumber2)/V(2)", "/F(../Boundary_Worksheet.pdf)");
	}

	@Test
	public void populatedVolunteerLogGivesEachFlightItsOwnJudges() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		String fdf = "data/Forms/FDF/VolunteerLog_Int.fdf";
		// One FDF for the category covers every flight's judges.
		assertEquals(Arrays.asList("/o /s " + fdf), reader(1, () -> click(clip, "Volunteer Log", 0)));
		assertHolds(fdf, "/T(ChiefJudge)/V(Carl Judge)", "/T(Judge0Known)/V(Alice Judge)",
			"/T(Judge0Freestyle)/V(Carl Judge)", "/F(../Volunteer_Log.pdf)");
	}

	@Test
	public void knownFormButtonOpensTheCategorysBlankForm() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		// The blank form is opened as a PDF, not filled through an FDF.
		assertEquals(Arrays.asList("/o /s data/Forms/Intermediate_Known_FormB.pdf"),
			reader(1, () -> click(clip, "Form B", 0)));
	}

	@Test
	public void everyBlankFormButtonOpensAnExistingPdf() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		String[] blanks = { "Registration Form", "Aircraft Review Form", "Pilot Document Review Form", "Grass Roots Form",
			"Registrar Checklist", "Volunteer Log", "Order-of-Flight", "Boundary Worksheet", "Chief Judge Penalty Form",
			"Four Minute Form A" };
		for (String blank : blanks) {
			List<AbstractButton> found = new ArrayList<>();
			collect(clip, blank, found);
			// The last button with each label is clicked, since some labels appear more than once
			// on the panel.
			List<String> line = reader(1, () -> click(clip, blank, found.size() - 1));
			String pdf = line.get(0).substring("/o /s ".length());
			// The logged path must start with data//Forms// and name an existing file.
			assertTrue(blank + ": " + pdf, pdf.startsWith("data//Forms//") && new File(pdf).isFile());
		}
	}

	@Test
	public void starterAndBoundaryClipboardsNeedAnOrderOfFlight() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		// The first clipboard opens only the order-of-flight sheet.
		assertEquals(Arrays.asList("/o /s data/Forms/FDF/OOFIntKnown.fdf"), reader(1, () -> click(clip, "View Clipboard", 0)));
		// The second Form B/C Pairs button adds one form B and one form C to the second clipboard,
		// which then logs three lines with the boundary worksheet.
		click(clip, "Form B/C Pairs", 1);
		assertEquals(Arrays.asList("/o /s data/Forms/FDF/BoundaryIntKnown.fdf", "/o /s data/Forms/Intermediate_Known_FormB.pdf",
			"/o /s data/Forms/Intermediate_Known_FormC.pdf"), reader(3, () -> click(clip, "View Clipboard", 1)));
		// Only Intermediate was given an order of flight in setUp, so Advanced Known is refused.
		assertRefused("Advanced", "Known", 0, "No Order of Flight");
	}

	@Test
	public void chiefJudgeClipboardPrintsAPenaltyWorksheetPerPilotAndNeedsJudges() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		String jane = JANE_DIR + "/Doe_Jane_1001_Intermediate_Known_ChiefJudgesPenaltyWksht.fdf";
		// Eight printed files: order of flight, volunteer log, forms B and C twice each, and one
		// penalty worksheet per pilot.
		List<String> lines = reader(8, () -> click(clip, "Print Clipboard", 2));
		assertEquals(Arrays.asList("/h /p data/Forms/FDF/OOFIntKnown.fdf", "/h /p data/Forms/FDF/VolunteerLog_Int.fdf",
			"/h /p data/Forms/Intermediate_Known_FormB.pdf", "/h /p data/Forms/Intermediate_Known_FormB.pdf",
			"/h /p data/Forms/Intermediate_Known_FormC.pdf", "/h /p data/Forms/Intermediate_Known_FormC.pdf", "/h /p " + jane,
			"/h /p data/Pilots/Smith_Bob_1002/Smith_Bob_1002_Intermediate_Known_ChiefJudgesPenaltyWksht.fdf"), lines);
		assertHolds(jane, "/T(ChiefJudgeName)/V(Carl Judge)", "/T(Flight)/V(Known)",
			"/F(../../Forms/Chief_Judge_Penalty_Worksheet.pdf)");
		// setUp assigned no judges to Intermediate Unknown1, so its chief judge clipboard is
		// refused.
		assertRefused("Intermediate", "Unknown1", 2, "No Judges Assigned");
	}

	/**
	 * With the chief judge's B/C spinner at 0, the clipboard of a freestyle and of an unknown
	 * flight still holds each pilot's penalty worksheet.
	 */
	@Test
	public void chiefJudgeClipboardWithNoBCPairsStillHasAPenaltyWorksheetPerPilot() throws Exception {
		JudgesModel judges = jasper.getJudges();
		// Unknown2 takes Known's chief and #1 so its clipboard passes the judges check; Freestyle
		// already has judges from setUp.
		judges.setJudge(INT, Flight.UNKNOWN2, 0, judges.getJudge(INT, Flight.KNOWN, 0));
		judges.setJudge(INT, Flight.UNKNOWN2, 1, judges.getJudge(INT, Flight.KNOWN, 1));
		JPanel clip = clipboards("Intermediate", "Freestyle");
		JSpinner chief = Program.findAll(clip, JSpinner.class).stream().filter(s -> "Chief".equals(s.getName()))
			.findFirst().get();
		// The spinner is restored in finally because the program is shared by every test in this
		// class.
		Object before = chief.getValue();
		Program.onEdt(() -> chief.setValue(0));
		try {
			for (String flt : new String[] { "Freestyle", "Unknown2" }) {
				click(clip, flt, 0);
				String wksht = "_Intermediate_" + flt + "_ChiefJudgesPenaltyWksht.fdf";
				// Four lines: order of flight, volunteer log and the two worksheets, with no B/C
				// forms since the spinner is 0.
				List<String> lines = reader(4, () -> click(clip, "View Clipboard", 2));
				assertEquals(Arrays.asList("/o /s data/Forms/FDF/OOFInt" + flt + ".fdf",
					"/o /s data/Forms/FDF/VolunteerLog_Int.fdf", "/o /s " + JANE_DIR + "/Doe_Jane_1001" + wksht,
					"/o /s data/Pilots/Smith_Bob_1002/Smith_Bob_1002" + wksht), lines);
			}
		} finally {
			Program.onEdt(() -> chief.setValue(before));
		}
	}

	@Test
	public void lineJudgeClipboardsFillFormAsForTheJudgeOrLeaveThemBlank() throws Exception {
		JPanel clip = clipboards("Intermediate", "Known");
		String formA = JANE_DIR + "/Doe_Jane_1001_Intermediate_Known_FormA.fdf";
		List<String> lines = reader(7, () -> click(clip, "View Clipboard(s)", 0));
		// The report's name goes on past this prefix, so only its start is checked; it sorts first
		// because "FDF/" comes before "Intermediate".
		assertTrue(lines.toString(), lines.get(0).startsWith("/o /s data/Forms/FDF/GenericReportIntKnown_"));
		assertEquals(Arrays.asList("/o /s data/Forms/Intermediate_Known_FormB.pdf", "/o /s data/Forms/Intermediate_Known_FormB.pdf",
			"/o /s data/Forms/Intermediate_Known_FormC.pdf", "/o /s data/Forms/Intermediate_Known_FormC.pdf", "/o /s " + formA,
			"/o /s data/Pilots/Smith_Bob_1002/Smith_Bob_1002_Intermediate_Known_FormA.fdf"), lines.subList(1, 7));
		// The Known form A for judge #1 is filled with that judge's name and number 1.
		assertHolds(formA, "/T(JudgeName)/V(Alice Judge)", "/T(JudgeNumber)/V(1)",
			"/F(..//..//Forms//Intermediate_Known_FormA.pdf)");

		// With two judges typed in, 14 lines come back, twice the seven above, and each pilot's
		// form A FDF is opened twice.
		lines = reader(14, () -> {
			later(clip, "<html>View X Clipboard(s)<br>(no assigned Judges)</html>", 0);
			JDialog d = Program.dialog("JaSPer - Number of Judge(s)");
			Program.onEdt(() -> {
				// The count and OK are set in one event-thread task, so the dialog closes with 2
				// in place.
				Program.find(d.getContentPane(), JTextField.class, null).setText("2");
				button(d, "OK", 0).doClick();
			});
		});
		assertEquals(2, Collections.frequency(lines, "/o /s " + formA));
		// These forms carry an empty judge name.
		assertHolds(formA, "/T(JudgeName)/V()");
	}

	@Test
	public void formsTablesNameAnExistingPdfForEveryKnownFormAndNothingForAnUnknownKey() throws Exception {
		// Both table classes must pass the same checks after load reads their data.
		for (Forms forms : new Forms[] { new FormsPowered(jasper), new FormsGlider(jasper) }) {
			assertTrue(forms.load("data"));
			// Every Known form name for each category from PRIMARY to UNLIMITED must map to an
			// existing file under data/Forms.
			for (int cat = Category.PRIMARY; cat <= Category.UNLIMITED; cat++)
				for (String form : Forms.name)
					assertTrue(new File("data/Forms", forms.get(Category.name[cat] + " Known " + form)).isFile());
			assertTrue(new File("data/Forms", forms.get(Category.name[Category.FOUR_MINUTE] + " Form A")).isFile());
			// Unknown flights have no entry in the tables, so get returns null.
			assertNull(forms.get("Intermediate Unknown1 Form B"));
		}
	}
}
