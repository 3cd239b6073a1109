/*
 * Builds and runs a modal dialog for editing one pilot's entry: the member identity found by IAC
 * number, the category, subcategories, flights, aircraft, and freestyle K values for up to three
 * free programs. set copies a Pilot into the widgets and get builds a new Pilot from them,
 * returning null with a message when a check fails. Most controls report to this one instance,
 * which looks up the event source in the events map to get an int code and switches on it.
 * Changing the category rebuilds the flight, subcategory and K widgets. K totals are recomputed on
 * every key release, and the window bounds are written back to the Winder whenever the dialog
 * moves or resizes.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One instance serves as the listener for its own widgets and holds the form state between show
 * calls; reusing it for another pilot goes through set, which clears everything first.
 */
public class PilotsEdit implements ActionListener, ComponentListener, KeyListener {

  /**
   * Each label or widget column is a one-column grid of this many rows, so a widget's row is fixed
   * by how many components were added before it in its column; for example catBtn[0] is the eighth
   * component of cpane2 and sits beside the eighth of cpane1, the Category heading.
   */
  private static final int GRID_ROWS = 23;

  /**
   * Event codes for the events map start at 10 so they stay clear of 0 to 5, which actionPerformed
   * uses as category button indexes.
   */
  private static final int IAC_NUM = 10;
  private static final int PATCH = 11;
  private static final int COLLEGIATE = 12;
  private static final int NON_COLLEGIATE = 13;
  private static final int COLLEGES = 14;
  private static final int MAKE = 15;
  private static final int MODEL = 16;

  private static final int FREESTYLE = 17;
  private static final int FREEUNKWN1 = 18;
  private static final int FREEUNKWN2 = 19;
  private static final int MEMBERS = 20;
  private static final int CANCEL = 21;

  /**
   * Codes for the twenty freestyle K fields are consecutive, so keyReleased can turn a code back
   * into an array index by subtracting FREE_TXT_0.
   */
  private static final int FREE_TXT_0 = 30;
  private static final int FREE_TXT_1 = 31;
  private static final int FREE_TXT_2 = 32;
  private static final int FREE_TXT_3 = 33;
  private static final int FREE_TXT_4 = 34;
  private static final int FREE_TXT_5 = 35;
  private static final int FREE_TXT_6 = 36;
  private static final int FREE_TXT_7 = 37;
  private static final int FREE_TXT_8 = 38;
  private static final int FREE_TXT_9 = 39;
  private static final int FREE_TXT_10 = 40;
  private static final int FREE_TXT_11 = 41;
  private static final int FREE_TXT_12 = 42;
  private static final int FREE_TXT_13 = 43;
  private static final int FREE_TXT_14 = 44;
  private static final int FREE_TXT_15 = 45;
  private static final int FREE_TXT_16 = 46;
  private static final int FREE_TXT_17 = 47;
  private static final int FREE_TXT_18 = 48;
  private static final int FREE_TXT_19 = 49;

  /**
   * Same scheme for the first unknown column; keyReleased tells the columns apart by comparing
   * against the first code of each block, so the three blocks must stay ascending without overlap.
   */
  private static final int FREEUNKWN1_TXT_0 = 50;
  private static final int FREEUNKWN1_TXT_1 = 51;
  private static final int FREEUNKWN1_TXT_2 = 52;
  private static final int FREEUNKWN1_TXT_3 = 53;
  private static final int FREEUNKWN1_TXT_4 = 54;
  private static final int FREEUNKWN1_TXT_5 = 55;
  private static final int FREEUNKWN1_TXT_6 = 56;
  private static final int FREEUNKWN1_TXT_7 = 57;
  private static final int FREEUNKWN1_TXT_8 = 58;
  private static final int FREEUNKWN1_TXT_9 = 59;
  private static final int FREEUNKWN1_TXT_10 = 60;
  private static final int FREEUNKWN1_TXT_11 = 61;
  private static final int FREEUNKWN1_TXT_12 = 62;
  private static final int FREEUNKWN1_TXT_13 = 63;
  private static final int FREEUNKWN1_TXT_14 = 64;
  private static final int FREEUNKWN1_TXT_15 = 65;
  private static final int FREEUNKWN1_TXT_16 = 66;
  private static final int FREEUNKWN1_TXT_17 = 67;
  private static final int FREEUNKWN1_TXT_18 = 68;
  private static final int FREEUNKWN1_TXT_19 = 69;

  /**
   * Highest block, so keyReleased tests it first.
   */
  private static final int FREEUNKWN2_TXT_0 = 70;
  private static final int FREEUNKWN2_TXT_1 = 71;
  private static final int FREEUNKWN2_TXT_2 = 72;
  private static final int FREEUNKWN2_TXT_3 = 73;
  private static final int FREEUNKWN2_TXT_4 = 74;
  private static final int FREEUNKWN2_TXT_5 = 75;
  private static final int FREEUNKWN2_TXT_6 = 76;
  private static final int FREEUNKWN2_TXT_7 = 77;
  private static final int FREEUNKWN2_TXT_8 = 78;
  private static final int FREEUNKWN2_TXT_9 = 79;
  private static final int FREEUNKWN2_TXT_10 = 80;
  private static final int FREEUNKWN2_TXT_11 = 81;
  private static final int FREEUNKWN2_TXT_12 = 82;
  private static final int FREEUNKWN2_TXT_13 = 83;
  private static final int FREEUNKWN2_TXT_14 = 84;
  private static final int FREEUNKWN2_TXT_15 = 85;
  private static final int FREEUNKWN2_TXT_16 = 86;
  private static final int FREEUNKWN2_TXT_17 = 87;
  private static final int FREEUNKWN2_TXT_18 = 88;
  private static final int FREEUNKWN2_TXT_19 = 89;

  /**
   * Saved window bounds from the config under the Pilots key; show applies them and the component
   * listener methods keep them current.
   */
  private Winder winder = null;

  private Members members = null;
  private KFactorsController kFactors = null;

  /**
   * Maps each listened-to widget to its int code; actionPerformed and keyReleased both switch on
   * the code looked up from the event source.
   */
  private final IntHashMap events = new IntHashMap();

  private JDialog dialog = null;
  private Frame parent = null;

  /**
   * Typing a number here and pressing Tab or Enter fills the name and email from the membership
   * list.
   */
  private final JTextField iacNumTxt = new JTextField();

  private final JTextField emailTxt = new JTextField();
  private final JTextField chapterTxt = new JTextField();
  private final JTextField collegeTxt = new JTextField();
  private final JTextField nNumTxt = new JTextField();
  private final JTextField makeTxt = new JTextField();
  private final JTextField modelTxt = new JTextField();

