/*
 * Builds and runs a modal dialog for choosing one target category and a set of flights to copy the
 * current judges to. The constructor lays out the buttons, maps each control to an event code in
 * events, and registers itself for button and window events. actionPerformed then keeps the flight
 * buttons consistent with the chosen category and with All. Callers attach their own copy handler
 * with setCopyListener, open the dialog with show, and read the choice back through getCat and
 * getFlt. The shared Winder holds the dialog bounds, which are updated as the user moves or
 * resizes the dialog and reapplied on each show.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JudgesCopy implements ActionListener, ComponentListener {

    private Winder winder = null;
    /**
     * Category codes double as indices into catBtn, and flight codes start at 10, so the two
     * ranges never collide in the events map.
     */
    private final static int PRIMARY = 0;
    private final static int SPORTSMAN = 1;
    private final static int INTERMEDIATE = 2;
    private final static int ADVANCED = 3;
    private final static int UNLIMITED = 4;
    private final static int FOURMINUTE = 5;
    private final static int KNOWN = 10;
    private final static int FREESTYLE = 11;
    private final static int UNKNOWN1 = 12;
    private final static int UNKNOWN2 = 13;
    private final static int ALL = 14;
    private final static int CANCEL = 15;
    /**
     * Maps each control to its code so that actionPerformed can switch on the event source.
     */
    private final IntHashMap events = new IntHashMap();


    private JDialog dialog = null;
    private Frame parent = null;
    private final JButton copyBtn = new JButton("Copy");
    private final JRadioButton[] catBtn = {
	new JRadioButton("Primary"),
	new JRadioButton("Sportsman"),
	new JRadioButton("Intermediate"),
	new JRadioButton("Advanced"),
	new JRadioButton("Unlimited"),
	new JRadioButton("FourMinute")
    };
    /**
     * These buttons are not put in a ButtonGroup, so any number of flights can be selected at
     * once; index 4 is All.
     */
    private final JRadioButton[] fltBtn = {
	new JRadioButton("Known"),
	new JRadioButton("Freestyle"),
	new JRadioButton("Unknown1"),
	new JRadioButton("Unknown2"),
	new JRadioButton("All")
    };

    public JudgesCopy(JaSPerModel jasper) {

	parent = jasper.getView();
	winder = jasper.getConfig().getWinder("JudgesCopy");

        // Only the category buttons are grouped, which makes the category a single choice.
        ButtonGroup catBtnGrp = new ButtonGroup();

	for (int cat = 0 ; cat <= 5 ; cat++) {
	    catBtnGrp.add(catBtn[cat]);
	    catBtn[cat].addActionListener(this);
	}

	for (int flt = 0 ; flt <= 3 ; flt++) {
	    fltBtn[flt].addActionListener(this);
	}

	fltBtn[4].addActionListener(this);

	catBtn[PRIMARY].addActionListener(this);
	catBtn[SPORTSMAN].addActionListener(this);
	catBtn[INTERMEDIATE].addActionListener(this);
	catBtn[ADVANCED].addActionListener(this);
	catBtn[UNLIMITED].addActionListener(this);
	catBtn[FOURMINUTE].addActionListener(this);

	JButton cancelBtn = new JButton("Cancel");
	cancelBtn.addActionListener(this);

        // Seven rows of two cells: the headings, then the categories on the left beside All and
        // the four flights on the right, with a trailing empty label filling the last cell.
        JPanel cpane = new JPanel(new GridLayout(7,2));
	cpane.add(new JLabel("Category"));
	cpane.add(new JLabel("Flight"));
	cpane.add(catBtn[PRIMARY]);
	cpane.add(fltBtn[4]);
	cpane.add(catBtn[SPORTSMAN]);
	cpane.add(fltBtn[0]);
	cpane.add(catBtn[INTERMEDIATE]);
	cpane.add(fltBtn[1]);
	cpane.add(catBtn[ADVANCED]);
	cpane.add(fltBtn[2]);
	cpane.add(catBtn[UNLIMITED]);
	cpane.add(fltBtn[3]);
	cpane.add(catBtn[FOURMINUTE]);
	cpane.add(new JLabel());

	JPanel spane = new JPanel();
	spane.add(copyBtn);
	spane.add(cancelBtn);

        JPanel panel = new JPanel(new BorderLayout(3,3));
        panel.add(cpane, BorderLayout.CENTER);
        panel.add(spane, BorderLayout.SOUTH);

        // The dialog is modal, so show blocks the caller until hide is called or the dialog is
        // closed.
        dialog = new JDialog(parent, "Copy current set of Judges to", true);
        dialog.setContentPane(panel);
        dialog.addComponentListener(this);

	Util.setLookAndFeel(dialog);

	events.putInt(cancelBtn,       CANCEL);
	events.putInt(fltBtn[0],       KNOWN);
	events.putInt(fltBtn[1],       FREESTYLE);
	events.putInt(fltBtn[2],       UNKNOWN1);
	events.putInt(fltBtn[3],       UNKNOWN2);
	events.putInt(fltBtn[4],       ALL);
	events.putInt(catBtn[PRIMARY], PRIMARY);
	events.putInt(catBtn[SPORTSMAN], SPORTSMAN);
	events.putInt(catBtn[INTERMEDIATE], INTERMEDIATE);
	events.putInt(catBtn[ADVANCED], ADVANCED);
	events.putInt(catBtn[UNLIMITED], UNLIMITED);
	events.putInt(catBtn[FOURMINUTE], FOURMINUTE);
    }


   /***********************
    * Public methods
    ***********************/

    public int getCat()
    {
	// Returns the index of the selected category, which equals its constant, e.g. 3 for Advanced;
	// it returns -1 only if no category is selected.
	for (int cat = 0 ; cat <= 5 ; cat++) {
	    if (catBtn[cat].isSelected()) {
		return cat;
	    }
	}

	return -1;
    }

    /**
     * i follows fltBtn order: 0 Known, 1 Freestyle, 2 Unknown1, 3 Unknown2, 4 All. A flight hidden
     * for Four-minute is not chosen.
     */
    public boolean getFlt(int i)
    {
        return fltBtn[i].isSelected() && fltBtn[i].isVisible();
    }

    public void reset()
    {
	catBtn[PRIMARY].setSelected(true);

	for (int i = 1 ; i <= 5 ; i++) {
	    catBtn[i].setSelected(false);
	}

	for (int i = 0 ; i <= 4 ; i++) {
	    fltBtn[i].setSelected(true);
	    fltBtn[i].setVisible(true); // as choosing Primary shows them
	}
    }

    public void show()
    {
	reset();
	// Reapplies the last bounds saved by componentMoved and componentResized.
	dialog.setBounds(winder);
	dialog.setVisible(true);
    }

    public void hide()
    {
	dialog.setVisible(false);
    }

    /**************************
     * Event triggered methods
     **************************/

    public void actionPerformed(ActionEvent e)
    {
	boolean state;

        switch (events.getInt(e.getSource())) {

	case PRIMARY:
	case SPORTSMAN:
	case INTERMEDIATE:
	case ADVANCED:
	case UNLIMITED:
	    // Known and All stay visible in every category, so only indices 1 to 3 are toggled.
	    for (int i = 1 ; i <= 3 ; i++) {
		fltBtn[i].setVisible(true);
	    }
	    break;

	case FOURMINUTE:
	    // Four-minute keeps only Known, so Known is forced on; the hidden flights may stay
	    // selected, but getFlt reports them as false because they are not visible.
	    fltBtn[0].setSelected(true);
	    for (int i = 1 ; i <= 3 ; i++) {
		fltBtn[i].setVisible(false);
	    }
	    break;

	case ALL:
	    // All copies its own new state onto the four single flights, e.g. clearing All clears
	    // Known through Unknown2; it does not follow later changes to the single flights.
	    state = ((JRadioButton) e.getSource()).isSelected();
	    for (int i = 0 ; i <= 3 ; i++) {
		fltBtn[i].setSelected(state);
	    }
	    break;

	case CANCEL:
	    hide();
	    break;

	default:
	    break;
	}
    }

    public void setCopyListener(ActionListener handler)
    {
	// Copy is not handled in actionPerformed, so the supplied handler decides when to read the
	// choice and hide the dialog.
	copyBtn.addActionListener(handler);
    }

    public void componentHidden(ComponentEvent e) {}

    public void componentShown(ComponentEvent e) {}

    public void componentMoved(ComponentEvent e)
    {
	// Keeps winder in step so that the next show reopens the dialog where the user left it.
	winder.x = dialog.getX();
	winder.y = dialog.getY();
    }

    public void componentResized(ComponentEvent e)
    {
	winder.width = dialog.getWidth();
	winder.height = dialog.getHeight();
    }
}
