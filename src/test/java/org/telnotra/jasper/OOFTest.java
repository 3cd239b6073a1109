/*
 * Exercises the Order of Flight tab on three Sportsman pilots added in setUp, whose names sit at
 * category index 1 of the OOF lists, in flights 0 to 3. Buttons are pressed on the event thread
 * and waited for. Buttons that ask first are queued instead, so the test can answer the
 * confirmation and then poll for the lists to change. Each list of names has a parallel aircraft
 * list, which the tests check stays aligned with it.
 */
package org.telnotra.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The Order of Flight tab: generate, append new pilots, move and remove.
 */
public class OOFTest {

	private JaSPer jasper;
	private OOFView view;

	@Before
	public void setUp() throws Exception {
		Program.freshData();
		jasper = Program.start();
		view = (OOFView) jasper.getOOF().getPanel();
		for (String name : new String[] { "Jane Doe", "Bob Smith", "Carl Brown" })
			addPilot(name, Category.SPORTSMAN);
	}

	private void addPilot(String name, int cat) {
		Pilot pilot = new Pilot();
		// IAC numbers run 1000, 1001, 1002 in the order added, since each takes the category's
		// count before the add; the N-number is N plus the name's first letter.
		pilot.id = new Id(new Name(name), cat, 1000 + jasper.getPilots().getNumPilots(cat));
		pilot.aircraft.nNum = "N" + name.charAt(0);
		jasper.getPilots().add(pilot);
		jasper.getPilots().setPilotNumbers();
	}

	private void click(AbstractButton b) throws Exception {
		// Runs the click on the event thread and waits for it, so its effects are in place on
		// return.
		Program.onEdt(b::doClick);
	}

