/*
 * Drives the Pilots tab, the Pilot Editor, Print Cat, New Pilot from Seq and File > Import Pilots
 * through the program's own components, then tests PilotsModel's numbering, lookup and XML round
 * trip directly. start writes a Pilots.xml from pilot() blocks, adds two members and waits for the
 * load. The editor helpers address its text fields by position: the IAC number first, the aircraft
 * at 4 to 6 and the freestyle K's from 7. Clicks that open dialogs are queued, so this thread can
 * find the dialog, fill or answer it, and then poll for the result.
 */
package org.telnotra.jasper;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The Pilots tab and File > Import Pilots, driven through the program's own buttons, editor and
 * dialogs, then the rules of PilotsModel they rest on.
 */
public class PilotsTest {

	@Before
	public void setUp() throws Exception {
		Program.freshData();
	}

	/**
	 * Starts on a Pilots.xml of these <Pilot> blocks, with the members Jane Doe 1001 and Bob Roe 1002.
	 */
	private static JaSPer start(String... pilots) throws Exception {
		// With no blocks, the file freshData left stays, and the wait below expects it to load no
		// pilots.
		if (pilots.length > 0)
			Files.write(new File("data/Pilots.xml").toPath(), ("<Pilots>" + String.join("", pilots) + "</Pilots>").getBytes());
		JaSPer jasper = Program.start();
		jasper.getMembers().put(1001, new Id(new Name("Jane", "Doe"), 0, 1001));
		// The members are added in memory only, for the editor's IAC lookups.
		jasper.getMembers().put(1002, new Id(new Name("Bob", "Roe"), 0, 1002));
		// Returns only once the loaded count matches the blocks given.
		Program.waitFor(() -> jasper.getPilots().pilots.size() == pilots.length);
		return jasper;
	}

	private static String pilot(int num, String cat, int iac, String first, String last) {
		// Every block has chapter 35 and a Pitts S-2B whose N-number is N followed by the IAC
		// number.
		return "<Pilot><PilotNumber>" + num + "</PilotNumber><Category>" + cat + "</Category><IACNumber>" + iac
			+ "</IACNumber><Name><First>" + first + "</First><Last>" + last + "</Last></Name><Chapter>35</Chapter>"
			+ "<Aircraft><NNumber>N" + iac + "</NNumber><Make>Pitts</Make><Model>S-2B</Model></Aircraft></Pilot>";
	}

	private static List<String> labels(Container c) {
		List<String> texts = new ArrayList<>();
		for (JLabel l : Program.findAll(c, JLabel.class))
			texts.add(l.getText());
		return texts;
	}

	// The text of the label that follows the first label reading text
	private static String after(Container c, String text) {
		List<String> texts = labels(c);
		// If no label reads text, indexOf gives -1 and this returns the first label's text instead
		// of failing.
		return texts.get(texts.indexOf(text) + 1);
	}

	private static List<JTextField> fields(JDialog d) {
		return Program.findAll(d.getContentPane(), JTextField.class);
	}

