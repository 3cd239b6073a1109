/*
 * Swing panel that shows one pilot's scores for the chosen category and flight: a grid of judges
 * against figures, with figure averages, K factors, per-judge totals, penalties and the flight
 * result. The constructor builds every label once, and later calls only change label text and
 * visibility. setCat and setFlt must be set, and setJudges called, before setPilot, because
 * setPilot loads scores only for judges whose label has text. setPilot reads Penalty and FormA
 * data from path into the labels, then calc reads those labels back to compute the results.
 * Button, radio and list handlers are supplied from outside through the set...Listener methods.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class FormAsView extends JPanel implements FormAsGUI {

	private static final long			serialVersionUID	= 1L;

	/**
	 * Codes put into events for the four flight buttons; starting at 10 keeps them apart from the
	 * category codes 0 to 5 in the same map.
	 */
	private static final int			KNOWN				= 10;
	private static final int			FREESTYLE			= 11;
	private static final int			UNKNOWN1			= 12;
	private static final int			UNKNOWN2			= 13;

	/**
	 * Index into catBtn (0 to 5); setPilot and calc read it to pick judges, K factors and the K
	 * rule.
	 */
	private int							cat					= 0;
	/**
	 * Index into fltBtn (0 to 3), used the same way as cat.
	 */
	private int							flt					= 0;
	/**
	 * Directory passed to Penalty and FormA; setPath turns null or empty into "data".
	 */
	private String						path				= "data";

	private KFactorsController			kFactors			= null;
	private JudgesController			judges				= null;

	/**
	 * Maps each category and flight radio button to its int code; it is filled at the end of the
	 * constructor.
	 */
	private final IntHashMap			events				= new IntHashMap();
	private Frame						parent				= null;

	private final JLabel				penLbl				= new JLabel();
	/**
	 * Indexed [judge][figure]; figure slots 0 to 19 are figures and slot 20 is the presentation
	 * row beside prsntnLbl.
	 */
	private final JLabel[][]			scoreLbl			= new JLabel[10][21];
	private final JLabel				fltAvgLbl			= new JLabel();
	private final JLabel				ppPctLbl			= new JLabel();
	private final JLabel				totalLbl			= new JLabel();
	private final JLabel				ksTtlLbl			= new JLabel();
	private final JLabel				prsntnLbl			= new JLabel("Prsntn ",
																	SwingConstants.CENTER);
	private final JLabel[]				jdgLbl				= new JLabel[10];
	private final JLabel[]				jdgNumLbl			= new JLabel[10];
	private final JLabel[]				figLbl				= new JLabel[20];
	private final JLabel[]				avgLbl				= new JLabel[21];
	private final JLabel[]				ksLbl				= new JLabel[21];
	private final JLabel[]				jdgTtlLbl			= new JLabel[10];
	/**
	 * Index meaning: 0 outs, 1 procedural, 2 lows, 3 highs, 4 jury, 5 four-minute time, 6
	 * deadline, 7 zero'd flight, 8 low low; the panel shows them in a different order than the
	 * index order.
	 */
	private final JLabel[]				penLbls				= new JLabel[9];

	private final JList					pilotsLst			= new JList();

	private final JButton				editBtn				= new JButton("Edit");
	private final JButton				didntFlyBtn			= new JButton("Pilot Didn't Fly");
	private final JButton				printBtn			= new JButton("Print Pilot");
	private final JButton				printRankBtn		= new JButton("Print Pilot (Rankings)");
	private final JButton				emailBtn			= new JButton("Email Pilot");
	private final JButton				exportBtn			= new JButton("Export Flight");

	private final JRadioButton[]		catBtn				= { new JRadioButton("Primary"), new JRadioButton("Sportsman"),
			new JRadioButton("Intermediate"), new JRadioButton("Advanced"), new JRadioButton("Unlimited"),
			new JRadioButton("FourMinute") };
	private final JRadioButton[]		fltBtn				= {
			new JRadioButton("Known"), new JRadioButton("Freestyle"), new JRadioButton("Unknown1"),
			new JRadioButton("Unknown2") };

	public FormAsView(JaSPerModel jasper) {

		kFactors = jasper.getKFactors();
		judges = jasper.getJudges();
		parent = jasper.getView();

		// Every label is created before any panel uses it; avg and ks labels start with blank
		// text.
		for (int fig = 0; fig < 21; fig++) {
			for (int jdg = 0; jdg < 10; jdg++) {
				scoreLbl[jdg][fig] = new JLabel();
			}
			avgLbl[fig] = new JLabel("  ");
			ksLbl[fig] = new JLabel(" ");
		}
		for (int pen = 0; pen < 9; pen++)
			penLbls[pen] = new JLabel("", SwingConstants.CENTER);
		penLbl.setText("");

		for (int jdg = 0; jdg < 10; jdg++) {
			jdgTtlLbl[jdg] = new JLabel(" ");
			jdgLbl[jdg] = new JLabel(" ");
			jdgNumLbl[jdg] = new JLabel("Jdg " + (jdg + 1));
		}

		ButtonGroup catBtnGrp = new ButtonGroup();
		// Grouping makes each set of radio buttons mutually exclusive; the loops must cover all 6
		// category buttons and all 4 flight buttons.
		for (int i = 0; i <= 5; i++)
			catBtnGrp.add(catBtn[i]);
		catBtn[cat].setSelected(true);

		ButtonGroup fltBtnGrp = new ButtonGroup();
		for (int i = 0; i <= 3; i++)
			fltBtnGrp.add(fltBtn[i]);
		fltBtn[flt].setSelected(true);

		JPanel catpane = new JPanel(new GridLayout(7, 1));
		catpane.add(new JLabel("Category"));
		catpane.add(catBtn[0]);
		catpane.add(catBtn[1]);
		catpane.add(catBtn[2]);
		catpane.add(catBtn[3]);
		catpane.add(catBtn[4]);
		catpane.add(catBtn[5]);

		JPanel fltpane = new JPanel(new GridLayout(7, 1));
		fltpane.add(new JLabel("Flight"));
		fltpane.add(fltBtn[0]);
		fltpane.add(fltBtn[1]);
		fltpane.add(fltBtn[2]);
		fltpane.add(fltBtn[3]);

		JPanel pppane = new JPanel(new GridLayout());
		pppane.setPreferredSize(new Dimension(80, 100));
		pppane.add(new JScrollPane(pilotsLst));

		JPanel jdgPnl = new JPanel(new GridLayout(11, 1));
		jdgPnl.add(new JLabel("Judges", SwingConstants.CENTER));
		for (int j = 0; j < 10; j++)
			jdgPnl.add(jdgLbl[j]);

		JPanel wpane = new JPanel(new GridLayout(4, 1));
		wpane.add(catpane);
		wpane.add(fltpane);
		wpane.add(pppane);
		wpane.add(jdgPnl);

		// Fourteen columns: figure names, ten judges, averages, K factors and a last summary
		// column.
		JPanel cpane = new JPanel(new GridLayout(1, 14));

		// Each column has 25 rows so they line up: a header, 20 figures, presentation, then three
		// summary rows (judge totals and Max on the first, penalty on the second, final total and
		// percentage on the third).
		JPanel cpane1 = new JPanel(new GridLayout(25, 1));
		cpane1.add(new JLabel("Fig", SwingConstants.CENTER));
		for (int i = 0; i < 20; i++) {
			figLbl[i] = new JLabel(Integer.toString(i + 1),
								   SwingConstants.CENTER);
			cpane1.add(figLbl[i]);
		}
		cpane1.add(prsntnLbl);
		cpane1.add(new JLabel("Total ", SwingConstants.CENTER));
		cpane1.add(new JLabel());
		cpane1.add(new JLabel());
		cpane.add(cpane1);

		for (int jdg = 0; jdg < 10; jdg++) {
			JPanel jpane = new JPanel(new GridLayout(25, 1));
			jpane.add(jdgNumLbl[jdg]);
			for (int fig = 0; fig < 21; fig++) {
				jpane.add(scoreLbl[jdg][fig]);
			}
			jpane.add(jdgTtlLbl[jdg]);
			jpane.add(new JLabel());
			jpane.add(new JLabel());
			cpane.add(jpane);
		}

		JPanel cpane12 = new JPanel(new GridLayout(25, 1));
		cpane12.add(new JLabel("Avg."));
		for (int fig = 0; fig < 21; fig++) {
			cpane12.add(avgLbl[fig]);
		}
		cpane12.add(new JLabel("Max"));
		cpane12.add(new JLabel("Penalty "));
		cpane12.add(new JLabel("Total"));
		cpane.add(cpane12);

		JPanel cpane13 = new JPanel(new GridLayout(25, 1));
		cpane13.add(new JLabel("Ks"));
		for (int fig = 0; fig < 21; fig++) {
			cpane13.add(ksLbl[fig]);
		}
		cpane13.add(ksTtlLbl);
		cpane13.add(new JLabel());
		cpane13.add(ppPctLbl);
		cpane.add(cpane13);

		// The first 21 rows are blank so that "Avg" sits on the presentation row, just above
		// fltAvgLbl, penLbl and totalLbl.
		JPanel cpane14 = new JPanel(new GridLayout(25, 1));
		cpane14.add(new JLabel());
		for (int fig = 0; fig < 20; fig++) {
			cpane14.add(new JLabel());
		}
		cpane14.add(new JLabel("Avg"));
		cpane14.add(fltAvgLbl);
		cpane14.add(penLbl);
		cpane14.add(totalLbl);
		cpane.add(cpane14);

		JPanel spane = new JPanel();
		spane.add(new JLabel("        "));
		spane.add(new JLabel("        "));
		spane.add(didntFlyBtn);
		spane.add(new JLabel("        "));
		spane.add(editBtn);
		spane.add(new JLabel("        "));
		spane.add(printBtn);
		spane.add(printRankBtn);
		spane.add(emailBtn);
		spane.add(exportBtn);

		JPanel eppane = new JPanel(new GridLayout(32, 1));
		eppane.add(new JLabel("Penalties"));
		eppane.add(new JLabel());
		eppane.add(new JLabel("Outs", SwingConstants.CENTER));
		eppane.add(penLbls[0]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Procedural", SwingConstants.CENTER));
		eppane.add(penLbls[1]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Lows", SwingConstants.CENTER));
		eppane.add(penLbls[2]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Highs", SwingConstants.CENTER));
		eppane.add(penLbls[3]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Low Low", SwingConstants.CENTER));
		eppane.add(penLbls[8]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Zero'd Flight", SwingConstants.CENTER));
		eppane.add(penLbls[7]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Jury", SwingConstants.CENTER));
		eppane.add(penLbls[4]);
		eppane.add(new JLabel());
		eppane.add(new JLabel());
		eppane.add(new JLabel("4 Min Time", SwingConstants.CENTER));
		eppane.add(penLbls[5]);
		eppane.add(new JLabel());
		eppane.add(new JLabel("Deadline", SwingConstants.CENTER));
		eppane.add(penLbls[6]);

		JPanel epane = new JPanel(new BorderLayout(3, 3));
		epane.add(eppane, BorderLayout.NORTH);

		setLayout(new BorderLayout(3, 3));
		add(wpane, BorderLayout.WEST);
		add(cpane, BorderLayout.CENTER);
		add(spane, BorderLayout.SOUTH);
		add(epane, BorderLayout.EAST);

		Util.setLookAndFeel(this);

		// Category buttons get codes 0 to 5, matching their catBtn index; flight buttons get 10 to
		// 13.
		events.putInt(catBtn[0], 0);
		events.putInt(catBtn[1], 1);
		events.putInt(catBtn[2], 2);
		events.putInt(catBtn[3], 3);
		events.putInt(catBtn[4], 4);
		events.putInt(catBtn[5], 5);
		events.putInt(fltBtn[0], KNOWN);
		events.putInt(fltBtn[1], FREESTYLE);
		events.putInt(fltBtn[2], UNKNOWN1);
		events.putInt(fltBtn[3], UNKNOWN2);
	}

	/**
	 * For the four-minute category, Known is selected and the other three flight buttons are
	 * hidden; for any other category all four are shown again.
	 */
	public void setCat(final int _cat) {
		cat = _cat;
		// the four-minute category only has one flight
		final boolean fMin = cat == Category.FOUR_MINUTE;
		fltBtn[0].setSelected(fMin);
		for (int f = 1; f <= 3; f++)
			fltBtn[f].setVisible(!fMin);
		catBtn[cat].setSelected(true);
	}

	/**
	 * Takes the first selected category button, or 0 if none is selected, and stores it in cat;
	 * calling setCat then re-applies the flight-button visibility for that category.
	 */
	public int getCat() {
		cat = 0;
		for (int i = 0; i <= 5; i++) {
			if (catBtn[i].isSelected()) {
				cat = i;
				break;
			}
		}
		setCat(cat);
		return cat;
	}

	public void setFlt(final int _flt) {
		flt = _flt;
		fltBtn[flt].setSelected(true);
	}

	/**
	 * Returns the index of the first selected flight button, or 0 if none is selected, and stores
	 * it in flt.
	 */
	public int getFlt() {
		flt = 0;
		for (int i = 0; i <= 3; i++) {
			if (fltBtn[i].isSelected()) {
				flt = i;
				return i;
			}
		}
		return flt;
	}

	public void setPath() {
		setPath("data");
	}

	/**
	 * Any null or empty path falls back to "data".
	 */
	public void setPath(final String _path) {
		path = _path;
		if (path == null || path.length() <= 0)
			path = "data";
	}

	/**
	 * Hides all ten judge slots first, so a null list leaves none shown. A judge is shown only
	 * when id.name.last is non-empty, and is numbered by its list position, so gaps can appear.
	 * The label text is the marker setPilot checks.
	 */
	@Override
	public void setJudges(final ArrayList<Id> js) {
		for (int j = 0; j < 10; j++) {
			jdgLbl[j].setText("");
			jdgLbl[j].setVisible(false);
			jdgNumLbl[j].setVisible(false);
		}
		if (js == null)
			return;
		for (int j = 0; j < js.size(); j++) {
			final Id id = js.get(j);
			if (id.name.last.length() > 0) {
				jdgLbl[j].setText(" " + (j + 1) + " " + id.name.get());
				jdgLbl[j].setVisible(true);
				jdgNumLbl[j].setVisible(true);
			}
		}
	}

	/**
	 * Shows every pilot's name and selects the one equal to pilotName; if several match, the last
	 * one wins, and a null or empty pilotName selects nothing.
	 */
	@Override
	public void setPilots(final ArrayList<Pilot> ps, final String pilotName) {
		int ndx = -1;
		final ArrayList<String> pNames = new ArrayList<>();
		if (ps != null) {
			for (int i = 0; i < ps.size(); i++) {
				final String pName = ps.get(i).id.name.get();
				pNames.add(pName);
				if (pilotName != null && pilotName.length() > 0 && pilotName.equals(pName))
					ndx = i;
			}
		}
		pilotsLst.setListData(pNames.toArray());
		if (ndx >= 0)
			pilotsLst.setSelectedIndex(ndx);
	}

	/**
	 * The export button is not part of this set and keeps its state.
	 */
	private void setBtns(final boolean bool) {
		didntFlyBtn.setEnabled(bool);
		printBtn.setEnabled(bool);
		printRankBtn.setEnabled(bool);
		emailBtn.setEnabled(bool);
		editBtn.setEnabled(bool);
	}

	/**
	 * Clearing first means each early return leaves a blank form with the pilot buttons disabled.
	 */
	@Override
	public void setPilot(final Pilot pilot) {
		clearPilot();
		setBtns(false);
		if (pilot == null)
			return;

		if (judges.getNumJudges(cat, flt) == 0) {
			JOptionPane.showMessageDialog(null, "No Judges assigned to the " + Category.name[cat] + " "
					+ Flight.name[flt], "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A count of 1 or less counts as no K factors; with 11, for example, 10 figure rows are
		// shown plus presentation, unless the category is four-minute.
		final int numKs = kFactors.getNumKs(cat, flt, pilot.num);
		if (numKs <= 1) {
			JOptionPane.showMessageDialog(null, "No K Factors Found for " + pilot.id.name.get() + "'s "
					+ Category.name[cat] + " " + Flight.name[flt], "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// ks must hold at least 21 entries, because every slot gets its label below.
		final int[] ks = kFactors.getKs(cat, flt, pilot.num);

		setBtns(true);
		// If load fails, the penalty labels keep the defaults from clearPilot and penLbl stays
		// empty, which calc reads as a penalty of 0.
		final Penalty penalty = new Penalty(path, pilot, flt);
		if (penalty.load()) {
			penLbls[0].setText(String.valueOf(penalty.getOuts()));
			penLbls[1].setText(String.valueOf(penalty.getProcedural()));
			penLbls[2].setText(String.valueOf(penalty.getLows()));
			penLbls[3].setText(String.valueOf(penalty.getHighs()));
			penLbls[4].setText(String.valueOf(penalty.getJury()));
			penLbls[5].setText(penalty.get4MinTime());
			penLbls[7].setText(penalty.getZeroD() ? "Yes" : "No");
			penLbls[6].setText(penalty.getDeadline() ? "Yes" : "No");
			penLbls[8].setText(penalty.getLowLow() ? "Yes" : "No");
			penLbl.setText(Integer.toString(penalty.getPenalty()));
		}

		penLbl.setVisible(true);

		// Only judges with a shown label are loaded; the sentinel scores -1, -2 and -3 are written
		// as A, C and HZ, which calc decodes from the text.
		for (int jdg = 0; jdg < 10; jdg++) {
			if (jdgLbl[jdg].getText().length() > 0) {
				final FormA formA = new FormA(path, pilot, jdg, flt);
				if (formA.load()) {
					for (int fig = 0; fig < 21; fig++) {
						final double score = formA.getScore(fig);
						if (score == -1d) {
							scoreLbl[jdg][fig].setText("A");
						} else if (score == -2d) {
							scoreLbl[jdg][fig].setText("C");
						} else if (score == -3d) {
							scoreLbl[jdg][fig].setText("HZ");
						} else {
							scoreLbl[jdg][fig].setText(Double.toString(score));
						}
					}
				} else {
					// A judge whose form does not load gets blank cells, which calc skips.
					for (int fig = 0; fig < 21; fig++) {
						scoreLbl[jdg][fig].setText("");
					}
				}
			} else {
				jdgTtlLbl[jdg].setVisible(false);
			}
		}

		// K labels are filled for all 21 slots, hidden ones included, because calc sums every
		// slot.
		for (int fig = 0; fig < 21; fig++) {
			ksLbl[fig].setText(Integer.toString(ks[fig]));
		}

		// The presentation row (slot 20) is shown separately below, so it is taken off the count,
		// except in the four-minute category.
		int figsShown = numKs - 1;
		if (cat == Category.FOUR_MINUTE)
			figsShown = numKs;

		for (int fig = 0; fig < figsShown; fig++) {
			figLbl[fig].setVisible(true);
			avgLbl[fig].setVisible(true);
			ksLbl[fig].setVisible(true);
		}

		avgLbl[20].setVisible(true);
		ksLbl[20].setVisible(true);

		prsntnLbl.setVisible(true);

		for (int jdg = 0; jdg < 10; jdg++) {
			if (jdgLbl[jdg].getText().length() > 0) {
				jdgTtlLbl[jdg].setVisible(true);
				for (int fig = 0; fig < figsShown; fig++) {
					scoreLbl[jdg][fig].setVisible(true);
				}
				scoreLbl[jdg][20].setVisible(true);
			}
		}
		// Must come last: calc reads the label texts set above.
		calc(pilot);
	} // set Pilot

	/**
	 * Resets to the state shown when a pilot has no penalty file: zeros, "0:0.0" and "No", with
	 * penLbl empty and hidden.
	 */
	public void clearPilot() {
		for (int i = 0; i < 20; i++)
			figLbl[i].setVisible(false);
		for (int i = 0; i < 10; i++) {
			jdgTtlLbl[i].setText("");
			jdgTtlLbl[i].setVisible(false);
		}
		for (int fig = 0; fig < 21; fig++) {
			for (int jdg = 0; jdg < 10; jdg++) {
				scoreLbl[jdg][fig].setText("");
				scoreLbl[jdg][fig].setVisible(false);
			}
			avgLbl[fig].setText("");
			ksLbl[fig].setText("");
			avgLbl[fig].setVisible(false);
			ksLbl[fig].setVisible(false);
		}
		ksTtlLbl.setText("");
		ppPctLbl.setText("");
		fltAvgLbl.setText("");
		totalLbl.setText("");
		prsntnLbl.setVisible(false);
		penLbls[0].setText("0");
		penLbls[1].setText("0");
		penLbls[2].setText("0");
		penLbls[3].setText("0");
		penLbls[4].setText("0");
		penLbls[5].setText("0:0.0");
		penLbls[7].setText("No");
		penLbls[6].setText("No");
		penLbls[8].setText("No");
		penLbl.setText("");
		penLbl.setVisible(false);
	}

	public String getPilotFromList() {
		final Object obj = pilotsLst.getSelectedValue();
		if (obj != null)
			return obj.toString();
		return null;
	}

	/**
	 * setPilot(null) runs after the judges are cleared and only clears the grid.
	 */
	public void reset() {
		setCat(Category.PRIMARY);
		setFlt(Flight.KNOWN);
		setPilots(null, null);
		setJudges(null);
		setPilot(null);
		setBtns(false);
	}

	/**
	 * Works only from label text. For each slot it averages the numeric scores: with 8.0, 7.0 and
	 * an A, the average is 7.5, and the A judge is credited 7.5 × k. The average is 0 when there
	 * are no numeric scores, or when HZ marks outnumber C marks plus numeric scores; then no
	 * judge, not even one with a number, gets points for that figure.
	 */
	private void calc(final Pilot p) {
		double ttlKs = 0;
		final double[] jdgTotals = new double[10];
		final DecimalFormat fmt = new DecimalFormat("##0.00");
		for (int fig = 0; fig < 21; fig++) {
			double avg = 0d;
			int numScrs = 0;
			int numHZs = 0;
			int numCs = 0;
			int numAs = 0;
			for (int jdg = 0; jdg < 10; jdg++) {
				final String scoreTxt = scoreLbl[jdg][fig].getText();
				if (scoreTxt.length() > 0) {
					if (scoreTxt.equalsIgnoreCase("A")) {
						numAs++;
					} else if (scoreTxt.equalsIgnoreCase("C")) {
						numCs++;
					} else if (scoreTxt.equalsIgnoreCase("HZ")) {
						numHZs++;
					} else {
						numScrs++;
						avg += Double.parseDouble(scoreTxt);
					}
				}
			}
			if (numHZs > numCs + numScrs) {
				avg = 0;
			} else if (numScrs == 0) {
				avg = 0;
			} else {
				avg /= numScrs;
			}
			avgLbl[fig].setText(fmt.format(avg));
			// Parses every slot's K text; setPilot always fills it, and empty text would throw
			// here.
			final double k = Double.parseDouble(ksLbl[fig].getText());
			ttlKs += k;

			// A, C and HZ marks are credited with the figure average
			if (avg > 0d)
				for (int jdg = 0; jdg < 10; jdg++) {
					if (scoreLbl[jdg][fig].getText().length() > 0) {
						if (scoreLbl[jdg][fig].getText().equalsIgnoreCase("A")
								|| scoreLbl[jdg][fig].getText().equalsIgnoreCase("C")
								|| scoreLbl[jdg][fig].getText().equalsIgnoreCase("HZ")) {
							jdgTotals[jdg] += avg * k;
						} else {
							jdgTotals[jdg] += Double.parseDouble(scoreLbl[jdg][fig].getText()) * k;
						}
					}
				}
		} // fig

		// Known and Freestyle flights, and the two lowest categories, always use the max K;
		// unknowns are capped at the max K unless the pilot flew a free unknown
		if (flt == Flight.KNOWN || flt == Flight.FREESTYLE || cat == Category.PRIMARY || cat == Category.SPORTSMAN) {
			ttlKs = kFactors.getMaxK(cat, flt);
		} else if (flt == Flight.UNKNOWN1) {
			if (!p.freeUnkwn1)
				ttlKs = Math.min(ttlKs, kFactors.getMaxK(cat, flt));
		} else if (flt == Flight.UNKNOWN2) {
			if (!p.freeUnkwn2)
				ttlKs = Math.min(ttlKs, kFactors.getMaxK(cat, flt));
		}

		// .1 to 10
		ksTtlLbl.setText(Double.toString(ttlKs * 10));

		double total = 0;
		for (int jdg = 0; jdg < 10; jdg++) {
			jdgTtlLbl[jdg].setText(fmt.format(jdgTotals[jdg]));
			total += jdgTotals[jdg];
		}
		// Divides by the controller's judge count, not by the number of judges shown; setPilot has
		// already returned early when that count is 0.
		total /= judges.getNumJudges(cat, flt);
		fltAvgLbl.setText(fmt.format(total));

		// An empty penLbl means no penalty was loaded and counts as 0.
		int pen = 0;
		if (penLbl.getText().length() > 0)
			pen = Integer.parseInt(penLbl.getText());

		// The result is floored at 0. Example: a flight average of 330 with a penalty of 30 gives
		// 300.00; with ttlKs 40 the percentage is 300 / 40 × 10 = 75.00%.
		totalLbl.setText(fmt.format(Math.max(total - pen, 0)));
		ppPctLbl.setText(fmt.format((Math.max(total - pen, 0) / ttlKs) * 10) + "%");
	}

	/**
	 * All six category buttons share one handler.
	 */
	public void setCatListener(final ActionListener handler) {
		for (int i = 0; i <= 5; i++)
			catBtn[i].addActionListener(handler);
	}

	public void setFltListener(final ActionListener handler) {
		for (int i = 0; i <= 3; i++)
			fltBtn[i].addActionListener(handler);
	}

	public void setEditListener(final ActionListener handler) {
		editBtn.addActionListener(handler);
	}

	public void setDidntFlyListener(final ActionListener handler) {
		didntFlyBtn.addActionListener(handler);
	}

	public void setPrintListener(final ActionListener handler) {
		printBtn.addActionListener(handler);
	}

	public void setPrintRankListener(final ActionListener handler) {
		printRankBtn.addActionListener(handler);
	}

	public void setSendToPilotListener(final ActionListener handler) {
		emailBtn.addActionListener(handler);
	}

	public void setExportFltListener(final ActionListener handler) {
		exportBtn.addActionListener(handler);
	}

	/**
	 * The same handler is added as both a mouse and a key listener, so it must be both.
	 */
	public void setPilotsListListener(final FormAs.PilotsListListener handler) {
		pilotsLst.addMouseListener(handler);
		pilotsLst.addKeyListener(handler);
	}

}
