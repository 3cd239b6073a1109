/*
 * Swing panel for the standings screen: a left column of six category radio buttons and four
 * flight check boxes, a scrollable grid of a pilot list beside seven score columns, and four
 * action buttons at the bottom. It holds no scores; its owner reads the selection through getCat
 * and getFlts, fills the columns through set, and attaches handlers through the listener setters.
 * Choosing the four-minute category hides and clears the three non-Known flight boxes so only
 * Known stays selectable.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class StandingsView extends JPanel
//=============================================
{
	private static final long serialVersionUID = 1L;

	private static final int KNOWN = 10;
	private static final int FREE = 11;
	private static final int UNKNOWN1 = 12;
	private static final int UNKNOWN2 = 13;
	
	/**
	 * Index of the selected category button, 0 to 5 in catBtn order; refreshed by getCat.
	 */
	private int cat = 0;
	private final JList pilotsList = new JList ();
	private final JList knownList = new JList ();
	private final JList freeList = new JList ();
	private final JList unKnown1List = new JList ();
	private final JList unKnown2List = new JList ();
	private final JList totalList = new JList ();
	private final JList percentList = new JList ();
	private final JList chapterList = new JList ();
	
	private final JButton printBtn = new JButton ("Print Cat/Flt(s)");
	private final JButton subCatsBtn = new JButton ("SubCategories");
	private final JButton emailBtn = new JButton ("Email Pilots");
	private final JButton iaccdbBtn = new JButton ("Submit to IACCDB");
	
	/**
	 * Index in this array is the category number returned by getCat and used by reset.
	 */
	private final JRadioButton[] catBtn = {
		new JRadioButton ("Primary"),
		new JRadioButton ("Sportsman"),
		new JRadioButton ("Intermediate"),
		new JRadioButton ("Advanced"),
		new JRadioButton ("Unlimited"),
		new JRadioButton ("FourMinute") };
		
	/**
	 * Index in this array is the bit set in getFlts: 0 Known, 1 Freestyle, 2 Unknown1, 3 Unknown2.
	 */
	private final JCheckBox[] fltBox = {
		new JCheckBox ("Known"),
		new JCheckBox ("Freestyle"),
		new JCheckBox ("Unknown1"),
		new JCheckBox ("Unknown2") };
	
	//=============================================
	
	public StandingsView ()
	{
	//=============================================
		// the selection layout
		//-----------
		ButtonGroup catBtnGrp = new ButtonGroup ();
		// One group keeps a single category selected at a time; cat is 0 here, so Primary starts
		// selected.
		for (int i = 0; i <= 5; i++)
			catBtnGrp.add(catBtn[i]);
		catBtn[cat].setSelected(true);
		fltBox[0].setSelected(true); // KNOWN default
		
		// Blank labels pad the grid so each control keeps the height of one of the 19 equal rows
		// instead of stretching.
		JPanel wpane = new JPanel (new GridLayout (19,1));
		wpane.add (new JLabel ("Category"));
		wpane.add (catBtn[0]);
		wpane.add (catBtn[1]);
		wpane.add (catBtn[2]);
		wpane.add (catBtn[3]);
		wpane.add (catBtn[4]);
		wpane.add (catBtn[5]);
		wpane.add (new JLabel ());// Blank line
		wpane.add (new JLabel ("Flight(s)"));
		wpane.add (fltBox[0]);
		wpane.add (fltBox[1]);
		wpane.add (fltBox[2]);
		wpane.add (fltBox[3]);
		wpane.add (new JLabel ());// Blank line
		wpane.add (new JLabel ());// Blank line
		wpane.add (new JLabel ());// Blank line
		wpane.add (new JLabel ());// Blank line
		wpane.add (new JLabel ());// Blank line
		//-----------
		
		// the scores layout
		//-----------
		JPanel cpane = new JPanel (new GridLayout (1,7));

		// Column order here matches the argument order of set, which fills knowns through chapters
		// from left to right.
		cpane.add(knownList);
		cpane.add(freeList);
		cpane.add (unKnown1List);
		cpane.add (unKnown2List);
		cpane.add (totalList);
		cpane.add (percentList);
		cpane.add (chapterList);
		
		// A fixed-width font keeps the padded strings lined up as columns.
		pilotsList.setFont(new Font("Courier", Font.PLAIN, 11));
		knownList.setFont(new Font("Courier", Font.PLAIN, 11));
		freeList.setFont(new Font("Courier", Font.PLAIN, 11));
		unKnown1List.setFont(new Font("Courier", Font.PLAIN, 11));
		unKnown2List.setFont(new Font("Courier", Font.PLAIN, 11));
		totalList.setFont(new Font("Courier", Font.PLAIN, 11));
		percentList.setFont(new Font("Courier", Font.PLAIN, 11));
		chapterList.setFont(new Font("Courier", Font.PLAIN, 11));
		
		JPanel scorePane = new JPanel (new BorderLayout ());
		// Pilot names sit at their preferred width on the left while the seven score columns share
		// the rest equally.
		scorePane.add (pilotsList, BorderLayout.WEST);
		scorePane.add (cpane, BorderLayout.CENTER);
		
		// The variable is reused for the scrollable wrapper that becomes the center of the panel.
		cpane = new JPanel(new GridLayout ());
		cpane.add(new JScrollPane(scorePane));
		//-----------
		
		// the button layouts
		//-----------
		JPanel spane = new JPanel();
		
		spane.add (printBtn);
		spane.add (subCatsBtn);
		spane.add (emailBtn);
		spane.add (iaccdbBtn);
		//-----------
		
		// the frame layout
		//-----------
		setLayout (new BorderLayout (3,3));
		
		add(wpane, BorderLayout.WEST);
		add(cpane, BorderLayout.CENTER);
		add(spane, BorderLayout.SOUTH);
		//-----------
		
		Util.setLookAndFeel(this);
	}
	
	/**
	 * Only changes flight box visibility and checks; it does not select a category button. For any
	 * category but four-minute, boxes 1 to 3 are shown again with their checks left as they were.
	 */
	public void setCat (int _cat)
	{
		if (_cat == Category.FOUR_MINUTE) // 4-Minute
		{
			for (int f = 1; f <= 3; f++)
			{
				fltBox[f].setVisible(false);
				fltBox[f].setSelected(false);
			}
			fltBox[0].setSelected(true);
		}
		else
		{
			for (int f = 1; f <= 3; f++)
			{
				fltBox[f].setVisible(true);
			}
		}
	}
	
	/**
	 * Returns the index of the first selected button, or 0 if none is selected; with Advanced
	 * selected it returns 3.
	 */
	public int getCat () 
	{
		cat = 0;
		for (int i = 0; i <= 5; i++)
			if (catBtn[i].isSelected()) { cat = i; return (i); }
		return (cat);
	}
	
	public BitSet getFlts ()
	{
		// Bit i is set when fltBox[i] is checked; Known and Unknown2 checked gives bits {0, 3},
		// and nothing checked gives an empty set.
		BitSet flts = new BitSet (4);
		if (fltBox[0].isSelected()) flts.set(0);
		if (fltBox[1].isSelected()) flts.set(1);
		if (fltBox[2].isSelected()) flts.set(2);
		if (fltBox[3].isSelected()) flts.set(3);
		return (flts);
	}

	/**
	 * Each list is shown as given, so row i of every column sits beside row i of the pilot list;
	 * all eight lists must be non-null.
	 */
	public void set (
		ArrayList<String> pilots,
		ArrayList<String> knowns,
		ArrayList<String> frees,
		ArrayList<String> unknowns1,
		ArrayList<String> unknowns2, 
		ArrayList<String> totals,
		ArrayList<String> percents,
		ArrayList<String> chapters
		) {
		pilotsList.setListData(pilots.toArray ());
		knownList.setListData(knowns.toArray ());
		freeList.setListData(frees.toArray ());
		unKnown1List.setListData(unknowns1.toArray ());
		unKnown2List.setListData(unknowns2.toArray ());
		totalList.setListData(totals.toArray ());
		percentList.setListData(percents.toArray ());
		chapterList.setListData(chapters.toArray ());
	}
	
	/**
	 * Returns the panel to its starting state: Primary selected, only Known checked, and all eight
	 * columns empty.
	 */
	public void reset ()
	{
		cat = 0;
		catBtn[cat].setSelected(true);
		setCat(cat); // shows the flight boxes that Four-minute hid
		fltBox[0].setSelected(true);
		fltBox[1].setSelected(false);
		fltBox[2].setSelected(false);
		fltBox[3].setSelected(false);
		
		// Empty arrays clear the lists so the last results do not stay on screen.
		pilotsList.setListData(new ArrayList<String> ().toArray ());
		knownList.setListData(new ArrayList<String> ().toArray ());
		freeList.setListData(new ArrayList<String> ().toArray ());
		unKnown1List.setListData(new ArrayList<String> ().toArray ());
		unKnown2List.setListData(new ArrayList<String> ().toArray ());
		totalList.setListData(new ArrayList<String> ().toArray ());
		percentList.setListData(new ArrayList<String> ().toArray ());
		chapterList.setListData(new ArrayList<String> ().toArray ());
	}
	
	//
	// Action Listeners
	//
	public void setCatListener(ActionListener handler)
	{
		// Adds the handler to all six buttons; each call adds another listener rather than
		// replacing one.
		for (int i = 0; i <= 5; i++)
			catBtn[i].addActionListener(handler);
	}

	/**
	 * The same handler goes on all four flight boxes, so any check or uncheck triggers it.
	 */
	public void setFltListener(ActionListener handler)
	{
		for (int i = 0; i <= 3; i++)
			fltBox[i].addActionListener(handler);
	}

	public void setPrintListener (ActionListener handler)
	{
		printBtn.addActionListener (handler);
	}

	public void setSubCatListener (ActionListener handler)
	{
		subCatsBtn.addActionListener (handler);
	}

	public void setEmailListener (ActionListener handler)
	{
		emailBtn.addActionListener (handler);
	}

	public void setIACCDBListener (ActionListener handler)
	{
		iaccdbBtn.addActionListener (handler);
	}
}
