/*
 * Shows a competition's pilots, grouped into six category tabs, next to a read-only panel with the
 * details of one selected pilot. The constructor builds the whole layout once. The list tabs and
 * their per-category counts are on the west side. Pilot, category, flight and aircraft fields sit
 * in four aligned columns in the centre. Three known-figure (K) tables for freestyle and the two
 * unknowns sit on the east side, with action buttons along the south edge. A controller fills the
 * lists through setNamesList, shows a pilot with set, clears with reset or resetPilot, and
 * attaches its handlers through the set...Listener methods, which only forward them to the
 * widgets.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/* Shows the lists of pilots by category, as well as the information for the selected pilot.
 * Throughout, cat == category and [0, 5] == [Primary, Sportsman, Intermediate, Advanced, Unlimited, FourMinute]
 */
public class PilotsView extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Every centre column uses this many rows, so row n of each column lines up across the 1x4
     * grid; adding or removing a cell in one column shifts its labels out of line with the others.
     */
    private static final int GRID_ROWS = 23; // rows in each column of the pilot info display

    // catalogue and pilot information
    private final JTabbedPane catTabs;
    private final JLabel iacNumLbl, pilotNumLbl;
    private final JLabel firstNameLbl, lastNameLbl, emailLbl, chapterLbl, collegeLbl;
    private final JLabel nNumLbl, makeLbl, modelLbl; // aircraft information
    /**
     * Holds 21 entries: indexes 0-19 are the figures shown as "1." to "20.", and index 20 is the
     * "Present" row; the two unknown arrays below use the same layout.
     */
    private final JLabel[] freeKLbl;
    private final JLabel freeTotalKLbl;
    private final JLabel[] freeUnkwn1KLbl;
    private final JLabel freeUnkwn1TotalKLbl;
    private final JLabel[] freeUnkwn2KLbl;
    private final JLabel freeUnkwn2TotalKLbl;

    private final JLabel[] catLbl; // catLbl[6] is the total number of pilots from Primary through Unlimited
    private final JCheckBox freeBox;
    private final JCheckBox unkwn1Box, unkwn2Box;
    /**
     * Index is the category number 0-5, and each list sits in the tab of the same index, so a tab
     * index from catTabs can be used directly to pick its list.
     */
    private final JList[] namesList;
    /**
     * Row i of numList[cat] and row i of namesList[cat] come from the same pilot, because
     * setNamesList fills both from one pass over the pilots.
     */
    private final JList[] numList; // list of pilot numbers corresponding to namesList
    private final JList catList;

    private final JButton newBtn, editBtn, delBtn, printBtn, registerBtn, aircraftReviewBtn, pilotDocReviewBtn;
    private final JButton techInspectionBtn;
    private final JButton freeFormsBtn, unknown1FormsBtn, unknown2FormsBtn;
    private final JButton newSeqBtn;
    /**
     * Indexed by category; these buttons are disabled and only display the category, so set can
     * select one directly with the pilot's category number.
     */
    private final JRadioButton[] catBtn;
    /**
     * Indexes match pilot.subCat, but the screen order differs from the index order:
     * Patch/Critique (3) comes first and CollegiateSeries (0) comes last, just above the college
     * label.
     */
    private final JCheckBox[] subCatCb;
    /**
     * Indexes 0-3 match pilot.flt: Known, Freestyle, Unknown1, Unknown2.
     */
    private final JCheckBox[] fltCb;


    public PilotsView() {
        int i;		// loop variable

        catTabs = new JTabbedPane();

        pilotNumLbl = new JLabel();
        iacNumLbl = new JLabel();
        lastNameLbl = new JLabel();
        firstNameLbl = new JLabel();
        emailLbl = new JLabel();
        chapterLbl = new JLabel();
        collegeLbl = new JLabel();
        nNumLbl = new JLabel();
        makeLbl = new JLabel();
        modelLbl = new JLabel();

        freeKLbl = new JLabel[21];
        freeTotalKLbl = new JLabel("0");

        freeUnkwn1KLbl = new JLabel[21];
        freeUnkwn1TotalKLbl = new JLabel("0");

        freeUnkwn2KLbl = new JLabel[21];
        freeUnkwn2TotalKLbl = new JLabel("0");


        // labels
        catLbl = new JLabel[7];
        for (i = 0; i <= 6; i++) catLbl[i] = new JLabel("0");

        // btns
        freeBox = new JCheckBox("Free (Ks)", false);
        unkwn1Box = new JCheckBox("Free (Ks)", false);
        unkwn2Box = new JCheckBox("Free (Ks)", false);

        namesList = new JList[6];
        numList = new JList[6];
        catList = new JList();
        for (i = 0; i <= 5; i++) {
            numList[i] = new JList();
            numList[i].setEnabled(false); // disable so that user cannot make changes
            namesList[i] = new JList();
        }

        JPanel pPanel = new JPanel(new BorderLayout());
        pPanel.add(numList[0], BorderLayout.WEST);
        pPanel.add(namesList[0], BorderLayout.CENTER);

        JPanel sPanel = new JPanel(new BorderLayout());
        sPanel.add(numList[1], BorderLayout.WEST);
        sPanel.add(namesList[1], BorderLayout.CENTER);

        JPanel iPanel = new JPanel(new BorderLayout());
        iPanel.add(numList[2], BorderLayout.WEST);
        iPanel.add(namesList[2], BorderLayout.CENTER);

        JPanel aPanel = new JPanel(new BorderLayout());
        aPanel.add(numList[3], BorderLayout.WEST);
        aPanel.add(namesList[3], BorderLayout.CENTER);

        JPanel uPanel = new JPanel(new BorderLayout());
        uPanel.add(numList[4], BorderLayout.WEST);
        uPanel.add(namesList[4], BorderLayout.CENTER);

        JPanel fPanel = new JPanel(new BorderLayout());
        fPanel.add(numList[5], BorderLayout.WEST);
        fPanel.add(namesList[5], BorderLayout.CENTER);

        catTabs.addTab("Primary", new JScrollPane(pPanel));
        catTabs.addTab("Sportsman", new JScrollPane(sPanel));
        catTabs.addTab("Intermediate", new JScrollPane(iPanel));
        catTabs.addTab("Advanced", new JScrollPane(aPanel));
        catTabs.addTab("Unlimited", new JScrollPane(uPanel));
        catTabs.addTab("FourMinute", new JScrollPane(fPanel));


        // A default GridLayout has a single cell, so the tabbed pane fills the upper half of the
        // west panel.
        JPanel wnpane = new JPanel(new GridLayout());
        wnpane.add(catTabs);

        // The first four cells form a title row and a blank row. Then come five category rows, the
        // Total row, a spacer row and the Four Minute row, which fills 20 of the 26 cells. Four
        // Minute is placed after Total because catLbl[6] leaves it out.
        JPanel wspane = new JPanel(new GridLayout(13, 2));
        wspane.add(new JLabel("     Participant Totals", SwingConstants.CENTER));
        wspane.add(new JLabel());
        wspane.add(new JLabel());
        wspane.add(new JLabel());
        wspane.add(new JLabel("Primary", SwingConstants.CENTER));
        wspane.add(catLbl[0]);

        wspane.add(new JLabel("Sportsman", SwingConstants.CENTER));
        wspane.add(catLbl[1]);

        wspane.add(new JLabel("Intermediate", SwingConstants.CENTER));
        wspane.add(catLbl[2]);

        wspane.add(new JLabel("Advanced", SwingConstants.CENTER));
        wspane.add(catLbl[3]);

        wspane.add(new JLabel("Unlimited", SwingConstants.CENTER));
        wspane.add(catLbl[4]);

        wspane.add(new JLabel("Total", SwingConstants.CENTER));
        wspane.add(catLbl[6]);

        wspane.add(new JLabel());
        wspane.add(new JLabel());
        wspane.add(new JLabel("Four Minute", SwingConstants.CENTER));
        wspane.add(catLbl[5]);

        JPanel wpane = new JPanel(new GridLayout(2, 1));
        wpane.add(wnpane);
        wpane.add(wspane);


        // pilot and aircraft information fields

        // category buttons
        catBtn = new JRadioButton[6];
        catBtn[0] = new JRadioButton("Primary");
        catBtn[1] = new JRadioButton("Sportsman");
        catBtn[2] = new JRadioButton("Intermediate");
        catBtn[3] = new JRadioButton("Advanced");
        catBtn[4] = new JRadioButton("Unlimited");
        catBtn[5] = new JRadioButton("FourMinute");
        for (i = 0; i <= 5; i++) {
            catBtn[i].setEnabled(false);
            catBtn[i].setForeground(Color.black);
        }

        // Labels in this column name the fields in the next one. "Category" sits on row 8 beside
        // catBtn[0], and "SubCategory" sits on row 15 beside the first subcategory checkbox.
        JPanel cpane1 = new JPanel(new GridLayout(GRID_ROWS, 1));
        cpane1.add(new JLabel("Pilot", SwingConstants.LEFT));
        cpane1.add(new JLabel("Pilot Number", SwingConstants.CENTER));
        cpane1.add(new JLabel("IAC Number", SwingConstants.CENTER));
        cpane1.add(new JLabel("First Name", SwingConstants.CENTER));
        cpane1.add(new JLabel("Last Name", SwingConstants.CENTER));
        cpane1.add(new JLabel("Email", SwingConstants.CENTER));
        cpane1.add(new JLabel("Chapter(s)", SwingConstants.CENTER));
        cpane1.add(new JLabel());
        cpane1.add(new JLabel("Category", SwingConstants.LEFT));
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel("SubCategory", SwingConstants.LEFT));
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());
        cpane1.add(new JLabel());


        // Holds the value labels and the disabled category buttons. The cells are in the same row
        // order as the captions in cpane1.
        JPanel cpane2 = new JPanel(new GridLayout(GRID_ROWS, 1));
        cpane2.add(new JLabel());
        cpane2.add(pilotNumLbl);
        cpane2.add(iacNumLbl);
        cpane2.add(firstNameLbl);
        cpane2.add(lastNameLbl);
        cpane2.add(emailLbl);
        cpane2.add(chapterLbl);
        cpane2.add(new JLabel());
        cpane2.add(catBtn[0]);
        cpane2.add(catBtn[1]);
        cpane2.add(catBtn[2]);
        cpane2.add(catBtn[3]);
        cpane2.add(catBtn[4]);
        cpane2.add(catBtn[5]);
        cpane2.add(new JLabel());

        // subcategory checkboxes
        subCatCb = new JCheckBox[6];
        subCatCb[0] = new JCheckBox("CollegiateSeries");
        subCatCb[1] = new JCheckBox("FirstTimeSportsman");
        subCatCb[2] = new JCheckBox("GrassRoots");
        subCatCb[3] = new JCheckBox("Patch/Critique");
        subCatCb[4] = new JCheckBox("RegionalSeries");
        subCatCb[5] = new JCheckBox("NonCollegiate");

        // Added in display order rather than index order, so the screen order can change here
        // without affecting how set maps pilot.subCat.
        cpane2.add(subCatCb[3]);
        cpane2.add(subCatCb[1]);
        cpane2.add(subCatCb[2]);
        cpane2.add(subCatCb[4]);
        cpane2.add(subCatCb[5]);
        cpane2.add(subCatCb[0]);
        cpane2.add(collegeLbl);


        // Row 8 carries the "Flight" caption beside fltCb[0] in cpane4, and rows 16-18 caption the
        // aircraft labels placed on the same rows of cpane4.
        JPanel cpane3 = new JPanel(new GridLayout(GRID_ROWS, 1));
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel("Flight", SwingConstants.CENTER));
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel());
        cpane3.add(new JLabel("Aircraft", SwingConstants.CENTER));
        cpane3.add(new JLabel("N Number ", SwingConstants.CENTER));
        cpane3.add(new JLabel("Make ", SwingConstants.CENTER));
        cpane3.add(new JLabel("Model ", SwingConstants.CENTER));

        // flight and aircraft fields
        JPanel cpane4 = new JPanel(new GridLayout(GRID_ROWS, 1));
        // Eight blank rows push the flight checkboxes down to row 8, matching the
        // "Category"/"Flight" row.
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());

        fltCb = new JCheckBox[4];
        fltCb[0] = new JCheckBox("Known");
        fltCb[1] = new JCheckBox("Freestyle");
        fltCb[2] = new JCheckBox("Unknown1");
        fltCb[3] = new JCheckBox("Unknown2");

        cpane4.add(fltCb[0]);
        cpane4.add(fltCb[1]);
        cpane4.add(fltCb[2]);
        cpane4.add(fltCb[3]);
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(new JLabel());
        cpane4.add(nNumLbl);
        cpane4.add(makeLbl);
        cpane4.add(modelLbl);

        // Flight and subcategory boxes are display-only; their state is changed only by set and
        // resetPilot.
        for (i = 0; i <= 3; i++) fltCb[i].setEnabled(false);
        for (i = 0; i <= 5; i++) subCatCb[i].setEnabled(false);

        JPanel cpane = new JPanel(new GridLayout(1, 4));
        cpane.add(cpane1);
        cpane.add(cpane2);
        cpane.add(cpane3);
        cpane.add(cpane4);


        freeFormsBtn = new JButton("Free Forms");
        unknown1FormsBtn = new JButton("Free Forms");
        unknown2FormsBtn = new JButton("Free Forms");

        // free k fields
        for (i = 0; i < 20; i++) freeKLbl[i] = new JLabel();
        freeKLbl[20] = new JLabel();

        // Needs 47 cells: the header pair, 20 numbered figure pairs, Present, Total K and the
        // forms button, so 24 rows of 2 leave one spare cell.
        JPanel epane1 = new JPanel(new GridLayout(24, 2));
        epane1.add(freeBox);
        epane1.add(new JLabel());
        for (i = 0; i < 20; i++) {
            epane1.add(new JLabel((i + 1) + ". ", SwingConstants.CENTER));
            epane1.add(freeKLbl[i]);
        }
        epane1.add(new JLabel("Present", SwingConstants.CENTER));
        epane1.add(freeKLbl[20]);
        epane1.add(new JLabel("Total K", SwingConstants.CENTER));
        epane1.add(freeTotalKLbl);
        epane1.add(freeFormsBtn);
        freeFormsBtn.setEnabled(false);
        freeBox.setEnabled(false);

        // unknwn fields
        for (i = 0; i < 20; i++) {
            freeUnkwn1KLbl[i] = new JLabel();
            freeUnkwn2KLbl[i] = new JLabel();
        }
        freeUnkwn1KLbl[20] = new JLabel();
        freeUnkwn2KLbl[20] = new JLabel();

        JPanel epane2 = new JPanel(new GridLayout(24, 2));
        epane2.add(unkwn1Box);
        epane2.add(new JLabel(" Unknwn 1"));
        for (i = 0; i < 20; i++) {
            epane2.add(new JLabel((i + 1) + ". ", SwingConstants.CENTER));
            epane2.add(freeUnkwn1KLbl[i]);
        }
        epane2.add(new JLabel("Present", SwingConstants.CENTER));
        epane2.add(freeUnkwn1KLbl[20]);
        epane2.add(new JLabel("Total K", SwingConstants.CENTER));
        epane2.add(freeUnkwn1TotalKLbl);
        epane2.add(unknown1FormsBtn);
        unknown1FormsBtn.setEnabled(false);

        JPanel epane3 = new JPanel(new GridLayout(24, 2));
        epane3.add(unkwn2Box);
        epane3.add(new JLabel(" Unknwn 2"));
        for (i = 0; i < 20; i++) {
            epane3.add(new JLabel((i + 1) + ". ", SwingConstants.CENTER));
            epane3.add(freeUnkwn2KLbl[i]);
        }
        epane3.add(new JLabel("Present", SwingConstants.CENTER));
        epane3.add(freeUnkwn2KLbl[20]);
        epane3.add(new JLabel("Total K", SwingConstants.CENTER));
        epane3.add(freeUnkwn2TotalKLbl);
        epane3.add(unknown2FormsBtn);
        unknown2FormsBtn.setEnabled(false);
        // The action command is what lets one shared handler from setFormsViewListener tell the
        // three forms buttons apart. This button's command is set again below with the other two,
        // to the same value.
        unknown2FormsBtn.setActionCommand("Unknown2");

        unkwn1Box.setEnabled(false);
        unkwn2Box.setEnabled(false);

        // action commands of the forms buttons
        freeFormsBtn.setActionCommand("Freestyle");
        unknown1FormsBtn.setActionCommand("Unknown1");
        unknown2FormsBtn.setActionCommand("Unknown2");

        JPanel epane = new JPanel(new GridLayout(1, 3));
        epane.add(epane1);
        epane.add(epane2);
        epane.add(epane3);


        // Buttons (admin and various report modes)
        newBtn = new JButton("New Pilot");
        newSeqBtn = new JButton("New Pilot from Seq");
        editBtn = new JButton("Edit Pilot");
        delBtn = new JButton("Delete Pilot");
        printBtn = new JButton("Print Cat");

        registerBtn = new JButton("Registration Form");

        aircraftReviewBtn = new JButton("Aircraft Review Form");

        techInspectionBtn = new JButton("Technical Inspection");

        pilotDocReviewBtn = new JButton("Pilot Doc Review Form");

        JPanel spane = new JPanel();
        spane.add(newBtn);
        spane.add(newSeqBtn);
        spane.add(editBtn);
        spane.add(delBtn);
        spane.add(printBtn);
        spane.add(registerBtn);
        spane.add(aircraftReviewBtn);
        spane.add(techInspectionBtn);
        spane.add(pilotDocReviewBtn);

        // Three-pixel gaps separate the four regions.
        setLayout(new BorderLayout(3, 3));
        add(wpane, BorderLayout.WEST);
        add(cpane, BorderLayout.CENTER);
        add(epane, BorderLayout.EAST);
        add(spane, BorderLayout.SOUTH);

        // Called last, once every child component has been added to this panel.
        Util.setLookAndFeel(this);
    }


    /**
     * Shows one pilot. It starts with resetPilot, so the fields are cleared on every call, and a
     * null pilot leaves a blank panel. A non-null pilot must have non-null id, name and aircraft,
     * a category 0-5 (used as an index into catBtn), and subCat, flt and K arrays at least as long
     * as the loops read.
     */
    public void set(Pilot pilot) {
        int i;

        resetPilot(); // clear out any current info

        if (pilot == null) {
            return; // nothing to set
        }

        // A negative IAC number is treated as absent, so the label stays blank from resetPilot.
        if (pilot.id.iacNum >= 0) iacNumLbl.setText(Integer.toString(pilot.id.iacNum));
        pilotNumLbl.setText(Integer.toString(pilot.num));
        lastNameLbl.setText(pilot.id.name.last);
        firstNameLbl.setText(pilot.id.name.first);
        emailLbl.setText(pilot.id.email);
        chapterLbl.setText(pilot.id.chapter);
        collegeLbl.setText(pilot.college);

        catBtn[pilot.id.cat].setSelected(true);

        // For FourMinute the subcategory boxes keep the unchecked state resetPilot gave them.
        if (pilot.id.cat != Category.FOUR_MINUTE) { // only display subcats if not FourMinute
            for (i = 0; i <= 5; i++) {
                subCatCb[i].setSelected(pilot.subCat[i]);
            }
        }

        for (i = 0; i <= 3; i++) {
            fltCb[i].setSelected(pilot.flt[i]);
        }

        freeBox.setSelected(pilot.freestyle);
        // Zero entries are left blank and add nothing to the total, while the Present slot (index
        // 20) is summed like a figure. Example: freeK[0]=12, freeK[2]=8, freeK[20]=5 and all
        // others 0 gives "12", blank, "8", Present "5" and Total K 25.
        int freeTotalK = 0;
        for (i = 0; i < 21; i++) {
            if (pilot.freeK[i] != 0) {
                freeKLbl[i].setText(Integer.toString(pilot.freeK[i]));
                freeTotalK += pilot.freeK[i];
            }
        }
        freeTotalKLbl.setText(Integer.toString(freeTotalK));
        unkwn1Box.setSelected(pilot.freeUnkwn1);
        unkwn2Box.setSelected(pilot.freeUnkwn2);
        // One accumulator serves both unknowns, so it must be reset to zero before the second
        // loop; otherwise the Unknown2 total would include the Unknown1 sum.
        int freeUnkwnTotalK = 0;
        for (i = 0; i < 21; i++) {
            if (pilot.freeUnkwn1K[i] != 0) {
                freeUnkwn1KLbl[i].setText(Integer.toString(pilot.freeUnkwn1K[i]));
                freeUnkwnTotalK += pilot.freeUnkwn1K[i];
            }
        }
        freeUnkwn1TotalKLbl.setText(Integer.toString(freeUnkwnTotalK));
        freeUnkwnTotalK = 0;
        for (i = 0; i < 21; i++) {
            if (pilot.freeUnkwn2K[i] != 0) {
                freeUnkwn2KLbl[i].setText(Integer.toString(pilot.freeUnkwn2K[i]));
                freeUnkwnTotalK += pilot.freeUnkwn2K[i];
            }
        }
        freeUnkwn2TotalKLbl.setText(Integer.toString(freeUnkwnTotalK));

        // display aircraft fields
        nNumLbl.setText(pilot.aircraft.nNum);
        makeLbl.setText(pilot.aircraft.make);
        modelLbl.setText(pilot.aircraft.model);

        // enable the forms buttons for the free flights this pilot flies
        freeFormsBtn.setEnabled(pilot.freestyle);
        unknown1FormsBtn.setEnabled(pilot.freeUnkwn1);
        unknown2FormsBtn.setEnabled(pilot.freeUnkwn2);
    }


    /**
     * Changes the selection in the given category's list without switching tabs; cat must be 0-5.
     */
    public void selectNamesList(int cat, int ndx) {
        namesList[cat].setSelectedIndex(ndx);
    }


    /**
     * Rebuilds both columns of one category tab from the given order of pilots, then recounts
     * every category. The display text comes from p.id.name.get(), which is the text
     * getPilotFromList later returns. An empty list empties the tab and sets its count to 0.
     */
    public void setNamesList(int cat, ArrayList<Pilot> ps) {
        ArrayList<String> nums = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (Pilot p : ps) {
            nums.add(String.valueOf(p.num));
            names.add(p.id.name.get());
        }
        numList[cat].setListData(nums.toArray());
        namesList[cat].setListData(names.toArray());
        setCounts();
    }


    /**
     * Walks the displayed names in order and compares each with the pilot's name object through
     * its equals method. On the first match it switches to that tab and selects the row, then
     * stops. If nothing matches, both the tab and the selection stay as they were.
     */
    public void setNamesList(int cat, Pilot pilot) { // want to select a specific pilot in a list
        for (int i = 0; i < namesList[cat].getModel().getSize(); i++) {
            if (pilot.id.name.equals(namesList[cat].getModel().getElementAt(i).toString())) {
                catTabs.setSelectedIndex(cat);
                namesList[cat].setSelectedIndex(i);
                break;
            }
        }
    }


    /**
     * Counts come from the list model sizes, so they are only as current as the last setListData.
     * Example: sizes 3, 5, 2, 1, 0, 4 show Total 11, because FourMinute (4) is shown separately
     * and left out of catLbl[6].
     */
    private void setCounts() {
        int p = namesList[0].getModel().getSize();
        int s = namesList[1].getModel().getSize();
        int i = namesList[2].getModel().getSize();
        int a = namesList[3].getModel().getSize();
        int u = namesList[4].getModel().getSize();
        int f = namesList[5].getModel().getSize();
        catLbl[0].setText(Integer.toString(p));
        catLbl[1].setText(Integer.toString(s));
        catLbl[2].setText(Integer.toString(i));
        catLbl[3].setText(Integer.toString(a));
        catLbl[4].setText(Integer.toString(u));
        catLbl[5].setText(Integer.toString(f));
        catLbl[6].setText(Integer.toString(p + s + i + a + u));
    }


    /**
     * Reads the list in the currently visible tab and returns the selected row's text, which is
     * the pilot's name and not the pilot object. It returns null when nothing is selected in that
     * tab, so the caller must handle null and map the name back to a pilot itself.
     */
    public String getPilotFromList() {
        Object obj = (namesList[catTabs.getSelectedIndex()]).getSelectedValue();
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }


    /**
     * Returns the view to its start state: all six lists emptied, every count 0, the Primary tab
     * showing and no pilot displayed.
     */
    public void reset() {
        int i;

        for (i = 0; i <= 5; i++) {
            numList[i].setListData((new ArrayList<String>()).toArray());
            namesList[i].setListData((new ArrayList<String>()).toArray());
        }
        setCounts();
        catTabs.setSelectedIndex(0);
        resetPilot();
    }


    // clears all fields showing the selected pilot
    public void resetPilot() {
        // Clears the text, checkboxes and buttons but not the lists. Totals become empty strings
        // here, while the constructor starts them at "0".
        int i;

        iacNumLbl.setText("");
        pilotNumLbl.setText("");
        lastNameLbl.setText("");
        firstNameLbl.setText("");
        emailLbl.setText("");
        chapterLbl.setText("");
        collegeLbl.setText("");

        nNumLbl.setText("");
        makeLbl.setText("");
        modelLbl.setText("");

        freeTotalKLbl.setText("");
        freeUnkwn1TotalKLbl.setText("");
        freeUnkwn2TotalKLbl.setText("");

        freeBox.setSelected(false);
        unkwn1Box.setSelected(false);
        unkwn2Box.setSelected(false);

        for (i = 0; i <= 5; i++) catBtn[i].setSelected(false);
        for (i = 0; i <= 5; i++) subCatCb[i].setSelected(false);
        for (i = 0; i <= 3; i++) fltCb[i].setSelected(false);
        // One loop clears all three K arrays, which relies on them having the same length (21) as
        // freeKLbl.
        for (i = 0; i < freeKLbl.length; i++) {
            freeKLbl[i].setText("");
            freeUnkwn1KLbl[i].setText("");
            freeUnkwn2KLbl[i].setText("");
        }
    }


    // Interface methods
    public void setNewListener(ActionListener handler) {
        // Each call adds a listener rather than replacing one, so calling a setter twice makes the
        // button notify both handlers; the same holds for every setter below.
        newBtn.addActionListener(handler);
    }


    public void setNewSeqListener(ActionListener handler) {
        newSeqBtn.addActionListener(handler);
    }


    public void setEditListener(ActionListener handler) {
        editBtn.addActionListener(handler);
    }


    public void setDeleteListener(ActionListener handler) {
        delBtn.addActionListener(handler);
    }


    public void setPrintListener(ActionListener handler) {
        printBtn.addActionListener(handler);
    }


    public void setRegistrationListener(ActionListener handler) {
        registerBtn.addActionListener(handler);
    }


    public void setAircraftReviewListener(ActionListener handler) {
        aircraftReviewBtn.addActionListener(handler);
    }


    public void setTechInspectionListener(ActionListener handler) {
        techInspectionBtn.addActionListener(handler);
    }


    public void setPilotDocReviewListener(ActionListener handler) {
        pilotDocReviewBtn.addActionListener(handler);
    }


    /**
     * One handler serves all three forms buttons and can tell them apart by the action commands
     * Freestyle, Unknown1 and Unknown2.
     */
    public void setFormsViewListener(ActionListener handler) {
        freeFormsBtn.addActionListener(handler);
        unknown1FormsBtn.addActionListener(handler);
        unknown2FormsBtn.addActionListener(handler);
    }


    /**
     * The handler must act as a mouse, key and change listener at once. It hears clicks and key
     * presses on all six name lists and tab switches on catTabs, so it can show the pilot now
     * selected in the visible tab.
     */
    public void setNamesListListener(PilotsController.NamesListListener handler) {
        for (int i = 0; i <= 5; i++) {
            namesList[i].addMouseListener(handler);
            namesList[i].addKeyListener(handler);
        }
        catTabs.addChangeListener(handler);
    }
}