  private final JCheckBox freeBox = new JCheckBox("Free (Ks)", false);
  private final JCheckBox freeUnkwn1Box = new JCheckBox("Free (Ks)", false);
  private final JCheckBox freeUnkwn2Box = new JCheckBox("Free (Ks)", false);

  /**
   * Indexes 0 to 19 are editable K entries; index 20 is a disabled field showing the value from
   * kFactors.getPosK for the category, and it counts in the totals and in what get stores.
   */
  private final JTextField[] freeKTxt = new JTextField[21];
  private final JTextField[] freeUnkwn1KTxt = new JTextField[21];
  private final JTextField[] freeUnkwn2KTxt = new JTextField[21];

  /**
   * The names are labels, not fields, so they change only through the membership lookup, the
   * member picker or the patch suffix; get treats an empty last name as no member chosen.
   */
  private final JLabel firstNameLbl = new JLabel();
  private final JLabel lastNameLbl = new JLabel();
  /**
   * Not added to any panel; it only carries the pilot number from set to get, and holds -1 after
   * the category is changed to one of the first five buttons.
   */
  private final JLabel pilotNumLbl = new JLabel();

  /**
   * Running K sums for each column, refreshed by keyReleased and set.
   */
  private final JLabel freeTotalKLbl = new JLabel("0");
  private final JLabel freeUnkwn1TotalKLbl = new JLabel("0");
  private final JLabel freeUnkwn2TotalKLbl = new JLabel("0");

  private final JButton membersBtn = new JButton("Membership List");
  private final JButton saveBtn = new JButton("Save");
  private final JButton cancelBtn = new JButton("Cancel");

  private final JButton freeFormsBtn = new JButton("Free Forms");
  private final JButton freeUnkwn1FormsBtn = new JButton("Free Forms");
  private final JButton freeUnkwn2FormsBtn = new JButton("Free Forms");

  private final ButtonGroup catBtnGrp = new ButtonGroup();

  /**
   * Order matters: a button's index is the category value, since set selects catBtn[pilot.id.cat]
   * and getSelectedCat returns the index.
   */
  private final JRadioButton[] catBtn = {new JRadioButton("Primary"),
      new JRadioButton("Sportsman"), new JRadioButton("Intermediate"),
      new JRadioButton("Advanced"), new JRadioButton("Unlimited"),
      new JRadioButton("FourMinute")};

  /**
   * Index order is the order copied to and from pilot.subCat, which differs from the on-screen
   * order; index 0 drives the college widgets and index 3 the patch suffix.
   */
  private final JCheckBox[] subCatCb = {
      new JCheckBox("CollegiateSeries"),
      new JCheckBox("FirstTimeSportsman"),
      new JCheckBox("GrassRoots"), new JCheckBox("Patch/Critique"),
      new JCheckBox("RegionalSeries"),
      new JCheckBox("NonCollegiate")};

  /**
   * Index i is copied to and from pilot.flt[i].
   */
  private final JCheckBox[] fltCb = {
      new JCheckBox("Known"), new JCheckBox("Freestyle"),
      new JCheckBox("Unknown1"), new JCheckBox("Unknown2")};

  /**
   * Filled once at construction from the shared colleges list; picking one copies it into
   * collegeTxt.
   */
  private final JComboBox<Object> collegesCb = new JComboBox<>(
      Colleges.getInstance().getColleges().toArray()
  );

  private final JComboBox<Object> makeCb = new JComboBox<>(
      Aircraft.getInstance().getAllMakes().toArray()
  );

  /**
   * Starts empty; its model is replaced with the chosen make's models each time makeCb fires.
   */
  private final JComboBox<String> modelCb = new JComboBox<>();

  /**
   * Wires the widgets to this listener. Lays out four label and widget columns in the center and
   * the three K columns on the east. Builds the events map last, after every widget exists.
   */
  public PilotsEdit(JaSPerModel jasper) {
    members = jasper.getMembers();
    kFactors = jasper.getKFactors();
    parent = jasper.getView();
    winder = jasper.getConfig().getWinder("Pilots");

    // The button group keeps at most one category selected.
    for (int i = 0; i <= 5; i += 1) {
      catBtnGrp.add(catBtn[i]);
      catBtn[i].addActionListener(this);
    }

    // Only the twenty entry fields get key listeners; the Present field at index 20 is disabled
    // and never typed into.
    for (int i = 0; i < 20; i += 1) {
      freeKTxt[i] = new JTextField();
      freeKTxt[i].addKeyListener(this);

      freeUnkwn1KTxt[i] = new JTextField();
      freeUnkwn1KTxt[i].addKeyListener(this);

      freeUnkwn2KTxt[i] = new JTextField();
      freeUnkwn2KTxt[i].addKeyListener(this);
    }

    freeKTxt[20] = new JTextField();
    freeKTxt[20].setEnabled(false);

    freeUnkwn1KTxt[20] = new JTextField();
    freeUnkwn1KTxt[20].setEnabled(false);

    freeUnkwn2KTxt[20] = new JTextField();
    freeUnkwn2KTxt[20].setEnabled(false);

    JPanel cpane1 = new JPanel(new GridLayout(GRID_ROWS, 1));

    cpane1.add(new JLabel("Pilot", JLabel.LEFT));
    cpane1.add(new JLabel("IAC Number ", JLabel.CENTER));
    cpane1.add(new JLabel("First Name ", JLabel.CENTER));
    cpane1.add(new JLabel("Last Name ", JLabel.CENTER));
    cpane1.add(new JLabel("Email ", JLabel.CENTER));
    cpane1.add(new JLabel("Chapter(s) ", JLabel.CENTER));

    cpane1.add(new JLabel());
    cpane1.add(new JLabel("Category", JLabel.LEFT));
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());

