package org.telnotra.jasper;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Test helper for the scoring jobs: pilots, judges and scores entered through the program's own
 * classes, the texts a panel shows, and the lines a Printable draws.
 */
final class Scoring {

	private Scoring() {
	}

	/**
	 * Starts the program on fresh data with no printer chosen, so that every Print gives the
	 * printing warning and the test drives the page itself.
	 */
	static JaSPer start() throws Exception {
		// Unlike PilotsTest, fresh data is made here rather than before each test.
		Program.freshData();
		JaSPer jasper = Program.start();
		jasper.setPrinter(null);
		return jasper;
	}

	/**
	 * Registers a pilot in the category and numbers it, as Pilots > New Pilot does.
	 */
	static Pilot pilot(JaSPer jasper, int cat, String name, int iacNum) {
		Pilot p = new Pilot();
		p.id = new Id(new Name(name), cat, iacNum);
		jasper.getPilots().add(p);
		// Numbered after each add; the pilot is looked up again by name and category.
		jasper.getPilots().setPilotNumbers();
		return jasper.getPilots().getPilot(name, cat);
	}

	/**
	 * The chief judge, then judges #1, #2, ... of the category and flight.
	 */
	static void judges(JaSPer jasper, int cat, int flt, String... names) {
		// Index 0 is the chief judge; IAC numbers run 2000, 2001, ..., with category 0.
		for (int j = 0; j < names.length; j++)
			jasper.getJudges().setJudge(cat, flt, j, new Id(new Name(names[j]), 0, 2000 + j));
	}

	/**
	 * Saves one Form A per judge (-1 A, -2 C, -3 HZ) and the penalty total, as the Form A Editor
	 * does.
	 */
	static void scores(Pilot p, int flt, int penalty, double[]... judges) {
		for (int j = 0; j < judges.length; j++) {
			FormA form = new FormA("data", p, j, flt);
			for (int fig = 0; fig < judges[j].length; fig++)
				form.setScore(fig, judges[j][fig]);
			form.save();
		}
		Penalty pen = new Penalty("data", p, flt);
		pen.setPenalty(penalty);
		pen.save();
		// The flight is marked flown only after its forms and penalty are saved.
		p.flt[flt] = true;
	}

	/**
	 * Nine figures of one grade and the presentation grade, for the Primary Known.
	 */
	static double[] primary(double grade, double presentation) {
		// 21 slots: nine figures at 0 to 8, 9 to 19 left at 0, presentation at 20.
		double[] s = new double[21];
		java.util.Arrays.fill(s, 0, 9, grade);
		s[20] = presentation;
		return s;
	}

	/**
	 * The texts of every label below c, in the order they are laid out.
	 */
	static List<String> labels(Container c) {
		List<String> texts = new ArrayList<>();
		for (JLabel l : Program.findAll(c, JLabel.class))
			if (l.isVisible())
				texts.add(l.getText().trim());
		return texts;
	}

	/**
	 * Prints p on pages of the given number of text rows, as a print job does (a look at each page,
	 * then the drawing), and returns the lines drawn, with their spaces closed up.
	 */
	static List<String> printed(Printable p, int rows) throws PrinterException {
		Paper paper = new Paper();
		// 10 pt per text row, e.g. 60 rows give a 600 pt page, with no margins.
		paper.setSize(612, rows * 10);
		paper.setImageableArea(0, 0, 612, rows * 10);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		Graphics look = new BufferedImage(612, rows * 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		List<String> lines = new ArrayList<>();
		Graphics draw = new DebugGraphics(look) {
			@Override
			public void drawString(String s, int x, int y) {
				lines.add(s.trim().replaceAll(" +", " "));
			}
		};
		// The first print, on the plain image, asks whether the page exists; only then is it drawn
		// for its text, and the loop ends on NO_SUCH_PAGE.
		for (int page = 0; p.print(look, pf, page) == Printable.PAGE_EXISTS; page++) {
			if (page > 100)
				throw new AssertionError("no end of pages");
			p.print(draw, pf, page);
		}
		return lines;
	}

	/**
	 * As printed, for the dialog whose Print button has the Printable itself as its listener.
	 */
	static List<String> printedBy(Container c, String button, int rows) throws PrinterException {
		// The button's first listener must be the Printable, or the cast throws
		// ClassCastException.
		return printed((Printable) Program.find(c, AbstractButton.class, button).getActionListeners()[0], rows);
	}

	/**
	 * Answers an input dialog with the text it proposes, as OK does.
	 */
	static void acceptInput(String title) throws Exception {
		JDialog d = Program.dialog(title);
		JOptionPane pane = Program.find(d.getContentPane(), JOptionPane.class, null);
		Program.onEdt(() -> {
			pane.setInputValue(pane.getInitialSelectionValue());
			pane.setValue(JOptionPane.OK_OPTION);
			d.dispose();
		});
	}

}
