/*
 * Builds a modal dialog that shows, for one category and any chosen mix of the four flights, how
 * many flights each judge and assistant worked in each role, and prints that table. A click on a
 * category button or flight box goes through actionPerformed to refresh, which asks generate for
 * one sorted entry per person and fills six parallel JLists. The print button calls refresh again,
 * and the Printable callback then reads its rows back from those list models, keeping the page
 * position in fields between calls. set must supply the judges controller before show, because
 * generate reads it whenever a flight box is checked.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * This class produces the IAC Judge Summary sheet.<p/>
 * 
 * The table represents:<br/>
 * (o)The flight selections list can be any combination of the 4 flight types<br/>
 * (o)Data are collected seperately by each flight type<br/>
 * (o)There is a column for every flight type selected<br/>
 * (o)If a flight type is selected, the judge/assistant name is listed if they
 * are on the list<br/>
 * (o)The number of flights flown is listed for that judge/assistant and flight
 * type, assistants including their modifier<br/>
 * (o)The Totals show the judge and assistant sums over all flight types<br/>
 */
public class JudgesSum implements ActionListener, ComponentListener, Printable {
	// Event ids of the flight boxes and buttons
	private static final int KNOWN = 10;
	/**
	 * These ids share the switch in actionPerformed with the Category constants, so each must
	 * differ from every category value. generate also loops from KNOWN to UNKNOWN2 and subtracts
	 * KNOWN to get flight indexes 0 to 3.
	 */
	private static final int FREE = 11;
	private static final int UNKNOWN1 = 12;
	private static final int UNKNOWN2 = 13;
	private static final int PRINT = 15;
	private static final int CLOSE = 16;
	// Roles of a judge/assistant
	private static final int CHIEF = 0;
	/**
	 * Each role is the second index into JudgesSumEntry.data. refresh writes the four roles in
	 * this order, under the "CJ CA  J  A" header.
	 */
	private static final int CHIEF_ASSIST = 1;
	private static final int JUDGE = 2;
	private static final int JUDGE_ASSIST = 3;
	/**
	 * refresh, generate and the printed page all read this value, and only actionPerformed changes
	 * it.
	 */
	private int cat = Category.PRIMARY; // selected category
	private final String str = "  ";
	private Contest contest = null;
	private PilotsController pilots = null;
	private JudgesController judges = null;
	/**
	 * Maps each button and box to its id, so actionPerformed can switch on the source of the
	 * event.
	 */
	private final IntHashMap events = new IntHashMap();
	/**
	 * This bounds object comes from the config. The component listeners write the user's moves and
	 * resizes into it, and show applies it, so the next opening reuses the last position.
	 */
	private Winder winder = null;
	protected JaSPerModel jasper = null;
	private JDialog dialog = null;
	private Frame parent = null;
	/**
	 * Row i of every list belongs to the same person, which keeps the columns lined up on screen
	 * and lets print read one row from each list by the same index.
	 */
	private final JList nameList = new JList(); // Judge/Asst names
	private final JList knownList = new JList(); // Judge/Asst
	private final JList freeList = new JList(); // Judge/Asst
	private final JList unKnown1List = new JList(); // Judge/Asst
	private final JList unKnown2List = new JList(); // Judge/Asst
	private final JList totalList = new JList(); // J/A sum
	private final JButton printBtn = new JButton("Print");
	private final JButton closeBtn = new JButton("Close");
	/**
	 * The constructor indexes this array both by position and by Category constant, so its order
	 * must match the category numbering.
	 */
	private final JRadioButton[] catBtn = { new JRadioButton("Primary"),
			new JRadioButton("Sportsman"), new JRadioButton("Intermediate"),
			new JRadioButton("Advanced"), new JRadioButton("Unlimited"),
			new JRadioButton("FourMinute") };
	private final JCheckBox[] fltBox = { new JCheckBox("Known"),
			new JCheckBox("Freestyle"), new JCheckBox("Unknown1"),
			new JCheckBox("Unknown2") };

