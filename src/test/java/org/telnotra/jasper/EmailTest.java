/*
 * Checks the two e-mail actions against a local SMTP server, launched once for the class on port
 * 465 and given the mail folder to store each message it accepts. Each test starts from fresh data
 * with two Primary pilots who flew the Known, only one of them with an address, and one judge on
 * that flight. The tests press the buttons on the Form A's or Standings tab and then read every
 * stored message back, sorted by file name.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Form A's > Email Pilot and Standings > Email Pilots against stubs/SmtpServer.java on
 * the code's mail host and port, reached through stubs/hosts and its trust store (the pom's
 * argLine).
 */
public class EmailTest {

	private static final File MAIL = new File("mail").getAbsoluteFile();
	private JaSPer jasper;

	@BeforeClass
	public static void startSmtpServer() throws Exception {
		// The folder path tells the server where to store each accepted message.
		Program.standIn("SmtpServer.java", "465", MAIL.getPath());
	}

	/**
	 * Jane Doe with an e-mail and John Smith without, both Primary, judged by Alice Judge in the
	 * Known.
	 */
	@Before
	public void setUp() throws Exception {
		Program.freshData();
		for (File f : MAIL.listFiles())
			f.delete();
		jasper = Program.start();
		addPilot(new Name("Jane", "Doe"), 1001, "jane@example.com");
		addPilot(new Name("John", "Smith"), 1002, "");
		// Numbers the pilots once both have been added.
		jasper.getPilots().setPilotNumbers();
		jasper.getJudges().setJudge(Category.PRIMARY, Flight.KNOWN, 1, new Id(new Name("Alice", "Judge"), 0, 2001));
	}

	private void addPilot(Name name, int iacNum, String email) {
		Pilot pilot = new Pilot();
		pilot.id = new Id(name, Category.PRIMARY, iacNum);
		pilot.id.email = email;
		// Marks the Known as flown for this pilot.
		pilot.flt[Flight.KNOWN] = true;
		jasper.getPilots().add(pilot);
	}

	/**
	 * Selects the tab by its title on the event thread and returns that tab's panel.
	 */
	private JPanel showTab(String title) throws Exception {
		JTabbedPane tabs = Program.find(((JaSPerView) jasper.getFrame()).getContentPane(), JTabbedPane.class, null);
		Program.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
		return (JPanel) tabs.getSelectedComponent();
	}

	private static String[] mail() throws Exception {
		// Sorted because listing order is not fixed, so the array order is the same on every run.
		String[] names = MAIL.list();
		Arrays.sort(names);
		String[] texts = new String[names.length];
		for (int i = 0; i < names.length; i++)
			texts[i] = Files.readString(new File(MAIL, names[i]).toPath());
		return texts;
	}

	@Test
	public void emailPilotMailsThePilotsScoresAndSkipsAPilotWithoutAddress() throws Exception {
		JPanel formAs = showTab("Form A's");
		JList<?> pilots = Program.find(formAs, JList.class, null);
		// The pilot without an address is clicked first. Setting the selection alone does not load
		// the pilot; the mouse release dispatched to the list is what its listener reacts to.
		for (String name : new String[] { "John Smith", "Jane Doe" }) {
			Program.onEdt(() -> {
				pilots.setSelectedValue(name, false);
				pilots.dispatchEvent(new MouseEvent(pilots, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			});
			Program.click(formAs, "Email Pilot");
		}
		String[] mail = mail();
		// Two pilots were mailed but only one message arrived: the pilot with no address was
		// passed over.
		assertEquals(1, mail.length);
		assertTrue(mail[0], mail[0].contains("Delivered-To: <jane@example.com>") && mail[0].contains("Subject: Preliminary Scores")
			&& mail[0].contains("<td align=\"right\">Score</td>"));
	}

	/**
	 * An address with no '@', refused by the mail server, gives the invalid address error.
	 */
	@Test
	public void emailPilotReportsAnAddressTheServerRefuses() throws Exception {
		// An address with no at sign, which the server refuses.
		jasper.getPilots().getPilot("Jane Doe", Category.PRIMARY).id.email = "jane.example.com";
		JPanel formAs = showTab("Form A's");
		JList<?> pilots = Program.find(formAs, JList.class, null);
		Program.onEdt(() -> {
			pilots.setSelectedValue("Jane Doe", false);
			pilots.dispatchEvent(new MouseEvent(pilots, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		});
		Program.clickLater(formAs, "Email Pilot");
		String message = Program.answer("Error - Invalid email address", JOptionPane.OK_OPTION);
		assertTrue(message, message.contains("Jane Doe") && message.contains("jane.example.com"));
		// The refused message is not stored.
		assertEquals(0, mail().length);
	}

	@Test
	public void emailPilotsMailsTheStandingsToEachListedPilotWithAnAddress() throws Exception {
		Program.click(showTab("Standings"), "Email Pilots");
		String[] mail = mail();
		// Only the pilot with an address gets mail, yet the standings in it name the other pilot
		// as well.
		assertEquals(1, mail.length);
		assertTrue(mail[0], mail[0].contains("Delivered-To: <jane@example.com>") && mail[0].contains("Subject: Preliminary Standings")
			&& mail[0].contains("John Smith"));
	}
}
