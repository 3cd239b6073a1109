/*
 * Builds the Swing panel for the order-of-flight screen, with category and flight radio buttons
 * and generation buttons on the west, three side-by-side lists for order, pilot and aircraft in
 * the center, and pilot-moving and view/print buttons on the east. Every control is a public final
 * field, so a controller can fill the lists and read selections; the panel keeps no order data
 * itself. setBtnListener routes each button to one ActionListener, which must tell sources apart,
 * and reset selects the first category and flight.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

public class OOFView extends JPanel
{
    // UI components
    public final JList numbersList = new JList();
    public final JList pilotsList = new JList();
    public final JList aircraftList = new JList();
    public final JLabel spinnerLbl = new JLabel("Copies per Pilot", SwingConstants.CENTER);
    /**
     * The spinner starts at 0 and accepts whole values from 0 to 1000 in steps of 1.
     */
    public final JSpinner spinnerSpnr = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
    public final JButton createGrpBtn = new JButton("Create");
    public final JButton deleteGrpBtn = new JButton("Delete");
    public final JButton genAllBtn = new JButton("All Category, All Flight");
    public final JButton genFltBtn = new JButton("All Category, This Flight");
    public final JButton genCatFltBtn = new JButton("This Category, This Flight");
    public final JButton moveTopBtn = new JButton("Move Top");
    public final JButton moveUpBtn = new JButton("Move Up");
    public final JButton removeBtn = new JButton("Remove");
    public final JButton moveDnBtn = new JButton("Move Down");
    public final JButton moveBotBtn = new JButton("Move Bottom");
    public final JButton addAllBtn = new JButton("All Categories");
    public final JButton addCatBtn = new JButton("This Category");
    public final JButton oofBtn = new JButton("Order-of-Flight");
    public final JButton boundaryBtn = new JButton("Boundary Worksheet");
    /**
     * Array order is the category index: the constructor, setBtnListener and reset index catBtn
     * with values from 0 to Category.MAX, so it needs at least Category.MAX + 1 entries.
     */
    public final JRadioButton catBtn[] =
    {
        new JRadioButton("Primary"),
        new JRadioButton("Sportsman"),
        new JRadioButton("Intermediate"),
        new JRadioButton("Advanced"),
        new JRadioButton("Unlimited"),
        new JRadioButton("FourMinute")
    };
    /**
     * Array order is the flight index, used the same way as catBtn up to Flight.MAX.
     */
    public final JRadioButton fltBtn[] =
    {
        new JRadioButton("Known"),
        new JRadioButton("Freestyle"),
        new JRadioButton("Unknown1"),
        new JRadioButton("Unknown2")
    };
    // variables
    private int currCat = 0;
    private int currFlt = 0;

    /**
     * OOFView - construct the panel and define all static dimensions.
     * @param parent - the parent frame loading this panel (unused)
     */
    public OOFView(Frame parent)
    {
	// group the category radio buttons
	ButtonGroup catBtnGrp = new ButtonGroup();
	// Adding the radio buttons to one ButtonGroup makes their selection exclusive, so selecting
	// one clears the others.
	for (int cat = 0; cat <= Category.MAX; cat++)
	    catBtnGrp.add(catBtn[cat]);
	// group the flight radio buttons
	ButtonGroup fltBtnGrp = new ButtonGroup();
	for (int flt = 0; flt <= Flight.MAX; flt++)
	    fltBtnGrp.add(fltBtn[flt]);
	// create main panel
        setLayout(new BorderLayout(3, 3));
	// create the west panel (categories, flights, generate buttons)
	JPanel wpane = new JPanel(new BorderLayout(3, 1));
	add(wpane, BorderLayout.WEST);
	// Ten rows of two columns pair each category with a flight; the first row holds the headers,
	// and empty labels fill the flight column beside categories 4 and 5 so later cells stay in
	// their columns.
	JPanel catFltPnl = new JPanel(new GridLayout(10, 2));
	catFltPnl.add(new JLabel("Category"));
	catFltPnl.add(new JLabel("Flight"));
	catFltPnl.add(catBtn[0]); catFltPnl.add(fltBtn[0]);
	catFltPnl.add(catBtn[1]); catFltPnl.add(fltBtn[1]);
	catFltPnl.add(catBtn[2]); catFltPnl.add(fltBtn[2]);
	catFltPnl.add(catBtn[3]); catFltPnl.add(fltBtn[3]);
	catFltPnl.add(catBtn[4]); catFltPnl.add(new JLabel());
	catFltPnl.add(catBtn[5]); catFltPnl.add(new JLabel());
	catFltPnl.add(new JLabel()); catFltPnl.add(new JLabel());
	Border etched = BorderFactory.createEtchedBorder();
	Border titled = BorderFactory.createTitledBorder(etched, "Group Categories");
	JPanel grpPnl = new JPanel();
	grpPnl.setBorder(titled);
	grpPnl.add(createGrpBtn);
	grpPnl.add(deleteGrpBtn);
	// create the category generate, append buttons panel
	JPanel genPnl = new JPanel(new GridLayout(10, 1));
	genPnl.add(new JLabel("Random Order-of-Flight Generation"));
	genPnl.add(genAllBtn);
	genPnl.add(genFltBtn);
	genPnl.add(genCatFltBtn);
	genPnl.add(new JLabel("Append New Pilots"));
	genPnl.add(addAllBtn);
	genPnl.add(addCatBtn);
	// create bottom panel to add generate buttons panel
	JPanel sPnl = new JPanel(new BorderLayout(3, 3));
	// Placing the generate panel SOUTH keeps it at its preferred height at the bottom of the west
	// column.
	sPnl.add(genPnl, BorderLayout.SOUTH);
	// add category/flight and generate panels
	wpane.add(catFltPnl, BorderLayout.CENTER);
	wpane.add(sPnl, BorderLayout.SOUTH);
	// create center panel with a JList for pilot names
	numbersList.setEnabled(false);
	aircraftList.setEnabled(false);
	JPanel nPnl = new JPanel(new GridLayout(1, 3));
	nPnl.add(new JLabel("Order"));
	nPnl.add(new JLabel("Pilot"));
	nPnl.add(new JLabel("Aircraft"));
	JPanel pltsPnl = new JPanel(new GridLayout(1, 3));
	pltsPnl.add(numbersList);
	pltsPnl.add(pilotsList);
	pltsPnl.add(aircraftList);
	JPanel cPnl = new JPanel(new BorderLayout(3, 3));
	cPnl.add(nPnl, BorderLayout.NORTH);
	cPnl.add(pltsPnl, BorderLayout.CENTER);
	add(cPnl, BorderLayout.CENTER);
	// create east panel and add pilot buttons
	JPanel epane = new JPanel();
	epane.setLayout(new BoxLayout(epane, BoxLayout.Y_AXIS));
	add(epane, BorderLayout.EAST);
	etched = BorderFactory.createEtchedBorder();
	titled = BorderFactory.createTitledBorder(etched, "Pilots");
	// Seventeen equal rows hold seven entries; the empty labels act as spacers between the
	// move-up, move-down and remove groups.
	JPanel pilotPnl = new JPanel(new GridLayout(17, 1));
	pilotPnl.setBorder(titled);
	pilotPnl.add(moveTopBtn);
	pilotPnl.add(moveUpBtn);
	pilotPnl.add(new JLabel());
	pilotPnl.add(moveDnBtn);
	pilotPnl.add(moveBotBtn);
	pilotPnl.add(new JLabel());
	pilotPnl.add(removeBtn);
	epane.add(pilotPnl);
	// add view, print buttons to the east panel
	titled = BorderFactory.createTitledBorder(etched, "View/Print");
	JPanel printPnl = new JPanel(new GridLayout(5, 1));
	printPnl.setBorder(titled);
	printPnl.add(oofBtn);
	printPnl.add(boundaryBtn);
	epane.add(printPnl);
	// Called last so that updateComponentTreeUI reaches every child added above.
	setLookAndFeel(this);
    }

    /**
     * UIManager.setLookAndFeel is application-wide, so this affects later windows too; on failure
     * it only prints to stderr and the current look and feel stays.
     */
    private void setLookAndFeel(Component cmpnt)
    {
	// set the Java look and feel to match system settings
	try
	{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    SwingUtilities.updateComponentTreeUI(cmpnt);
	}
	catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e)
	{
	    System.err.println("Unable to set system look and feel (" + e + ")");
	}
    }

    /**
     * OOFView.reset() - select the first category and flight
     */
    public void reset()
    {
	// The assignment inside the index stores 0 and selects that button; the ButtonGroup clears any
	// other selection.
	catBtn[currCat = 0].setSelected(true);
	fltBtn[currFlt = 0].setSelected(true);
    }

    /**
     * setBtnListener - set the action event listeners for all
     * of the OOF UI buttons.
     * @param handler - the event listener
     */
    public void setBtnListener(ActionListener handler)
    {
	createGrpBtn.addActionListener(handler);
	deleteGrpBtn.addActionListener(handler);
	genAllBtn.addActionListener(handler);
	genFltBtn.addActionListener(handler);
	genCatFltBtn.addActionListener(handler);
	addAllBtn.addActionListener(handler);
	addCatBtn.addActionListener(handler);
	moveTopBtn.addActionListener(handler);
	moveUpBtn.addActionListener(handler);
	removeBtn.addActionListener(handler);
	moveDnBtn.addActionListener(handler);
	moveBotBtn.addActionListener(handler);
	oofBtn.addActionListener(handler);
	boundaryBtn.addActionListener(handler);
	// Radio buttons share the same handler as the push buttons.
	for (int cat = 0; cat <= Category.MAX; cat++)
	    catBtn[cat].addActionListener(handler);
	for (int flt = 0; flt <= Flight.MAX; flt++)
	    fltBtn[flt].addActionListener(handler);
    }
}