	/**
	 * Constructor.
	 * @param _jasper
	 *            the jasper model
	 */
	public JudgesSum(JaSPerModel _jasper) {
		jasper = _jasper;
		contest = jasper.getContest();
		pilots = jasper.getPilots();
		parent = jasper.getView();
		winder = jasper.getConfig().getWinder("JudgesSummary");
		// Nineteen rows hold the 13 controls added below, so the last six rows stay empty and each
		// control keeps a fixed share of the height.
		JPanel wpane = new JPanel(new GridLayout(19, 1));
		wpane.add(new JLabel("Category"));
		wpane.add(catBtn[Category.PRIMARY]);
		wpane.add(catBtn[Category.SPORTSMAN]);
		wpane.add(catBtn[Category.INTERMEDIATE]);
		wpane.add(catBtn[Category.ADVANCED]);
		wpane.add(catBtn[Category.UNLIMITED]);
		wpane.add(catBtn[Category.FOUR_MINUTE]);
		
		wpane.add(new JLabel(""));
		
		wpane.add(new JLabel("Flight(s)"));
		wpane.add(fltBox[0]);
		wpane.add(fltBox[1]);
		wpane.add(fltBox[2]);
		wpane.add(fltBox[3]);
		JPanel spane = new JPanel();
		spane.add(printBtn);
		spane.add(closeBtn);
		JPanel listpane = new JPanel(new GridLayout(1, 5));
		listpane.add(knownList);
		listpane.add(freeList);
		listpane.add(unKnown1List);
		listpane.add(unKnown2List);
		listpane.add(totalList);
		JPanel scorePane = new JPanel(new BorderLayout());
		scorePane.add(nameList, BorderLayout.WEST);
		scorePane.add(listpane, BorderLayout.CENTER);
		JPanel cpane = new JPanel(new GridLayout());
		cpane.add(new JScrollPane(scorePane));
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(wpane, BorderLayout.WEST);
		panel.add(cpane, BorderLayout.CENTER);
		panel.add(spane, BorderLayout.SOUTH);
		// The dialog is modal, so setVisible(true) in show blocks until Close hides it.
		dialog = new JDialog(parent, "Judging Summary", true);
		dialog.setContentPane(panel);
		dialog.addComponentListener(this);
		ButtonGroup catBtnGrp = new ButtonGroup();
		for (int i = Category.PRIMARY; i <= Category.FOUR_MINUTE; i++) {
			catBtnGrp.add(catBtn[i]);
			catBtn[i].addActionListener(this);
		}
		catBtn[cat].setSelected(true);

		for (int i = Flight.KNOWN; i <= Flight.UNKNOWN2; i++) {
			fltBox[i].addActionListener(this);
		}
		// Known is checked from the start, so the first refresh has at least one flight to count.
		fltBox[0].setSelected(true);
		printBtn.addActionListener(this);
		closeBtn.addActionListener(this);
		// All six lists use the same fixed-width font, so the padded counts line up under the
		// header letters.
		nameList.setFont(new Font("Courier", Font.PLAIN, 11)); // 11 point fixed
		knownList.setFont(new Font("Courier", Font.PLAIN, 11)); 
		freeList.setFont(new Font("Courier", Font.PLAIN, 11)); 
		unKnown1List.setFont(new Font("Courier", Font.PLAIN, 11)); 
		unKnown2List.setFont(new Font("Courier", Font.PLAIN, 11)); 
		totalList.setFont(new Font("Courier", Font.PLAIN, 11)); 
		Util.setLookAndFeel(dialog);
		// Each category button maps to its own Category constant, which actionPerformed then
		// stores straight into cat.
		events.putInt(catBtn[0], Category.PRIMARY);
		events.putInt(catBtn[1], Category.SPORTSMAN);
		events.putInt(catBtn[2], Category.INTERMEDIATE);
		events.putInt(catBtn[3], Category.ADVANCED);
		events.putInt(catBtn[4], Category.UNLIMITED);
		events.putInt(catBtn[5], Category.FOUR_MINUTE);
		events.putInt(fltBox[0], KNOWN);
		events.putInt(fltBox[1], FREE);
		events.putInt(fltBox[2], UNKNOWN1);
		events.putInt(fltBox[3], UNKNOWN2);
		events.putInt(printBtn, PRINT);
		events.putInt(closeBtn, CLOSE);
	}
	/**
	 * Sets the judges controller to summarize.
	 */
	public void set(JudgesController _judges) {
		judges = _judges;
	}
	/**
	 * 
	 * @return true if successful
	 */
	private boolean refresh() {
		// All lists are emptied first. If generate finds nobody, the dialog shows blank columns
		// and refresh returns false, which stops print.
		nameList.setListData(new ArrayList().toArray());
		knownList.setListData(new ArrayList().toArray());
		freeList.setListData(new ArrayList().toArray());
		unKnown1List.setListData(new ArrayList().toArray());
		unKnown2List.setListData(new ArrayList().toArray());
		totalList.setListData(new ArrayList().toArray());
		// Bit i mirrors flight box i. generate tests bit flt - KNOWN for each flight.
		BitSet flts = new BitSet(4);
		if (fltBox[0].isSelected()) {
			flts.set(0);
		}
		if (fltBox[1].isSelected()) {
			flts.set(1);
		}
		if (fltBox[2].isSelected()) {
			flts.set(2);
		}
		if (fltBox[3].isSelected()) {
			flts.set(3);
		}
		ArrayList<JudgesSumEntry> alJudges = generate(cat, flts);
		// An empty result means no selected flight named anyone, so there are no rows to build.
		if (alJudges.size() <= 0) {
			return false;
		}
		// Two header rows per list
		ArrayList<String> jdgs = new ArrayList<String>();
		// Every list starts with the same two header rows, so data row k sits at index k + 2 in
		// all six lists, and print also prints them as its first two rows.
		jdgs.add(" ");
		jdgs.add("Judge/Assist");
		ArrayList<String> known = new ArrayList<String>();
		known.add("Known");
		known.add("CJ CA  J  A");
		ArrayList<String> free = new ArrayList<String>();
		free.add("Free");
		free.add("CJ CA  J  A");
		ArrayList<String> unknown1 = new ArrayList<String>();
		unknown1.add("Unknown1");
		unknown1.add("CJ CA  J  A");
		ArrayList<String> unknown2 = new ArrayList<String>();
		unknown2.add("Unknown2");
		unknown2.add("CJ CA  J  A");
		ArrayList<String> total = new ArrayList<String>();
		total.add(" Total");
		total.add(" (J/A)");
		// Removing from the front drains the list in the comparator's sorted order.
		while (alJudges.size() > 0) {
			JudgesSumEntry re = alJudges.remove(0);
			jdgs.add(re.id.name.get() + " ");
			known.add(Util.fmt(re.data[Flight.KNOWN][CHIEF], 2) + " "
						+ Util.fmt(re.data[Flight.KNOWN][CHIEF_ASSIST], 2) + " "
						+ Util.fmt(re.data[Flight.KNOWN][JUDGE], 2) + " "
						+ Util.fmt(re.data[Flight.KNOWN][JUDGE_ASSIST], 2));
			free.add(Util.fmt(re.data[Flight.FREESTYLE][CHIEF], 2) + " "
						+ Util.fmt(re.data[Flight.FREESTYLE][CHIEF_ASSIST], 2) + " "
						+ Util.fmt(re.data[Flight.FREESTYLE][JUDGE], 2) + " "
						+ Util.fmt(re.data[Flight.FREESTYLE][JUDGE_ASSIST], 2));
			unknown1.add(Util.fmt(re.data[Flight.UNKNOWN1][CHIEF], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN1][CHIEF_ASSIST], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN1][JUDGE], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN1][JUDGE_ASSIST], 2));
			unknown2.add(Util.fmt(re.data[Flight.UNKNOWN2][CHIEF], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN2][CHIEF_ASSIST], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN2][JUDGE], 2) + " "
						+ Util.fmt(re.data[Flight.UNKNOWN2][JUDGE_ASSIST], 2));
			// The loop runs over all flights, but only checked flights were filled by generate.
			// For example, 12 Known flights as chief judge, 9 Freestyle flights as a line judge
			// and 5 as an assistant give 21 and 5.
			int jSum = 0;
			int aSum = 0;
			for (int i = 0; i < Flight.FLTS; i++) {
				jSum += (re.data[i][CHIEF]) + (re.data[i][JUDGE]);
				aSum += (re.data[i][CHIEF_ASSIST]) + (re.data[i][JUDGE_ASSIST]);
			}
			// The "\\" literal is a single backslash, so that example shows as " 21\5".
			total.add(" " + jSum + "\\" + aSum);
		}
		// The rows were built for every flight. Clearing the unchecked ones leaves those lists
		// empty, and print skips any list with no rows.
		if (!fltBox[0].isSelected()) {
			known.clear();
		}
		if (!fltBox[1].isSelected()) {
			free.clear();
		}
		if (!fltBox[2].isSelected()) {
			unknown1.clear();
		}
		if (!fltBox[3].isSelected()) {
			unknown2.clear();
		}
		nameList.setListData(jdgs.toArray());
		knownList.setListData(known.toArray());
		freeList.setListData(free.toArray());
		unKnown1List.setListData(unknown1.toArray());
		unKnown2List.setListData(unknown2.toArray());
		totalList.setListData(total.toArray());
		return true;
	}
	/**
	 * 
	 * @return the judges and assistants, sorted
	 */
	private ArrayList<JudgesSumEntry> generate(int _cat, BitSet flts) {
		HashMap<String, JudgesSumEntry> jdgAsstHt = new HashMap<String, JudgesSumEntry>();
		// Person entries are keyed by name, so someone who judges or assists in several flights or
		// roles builds up totals in one entry.
		for (int flt = KNOWN; flt <= UNKNOWN2; flt++) {
			if (flts.get(flt - KNOWN)) {
				int numFlts = pilots.getNumFltsFlown(_cat, flt - KNOWN);
				int numJudges = judges.getNumJudges(_cat, flt - KNOWN);
				// Count head judge too
				for (int j = CHIEF; j <= numJudges; j++) {
					Id jdg = judges.getJudge(_cat, flt - KNOWN, j);
					// Slots with an empty name are skipped, so they add no row.
					if (jdg.name.length() > 0) {
						JudgesSumEntry re = jdgAsstHt.get(jdg.name
								.get());
						if (re == null) {
							re = new JudgesSumEntry(jdg);
							jdgAsstHt.put(jdg.name.get(), re);
						}
						// Judges get credit for every flight flown in this flight type and
						// category, with no modifier.
						if (j == CHIEF) {
							re.data[flt - KNOWN][CHIEF] += numFlts ;
						} else {
							re.data[flt - KNOWN][JUDGE] += numFlts ;
						}
						// The entry keeps the Id last seen under this name.
						re.id = jdg;
					}
				}
				// Assistant 0 counts as chief assistant. Assistants are credited with the flights
				// flown plus their modifier, e.g. 12 flights and modifier -2 give 10. Each judge's
				// slot is looked at, since a judge may have no assistant.
				for (int j = CHIEF; j <= numJudges; j++) {
					Id asst = judges.getAssist(_cat, flt - KNOWN, j);
					if (asst.name.length() > 0) {
						JudgesSumEntry re = jdgAsstHt.get(asst.name
								.get());
						if (re == null) {
							re = new JudgesSumEntry(asst);
							jdgAsstHt.put(asst.name.get(), re);
						}
						if (j == CHIEF) {
							re.data[flt - KNOWN][CHIEF_ASSIST] += (numFlts + judges
									.getModifier(_cat, flt - KNOWN, j));
						} else {
							re.data[flt - KNOWN][JUDGE_ASSIST] += (numFlts + judges
									.getModifier(_cat, flt - KNOWN, j));
						}
						re.id = asst;
					}
				}
				// check category assistant
				Id cAssist = judges.getAssist(_cat, flt - KNOWN, -1);
				if (cAssist.name.length() > 0) {
					JudgesSumEntry re = jdgAsstHt.get(cAssist.name
							.get());
					if (re == null) {
						re = new JudgesSumEntry(cAssist);
						jdgAsstHt.put(cAssist.name.get(), re);
					}
					re.data[flt - KNOWN][CHIEF_ASSIST] += (numFlts + judges
							.getModifier(_cat, flt - KNOWN, -1));
					re.id = cAssist;
				}
			}
		}
		// The comparator's order decides the row order on screen and on paper.
		ArrayList<JudgesSumEntry> res = new ArrayList<JudgesSumEntry>(jdgAsstHt
				.values());
		// A JudgesSumEntry instance serves as the comparator that orders the rows.
		Collections.sort(res, new JudgesSumEntry());
		return res;
	}
	/**
	 * Make pane visible
	 */
	public void show() {
		// Generate summary data
		refresh();
		// The data is built before the dialog opens, since the modal setVisible call does not
		// return until the dialog is closed.
		dialog.setBounds(winder);
		dialog.setVisible(true);
	}
	/**
	 * Hide pane
	 */
	public void hide() {
		dialog.setVisible(false);
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}
	/**
	 * save the window position that the user might have set
	 */
	public void componentMoved(ComponentEvent e) {
		// Only the position is saved here. componentResized saves the size into the same object.
		winder.x = dialog.getX();
		winder.y = dialog.getY();
	}
	/**
	 * save the window size that the user might have set
	 */
	public void componentResized(ComponentEvent e) {
		winder.width = dialog.getWidth();
		winder.height = dialog.getHeight();
	}

	public void actionPerformed(ActionEvent evt) {
		// This id is either a Category constant or one of the event ids above, which is why the
		// two sets must not overlap.
		int id = events.getInt(evt.getSource());
		switch (id) {
		case Category.PRIMARY:
		case Category.SPORTSMAN:
		case Category.INTERMEDIATE:
		case Category.ADVANCED:
		case Category.UNLIMITED:
			cat = id;
			// This restores the flight boxes that FourMinute hid. Any box it unchecked stays
			// unchecked until the user checks it again.
			for (int f = Flight.FREESTYLE; f <= Flight.UNKNOWN2; f++) {
				fltBox[f].setVisible(true);
			}
			// falls through to refresh
		case KNOWN:
		case FREE:
		case UNKNOWN1:
		case UNKNOWN2:
			// Flight-box clicks reach here directly, while category clicks fall through after
			// updating cat.
			refresh();
			break;
		case Category.FOUR_MINUTE:
			cat = id;
			// FourMinute hides and unchecks every box but Known, then checks Known so the summary
			// is never empty of flights.
			for (int f = Flight.FREESTYLE; f <= Flight.UNKNOWN2; f++) {
				fltBox[f].setVisible(false);
				fltBox[f].setSelected(false);
			}
			// Only the first flight applies to this category, pick it.
			fltBox[0].setSelected(true);
			refresh();
			break;
		case PRINT:
			print();
			break;
		case CLOSE:
			hide();
			break;
		}
	}
	/* print it */
	private int currJudge = 0;
	private int lastPage = -1;
	private int pageStart = 0;
	private boolean printingDone = false;

	private void print() {
		// The printer reads rows from the lists, so they are rebuilt first. An empty summary
		// prints nothing and opens no job.
		if (!refresh()) {
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();

		try {
			// If the configured printer cannot be used, a warning is shown and the job is dropped.
			job.setPrintService(jasper.getPrinter());
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
			return;
		}

		job.setPrintable(this, job.defaultPage());
		job.setCopies(1);
		try {
			printingDone = false; // We use the returns inside the print to
									// control repaints
			job.print();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"Error - Print", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	public int print(Graphics g, PageFormat pf, int thisPage)
			throws PrinterException {
		// This print code presumes the list's values will stay constant while
		// printing.

		// The job asks for each page twice (a look at the page, then the drawing), so every pass
		// over a page starts from the row that page began with.
		if (thisPage != lastPage) {
			// A new page index after the last row was drawn ends the job.
			if (thisPage > 0 && printingDone) {
				return NO_SUCH_PAGE;
			}
			lastPage = thisPage;
			pageStart = currJudge;
		}
		// currJudge is the index into the list rows, with the two header rows counted. Each call
		// for a page restarts at that page's first row, so a repeated call draws the same rows.
		currJudge = pageStart;
		// Page 0 always starts from the first row, so a second print job does not continue from
		// where the last one stopped.
		if (thisPage == 0) { // Start new page
			currJudge = 0;
			printingDone = false;
		}
		// Print existing table entries
		final int TOP_ROW = 8;
		// Column positions use the same units as the rows. Names are padded to 20 characters
		// before the Known column starts.
		final int LEFT_COL = 12;
		final int KNOWN_COL = 32;
		final int FREE_COL = 44;
		final int UNK1_COL = 56;
		final int UNK2_COL = 68;
		final int TOTAL_COL = 80;
		PrintTable pt = new PrintTable();
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.SHORT);
		// Note: x=col, y=row
		int y = TOP_ROW;
		// The title, contest details and signature lines are added on every page. Rows begin at y
		// = 26.
		pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
		pt.add(LEFT_COL, y++, df.format(new Date()));
		y++;
		pt.add(LEFT_COL, y++, "Official Judge/Assistant Summary");
		y++;
		pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
		pt.add(LEFT_COL, y++, "Location - " + contest.getCity() + ", "
				+ contest.getState());
		pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
		pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());
		y++;
		pt.add(LEFT_COL, y++, "Category - " + Category.name[cat]);
		y++;
		pt.add(LEFT_COL, y++, "Contest Director _____________________");
		y++;
		y++;
		pt.add(LEFT_COL, y++, "     Chief Judge _____________________");
		y++;
		y++;
		String name;
		StringBuffer strBuf;
		// Process one judge at a time until out of judges or room
		while (currJudge < nameList.getModel().getSize()) {
			// Check for room on this page
			if (y + 1 >= (pf.getImageableY() + pf.getImageableHeight()) / 10) {
				pt.print(g);
				return Printable.PAGE_EXISTS;
			}
			name = null;
			try {
				name = nameList.getModel().getElementAt(currJudge).toString();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			name = Util.fmt(name, 20);
			pt.add(LEFT_COL, y, name);
			strBuf = null;
			// Each unchecked flight's list is empty, so its column is left blank on paper, while
			// the name and total columns always have rows.
			if (knownList.getModel().getSize() > 0) {
				try {
					strBuf = new StringBuffer(knownList.getModel().getElementAt(currJudge)
							.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (strBuf != null) {
					pt.add(KNOWN_COL, y, strBuf.toString());
				}
			}
			if (freeList.getModel().getSize() > 0) {
				strBuf = null;
				try {
					strBuf = new StringBuffer(freeList.getModel().getElementAt(currJudge)
							.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (strBuf != null) {
					pt.add(FREE_COL, y, strBuf.toString());
				}
			}
			if (unKnown1List.getModel().getSize() > 0) {
				strBuf = null;
				try {
					strBuf = new StringBuffer(unKnown1List.getModel().getElementAt(currJudge)
							.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (strBuf != null) {
					pt.add(UNK1_COL, y, strBuf.toString());
				}
			}
			if (unKnown2List.getModel().getSize() > 0) {
				strBuf = null;
				try {
					strBuf = new StringBuffer(unKnown2List.getModel().getElementAt(currJudge)
							.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (strBuf != null) {
					pt.add(UNK2_COL, y, strBuf.toString());
				}
			}
			if (totalList.getModel().getSize() > 0) {
				strBuf = null;
				try {
					strBuf = new StringBuffer(totalList.getModel().getElementAt(currJudge)
							.toString());
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (strBuf != null) {
					pt.add(TOTAL_COL, y, strBuf.toString());
				}
			}
			// Each person takes two rows, leaving a blank line between entries.
			y++;
			y++;
			currJudge++;
		}
		// Reaching here means every row fit on this page. printingDone makes the next page index
		// return NO_SUCH_PAGE.
		pt.print(g);
		printingDone = true;
		return Printable.PAGE_EXISTS;
	}
}