	/**
	 * In the open Pilot Editor: the IAC number + Enter, then a click on each button named.
	 */
	private static void fill(JDialog ed, int iac, String... clicks) throws Exception {
		JTextField iacTxt = fields(ed).get(0);
		Program.onEdt(() -> {
			iacTxt.setText(String.valueOf(iac));
			// Enter is delivered by calling each key listener's keyReleased directly, which makes
			// the editor look the number up. The named buttons are then clicked in the same
			// event-thread task, in order.
			for (KeyListener l : iacTxt.getKeyListeners())
				l.keyReleased(new KeyEvent(iacTxt, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			for (String text : clicks)
				Program.find(ed.getContentPane(), AbstractButton.class, text).doClick();
		});
	}

	private static void save(JDialog ed) throws Exception {
		// The dialog closing is what shows the Save was accepted.
		Program.click(ed.getContentPane(), "Save");
		Program.waitFor(() -> !ed.isShowing());
	}

	private static void aircraft(JDialog ed, String nNum) throws Exception {
		List<JTextField> f = fields(ed);
		Program.onEdt(() -> {
			// Fields 4, 5 and 6 take N-number, make and model.
			f.get(4).setText(nNum);
			f.get(5).setText("Pitts");
			f.get(6).setText("S-2B");
		});
	}

	/**
	 * New Pilot, the member, the category and flight ticked, NonCollegiate and an aircraft, Save.
	 */
	private static void register(JaSPer jasper, int iac, String cat) throws Exception {
		Program.clickLater(jasper.getPilots().getPanel(), "New Pilot");
		JDialog ed = Program.dialog("Pilot Editor");
		// The clicks tick the category, Known and NonCollegiate.
		fill(ed, iac, cat, "Known", "NonCollegiate");
		aircraft(ed, "N" + iac);
		save(ed);
	}

	private static JTabbedPane tabs(JaSPer jasper) {
		return Program.find(jasper.getPilots().getPanel(), JTabbedPane.class, null);
	}

	/**
	 * Approves this file in the file chooser that shows.
	 */
	private static void choose(File file) throws Exception {
		// The chooser sits in a dialog titled Open; setting the file and approving it acts as the
		// user's Open.
		JFileChooser chooser = Program.find(Program.dialog("Open").getContentPane(), JFileChooser.class, null);
		Program.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static void importPilotsLater(JaSPer jasper) {
		// Looks through the first menu for Import Pilots and queues its click; if no item matches,
		// nothing is clicked and the next dialog wait finds nothing.
		for (Component item : ((JaSPerView) jasper.getFrame()).getJMenuBar().getMenu(0).getMenuComponents())
			if (item instanceof JMenuItem && "Import Pilots".equals(((JMenuItem) item).getText()))
				SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
	}

	/**
	 * A registration CSV line of 55 fields: IAC number, category, aircraft, and the freestyle forms.
	 */
	private static String row(int iac, String cat, String... forms) {
		// Blank fields everywhere else; positions 1, 11, 18, 19 and 20 hold IAC number, category,
		// make, model and N-number. Forms start at 50, so more than five forms would overrun the
		// array.
		String[] items = new String[55];
		Arrays.fill(items, "");
		items[1] = String.valueOf(iac);
		items[11] = cat;
		items[18] = "Pitts";
		items[19] = "S-2B";
		items[20] = "N" + iac;
		System.arraycopy(forms, 0, items, 50, forms.length);
		// Fields are joined with bare commas, so a value holding a comma must come already quoted,
		// as in the second row of the import test.
		return String.join(",", items) + "\n";
	}

	@Test
	public void pilotsTabListsEachCategoryWithItsNumbers() throws Exception {
		JaSPer jasper = start(pilot(1, "Sportsman", 1001, "Jane", "Doe"), pilot(1, "FourMinute", 1001, "Jane", "Doe"),
			pilot(2, "Sportsman", 1002, "Bob", "Roe"));
		Container view = jasper.getPilots().getPanel();
		// The Sportsman tab is picked with the category constant as its index.
		Program.onEdt(() -> tabs(jasper).setSelectedIndex(Category.SPORTSMAN));

		// Each tab holds the list of numbers, then the list of names
		List<JList> lists = Program.findAll(view, JList.class);
		// Lists 2 and 3 are the numbers and names of the second tab; Jane is 1 and Bob 2.
		assertEquals("1 2", lists.get(2).getModel().getElementAt(0) + " " + lists.get(2).getModel().getElementAt(1));
		assertEquals("Bob Roe", lists.get(3).getModel().getElementAt(1));
		assertEquals("2", after(view, "Sportsman"));
		// Total reads 2 with three entries, Jane being both Sportsman and FourMinute.
		assertEquals("2", after(view, "Total"));
		assertEquals("1", after(view, "Four Minute"));
		// The tab's first pilot is shown
		assertTrue(labels(view).containsAll(Arrays.asList("Jane", "Doe", "1001", "N1001", "Pitts", "S-2B", "35")));
	}

	@Test
	public void editorAddsPilotsWithTheNextNumberAndAnEditKeepsIt() throws Exception {
		JaSPer jasper = start();
		PilotsController pilots = jasper.getPilots();
		register(jasper, 1001, "Sportsman");
		// Each new pilot takes the next Sportsman number: Jane 1, Bob 2.
		register(jasper, 1002, "Sportsman");

		// The first row of the second tab's name list, Jane.
		Program.onEdt(() -> Program.findAll(pilots.getPanel(), JList.class).get(3).setSelectedIndex(0));
		Program.clickLater(pilots.getPanel(), "Edit Pilot");
		JDialog ed = Program.dialog("Pilot Editor");
		// Field 2 is the chapter.
		Program.onEdt(() -> fields(ed).get(2).setText("35"));
		save(ed);

		assertEquals(2, pilots.getNumPilots(Category.SPORTSMAN));
		Pilot jane = pilots.getPilot("Jane Doe", Category.SPORTSMAN);
		// The edit kept Jane's number 1 and added no pilot.
		assertEquals(1, jane.num);
		assertEquals("35", jane.id.chapter);
		assertEquals("N1001", jane.aircraft.nNum);
		assertTrue(jane.flt[0] && jane.subCat[Category.NON_COLLEGIATE]);
		assertEquals(2, pilots.getPilot("Bob Roe", Category.SPORTSMAN).num);
	}

	@Test
	public void editorStaysOpenWithoutANameASubCategoryOrWithTooHighAFreestyleK() throws Exception {
		JaSPer jasper = start();
		Program.clickLater(jasper.getPilots().getPanel(), "New Pilot");
		JDialog ed = Program.dialog("Pilot Editor");
		// An empty Save shows no dialog and leaves the editor open.
		Program.click(ed.getContentPane(), "Save");
		assertTrue(ed.isShowing());

		fill(ed, 1001, "Intermediate", "Known");
		aircraft(ed, "N1");
		Program.clickLater(ed.getContentPane(), "Save");
		// With Intermediate and Known but no sub-category, Save asks for one.
		assertEquals("Non/Collegiate - Check one or the other", Program.answer("Required Checkbox", JOptionPane.OK_OPTION));

		fill(ed, 1001, "NonCollegiate");
		Program.onEdt(() -> fields(ed).get(7).setText("200"));
		Program.clickLater(ed.getContentPane(), "Save");
		// A first freestyle K of 200 is refused, with a total in the message above what was typed.
		assertTrue(Program.answer("Error", JOptionPane.OK_OPTION).startsWith("Invalid Total Freestyle K: 214K"));

		assertTrue(ed.isShowing());
		// Neither refusal added a pilot.
		assertEquals(0, jasper.getPilots().pilots.size());
		Program.click(ed.getContentPane(), "Cancel");
	}

	/**
	 * A number typed after the lookup takes the name shown away until Enter looks it up again, so
	 * Save keeps no pilot under the other member's name.
	 */
	@Test
	public void editorSavesNoPilotUnderTheNameOfANumberChangedWithoutEnter() throws Exception {
		JaSPer jasper = start();
		Program.clickLater(jasper.getPilots().getPanel(), "New Pilot");
		JDialog ed = Program.dialog("Pilot Editor");
		fill(ed, 1001, "Sportsman", "Known", "NonCollegiate");
		aircraft(ed, "N1");
		JTextField iacTxt = fields(ed).get(0);
		Program.onEdt(() -> {
			iacTxt.setText("1002");
			for (KeyListener l : iacTxt.getKeyListeners())
				l.keyReleased(new KeyEvent(iacTxt, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_2, '2'));
		});
		Program.click(ed.getContentPane(), "Save");
		assertEquals(0, jasper.getPilots().pilots.size());
		assertTrue(ed.isShowing());

		// Enter with 1002 looks Bob up; the ticks and aircraft already entered stay and are saved
		// with him.
		fill(ed, 1002);
		save(ed);
		assertEquals(1002, jasper.getPilots().getPilot("Bob Roe", Category.SPORTSMAN).id.iacNum);
	}

	@Test
	public void freestyleKsFromTheEditorAreThoseOfThePilotsFreestyle() throws Exception {
		JaSPer jasper = start();
		Program.clickLater(jasper.getPilots().getPanel(), "New Pilot");
		JDialog ed = Program.dialog("Pilot Editor");
		fill(ed, 1001, "Intermediate", "Freestyle", "NonCollegiate");
		aircraft(ed, "N1");
		List<JTextField> f = fields(ed);
		Program.onEdt(() -> {
			// The freestyle Ks follow the aircraft fields
			f.get(7).setText("20");
			f.get(8).setText("30");
			f.get(9).setText("25");
		});
		save(ed);

		int num = jasper.getPilots().getPilot("Jane Doe", Category.INTERMEDIATE).num;
		KFactorsController kFactors = jasper.getKFactors();
		// Flight index 1 gives the freestyle K's by pilot number: the three typed come first, the
		// next is 0, and index 20 holds what getPosK gives for the category.
		int[] ks = kFactors.getKs(Category.INTERMEDIATE, 1, num);
		assertEquals("20 30 25 0", ks[0] + " " + ks[1] + " " + ks[2] + " " + ks[3]);
		assertEquals(kFactors.getPosK(Category.INTERMEDIATE, 1), ks[20]);
		assertEquals(4, kFactors.getNumKs(Category.INTERMEDIATE, 1, num));
	}

	@Test
	public void deletePilotRemovesThePilotItsOrderOfFlightAndItsScoreFiles() throws Exception {
		JaSPer jasper = start(pilot(1, "Sportsman", 1001, "Jane", "Doe"), pilot(2, "Sportsman", 1002, "Bob", "Roe"));
		OOFController oof = jasper.getOOF();
		for (String name : new String[] { "Jane Doe", "Bob Roe" }) {
			// Both pilots are put into Sportsman's flight 0 by hand, each with an aircraft entry.
			oof.pilot[Category.SPORTSMAN][0].add(name);
			oof.aircraft[Category.SPORTSMAN][0].add("N1 Pitts S-2B");
		}
		for (String score : new String[] { "SKJ1P1", "SKP1", "SKJ1P2" })
			Files.write(new File("data/Scores/" + score + ".xml").toPath(), "<FormA/>".getBytes());
		// Showing the tab selects its first pilot, Jane Doe
		Program.onEdt(() -> tabs(jasper).setSelectedIndex(Category.SPORTSMAN));

		Program.clickLater(jasper.getPilots().getPanel(), "Delete Pilot");
		Program.answer("JaSPer", JOptionPane.YES_OPTION);
		// The score files go last
		Program.waitFor(() -> !new File("data/Scores/SKJ1P1.xml").exists() && !new File("data/Scores/SKP1.xml").exists());

		assertEquals(1, jasper.getPilots().getNumPilots(Category.SPORTSMAN));
		// Bob keeps number 2: deleting Jane renumbers nobody.
		assertEquals(2, jasper.getPilots().getPilot("Bob Roe", Category.SPORTSMAN).num);
		assertEquals(Arrays.asList("Bob Roe"), oof.getPilotsList(Category.SPORTSMAN, 0));
		assertTrue(new File("data/Scores/SKJ1P2.xml").exists());
	}

	@Test
	public void printCatPrintsTheRosterOfTheCategoryOnShow() throws Exception {
		JaSPer jasper = start(pilot(1, "Intermediate", 1001, "Jane", "Doe"));
		// A PostScript stream stands for the printer chosen under Printer
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Index 0 assumes the runtime offers a PostScript stream service; bytes in out show Print
		// Cat sent a job to the chosen printer.
		jasper.setPrinter(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out));
		Program.onEdt(() -> tabs(jasper).setSelectedIndex(Category.INTERMEDIATE));
		Program.click(jasper.getPilots().getPanel(), "Print Cat");
		assertTrue(out.size() > 0);

		StringBuilder text = new StringBuilder();
		PageFormat page = new PageFormat();
		// A Graphics that records each drawString, collapsing runs of spaces so the roster reads
		// as single-spaced words, and checks each line's position.
		Graphics g = new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			@Override
			public void drawString(String s, int x, int y) {
				text.append(s.trim().replaceAll(" +", " ")).append('\n');
				// Each line is drawn from the page's edge, padded with spaces: in the 10 pt Courier of
				// the print a column is 6 pt, and every line has to start and end on the printable area.
				int indent = s.length() - s.stripLeading().length();
				// A default PageFormat is Letter with one-inch margins: imageable x 72 and width
				// 468. So a line needs at least 72 / 6 = 12 leading spaces and at most 540 / 6 =
				// 90 characters.
				assertTrue(s, indent * 6 >= page.getImageableX()
					&& s.length() * 6 <= page.getImageableX() + page.getImageableWidth());
			}
		};
		// Page 0 is rendered straight into the recording Graphics, apart from the printer job
		// above.
		jasper.getPilots().print(g, page, 0);
		assertTrue(text.toString(), text.toString().contains("Category - Intermediate\n# Name IAC # Aircraft Chapter\n"
			+ "1 Jane Doe 1001 N1001 Pitts S-2B 35\n"));
	}

	@Test
	public void newPilotFromSeqOpensTheEditorFilledFromTheSequence() throws Exception {
		JaSPer jasper = start();
		File seq = new File("jane.seq").getAbsoluteFile();
		// The sequence gives name, aircraft type, registration, a lower-case category and one
		// figure K of 20.
		Files.write(seq.toPath(), ("<sequence><pilot>Jane Doe</pilot><actype>Pitts S-2B</actype><acreg>N123</acreg>"
			+ "<category>sportsman</category><figures><figure><figk>20</figk> </figure></figures></sequence>").getBytes());

		Program.clickLater(jasper.getPilots().getPanel(), "New Pilot from Seq");
		choose(seq);
		JDialog ed = Program.dialog("Pilot Editor");
		List<JTextField> f = fields(ed);
		// The editor splits Pitts S-2B into make and model and puts the K in the first freestyle
		// field.
		assertEquals("N123 Pitts S-2B 20", f.get(4).getText() + " " + f.get(5).getText() + " " + f.get(6).getText() + " "
			+ f.get(7).getText());
		assertTrue(labels(ed.getContentPane()).containsAll(Arrays.asList("Jane", "Doe")));
		assertTrue(Program.find(ed.getContentPane(), AbstractButton.class, "Sportsman").isSelected());

		fill(ed, 1001, "NonCollegiate");
		save(ed);
		Pilot jane = jasper.getPilots().getPilot("Jane Doe", Category.SPORTSMAN);
		assertEquals(1, jane.num);
		// Coming from a sequence makes the pilot freestyle.
		assertTrue(jane.freestyle);
		assertEquals(20, jane.freeK[0]);
		assertEquals("N123", jane.aircraft.nNum);
	}

	@Test
	public void importPilotsAddsNewRowsNumberedAfterThoseThereWithTheirFreestyleForms() throws Exception {
		JaSPer jasper = start(pilot(1, "Intermediate", 1002, "Bob", "Roe"));
		File csv = new File("reg.csv").getAbsoluteFile();
		Files.write(csv.toPath(), ("header\n" + row(1001, "Intermediate", "jane_A.pdf", "jane_B.pdf")
			+ row(1002, "\"Intermediate, Four Minute\"")).getBytes(ISO_8859_1));
		File zip = new File("frees.zip").getAbsoluteFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "jane_A.pdf", "jane_B.pdf" }) {
				// Each zip entry holds its own name, so a copied file's content shows which entry
				// it came from.
				z.putNextEntry(new ZipEntry(name));
				z.write(name.getBytes());
			}
		}

		importPilotsLater(jasper);
		choose(csv);
		JDialog select = Program.dialog("Select Pilots to Import");
		JList<?> rows = Program.find(select.getContentPane(), JList.class, null);
		Program.onEdt(() -> rows.setSelectionInterval(0, rows.getModel().getSize() - 1));
		Program.clickLater(select.getContentPane(), "Save");
		// After Yes, the importer opens a chooser for the forms, answered with the zip.
		Program.answer("JaSPer", JOptionPane.YES_OPTION);
		choose(zip);
		Program.waitFor(() -> !select.isShowing());

		PilotsController pilots = jasper.getPilots();
		assertEquals(2, pilots.getNumPilots(Category.INTERMEDIATE));
		assertEquals(1, pilots.getPilot("Bob Roe", Category.INTERMEDIATE).num);
		// Bob already has 1 in Intermediate, and his new FourMinute entry takes the same 1; Jane,
		// new, comes after him as 2.
		assertEquals(1, pilots.getPilot("Bob Roe", Category.FOUR_MINUTE).num);
		Pilot jane = pilots.getPilot("Jane Doe", Category.INTERMEDIATE);
		assertEquals(2, jane.num);
		// The B form is renamed from the pilot's last and first names, IAC number and category,
		// and stored in the pilot's directory.
		assertEquals("Doe_Jane_1001_Intermediate_Freestyle_B.pdf", jane.freeFormFileNames[1][1]);
		assertEquals("jane_B.pdf", new String(Files.readAllBytes(
			new File(PilotsModel.getPilotDirName("data", jane), jane.freeFormFileNames[1][1]).toPath())));
	}

	@Test
	public void importSkipsRowsOfNoMemberAlsoFromAUrl() throws Exception {
		JaSPer jasper = start();
		byte[] body = ("header\n" + row(1001, "Primary") + row(9999, "Primary")).getBytes(ISO_8859_1);
		// Port 0 lets the system pick a free port; the handler answers every request with the CSV
		// and status 200, and finally stops the server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/reg.csv", x -> {
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			importPilotsLater(jasper);
			// An http address given as the chooser's file makes the import read over the network;
			// 9999 is no member, so it is warned about and left out.
			choose(new File("http://127.0.0.1:" + server.getAddress().getPort() + "/reg.csv"));
			assertTrue(Program.answer("Warning - URL Pilot Import", JOptionPane.OK_OPTION).startsWith("IAC # 9999 Not found"));
			JDialog select = Program.dialog("Select Pilots to Import");
			JList<?> rows = Program.find(select.getContentPane(), JList.class, null);
			assertEquals(1, rows.getModel().getSize());
			assertEquals("Jane Doe", rows.getModel().getElementAt(0));
			Program.click(select.getContentPane(), "Cancel");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void numberingGivesNumbersOnlyToUnnumberedPilots() throws Exception {
		PilotsModel model = new PilotsModel(Program.start());
		// Each row holds category, IAC number and pilot number, with -1 for none.
		int[][] entries = { { Category.SPORTSMAN, 1001, 2 }, { Category.SPORTSMAN, 1002, -1 },
			{ Category.FOUR_MINUTE, 1001, -1 }, { Category.FOUR_MINUTE, 1003, -1 } };
		for (int[] e : entries) {
			Pilot p = new Pilot();
			p.id = new Id(new Name(), e[0], e[1]);
			p.num = e[2];
			model.add(p);
		}
		model.setPilotNumbers();
		// Run twice, since the second run must change nothing. Sportsman 1001 keeps 2 and 1002
		// gets 3, the next after the highest. FourMinute 1001 takes its Sportsman 2, and 1003 gets
		// 3.
		model.setPilotNumbers();
		// No gap is filled; a FourMinute entry takes its pilot's number from another category
		int[] nums = new int[4];
		for (int i = 0; i < 4; i++)
			nums[i] = model.pilots.get(i).num;
		assertArrayEquals(new int[] { 2, 3, 2, 3 }, nums);
	}

	@Test
	public void getPilotByIdMatchesIacNumberAndCategoryOnACopyOfTheId() throws Exception {
		PilotsModel model = new PilotsModel(Program.start());
		Id member = new Id(new Name("Jane", "Doe"), Category.SPORTSMAN, 1001);
		Pilot sportsman = new Pilot();
		sportsman.id = member;
		model.add(sportsman);
		Pilot fourMinute = new Pilot();
		fourMinute.id = new Id(new Name("Jane", "Doe"), Category.FOUR_MINUTE, 1001);
		model.add(fourMinute);
		// The editor goes on writing into the membership record it handed over
		member.cat = Category.ADVANCED;

		// The Sportsman record is still found under Sportsman after member.cat changed, and
		// nothing is found under Advanced, so the change never reached the model. A lookup needs
		// both IAC number and category to match.
		assertSame(sportsman, model.getPilot(new Id(new Name(), Category.SPORTSMAN, 1001)));
		assertSame(fourMinute, model.getPilot(new Id(new Name(), Category.FOUR_MINUTE, 1001)));
		assertNull(model.getPilot(new Id(new Name(), Category.ADVANCED, 1001)));
		assertNull(model.getPilot(new Id(new Name(), Category.SPORTSMAN, 1002)));
	}

	@Test
	public void pilotsXmlKeepsEveryFieldOfPilotAndId() throws Exception {
		JaSPer jasper = Program.start();
		Pilot p = new Pilot();
		// Every public String field of Id gets its own name plus & and <x>, which must survive XML
		// escaping.
		for (Field f : Id.class.getFields())
			if (f.getType() == String.class)
				f.set(p.id, f.getName() + " & <x>");
		// A space and an apostrophe in the name as well.
		p.id.name = new Name("Mary Ann", "O'Neil & Sons");
		p.id.iacNum = 1001;
		p.id.cat = Category.ADVANCED;
		p.num = 7;
		p.college = "State U";
		// Scattered true flags and single array cells, so the round trip has to keep positions,
		// not just counts.
		p.flt[1] = p.flt[3] = p.subCat[2] = p.subCat[5] = p.freestyle = p.freeUnkwn2 = true;
		p.freeK[0] = 20;
		p.freeK[20] = 18;
		p.freeUnkwn1K[5] = 9;
		p.freeUnkwn2K[19] = 11;
		p.aircraft.nNum = "N1";
		p.aircraft.make = "Extra";
		p.aircraft.model = "330 SC";
		p.aircraft.engine = "AEIO-580";
		p.aircraft.type = "Experimental";
		p.freeFormFileNames[1][0] = "a.pdf";
		p.freeFormFileNames[3][4] = "l.pdf";
		PilotsModel saved = new PilotsModel(jasper);
		saved.add(p);
		// save reports success, and the second model then reads the pilot back from data.
		assertTrue(saved.save());

		PilotsModel read = new PilotsModel(jasper);
		assertTrue(read.load("data"));
		Pilot q = read.getPilotByNdx(Category.ADVANCED, 0);
		// Reflection covers every Id field but the Name, so a String field that save or load
		// dropped fails here.
		for (Field f : Id.class.getFields())
			if (f.getType() != Name.class)
				assertEquals(f.getName(), f.get(p.id), f.get(q.id));
		assertEquals("Mary Ann|O'Neil & Sons", q.id.name.first + "|" + q.id.name.last);
		// Pilot's primitive and String fields are compared the same way; its arrays and aircraft
		// are checked one by one below.
		for (Field f : Pilot.class.getFields())
			if (f.getType().isPrimitive() || f.getType() == String.class)
				assertEquals(f.getName(), f.get(p), f.get(q));
		assertArrayEquals(p.flt, q.flt);
		assertArrayEquals(p.subCat, q.subCat);
		assertArrayEquals(p.freeK, q.freeK);
		assertArrayEquals(p.freeUnkwn1K, q.freeUnkwn1K);
		assertArrayEquals(p.freeUnkwn2K, q.freeUnkwn2K);
		assertArrayEquals(p.freeFormFileNames, q.freeFormFileNames);
		assertEquals("N1 Extra 330 SC AEIO-580 Experimental", q.aircraft.nNum + " " + q.aircraft.make + " "
			+ q.aircraft.model + " " + q.aircraft.engine + " " + q.aircraft.type);
	}
}
