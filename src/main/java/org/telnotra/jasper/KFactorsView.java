/*
 * Builds and fills a Swing table of integer values, one column per category group, for display.
 * The constructor lays out a western column of row headings and twelve value columns, six for
 * Flight.KNOWN and three each for Flight.UNKNOWN1 and Flight.UNKNOWN2, with an Edit button below.
 * set(KFactorsModel) then copies the model's 21 values per column into the labels and writes a
 * total under each column. Callers attach listeners for the Edit button and the six forms buttons
 * through the three setter methods.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KFactorsView extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Number of value columns and of entries in totalsLbl: 0 to 5 are the known columns, 6 to 8
	 * are Unknown1 and 9 to 11 are Unknown2, in the same left-to-right order as the panes in
	 * cpane.
	 */
	private static final int TOTAL_NUM = 12;

	protected static final int YEAR 	   =  6;
	/**
	 * Unknown1 totals sit at category + 4 and Unknown2 totals at category + 7, so category 2 maps
	 * to 6 and 9, and category 4 maps to 8 and 11.
	 */
	protected static final int INT_U1	   =  6;
	protected static final int ADV_U1	   =  7;
	protected static final int UNLTD_U1    =  8;
	protected static final int INT_U2      =  9;
	protected static final int ADV_U2      = 10;
	protected static final int UNLTD_U2    = 11;

	protected JLabel yearLbl	= new JLabel(" ",JLabel.CENTER);
	protected JLabel primLbl	= new JLabel("Primary",JLabel.CENTER);
	protected JLabel spoLbl		= new JLabel("Sportsman",JLabel.CENTER);
	protected JLabel advLbl		= new JLabel("Advanced",JLabel.CENTER);
	protected JLabel advU1Lbl   = new JLabel("Advanced",JLabel.CENTER);
	protected JLabel advU2Lbl   = new JLabel("Advanced",JLabel.CENTER);
	protected JLabel unlLbl		= new JLabel("Unlimited",JLabel.CENTER);
	protected JLabel unlU1Lbl   = new JLabel("Unlimited",JLabel.CENTER);
	protected JLabel unlU2Lbl   = new JLabel("Unlimited",JLabel.CENTER);
	protected JLabel fourMinLbl	= new JLabel("4 Min.",JLabel.CENTER);

	protected JLabel[] totalsLbl = new JLabel[TOTAL_NUM];
	/**
	 * Indexed as [category 0..5][row 0..20]: rows 0 to 19 are figures 1 to 20 and row 20 is
	 * Presentation.
	 */
	protected JLabel[][] knownKsLbl = new JLabel[6][21];
	/**
	 * Indexed as [unknown set 0 or 1][category][row]. The constructor fills only categories 2 to
	 * 4, so entries at categories 0 and 1 stay null and must not be touched.
	 */
	protected JLabel[][][] unKnownKsLbl = new JLabel[2][5][21];

	private final JButton editBtn				= new JButton("Edit");
	
	protected final JButton intUnknown1FormsBtn = new JButton("Unkwn Forms");
	protected final JButton advUnknown1FormsBtn = new JButton("Unkwn Forms");
	protected final JButton unlUnknown1FormsBtn = new JButton("Unkwn Forms");
	protected final JButton intUnknown2FormsBtn = new JButton("Unkwn Forms");
	protected final JButton advUnknown2FormsBtn = new JButton("Unkwn Forms");
	protected final JButton unlUnknown2FormsBtn = new JButton("Unkwn Forms");
	
	public KFactorsView() {
		
		for (int cat = 0; cat <= 5; cat++) {
			for (int fig = 0; fig < 21; fig++) {
				knownKsLbl[cat][fig] = new JLabel("",JLabel.CENTER);
			}		
		}

		// The category range here must match the ranges in reset and set. Those methods
		// dereference these labels, so a wider range there would hit null entries.
		for (int cat = 2; cat <= 4; cat++) {
			for (int fig = 0; fig < 21; fig++) {
				for (int i = 0; i < 2; i++) {
					unKnownKsLbl[i][cat][fig] = new JLabel("",JLabel.CENTER);
				}
			}
		}

		for (int i = 0; i < TOTAL_NUM; i++) {
			totalsLbl[i] = new JLabel("",JLabel.CENTER);
		}

		// Each pane uses 25 rows. Known columns fill 24 of them (two headings, 21 values, total),
		// Unknown columns use the 25th for a forms button, and this heading column stops at Total
		// so its rows line up with the value columns.
		JPanel wpane = new JPanel(new GridLayout(25,1));
		wpane.add(yearLbl);
		wpane.add(new JLabel("Figure",JLabel.CENTER));
		// Headings for rows 0 to 19 of each value column; the Presentation heading below labels
		// row 20.
		for (int i=1; i<=20; i++) {
		    wpane.add(new JLabel("#"+i,JLabel.CENTER));
		}
		wpane.add(new JLabel("Presentation",JLabel.CENTER));
		wpane.add(new JLabel("Total",JLabel.CENTER));
		
		JPanel ukpane1 = new JPanel(new GridLayout(25,1));
		ukpane1.add(new JLabel());
		ukpane1.add(primLbl);
		for (int i = 0; i < 21; i++) {
		    ukpane1.add(knownKsLbl[0][i]);
		}
		ukpane1.add(totalsLbl[0]);

		JPanel ukpane2 = new JPanel(new GridLayout(25,1));
		ukpane2.add(new JLabel());
		ukpane2.add(spoLbl);
		for (int i = 0; i < 21; i++) {
		    ukpane2.add(knownKsLbl[1][i]);
		}
		ukpane2.add(totalsLbl[1]);

		JPanel ukpane3 = new JPanel(new GridLayout(25,1));
		ukpane3.add(new JLabel("Knowns",JLabel.CENTER));
		ukpane3.add(new JLabel("Intermediate",JLabel.CENTER));
		for (int i = 0; i < 21; i++) {
		    ukpane3.add(knownKsLbl[2][i]);
		}
		ukpane3.add(totalsLbl[2]);

		JPanel ukpane4 = new JPanel(new GridLayout(25,1));
		ukpane4.add(new JLabel());
		ukpane4.add(advLbl);
		for (int i = 0; i < 21; i++) {
		    ukpane4.add(knownKsLbl[3][i]);
		}
		ukpane4.add(totalsLbl[3]);

		JPanel ukpane5 = new JPanel(new GridLayout(25,1));
		ukpane5.add(new JLabel());
		ukpane5.add(unlLbl);
		for (int i = 0; i < 21; i++) {
		    ukpane5.add(knownKsLbl[4][i]);
		}
		ukpane5.add(totalsLbl[4]);

		JPanel ukpane6 = new JPanel(new GridLayout(25,1));
		ukpane6.add(fourMinLbl);
		ukpane6.add(new JLabel());
		for (int i = 0; i < 21; i++) {
		    ukpane6.add(knownKsLbl[5][i]);
		}
		ukpane6.add(totalsLbl[5]);

		JPanel ukpane7 = new JPanel(new GridLayout(25,1));
		ukpane7.add(new JLabel());
		ukpane7.add(new JLabel("Intermediate",JLabel.CENTER));
		for (int i = 0; i < 21; i++) {
		    ukpane7.add(unKnownKsLbl[0][2][i]);
		}
		ukpane7.add(totalsLbl[INT_U1]);
		ukpane7.add(intUnknown1FormsBtn);

		JPanel ukpane8 = new JPanel(new GridLayout(25,1));
		ukpane8.add(new JLabel("Unknown1",JLabel.CENTER));
		ukpane8.add(advU1Lbl);
		for (int i = 0; i < 21; i++) {
		    ukpane8.add(unKnownKsLbl[0][3][i]);
		}
		ukpane8.add(totalsLbl[ADV_U1]);
		ukpane8.add(advUnknown1FormsBtn);

		JPanel ukpane9 = new JPanel(new GridLayout(25,1));
		ukpane9.add(new JLabel());
		ukpane9.add(unlU1Lbl);
		for (int i = 0; i < 21; i++) {
		    ukpane9.add(unKnownKsLbl[0][4][i]);
		}
		ukpane9.add(totalsLbl[UNLTD_U1]);
		ukpane9.add(unlUnknown1FormsBtn);

		JPanel ukpane10 = new JPanel(new GridLayout(25,1));
		ukpane10.add(new JLabel());
		ukpane10.add(new JLabel("Intermediate",JLabel.CENTER));
		for (int i = 0; i < 21; i++) {
		    ukpane10.add(unKnownKsLbl[1][2][i]);
		}
		ukpane10.add(totalsLbl[INT_U2]);
		ukpane10.add(intUnknown2FormsBtn);

		JPanel ukpane11 = new JPanel(new GridLayout(25,1));
		ukpane11.add(new JLabel("Unknown2",JLabel.CENTER));
		ukpane11.add(advU2Lbl);
		for (int i = 0; i < 21; i++) {
		    ukpane11.add(unKnownKsLbl[1][3][i]);
		}
		ukpane11.add(totalsLbl[ADV_U2]);
		ukpane11.add(advUnknown2FormsBtn);

		JPanel ukpane12 = new JPanel(new GridLayout(25,1));
		ukpane12.add(new JLabel());
		ukpane12.add(unlU2Lbl);
		for (int i = 0; i < 21; i++) {
		    ukpane12.add(unKnownKsLbl[1][4][i]);
		}
		ukpane12.add(totalsLbl[UNLTD_U2]);
		ukpane12.add(unlUnknown2FormsBtn);
		
		// action command of each forms button names its category
		intUnknown1FormsBtn.setActionCommand("Intermediate");
		advUnknown1FormsBtn.setActionCommand("Advanced");
		unlUnknown1FormsBtn.setActionCommand("Unlimited");
		intUnknown2FormsBtn.setActionCommand("Intermediate");
		advUnknown2FormsBtn.setActionCommand("Advanced");
		unlUnknown2FormsBtn.setActionCommand("Unlimited");
		
		JPanel cpane = new JPanel(new GridLayout(1,TOTAL_NUM));
		cpane.add(ukpane1);
		cpane.add(ukpane2);
		cpane.add(ukpane3);
		cpane.add(ukpane4);
		cpane.add(ukpane5);
		cpane.add(ukpane6);
		cpane.add(ukpane7);
		cpane.add(ukpane8);
		cpane.add(ukpane9);
		cpane.add(ukpane10);
		cpane.add(ukpane11);
		cpane.add(ukpane12);

		JPanel spane = new JPanel();
		spane.add(editBtn);
		
		this.setLayout(new BorderLayout());
		this.add(cpane,BorderLayout.CENTER);
		this.add(wpane,BorderLayout.WEST);
		this.add(spane,BorderLayout.SOUTH);

		Util.setLookAndFeel(this);
	}
	
	/**
	 * reset runs first because the unknown loops below write only non-zero entries, so stale
	 * values from an earlier model would otherwise stay visible. The known labels need no reset
	 * because every cell is rewritten, either with its value or with an empty string.
	 */
	public void set(KFactorsModel model) {
	    this.reset();
	    this.yearLbl.setText(model.getYear());
	    int cat = 0; int total = 0;
	    while (cat <= 5) {
			// getKs must return at least 21 values, or the indexed reads below throw
			// ArrayIndexOutOfBoundsException.
			int[] ks = model.getKs(cat,Flight.KNOWN);
			for (int fig = 0; fig < 21; fig++) {
				// Zero entries are blanked and do not add to the total; for example, entries 10 and
				// 12 with all others 0 give a total of 22.
				if (ks[fig] != 0) {
					this.knownKsLbl[cat][fig].setText(Integer.toString(ks[fig]));
					total += ks[fig];
				} else {
					this.knownKsLbl[cat][fig].setText("");
				}
			}
			// The total is written even when every entry is zero, so a known column shows 0 while
			// its cells are blank.
			this.totalsLbl[cat].setText(Integer.toString(total));
			total = 0; cat++;
	    }
	    // Only categories 2 to 4 have Unknown columns. Each pass fills the Unknown1 and Unknown2
	    // columns of one category and resets total between them so the sums stay separate.
	    int cat1 = 2;
	    while (cat1 <= 4) {
			int[] ks = model.getKs(cat1,Flight.UNKNOWN1);
			for (int fig = 0; fig < 21; fig++) {
				if (ks[fig] != 0) {
					this.unKnownKsLbl[0][cat1][fig].setText(Integer.toString(ks[fig]));
					total += ks[fig];				
				}
			}
			// For example, cat1 = 3 writes totalsLbl[7], which is ADV_U1.
			this.totalsLbl[cat1+4].setText(Integer.toString(total));
			total = 0;
			ks = model.getKs(cat1,Flight.UNKNOWN2);
			for (int fig = 0; fig < 21; fig++) {
				if (ks[fig] != 0) {
					this.unKnownKsLbl[1][cat1][fig].setText(Integer.toString(ks[fig]));
					total += ks[fig];				
				}
			}
			// For example, cat1 = 3 writes totalsLbl[10], which is ADV_U2.
			this.totalsLbl[cat1+7].setText(Integer.toString(total));
			cat1++; total = 0;
	    }
	}

	// reset unknown labels and totals
	public void reset() {
		for (int cat = 2; cat <= 4; cat++) {
			for (int fig = 0; fig < 21; fig++) {
				for (int i = 0; i < 2; i++) {
					this.unKnownKsLbl[i][cat][fig].setText("");
				}
			}
		}
		// Known totals at indices 0 to 5 are left as they are, because set overwrites them on
		// every call.
		for (int i = INT_U1; i < TOTAL_NUM; i++) {
			this.totalsLbl[i].setText("");
		}
	}
	
	/**
	 * addActionListener appends to the button's listeners, so calling this twice with the same
	 * handler makes it fire twice per click.
	 */
	public void setEditListener(ActionListener handler) {
	    this.editBtn.addActionListener(handler);
	}

	/**
	 * Registers one handler on all three Unknown1 forms buttons. The handler can read the category
	 * from the event's action command.
	 */
	public void setUnknown1FormsListener(ActionListener handler) {
		intUnknown1FormsBtn.addActionListener(handler);
		advUnknown1FormsBtn.addActionListener(handler);
		unlUnknown1FormsBtn.addActionListener(handler);
	}
	
	/**
	 * Same as setUnknown1FormsListener but for the Unknown2 buttons, which send the same action
	 * commands.
	 */
	public void setUnknown2FormsListener(ActionListener handler) {
		intUnknown2FormsBtn.addActionListener(handler);
		advUnknown2FormsBtn.addActionListener(handler);
		unlUnknown2FormsBtn.addActionListener(handler);
	}
}
