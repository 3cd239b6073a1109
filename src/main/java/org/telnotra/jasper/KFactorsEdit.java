/*
 * Modal dialog for typing the K factor of each figure of the Unknown1 and Unknown2 flights for
 * categories 2, 3 and 4, with a running total per column. Fields live in unKnownKsTxt indexed by
 * flight (0 Unknown1, 1 Unknown2), category and figure; set copies a KFactorsModel into them, get
 * and getKs read them back, and calcTotals refreshes the six totals after every key release. Key
 * handling keeps entries numeric and moves focus in a fixed order on Enter. Position and size live
 * in a configuration Winder, updated on move or resize and applied on each show.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class KFactorsEdit implements ActionListener, ComponentListener, KeyListener {
    
  /**
   * Size of totalsLbl; only indexes 6 to 11, named below, get labels, and the rest stay null.
   */
  private static final int TOTAL_NUM = 12;
    
  /**
   * Total label indexes equal the category plus 4 for Unknown1 and the category plus 7 for
   * Unknown2, which is how calcTotals addresses them.
   */
  private static final int INT_U1   = 6;
  private static final int ADV_U1   = 7;
  private static final int UNLTD_U1 = 8;
  private static final int INT_U2   = 9; 
  private static final int ADV_U2   = 10;  
  private static final int UNLTD_U2 = 11;

  /**
   * Saved window bounds taken from the configuration; show applies them and the component listener
   * keeps them current.
   */
  private Winder winder = null;

  /**
   * Maps each of the 120 figure fields to the code keyPressed uses to find the next field.
   */
  private final IntHashMap events = new IntHashMap();
  
    /*-----------------------------------------------------------------------------------------------
     Dialog related data
  */

  private JDialog dialog = null;
  private Frame parent = null;
  
  /*-----------------------------------------------------------------------------------------------
     Writable UI components
  */
  protected final JButton    saveBtn = new JButton("Save");
  
  protected final JButton    intUnkwn1FormsBtn = new JButton("Unkwn Forms");
  protected final JButton    advUnkwn1FormsBtn = new JButton("Unkwn Forms");
  protected final JButton    unlUnkwn1FormsBtn = new JButton("Unkwn Forms");
  protected final JButton    intUnkwn2FormsBtn = new JButton("Unkwn Forms");
  protected final JButton    advUnkwn2FormsBtn = new JButton("Unkwn Forms");
  protected final JButton    unlUnkwn2FormsBtn = new JButton("Unkwn Forms");
    
  protected final JLabel[] totalsLbl = new JLabel[TOTAL_NUM];
  
  /**
   * Only category slots 2 to 4 are created, so callers must pass cat 2, 3 or 4; slot 20 of each
   * column is the presentation field.
   */
  protected final JTextField[][][] unKnownKsTxt = 
      new JTextField[2][5][21]; 

  public KFactorsEdit(int contestType,JaSPerModel jasper) {
    parent = jasper.getView();
    winder = jasper.getConfig().getWinder("KFactors");

    // Create the UI text fields
      
    for (int cat=2; cat <= 4; cat++) {
      for (int fig=0; fig < 21; fig++) {
        unKnownKsTxt[0][cat][fig] = new JTextField(10);
        unKnownKsTxt[1][cat][fig] = new JTextField(10);
      }
      // The presentation field is disabled: it shows the model's value and counts in the total,
      // but cannot be typed into and gets no key listener or event code below.
      unKnownKsTxt[0][cat][20].setEnabled(false);
      unKnownKsTxt[1][cat][20].setEnabled(false); 
    }
           
    // Build the UI components
    
    // Figure # names
      
    final JPanel wpane = new JPanel(new GridLayout(25,1));
    wpane.add(new JLabel());
    wpane.add(new JLabel("Figure",JLabel.CENTER));
    for (int i=0; i < 20; i++)
      wpane.add(new JLabel("#"+(i+1),JLabel.CENTER));
    wpane.add(new JLabel("Presentation",JLabel.CENTER));
    wpane.add(new JLabel("Total",JLabel.CENTER));

    // 6 separate panes for K categories Intermediate Advanced Unlimited etc.
    
    // Category numbering: 2 Intermediate, 3 Advanced, 4 Unlimited
    // For unknowns number[0][cat] is unknown1 and number[1][cat] is unknown2
    // Each category has 20 figure fields plus a presentation field
    
    // INTERMEDIATE unknown 1 category facets
    final JPanel ukpane1 = new JPanel(new GridLayout(25,1));
    ukpane1.add(new JLabel());
    ukpane1.add(new JLabel("Intermediate",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane1.add(unKnownKsTxt[0][2][i]);
    ukpane1.add(totalsLbl[INT_U1] = new JLabel("",JLabel.CENTER));
    ukpane1.add(intUnkwn1FormsBtn);
    
    // ADVANCED unknown 1 category facets
    final JPanel ukpane2 = new JPanel(new GridLayout(25,1));
    // The middle pane of each flight group carries the flight name in its first row as a heading
    // over its three columns.
    ukpane2.add(new JLabel("Unknown1",JLabel.CENTER));
    totalsLbl[ADV_U1] = new JLabel("",JLabel.CENTER);
    ukpane2.add(new JLabel("Advanced",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane2.add(unKnownKsTxt[0][3][i]);
    ukpane2.add(totalsLbl[ADV_U1]);
    ukpane2.add(advUnkwn1FormsBtn);
    
    // UNLTD unknown 1 category facets
    final JPanel ukpane3 = new JPanel(new GridLayout(25,1));
    ukpane3.add(new JLabel());
    ukpane3.add(new JLabel("Unlimited",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane3.add(unKnownKsTxt[0][4][i]);
    ukpane3.add(totalsLbl[UNLTD_U1] = new JLabel("",JLabel.CENTER));
    ukpane3.add(unlUnkwn1FormsBtn);
    
    // Intermediate unknown 2 category facets
    final JPanel ukpane4 = new JPanel(new GridLayout(25,1));
    ukpane4.add(new JLabel());
    ukpane4.add(new JLabel("Intermediate",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane4.add(unKnownKsTxt[1][2][i]);
    ukpane4.add(totalsLbl[INT_U2 ] = new JLabel("",JLabel.CENTER));
    ukpane4.add(intUnkwn2FormsBtn);
    
    // Advanced unknown 2 category facets
    final JPanel ukpane5 = new JPanel(new GridLayout(25,1));
    ukpane5.add(new JLabel("Unknown2",JLabel.CENTER));
    totalsLbl[ADV_U2] = new JLabel("",JLabel.CENTER);
    ukpane5.add(new JLabel("Advanced",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane5.add(unKnownKsTxt[1][3][i]);
    ukpane5.add(totalsLbl[ADV_U2]);
    ukpane5.add(advUnkwn2FormsBtn);
    
    // Unltd unknown 2 category facets
    final JPanel ukpane6 = new JPanel(new GridLayout(25,1));
    ukpane6.add(new JLabel());
    ukpane6.add(new JLabel("Unlimited",JLabel.CENTER));
    for (int i=0; i < 21; i++)
        ukpane6.add(unKnownKsTxt[1][4][i]);
    ukpane6.add(totalsLbl[UNLTD_U2] = new JLabel("",JLabel.CENTER));
    ukpane6.add(unlUnkwn2FormsBtn);
    
    for (int cat=2; cat <= 4; cat++) {
      for (int fig=0; fig < 20; fig++) {
        // Unknown1 fields map to 40..99, Unknown2 fields to 100..159
        events.putInt(unKnownKsTxt[0][cat][fig], cat * 20 + fig);
        // Example: Advanced (3) figure index 5 gets 3 * 20 + 5 = 65 for Unknown1 and 6 * 20 + 5 =
        // 125 for Unknown2.
        events.putInt(unKnownKsTxt[1][cat][fig], (cat+3) * 20 + fig);
        unKnownKsTxt[0][cat][fig].addKeyListener(this);
        unKnownKsTxt[1][cat][fig].addKeyListener(this); 
      }
    }
    
    // Compose the center pane of facets for each of 6 categories
    final JPanel cpane = new JPanel(new GridLayout(1,6));
    cpane.add(ukpane1);
    cpane.add(ukpane2);
    cpane.add(ukpane3);
    cpane.add(ukpane4);
    cpane.add(ukpane5);
    cpane.add(ukpane6);
      
    // The forms buttons report only the category name, and both flights use the same names, so
    // flights are told apart by registering separate handlers through setUnknown1FormsListener and
    // setUnknown2FormsListener.
    intUnkwn1FormsBtn.setActionCommand("Intermediate");
    advUnkwn1FormsBtn.setActionCommand("Advanced");
    unlUnkwn1FormsBtn.setActionCommand("Unlimited");
    intUnkwn2FormsBtn.setActionCommand("Intermediate");
    advUnkwn2FormsBtn.setActionCommand("Advanced");
    unlUnkwn2FormsBtn.setActionCommand("Unlimited");
    
    // Compose the south pane for the save and cancel buttons
    final JButton cancelBtn = new JButton("Cancel");

    final JPanel spane = new JPanel();
    spane.add(saveBtn);
    spane.add(cancelBtn); 

    // Only Cancel is wired here, and actionPerformed just hides the dialog; Save does nothing
    // until setSaveListener attaches an outside handler.
    cancelBtn.addActionListener(this);

    // Assemble the pieces into a single pane
    final JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(wpane,BorderLayout.WEST);
    panel.add(cpane,BorderLayout.CENTER);
    panel.add(spane,BorderLayout.SOUTH);

    final JPanel contentPane = new JPanel(new BorderLayout(3,3));
    contentPane.add(new JScrollPane(panel),BorderLayout.CENTER);
    
    // Create the dialog using the content pane above
    dialog = new JDialog(parent,"KFactor Editor",true);
    dialog.setContentPane(contentPane);
    dialog.addComponentListener(this);
    dialog.pack(); 
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final Rectangle bounds = dialog.getBounds();
    // Centers the packed dialog: a 1920-wide screen and a 1200-wide dialog give x = 360. show
    // later replaces these bounds with the saved Winder.
    dialog.setBounds((screenSize.width - bounds.width) / 2,
                     (screenSize.height - bounds.height) / 2,bounds.width,bounds.height);
    
    Util.setLookAndFeel(dialog);
  }

  /*-----------------------------------------------------------------------------------------------*/
  
  private void calcTotals() {
    // Sums all 21 fields of each column, presentation included, counting blank fields as 0;
    // Unknown1 sums go to labels cat + 4 (6 to 8), Unknown2 sums to cat + 7 (9 to 11).
    int cat=2;
    int total = 0;
    while (cat <= 4) {
      for (int fig = 0; fig < 21; fig++) {
          final String val = unKnownKsTxt[0][cat][fig].getText();
          // keyTyped lets only digits into the fields, so parseInt normally receives a digit
          // string.
          if (val.length() > 0)
            total += Integer.parseInt(val);
      }
      totalsLbl[cat + 4].setText(Integer.toString(total));
      cat++;
      total = 0;
    }
    cat=2;
    total = 0;
    while (cat <= 4) {
      for (int fig = 0; fig < 21; fig++) {
          final String val = unKnownKsTxt[1][cat][fig].getText();
          if (val.length() > 0)
            total += Integer.parseInt(val);
      }
      totalsLbl[cat + 7].setText(Integer.toString(total));
      cat++;
      total = 0;
    }
  }

  /**
   * Fills the fields from the model's Unknown1 and Unknown2 arrays, each of which must hold at
   * least 21 entries. Any K of 0 or less is shown blank, which get later reads back as 0.
   */
  public void set(KFactorsModel model) {
    for (int cat=2; cat <= 4; cat++) {
      int[] ks = model.getKs(cat,Flight.UNKNOWN1,0);
      for (int fig = 0; fig < 21; fig++) {
        if (ks[fig] > 0)
          unKnownKsTxt[0][cat][fig].setText(Integer.toString(ks[fig]));
        else
          unKnownKsTxt[0][cat][fig].setText("");
      }
      ks = model.getKs(cat,Flight.UNKNOWN2,0);
        for (int fig = 0; fig < 21; fig++) {
            if (ks[fig] > 0)
              unKnownKsTxt[1][cat][fig].setText(Integer.toString(ks[fig]));
            else
                unKnownKsTxt[1][cat][fig].setText("");
          }
    }
    
    calcTotals();
  }

  /**
   * Builds a fresh KFactorsModel holding only the Unknown1 and Unknown2 flights of categories 2 to
   * 4; blank fields stay 0, the default of the new array.
   */
  public KFactorsModel get() {
    final KFactorsModel mdl = new KFactorsModel();
    for (int cat=2; cat <= 4; cat++) {
      int[] ks = new int[21];
      for (int fig = 0; fig < 21; fig++) {
        if (unKnownKsTxt[0][cat][fig].getText().length() > 0)
          ks[fig] = Integer.parseInt(unKnownKsTxt[0][cat][fig].getText());
      }
      mdl.setEditedFlight(cat,Flight.UNKNOWN1, ks);
      ks = new int[21];
      for (int fig = 0; fig < 21; fig++) {
        if (unKnownKsTxt[1][cat][fig].getText().length() > 0)
            ks[fig] = Integer.parseInt(unKnownKsTxt[1][cat][fig].getText());
      }
      mdl.setEditedFlight(cat,Flight.UNKNOWN2, ks);
    }
    
    return mdl;
  }
  
  /**
   * Reads one column into a new 21-element array; a flight other than Unknown1 or Unknown2 returns
   * all zeros.
   */
  public int[] getKs(int cat, int flt) {
    final int[] ks = new int[21];
    if (flt == Flight.UNKNOWN1) {
      for (int i=0; i < ks.length; i++) {
        if (unKnownKsTxt[0][cat][i].getText().length() > 0)
          ks[i] = Integer.parseInt(unKnownKsTxt[0][cat][i].getText());
      }
    }
    else if (flt == Flight.UNKNOWN2) {
      for (int i=0; i < ks.length; i++) {
        if (unKnownKsTxt[1][cat][i].getText().length() > 0)
          ks[i] = Integer.parseInt(unKnownKsTxt[1][cat][i].getText());
      }
    }
    return ks;
  }
  
  /**
   * Gives the same sum calcTotals shows in the label, read straight from the fields; any other
   * flight gives 0.
   */
  public int getTotalKs(int cat, int flt) {
    int totalKs = 0;
    
    if (flt == Flight.UNKNOWN1) {
      for (int i=0; i < 21; i++) {
        if (unKnownKsTxt[0][cat][i].getText().length() > 0)
          totalKs += Integer.parseInt(unKnownKsTxt[0][cat][i].getText());
      }
    }
    else if (flt == Flight.UNKNOWN2) {
      for (int i=0; i < 21; i++) {
        if (unKnownKsTxt[1][cat][i].getText().length() > 0) 
          totalKs += Integer.parseInt(unKnownKsTxt[1][cat][i].getText());
      }
    }
    return totalKs;
  }

  /**
   * Loads the model first so the dialog opens with current values, then restores the saved bounds;
   * returns only after the modal dialog is hidden.
   */
  public void show(KFactorsModel model) {
    set(model);
    dialog.setBounds(winder);
    dialog.setVisible(true);
  }

  public void hide() {
    dialog.setVisible(false);
  }

  /*-----------------------------------------------------------------------------------------------*/
  
  public void actionPerformed(ActionEvent evt) { hide(); }

  public void setSaveListener(ActionListener handler) {
    saveBtn.addActionListener(handler);
  }
  
  public void setUnknown1FormsListener(ActionListener handler) {
      intUnkwn1FormsBtn.addActionListener(handler);
      advUnkwn1FormsBtn.addActionListener(handler);
      unlUnkwn1FormsBtn.addActionListener(handler);
  }
  
  public void setUnknown2FormsListener(ActionListener handler) {
      intUnkwn2FormsBtn.addActionListener(handler);
      advUnkwn2FormsBtn.addActionListener(handler);
      unlUnkwn2FormsBtn.addActionListener(handler);
  }
  
  
  
  /*-----------------------------------------------------------------------------------------------*/

  public void keyPressed(KeyEvent kvt) {
    // Enter moves focus to the field with the next code. Code 159 wraps to 0, which is raised to
    // 40, so focus runs down each column, through the Unknown1 Intermediate, Advanced and
    // Unlimited columns, then the same for Unknown2, and back to the start.
    if (kvt.getKeyCode() == KeyEvent.VK_ENTER) {
      int ndx = ((events.getInt(kvt.getSource()) + 1) % 160);    
      if (ndx < 40)
          ndx = 40;
      if (ndx < 100) {
        // Codes 40 to 99 decode as category = code / 20 and figure = remainder; for example 59 + 1
        // = 60 gives category 3, figure 0, skipping the presentation field.
        final int i = ndx / 20;
        final int j = ndx - i * 20;
        unKnownKsTxt[0][i][j].requestFocusInWindow();
      }
      else {
        // Subtracting 60 removes the +3 category offset of the Unknown2 codes; for example,
        // Unlimited Unknown1's last figure has code 99, the next code 100 becomes 40, giving
        // Unknown2 category 2, figure 0.
        ndx = ndx - 60;
        final int i = ndx / 20;
        final int j = ndx - i * 20;
        unKnownKsTxt[1][i][j].requestFocusInWindow();
      }
    }
    
  }
  
  public void keyTyped(KeyEvent kvt) {
    // Consumes every typed character except digits and backspace, so the field never receives it.
    if ((kvt.getKeyChar() != KeyEvent.VK_BACK_SPACE) &&
        (!Character.isDigit(kvt.getKeyChar()))) {
        kvt.consume();
    }
  }

  public void keyReleased(KeyEvent kvt) {
    // Recomputes all six totals after each key release so the labels follow edits.
    calcTotals();
  }
  
/*-----------------------------------------------------------------------------------------------*/

  public void componentHidden(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {
    // Stores the new position in the Winder so the next show reopens the dialog there.
    winder.x = dialog.getX();
    winder.y = dialog.getY();
  }

  public void componentResized(ComponentEvent e) {
    // Stores the new size in the Winder so the next show restores it.
    winder.width = dialog.getWidth();
    winder.height = dialog.getHeight();
  }
}