	/**
	 * For a button that asks first.
	 */
	private static void clickLater(JButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	private List<?> flight(int cat, int flt) {
		return jasper.getOOF().getPilotsList(cat, flt);
	}

	@Test
	public void generatesForAllFlightsOneFlightAndOneCategory() throws Exception {
		clickLater(view.genAllBtn);
		assertEquals("Overwrite any existing Orders-of-Flight?", Program.answer("JaSPer - Confirm", JOptionPane.YES_OPTION));
		// Waits on the last flight's list, then checks the others.
		Program.waitFor(() -> flight(1, 3).size() == 3);
		// Only membership is checked here, not order.
		assertEquals(new HashSet<>(Arrays.asList("Jane Doe", "Bob Smith", "Carl Brown")), new HashSet<>(flight(1, 0)));
		int jane = flight(1, 2).indexOf("Jane Doe");
		// The aircraft entry at Jane's index is hers: her N-number followed by two spaces.
		assertEquals("NJ  ", jasper.getOOF().aircraft[1][2].get(jane));
		assertEquals(0, flight(0, 0).size());

		addPilot("Dan Green", Category.SPORTSMAN);
		click(view.catBtn[1]);
		click(view.fltBtn[2]);
		// With Sportsman and flight index 2 picked, only that flight is generated again and takes
		// in Dan; flight 1 keeps three.
		clickLater(view.genFltBtn);
		Program.answer("JaSPer - Confirm", JOptionPane.YES_OPTION);
		Program.waitFor(() -> flight(1, 2).size() == 4);
		assertEquals(3, flight(1, 1).size());

		click(view.fltBtn[1]);
		clickLater(view.genCatFltBtn);
		// Answering No leaves the existing order untouched.
		assertEquals("An Order-of-Flight already exists. Continue?", Program.answer("JaSPer - Confirm", JOptionPane.NO_OPTION));
		assertEquals(3, flight(1, 1).size());
		Program.clickMenu(jasper, "Save All");
		String xml = Program.read("data/OrderOfFlight.xml");
		// The saved XML lists a category, then its flight, then its pilots, at these indents.
		assertTrue(xml.contains("<Category>Sportsman</Category>\n    <Flight>Known</Flight>\n      <Pilot>"));
	}

	@Test
	public void appendsNewPilotsOnce() throws Exception {
		click(view.catBtn[1]);
		click(view.genCatFltBtn);
		addPilot("Dan Green", Category.SPORTSMAN);
		addPilot("Eve Prim", Category.PRIMARY);
		// Pressed twice, add appends Dan once; the empty flights are filled with every pilot in
		// order.
		click(view.addCatBtn);
		click(view.addCatBtn);
		assertEquals(4, flight(1, 0).size());
		assertEquals("Dan Green", flight(1, 0).get(3));
		assertEquals(Arrays.asList("Jane Doe", "Bob Smith", "Carl Brown", "Dan Green"), flight(1, 3));
		assertEquals(0, flight(0, 0).size());
		// Add all puts Eve in Primary's flights without adding Dan again to Sportsman.
		click(view.addAllBtn);
		assertEquals(Arrays.asList("Eve Prim"), flight(0, 2));
		assertEquals(4, flight(1, 1).size());
	}

	@Test
	public void movesAndRemovesTheSelectedPilot() throws Exception {
		click(view.catBtn[1]);
		click(view.addCatBtn);
		click(view.fltBtn[1]);
		// Selects Carl, third in flight 1.
		Program.onEdt(() -> view.pilotsList.setSelectedIndex(2));
		click(view.moveTopBtn);
		assertEquals(Arrays.asList("Carl Brown", "Jane Doe", "Bob Smith"), flight(1, 1));
		// His aircraft entry moved with him.
		assertEquals("NC  ", jasper.getOOF().aircraft[1][1].get(0));
		clickLater(view.removeBtn);
		Program.answer("JaSPer - Confirm", JOptionPane.YES_OPTION);
		Program.waitFor(() -> flight(1, 1).size() == 2);
		assertEquals(Arrays.asList("Jane Doe", "Bob Smith"), flight(1, 1));
		// Removing from flight 1 leaves flight 0 with all three, and the number list shrinks with
		// the name list.
		assertEquals(3, flight(1, 0).size());
		assertEquals(2, view.numbersList.getModel().getSize());
	}

	/**
	 * A group whose last element is empty, a pilot's aircraft here, ends, and the pilots listed
	 * after it load.
	 */
	@Test
	public void loadsThePilotsListedAfterAGroup() throws Exception {
		// The Group block carries no Category, so Bob is not placed under Sportsman Known; the
		// Category block after it still loads Jane with N1.
		Files.writeString(Paths.get("data/OrderOfFlight.xml"), "<?xml version=\"1.0\"?>\n<OrderOfFlight>\n"
			+ "  <Group>\n    <Flight>Known</Flight>\n"
			+ "      <Pilot>\n        <Name>Bob Smith</Name>\n        <Aircraft></Aircraft>\n      </Pilot>\n  </Group>\n"
			+ "  <Category>Sportsman</Category>\n    <Flight>Known</Flight>\n"
			+ "      <Pilot>\n        <Name>Jane Doe</Name>\n        <Aircraft>N1</Aircraft>\n      </Pilot>\n"
			+ "</OrderOfFlight>\n");
		Program.onEdt(() -> jasper.getOOF().load("data"));
		assertEquals(Arrays.asList("Jane Doe"), flight(1, 0));
		assertEquals("N1", jasper.getOOF().aircraft[1][0].get(0));
	}

	@Test
	public void movePilotKeepsAircraftAlongsideAndStaysInTheFlight() throws Exception {
		OOFController oof = jasper.getOOF();
		click(view.catBtn[1]);
		click(view.addCatBtn);
		Program.onEdt(() -> {
			// As these steps trace, the first argument is the pilot's index and the second the
			// target. 0 to 1 swaps Jane and Bob, 1 to -1 sends Jane last, 2 to 7 leaves her last,
			// and a source of -1 changes nothing.
			oof.movePilot(0, 1);
			assertEquals(Arrays.asList("Bob Smith", "Jane Doe", "Carl Brown"), flight(1, 0));
			oof.movePilot(1, -1);
			assertEquals(Arrays.asList("Bob Smith", "Carl Brown", "Jane Doe"), flight(1, 0));
			oof.movePilot(2, 7);
			assertEquals("Jane Doe", flight(1, 0).get(2));
			// The aircraft list follows every move, and the moved pilot stays selected.
			assertEquals(Arrays.asList("NB  ", "NC  ", "NJ  "), oof.aircraft[1][0]);
			assertEquals("Jane Doe", view.pilotsList.getSelectedValue());
			oof.movePilot(-1, 0);
			assertEquals("Bob Smith", flight(1, 0).get(0));
		});
	}
}