    cpane1.add(new JLabel("SubCategory", JLabel.LEFT));
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());
    cpane1.add(new JLabel());

    // These rows must line up with cpane1's headings; the six category buttons fill rows 8 to 13,
    // starting beside the Category heading.
    JPanel cpane2 = new JPanel(new GridLayout(GRID_ROWS, 1));

    cpane2.add(new JLabel());
    cpane2.add(iacNumTxt);
    cpane2.add(firstNameLbl);

    cpane2.add(lastNameLbl);
    cpane2.add(emailTxt);
    cpane2.add(chapterTxt);
    cpane2.add(new JLabel());

    cpane2.add(catBtn[0]);
    cpane2.add(catBtn[1]);
    cpane2.add(catBtn[2]);
    cpane2.add(catBtn[3]);
    cpane2.add(catBtn[4]);
    cpane2.add(catBtn[5]);

    cpane2.add(new JLabel());
    cpane2.add(subCatCb[3]);
    cpane2.add(subCatCb[1]);
    cpane2.add(subCatCb[2]);
    cpane2.add(subCatCb[4]);

    cpane2.add(subCatCb[5]);
    cpane2.add(subCatCb[0]);
    cpane2.add(collegeTxt);
    cpane2.add(collegesCb);

    // The Flight heading lines up with the first flight box in cpane4, and the Make heading sits
    // beside makeTxt, with makeCb on the row below it.
    JPanel cpane3 = new JPanel(new GridLayout(GRID_ROWS, 1));

    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());

    cpane3.add(new JLabel("Flight", JLabel.CENTER));
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());

    cpane3.add(new JLabel("Aircraft", JLabel.CENTER));
    cpane3.add(new JLabel("N Number ", JLabel.CENTER));
    cpane3.add(new JLabel("Make ", JLabel.CENTER));
    cpane3.add(new JLabel());
    cpane3.add(new JLabel("Model ", JLabel.CENTER));

    JPanel cpane4 = new JPanel(new GridLayout(GRID_ROWS, 1));

    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());

    cpane4.add(fltCb[0]);
    cpane4.add(fltCb[1]);
    cpane4.add(fltCb[2]);
    cpane4.add(fltCb[3]);
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(new JLabel());
    cpane4.add(nNumTxt);

    cpane4.add(makeTxt);
    cpane4.add(makeCb);
    cpane4.add(modelTxt);
    cpane4.add(modelCb);

    JPanel cpane = new JPanel(new GridLayout(1, 5));

    cpane.add(cpane1);
    cpane.add(cpane2);
    cpane.add(cpane3);
    cpane.add(cpane4);

    collegesCb.addActionListener(this);

    iacNumTxt.addKeyListener(this);
    // Turning off focus traversal keys lets Tab reach keyReleased as an ordinary key instead of
    // moving focus, so Tab can trigger the member lookup.
    iacNumTxt.setFocusTraversalKeysEnabled(false);

    // A header row, twenty entries, Present, Total K and the Forms button make the 24 rows of two
    // columns.
    JPanel epane1 = new JPanel(new GridLayout(24, 2)); // 20 + 4

    epane1.add(freeBox);
    epane1.add(new JLabel());

    for (int i = 0; i < 20; i += 1) {
      epane1.add(new JLabel((i + 1) + ". ", JLabel.CENTER));
      epane1.add(freeKTxt[i]);
    }

    epane1.add(new JLabel("Present", JLabel.CENTER));
    epane1.add(freeKTxt[20]);

    epane1.add(new JLabel("Total K", JLabel.CENTER));
    epane1.add(freeTotalKLbl);

    epane1.add(freeFormsBtn);

    makeCb.addActionListener(this);
    modelCb.addActionListener(this);

    JPanel epane2 = new JPanel(new GridLayout(24, 2)); // 20 + 4

    epane2.add(freeUnkwn1Box);
    epane2.add(new JLabel(" Unknwn 1"));

    for (int i = 0; i < 20; i += 1) {
      epane2.add(new JLabel((i + 1) + ". ", JLabel.CENTER));
      epane2.add(freeUnkwn1KTxt[i]);
    }

    epane2.add(new JLabel("Present", JLabel.CENTER));
    epane2.add(freeUnkwn1KTxt[20]);

    epane2.add(new JLabel("Total K", JLabel.CENTER));
    epane2.add(freeUnkwn1TotalKLbl);

    epane2.add(freeUnkwn1FormsBtn);

    JPanel epane3 = new JPanel(new GridLayout(24, 2)); // 20 + 4

    epane3.add(freeUnkwn2Box);
    epane3.add(new JLabel(" Unknwn 2"));

    for (int i = 0; i < 20; i += 1) {
      epane3.add(new JLabel((i + 1) + ". ", JLabel.CENTER));
      epane3.add(freeUnkwn2KTxt[i]);
    }

    epane3.add(new JLabel("Present", JLabel.CENTER));
    epane3.add(freeUnkwn2KTxt[20]);

    epane3.add(new JLabel("Total K", JLabel.CENTER));
    epane3.add(freeUnkwn2TotalKLbl);

    epane3.add(freeUnkwn2FormsBtn);

    JPanel epane = new JPanel();

    epane.add(epane1);
    epane.add(epane2);
    epane.add(epane3);

    JPanel npane = new JPanel();

    npane.add(membersBtn);

    // The three Forms buttons share one external handler, which can tell them apart by these
    // commands.
    freeFormsBtn.setActionCommand("Freestyle");
    freeUnkwn1FormsBtn.setActionCommand("Unknown1");
    freeUnkwn2FormsBtn.setActionCommand("Unknown2");

    freeBox.addActionListener(this);
    freeUnkwn1Box.addActionListener(this);
    freeUnkwn2Box.addActionListener(this);

    membersBtn.addActionListener(this);

    JPanel spane = new JPanel();

    spane.add(saveBtn);
    spane.add(cancelBtn);

    saveBtn.addActionListener(this);
    cancelBtn.addActionListener(this);

    JPanel panel = new JPanel(new BorderLayout(3, 3));

    panel.add(npane, BorderLayout.NORTH);
    panel.add(cpane, BorderLayout.CENTER);
    panel.add(epane, BorderLayout.EAST);
    panel.add(spane, BorderLayout.SOUTH);

    JPanel contentPane = new JPanel(new BorderLayout(3, 3));

    contentPane.add(new JScrollPane(panel), BorderLayout.CENTER);

    // Only Patch/Critique and CollegiateSeries need this listener; the other subcategory boxes are
    // read only when get runs.
    subCatCb[3].addActionListener(this);
    subCatCb[0].addActionListener(this);

    // Modal, so setVisible(true) in show blocks until the dialog is hidden.
    dialog = new JDialog(parent, "Pilot Editor", true);
    dialog.setContentPane(contentPane);
    dialog.addComponentListener(this);

    Util.setLookAndFeel(dialog);

    for (int i = 0; i < 20; i += 1) {
      events.putInt(freeKTxt[i], i);
      events.putInt(freeUnkwn1KTxt[i], i);
      events.putInt(freeUnkwn2KTxt[i], i);
    }

    // Category buttons use their array index as code, the values 0 to 5 that actionPerformed
    // handles first.
    events.putInt(catBtn[0], 0);
    events.putInt(catBtn[1], 1);
    events.putInt(catBtn[2], 2);
    events.putInt(catBtn[3], 3);
    events.putInt(catBtn[4], 4);
    events.putInt(catBtn[5], 5);

    events.putInt(subCatCb[3], PATCH);
    events.putInt(subCatCb[0], COLLEGIATE);

    events.putInt(collegesCb, COLLEGES);

    events.putInt(makeCb, MAKE);
    events.putInt(modelCb, MODEL);

    events.putInt(iacNumTxt, IAC_NUM);
    events.putInt(freeBox, FREESTYLE);
    events.putInt(freeUnkwn1Box, FREEUNKWN1);
    events.putInt(freeUnkwn2Box, FREEUNKWN2);
    events.putInt(membersBtn, MEMBERS);
    events.putInt(cancelBtn, CANCEL);

    // keyReleased derives the next field to focus from these codes, so each field's code must be
    // its block start plus its index.
    events.putInt(freeKTxt[0], FREE_TXT_0);
    events.putInt(freeKTxt[1], FREE_TXT_1);
    events.putInt(freeKTxt[2], FREE_TXT_2);
    events.putInt(freeKTxt[3], FREE_TXT_3);
    events.putInt(freeKTxt[4], FREE_TXT_4);
    events.putInt(freeKTxt[5], FREE_TXT_5);
    events.putInt(freeKTxt[6], FREE_TXT_6);
    events.putInt(freeKTxt[7], FREE_TXT_7);
    events.putInt(freeKTxt[8], FREE_TXT_8);
    events.putInt(freeKTxt[9], FREE_TXT_9);
    events.putInt(freeKTxt[10], FREE_TXT_10);
    events.putInt(freeKTxt[11], FREE_TXT_11);
    events.putInt(freeKTxt[12], FREE_TXT_12);
    events.putInt(freeKTxt[13], FREE_TXT_13);
    events.putInt(freeKTxt[14], FREE_TXT_14);
    events.putInt(freeKTxt[15], FREE_TXT_15);
    events.putInt(freeKTxt[16], FREE_TXT_16);
    events.putInt(freeKTxt[17], FREE_TXT_17);
    events.putInt(freeKTxt[18], FREE_TXT_18);
    events.putInt(freeKTxt[19], FREE_TXT_19);

    events.putInt(freeUnkwn1KTxt[0], FREEUNKWN1_TXT_0);
    events.putInt(freeUnkwn1KTxt[1], FREEUNKWN1_TXT_1);
    events.putInt(freeUnkwn1KTxt[2], FREEUNKWN1_TXT_2);
    events.putInt(freeUnkwn1KTxt[3], FREEUNKWN1_TXT_3);
    events.putInt(freeUnkwn1KTxt[4], FREEUNKWN1_TXT_4);
    events.putInt(freeUnkwn1KTxt[5], FREEUNKWN1_TXT_5);
    events.putInt(freeUnkwn1KTxt[6], FREEUNKWN1_TXT_6);
    events.putInt(freeUnkwn1KTxt[7], FREEUNKWN1_TXT_7);
    events.putInt(freeUnkwn1KTxt[8], FREEUNKWN1_TXT_8);
    events.putInt(freeUnkwn1KTxt[9], FREEUNKWN1_TXT_9);
    events.putInt(freeUnkwn1KTxt[10], FREEUNKWN1_TXT_10);
    events.putInt(freeUnkwn1KTxt[11], FREEUNKWN1_TXT_11);
    events.putInt(freeUnkwn1KTxt[12], FREEUNKWN1_TXT_12);
    events.putInt(freeUnkwn1KTxt[13], FREEUNKWN1_TXT_13);
    events.putInt(freeUnkwn1KTxt[14], FREEUNKWN1_TXT_14);
    events.putInt(freeUnkwn1KTxt[15], FREEUNKWN1_TXT_15);
    events.putInt(freeUnkwn1KTxt[16], FREEUNKWN1_TXT_16);
    events.putInt(freeUnkwn1KTxt[17], FREEUNKWN1_TXT_17);
    events.putInt(freeUnkwn1KTxt[18], FREEUNKWN1_TXT_18);
    events.putInt(freeUnkwn1KTxt[19], FREEUNKWN1_TXT_19);

    events.putInt(freeUnkwn2KTxt[0], FREEUNKWN2_TXT_0);
    events.putInt(freeUnkwn2KTxt[1], FREEUNKWN2_TXT_1);
    events.putInt(freeUnkwn2KTxt[2], FREEUNKWN2_TXT_2);
    events.putInt(freeUnkwn2KTxt[3], FREEUNKWN2_TXT_3);
    events.putInt(freeUnkwn2KTxt[4], FREEUNKWN2_TXT_4);
    events.putInt(freeUnkwn2KTxt[5], FREEUNKWN2_TXT_5);
    events.putInt(freeUnkwn2KTxt[6], FREEUNKWN2_TXT_6);
    events.putInt(freeUnkwn2KTxt[7], FREEUNKWN2_TXT_7);
    events.putInt(freeUnkwn2KTxt[8], FREEUNKWN2_TXT_8);
    events.putInt(freeUnkwn2KTxt[9], FREEUNKWN2_TXT_9);
    events.putInt(freeUnkwn2KTxt[10], FREEUNKWN2_TXT_10);
    events.putInt(freeUnkwn2KTxt[11], FREEUNKWN2_TXT_11);
    events.putInt(freeUnkwn2KTxt[12], FREEUNKWN2_TXT_12);
    events.putInt(freeUnkwn2KTxt[13], FREEUNKWN2_TXT_13);
    events.putInt(freeUnkwn2KTxt[14], FREEUNKWN2_TXT_14);
    events.putInt(freeUnkwn2KTxt[15], FREEUNKWN2_TXT_15);
    events.putInt(freeUnkwn2KTxt[16], FREEUNKWN2_TXT_16);
    events.putInt(freeUnkwn2KTxt[17], FREEUNKWN2_TXT_17);
    events.putInt(freeUnkwn2KTxt[18], FREEUNKWN2_TXT_18);
    events.putInt(freeUnkwn2KTxt[19], FREEUNKWN2_TXT_19);
  }

  /**
   * Sums all 21 freestyle fields, including the Present value at index 20, and skips blank ones;
   * entries 10 and 15 with 5 in Present give 30. Text that Integer.parseInt rejects throws
   * NumberFormatException.
   */
  private int calcFreeKTotal() {
    int freeTotalK = 0;
    for (int i = 0; i < 21; i += 1) {
      if (freeKTxt[i].getText() != null && freeKTxt[i].getText().length() > 0) {
        freeTotalK += Integer.parseInt(freeKTxt[i].getText());
      }
    }

    return freeTotalK;
  }

  /**
   * Same sum for unknown column 1 or 2; any other ndx returns 0.
   */
  private int calcFreeUnkwnKTotal(int ndx) {
    int totalK = 0;
    switch (ndx) {
      case 1:
        for (int i = 0; i < 21; i += 1) {
          if (freeUnkwn1KTxt[i].getText() != null && freeUnkwn1KTxt[i].getText().length() > 0) {
            totalK += Integer.parseInt(freeUnkwn1KTxt[i].getText());
          }
        }
        break;
      case 2:
        for (int i = 0; i < 21; i += 1) {
          if (freeUnkwn2KTxt[i].getText() != null && freeUnkwn2KTxt[i].getText().length() > 0) {
            totalK += Integer.parseInt(freeUnkwn2KTxt[i].getText());
          }
        }
        break;
    }

    return totalK;
  }

  /**
   * A null pilot leaves the dialog closed. The focus request is queued first because
   * setVisible(true) blocks on this modal dialog; it runs once the dialog is on screen, putting
   * the cursor in the IAC number field.
   */
  public void show(Pilot pilot, boolean newPilot) {
    if (pilot == null) {
      return;
    }

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        iacNumTxt.grabFocus();
      }
    });

    set(pilot, newPilot);

    // Restores the last position and size tracked by the component listener methods.
    dialog.setBounds(winder);
    dialog.setVisible(true);
  }

  public void hide() {
    dialog.setVisible(false);
  }

  /**
   * Clears text, selections and totals but leaves enabled states alone; set calls it before
   * filling the form.
   */
  public void resetPilot() {
    pilotNumLbl.setText("");
    iacNumTxt.setText("");
    firstNameLbl.setText("");
    lastNameLbl.setText("");
    emailTxt.setText("");
    chapterTxt.setText("");
    collegeTxt.setText("");
    nNumTxt.setText("");
    makeTxt.setText("");
    modelTxt.setText("");

    freeTotalKLbl.setText("");
    freeUnkwn1TotalKLbl.setText("");
    freeUnkwn2TotalKLbl.setText("");

    freeBox.setSelected(false);
    freeUnkwn1Box.setSelected(false);
    freeUnkwn2Box.setSelected(false);

    for (int i = 0; i <= 5; i += 1) {
      catBtn[i].setSelected(false);
    }

    for (int i = 0; i <= 5; i += 1) {
      subCatCb[i].setSelected(false);
    }

    for (int i = 0; i <= 3; i += 1) {
      fltCb[i].setSelected(false);
    }

    for (int i = 0; i < 21; i += 1) {
      freeKTxt[i].setText("");
      freeUnkwn1KTxt[i].setText("");
      freeUnkwn2KTxt[i].setText("");
    }
  }

  /**
   * Clears the form, then lets the setters choose enabled states for the pilot's category before
   * any values are written, since setFreeWidgets and setFreeUnkwnWidgets clear the K fields they
   * manage. A null pilot leaves the form cleared.
   */
  public void set(Pilot pilot, boolean newPilot) {
    resetPilot();

    if (pilot == null) {
      return;
    }

    setFltWidgets(pilot, newPilot);
    setFreeWidgets(pilot);
    setFreeUnkwnWidgets(pilot, 1);
    setFreeUnkwnWidgets(pilot, 2);
    setSubCatWidgets(pilot.id.cat);

    if (pilot.id.iacNum >= 0) {
      iacNumTxt.setText(Integer.toString(pilot.id.iacNum));
    }

    firstNameLbl.setText(pilot.id.name.first);
    lastNameLbl.setText(pilot.id.name.last);
    emailTxt.setText(pilot.id.email);
    chapterTxt.setText(pilot.id.chapter);
    collegeTxt.setText(pilot.college);
    nNumTxt.setText(pilot.aircraft.nNum);
    makeTxt.setText(pilot.aircraft.make);
    modelTxt.setText(pilot.aircraft.model);
    pilotNumLbl.setText(Integer.toString(pilot.num));

    // pilot.id.cat must be 0 to 5 to index catBtn. setSelected fires no ActionEvent, so the pilot
    // number is not reset to -1 here.
    catBtn[pilot.id.cat].setSelected(true);

    // These selections replace whatever setFltWidgets chose, while the enabled states it set
    // remain.
    for (int i = 0; i <= 3; i += 1) {
      fltCb[i].setSelected(pilot.flt[i]);
    }

    // For the four-minute category the subcategory boxes stay cleared and disabled, as
    // setSubCatWidgets left them; otherwise the college widgets are enabled only while
    // CollegiateSeries is checked.
    if (pilot.id.cat != Category.FOUR_MINUTE) {
      for (int i = 0; i <= 5; i += 1) {
        subCatCb[i].setSelected(pilot.subCat[i]);
      }
      if (subCatCb[0].isSelected()) {
        collegeTxt.setEnabled(true);
        collegesCb.setEnabled(true);
      } else {
        collegeTxt.setEnabled(false);
        collegesCb.setEnabled(false);
      }
    }

    // Zero K values stay blank rather than showing 0; unknown K values are written even when their
    // fields were disabled above.
    for (int i = 0; i < 20; i += 1) {
      if (pilot.freeK[i] != 0) {
        freeKTxt[i].setText(Integer.toString(pilot.freeK[i]));
      }
      if (pilot.freeUnkwn1K[i] != 0) {
        freeUnkwn1KTxt[i].setText(Integer.toString(pilot.freeUnkwn1K[i]));
      }
      if (pilot.freeUnkwn2K[i] != 0) {
        freeUnkwn2KTxt[i].setText(Integer.toString(pilot.freeUnkwn2K[i]));
      }
    }

    // Present values come from kFactors for the category, and each total is computed after its
    // Present value is written, so it includes index 20.
    freeKTxt[20].setText(Integer.toString(
        kFactors.getPosK(pilot.id.cat, Flight.FREESTYLE)
    ));

    freeTotalKLbl.setText(Integer.toString(calcFreeKTotal()));

    freeUnkwn1KTxt[20].setText(Integer.toString(
        kFactors.getPosK(pilot.id.cat, Flight.UNKNOWN1)
    ));

    freeUnkwn1TotalKLbl.setText(Integer.toString(calcFreeUnkwnKTotal(1)));

    freeUnkwn2KTxt[20].setText(Integer.toString(
        kFactors.getPosK(pilot.id.cat, Flight.UNKNOWN2)
    ));

    freeUnkwn2TotalKLbl.setText(Integer.toString(calcFreeUnkwnKTotal(2)));
  }

  /**
   * Returns null without saving in four cases: no member name has been looked up, the IAC number
   * is empty or not a member's, or the freestyle K total is over the category maximum. Non-numeric
   * K or number text throws NumberFormatException.
   */
  protected Pilot get() {
    if (lastNameLbl.getText().length() == 0) {
      return null;
    }

    Pilot pilot = new Pilot();
    if (iacNumTxt.getText().length() == 0) {
      JOptionPane.showMessageDialog(null, "Missing IAC Number", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    } else {
      int iacNum = Integer.parseInt(iacNumTxt.getText());
      // The Pilot's id is the Id returned by the membership list, and the fields below are written
      // into that Id.
      pilot.id = members.get(iacNum);
      if (pilot.id == null) {
        JOptionPane.showMessageDialog(null, "IAC Number not found.\nIf valid, add to the Membership List", "Info",
            JOptionPane.INFORMATION_MESSAGE);
        return null;
      }
    }

    // The label may carry the " (patch)" suffix added by the Patch/Critique box, and that text is
    // what is stored as the last name.
    pilot.id.name.last = lastNameLbl.getText();

    // Returns 6 if no category button is selected.
    pilot.id.cat = getSelectedCat();

    // Holds the number from set, or -1 after the category was changed to one of the first five
    // buttons.
    pilot.num = Integer.parseInt(pilotNumLbl.getText());

    pilot.id.email = emailTxt.getText();
    pilot.freestyle = freeBox.isSelected();
    pilot.freeUnkwn1 = freeUnkwn1Box.isSelected();
    pilot.freeUnkwn2 = freeUnkwn2Box.isSelected();

    // The sum includes index 20, the Present value, the same as calcFreeKTotal.
    int totalFreeK = 0;
    for (int i = 0; i < 21; i += 1) {
      if (freeKTxt[i].getText().length() == 0) {
        pilot.freeK[i] = 0;
      } else {
        pilot.freeK[i] = Integer.parseInt(freeKTxt[i].getText());
        totalFreeK += pilot.freeK[i];
      }
    }

    // Checked only while the freestyle box is on; a total equal to the maximum passes, so 120
    // against a maximum of 120 is kept and 121 is refused.
    if (pilot.freestyle) {
      int fltK = kFactors.getMaxK(pilot.id.cat, Flight.FREESTYLE);
      if (totalFreeK > fltK) {
        JOptionPane.showMessageDialog(
            null,
            "Invalid Total Freestyle K: " +
                totalFreeK + "K\nShould total " + fltK + "K",
            "Error",
            JOptionPane.ERROR_MESSAGE
        );

        return null;
      }
    }

    // Unknown K values are stored without any total check.
    for (int i = 0; i < 21; i += 1) {
      if (freeUnkwn1KTxt[i].getText().length() == 0) {
        pilot.freeUnkwn1K[i] = 0;
      } else {
        pilot.freeUnkwn1K[i] = Integer.parseInt(freeUnkwn1KTxt[i].getText());
      }
      if (freeUnkwn2KTxt[i].getText().length() == 0) {
        pilot.freeUnkwn2K[i] = 0;
      } else {
        pilot.freeUnkwn2K[i] = Integer.parseInt(freeUnkwn2KTxt[i].getText());
      }
    }

    for (int i = 0; i <= 3; i += 1) {
      pilot.flt[i] = fltCb[i].isSelected();
    }

    for (int i = 0; i <= 5; i += 1) {
      pilot.subCat[i] = subCatCb[i].isSelected();
    }

    pilot.id.chapter = chapterTxt.getText();
    pilot.college = collegeTxt.getText();
    pilot.aircraft.nNum = nNumTxt.getText();
    pilot.aircraft.make = makeTxt.getText();
    pilot.aircraft.model = modelTxt.getText();

    return pilot;
  }

  /**
   * The button group allows at most one selection; if none is selected the loop runs out and
   * returns 6, which matches no case in setFreeWidgets.
   */
  private int getSelectedCat() {
    int c;
    for (c = 0; c <= 5; c += 1) {
      if (catBtn[c].isSelected()) {
        break;
      }
    }

    return c;
  }

  /**
   * Builds a throwaway Pilot holding only the category so the category handler can reuse the Pilot
   * overload; flight selections then come from that fresh Pilot's flt array.
   */
  private void setFltWidgets(int cat, boolean newPilot) {
    Id id = new Id();
    id.cat = cat;
    Pilot pilot = new Pilot();
    pilot.id = id;
    setFltWidgets(pilot, newPilot);
  }

  /**
   * New pilots get all flight boxes cleared and locked; four-minute pilots get Known only, locked;
   * any other category takes the pilot's flights and lets the user change them.
   */
  private void setFltWidgets(Pilot pilot, boolean newPilot) {
    if (newPilot) {
      fltCb[0].setSelected(false);
      fltCb[1].setSelected(false);
      fltCb[2].setSelected(false);
      fltCb[3].setSelected(false);
      fltCb[0].setEnabled(false);
      fltCb[1].setEnabled(false);
      fltCb[2].setEnabled(false);
      fltCb[3].setEnabled(false);
    } else if (pilot.id.cat == Category.FOUR_MINUTE) {
      fltCb[0].setSelected(true);
      fltCb[1].setSelected(false);
      fltCb[2].setSelected(false);
      fltCb[3].setSelected(false);
      fltCb[0].setEnabled(false);
      fltCb[1].setEnabled(false);
      fltCb[2].setEnabled(false);
      fltCb[3].setEnabled(false);
    } else {
      fltCb[0].setSelected(pilot.flt[0]);
      fltCb[1].setSelected(pilot.flt[1]);
      fltCb[2].setSelected(pilot.flt[2]);
      fltCb[3].setSelected(pilot.flt[3]);
      fltCb[0].setEnabled(true);
      fltCb[1].setEnabled(true);
      fltCb[2].setEnabled(true);
      fltCb[3].setEnabled(true);
    }
  }

  /**
   * Carries the checkbox's current state into a throwaway Pilot, so toggling freeBox or changing
   * category re-applies the rules below. That Pilot's K array is fresh, so typed freestyle K
   * values are not kept.
   */
  private void setFreeWidgets(int cat) {
    Id id = new Id();
    id.cat = cat;
    Pilot pilot = new Pilot();
    pilot.id.set(id);
    pilot.freestyle = freeBox.isSelected();
    setFreeWidgets(pilot);
  }

  /**
   * Clears every freestyle entry first, so any call discards typed values. Primary and four-minute
   * lock the column off, Sportsman makes freestyle optional and follows the box, and Intermediate,
   * Advanced and Unlimited force it on. Only the last four get a Present value; a category outside
   * the cases leaves the fields cleared with enabled states unchanged.
   */
  private void setFreeWidgets(Pilot pilot) {
    for (int i = 0; i < 21; i += 1) {
      freeKTxt[i].setText("");
    }
    freeTotalKLbl.setText("");

    switch (pilot.id.cat) {
      case Category.PRIMARY:
        freeBox.setSelected(false);
        freeBox.setEnabled(false);
        for (int i = 0; i < 20; i += 1) {
          freeKTxt[i].setEnabled(false);
        }
        freeTotalKLbl.setEnabled(false);
        freeFormsBtn.setEnabled(false);
        break;
      case Category.SPORTSMAN:
        freeBox.setEnabled(true);
        freeBox.setSelected(pilot.freestyle);
        for (int i = 0; i < 20; i += 1) {
          freeKTxt[i].setEnabled(pilot.freestyle);
        }
        freeTotalKLbl.setEnabled(pilot.freestyle);

        // Writes the value into the Pilot as well as the field; for a throwaway Pilot that copy is
        // dropped.
        pilot.freeK[20] = kFactors.getPosK(pilot.id.cat, Flight.FREESTYLE);
        freeKTxt[20].setText(Integer.toString(pilot.freeK[20]));

        freeFormsBtn.setEnabled(pilot.freestyle);
        break;
      case Category.INTERMEDIATE:
      case Category.ADVANCED:
      case Category.UNLIMITED:
        freeBox.setSelected(true);
        freeBox.setEnabled(false);
        for (int i = 0; i < 20; i += 1) {
          freeKTxt[i].setEnabled(true);
        }
        freeTotalKLbl.setEnabled(true);

        pilot.freeK[20] = kFactors.getPosK(pilot.id.cat, Flight.FREESTYLE);
        freeKTxt[20].setText(Integer.toString(pilot.freeK[20]));

        freeFormsBtn.setEnabled(true);
        break;
      case Category.FOUR_MINUTE:
        freeBox.setSelected(false);
        freeBox.setEnabled(false);
        for (int i = 0; i < 20; i += 1) {
          freeKTxt[i].setEnabled(false);
        }
        freeTotalKLbl.setEnabled(false);
        freeFormsBtn.setEnabled(false);
        break;
    }
  }

  /**
   * Same throwaway-Pilot approach as setFreeWidgets(int), copying only the checkbox of the column
   * being rebuilt.
   */
  private void setFreeUnkwnWidgets(int cat, int unkwnNdx) {
    Id id = new Id();
    id.cat = cat;
    Pilot pilot = new Pilot();
    pilot.id.set(id);
    switch (unkwnNdx) {
      case 1:
        pilot.freeUnkwn1 = freeUnkwn1Box.isSelected();
        break;
      case 2:
        pilot.freeUnkwn2 = freeUnkwn2Box.isSelected();
        break;
    }
    setFreeUnkwnWidgets(pilot, unkwnNdx);
  }

  /**
   * Resets the chosen unknown column to blank and locked, then unlocks its checkbox only for
   * Advanced and Unlimited. Fields, total and Forms button open only when the pilot's flag for
   * that column is set, with nonzero K values refilled from the Pilot. An index other than 1 or 2
   * changes nothing.
   */
  private void setFreeUnkwnWidgets(Pilot pilot, int unkwnNdx) {
    switch (unkwnNdx) {
      case 1:
        for (int i = 0; i < 21; i += 1) {
          freeUnkwn1KTxt[i].setText("");
          freeUnkwn1KTxt[i].setEnabled(false);
        }
        freeUnkwn1TotalKLbl.setText("");
        freeUnkwn1TotalKLbl.setEnabled(false);
        freeUnkwn1Box.setSelected(false);
        freeUnkwn1Box.setEnabled(false);
        freeUnkwn1FormsBtn.setEnabled(false);

        if (pilot.id.cat == Category.ADVANCED || pilot.id.cat == Category.UNLIMITED) {
          freeUnkwn1Box.setEnabled(true);
          if (pilot.freeUnkwn1) {
            freeUnkwn1Box.setSelected(pilot.freeUnkwn1);
            for (int i = 0; i < 20; i += 1) {
              freeUnkwn1KTxt[i].setEnabled(true);
              int k = pilot.freeUnkwn1K[i];
              if (k != 0) {
                freeUnkwn1KTxt[i].setText(Integer.toString(k));
              }
            }
            pilot.freeUnkwn1K[20] = kFactors.getPosK(
                pilot.id.cat, Flight.UNKNOWN1
            );
            freeUnkwn1TotalKLbl.setEnabled(true);
            freeUnkwn1KTxt[20].setText(Integer.toString(pilot.freeUnkwn1K[20]));

            freeUnkwn1FormsBtn.setEnabled(true);
          }
        }
        break;
      case 2:
        for (int i = 0; i < 21; i += 1) {
          freeUnkwn2KTxt[i].setText("");
          freeUnkwn2KTxt[i].setEnabled(false);
        }
        freeUnkwn2TotalKLbl.setText("");
        freeUnkwn2TotalKLbl.setEnabled(false);
        freeUnkwn2Box.setSelected(false);
        freeUnkwn2Box.setEnabled(false);
        freeUnkwn2FormsBtn.setEnabled(false);

        if (pilot.id.cat == Category.ADVANCED || pilot.id.cat == Category.UNLIMITED) {
          freeUnkwn2Box.setEnabled(true);
          if (pilot.freeUnkwn2) {
            freeUnkwn2Box.setSelected(pilot.freeUnkwn2);
            for (int i = 0; i < 20; i += 1) {
              freeUnkwn2KTxt[i].setEnabled(true);
              int k = pilot.freeUnkwn2K[i];
              if (k != 0) {
                freeUnkwn2KTxt[i].setText(Integer.toString(k));
              }
            }
            pilot.freeUnkwn2K[20] = kFactors.getPosK(
                pilot.id.cat, Flight.UNKNOWN2
            );
            freeUnkwn2TotalKLbl.setEnabled(true);
            freeUnkwn2KTxt[20].setText(Integer.toString(pilot.freeUnkwn2K[20]));

            freeUnkwn2FormsBtn.setEnabled(true);
          }
        }
        break;
    }
  }

  /**
   * Enables all six boxes unless the category is four-minute, which also clears them; for other
   * categories existing ticks are kept.
   */
  private void setSubCatWidgets(int cat) {
    boolean toggle = cat != Category.FOUR_MINUTE;

    subCatCb[0].setEnabled(toggle);
    subCatCb[1].setEnabled(toggle);
    subCatCb[2].setEnabled(toggle);
    subCatCb[3].setEnabled(toggle);
    subCatCb[4].setEnabled(toggle);
    subCatCb[5].setEnabled(toggle);

    if (!toggle) {
      subCatCb[0].setSelected(toggle);
      subCatCb[1].setSelected(toggle);
      subCatCb[2].setSelected(toggle);
      subCatCb[3].setSelected(toggle);
      subCatCb[4].setSelected(toggle);
      subCatCb[5].setSelected(toggle);
    }
  }

  /**
   * Key handling waits for release, when the field's text already includes the typed character, so
   * these two stay empty.
   */
  @Override
  public void keyTyped(KeyEvent kvt) {
  }

  @Override
  public void keyPressed(KeyEvent kvt) {
  }

  @Override
  public void keyReleased(KeyEvent kvt) {
    // Only the IAC number field and the twenty entry fields of each K column have this listener.
    int eid = events.getInt(kvt.getSource());

    switch (eid) {
      case IAC_NUM:
        switch (kvt.getKeyCode()) {
          case KeyEvent.VK_TAB:
          case KeyEvent.VK_ENTER:
            // The names are cleared before the lookup, so a failed lookup leaves them blank, which
            // get treats as no member chosen.
            lastNameLbl.setText("");
            firstNameLbl.setText("");
            // An empty field falls through to the not-found message; text that is not a number
            // throws NumberFormatException.
            if (iacNumTxt.getText().length() > 0) {
              int iacNum = Integer.parseInt(iacNumTxt.getText());
              Name name = members.getName(iacNum);
              if (name != null) {
                firstNameLbl.setText(name.first);
                lastNameLbl.setText(name.last);
                emailTxt.setText(members.getEmail(iacNum));
                // A match moves focus to the email field and returns, skipping the message below.
                emailTxt.requestFocusInWindow();
                return;
              }
            }
            JOptionPane.showMessageDialog(
                null,
                "IAC Number not found.\nIf valid, add to the Membership List",
                "Info",
                JOptionPane.INFORMATION_MESSAGE
            );
            break;
          default:
            // A number changed after its lookup no longer belongs to the name shown, which goes
            // until Enter looks the number up again.
            if (kvt.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
              lastNameLbl.setText("");
              firstNameLbl.setText("");
            }
        }
        break;
      default:
        // Enter moves to the next field in the same column, wrapping after the twentieth: code 49
        // gives (49 - 30 + 1) % 20 = 0, back to freeKTxt[0], and code 55 gives freeUnkwn1KTxt[6].
        if (kvt.getKeyCode() == KeyEvent.VK_ENTER) {
          if (eid >= FREEUNKWN2_TXT_0) {
            freeUnkwn2KTxt[((eid - FREEUNKWN2_TXT_0) + 1) % 20].requestFocusInWindow();
          } else if (eid >= FREEUNKWN1_TXT_0) {
            freeUnkwn1KTxt[((eid - FREEUNKWN1_TXT_0) + 1) % 20].requestFocusInWindow();
          } else {
            freeKTxt[((eid - FREE_TXT_0) + 1) % 20].requestFocusInWindow();
          }
        }
        // Every key release in any K field recomputes all three totals, so the labels track
        // typing.
        freeTotalKLbl.setText(Integer.toString(calcFreeKTotal()));
        freeUnkwn1TotalKLbl.setText(Integer.toString(calcFreeUnkwnKTotal(1)));
        freeUnkwn2TotalKLbl.setText(Integer.toString(calcFreeUnkwnKTotal(2)));
        break;
    }
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Category buttons give their index 0 to 5; every other mapped widget gives one of the named
    // codes.
    int id = events.getInt(evt.getSource());

    switch (id) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        // Choosing any of the first five categories sets the pilot number to -1 before falling
        // through; the last button keeps the number.
        pilotNumLbl.setText("-1");

        // fall thru is intentional //
      case 5:
        // Rebuilds every category-dependent widget, clearing typed freestyle and unknown K values.
        setFltWidgets(getSelectedCat(), false);
        setSubCatWidgets(getSelectedCat());
        setFreeWidgets(getSelectedCat());
        setFreeUnkwnWidgets(getSelectedCat(), 1);
        setFreeUnkwnWidgets(getSelectedCat(), 2);
        break;
      case PATCH:
        // Adds or removes the " (patch)" suffix on the shown last name; the 8 characters removed
        // are exactly the suffix, so a 13-character name ending in it is cut back to its first 5.
        String name = lastNameLbl.getText();
        if (subCatCb[3].isSelected()) {
          if (!name.endsWith(" (patch)")) {
            name += " (patch)";
          }
        } else {
          if (name.endsWith(" (patch)")) {
            name = name.substring(0, name.length() - 8);
          }
        }
        lastNameLbl.setText(name);
        break;
      // Unchecking CollegiateSeries also clears the college text.
      case COLLEGIATE:
        if (subCatCb[0].isSelected()) {
          collegeTxt.setEnabled(true);
          collegesCb.setEnabled(true);
        } else {
          collegeTxt.setText("");
          collegeTxt.setEnabled(false);
          collegesCb.setEnabled(false);
        }
        break;
      case COLLEGES:
        // Copies the selected college, then re-applies the CollegiateSeries rule, which clears the
        // text again when that box is off.
        collegeTxt.setText(collegesCb.getSelectedItem().toString());
        if (subCatCb[0].isSelected()) {
          collegeTxt.setEnabled(true);
          collegesCb.setEnabled(true);
        } else {
          collegeTxt.setText("");
          collegeTxt.setEnabled(false);
          collegesCb.setEnabled(false);
        }
        break;
      case MAKE:
        // Copies the make and replaces the model list with that make's models from the shared
        // Aircraft list.
        makeTxt.setText(makeCb.getSelectedItem().toString());
        modelCb.setModel(new DefaultComboBoxModel<>(
            Aircraft.getInstance().getModels(makeTxt.getText()).toArray(new String[0])
        ));
        break;
      case MODEL:
        modelTxt.setText(modelCb.getSelectedItem().toString());
        break;
      // Re-applies the freestyle rules with the new box state, which also clears the freestyle
      // entries.
      case FREESTYLE:
        setFreeWidgets(getSelectedCat());
        break;
      case FREEUNKWN1:
        setFreeUnkwnWidgets(getSelectedCat(), 1);
        break;
      case FREEUNKWN2:
        setFreeUnkwnWidgets(getSelectedCat(), 2);
        break;
      case MEMBERS:
        // The selection is read right after show returns; with no selection the fields stay as
        // they were.
        members.show(Members.SELECT, true);
        Id _id = members.getSelected();
        if (_id != null) {
          iacNumTxt.setText(Integer.toString(_id.iacNum));
          firstNameLbl.setText(_id.name.first);
          lastNameLbl.setText(_id.name.last);
          emailTxt.setText(members.getEmail(_id.iacNum));
          emailTxt.requestFocusInWindow();
        }
        break;
      // Cancel only hides the dialog; the form keeps its contents until the next set.
      case CANCEL:
        hide();
        break;
    }
  }

  /**
   * This class does no saving itself; handlers added here run alongside this listener when Save is
   * pressed.
   */
  public void setSaveListener(ActionListener handler) {
    saveBtn.addActionListener(handler);
  }

  /**
   * One handler serves all three Forms buttons and tells them apart by the action commands
   * Freestyle, Unknown1 and Unknown2.
   */
  public void setFormsEditListener(ActionListener handler) {
    freeFormsBtn.addActionListener(handler);
    freeUnkwn1FormsBtn.addActionListener(handler);
    freeUnkwn2FormsBtn.addActionListener(handler);
  }

  @Override public void componentHidden(ComponentEvent e) {
  }

  @Override public void componentShown(ComponentEvent e) {
  }

  /**
   * Moves and resizes are copied into winder so the next show reopens the dialog at the same place
   * and size.
   */
  @Override public void componentMoved(ComponentEvent e) {
    winder.x = dialog.getX();
    winder.y = dialog.getY();
  }

  @Override public void componentResized(ComponentEvent e) {
    winder.width = dialog.getWidth();
    winder.height = dialog.getHeight();
  }
}
