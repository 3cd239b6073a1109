/*
 * Displays the judges and assistant judges assigned to one category and flight of a JudgesModel,
 * and lets the user pick the category and flight with two radio-button groups. Each radio click
 * goes to actionPerformed, which looks up the clicked button's integer code in an IntHashMap,
 * updates cat or flt, and redraws every row from the stored model through set(). The five buttons
 * along the bottom do nothing here: outside code attaches handlers to them and reads the current
 * selection through getCat and getFlt. The modifier spinners are shown but kept disabled, so the
 * panel only displays data.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

public class JudgesView extends JPanel implements ActionListener {
  
  private static final long serialVersionUID = 1L;
  /**
   * Event codes for the flight buttons start at 10 so they cannot collide with the codes 0 to 5
   * stored for the category buttons; subtracting KNOWN turns them into flight indexes 0 to 3.
   */
  private static final int KNOWN     = 10;
  private static final int FREESTYLE = 11;
  private static final int UNKNOWN1  = 12;
  private static final int UNKNOWN2  = 13;

  /**
   * Index of the selected category button, 0 to 5; starting at 0 preselects Primary.
   */
  private int cat;
  /**
   * Selected flight index, 0 to 3, in fltBtn order: Known, Freestyle, Unknown1, Unknown2.
   */
  private int flt;
  
  /**
   * Maps each radio button to its event code; filled at the end of the constructor and read by
   * actionPerformed.
   */
  private final IntHashMap events;
  
  /**
   * Null until set(JudgesModel) is called, and the private set() passes it straight on, so
   * set(JudgesModel) must run before any radio click.
   */
  private JudgesModel model;

  // Writeable UI components
  private final JButton editBtn;
  private final JButton copyBtn;
  private final JButton printBtn;
  private final JButton rankingsBtn;
  private final JButton sumBtn;
  private final JLabel  cAssistLbl;
  private final JLabel  cAssistIACNumLbl;
  /**
   * Each of these eleven-element arrays uses index 0 for the chief row and 1 to 10 for the
   * numbered rows.
   */
  private final JLabel[] jdgLbl;       
  private final JLabel[] jdgIACNumLbl; 
  private final JLabel[] assistLbl;  
  private final JLabel[] assistIACNumLbl; 
  private final JSpinner[] assistModSpnr; 
  private final JSpinner cAssistModSpnr;
  
  private final JRadioButton[] catBtn;
  private final JRadioButton[] fltBtn;
  
  /*-------------------------------------------------------------------------------------------------*/
  
  public JudgesView() {
    super();
    /*-------------------------------------------------------------------------------------------------*/
    cat = 0;
    flt = 0;
  
    events = new IntHashMap();

    model = null;
  
    editBtn = new JButton("Edit Judges");
    copyBtn = new JButton("Copy Flight");
    printBtn = new JButton("Print Flight");
    rankingsBtn = new JButton("Rankings");
    sumBtn = new JButton("Judging Summary");
    
    cAssistLbl = new JLabel("", JLabel.CENTER);
    cAssistIACNumLbl = new JLabel("", JLabel.CENTER);
  
    jdgLbl    = new JLabel[11];
    jdgIACNumLbl = new JLabel[11];        
    assistLbl = new JLabel[11];
    assistIACNumLbl = new JLabel[11];
    assistModSpnr   = new JSpinner[11];
    for (int i=0; i < 11; i++) {
      jdgLbl[i] = new JLabel("", JLabel.CENTER);
      jdgIACNumLbl[i] = new JLabel("", JLabel.CENTER);      
      assistLbl[i]    = new JLabel("", JLabel.CENTER);
      assistIACNumLbl[i]    = new JLabel("", JLabel.CENTER);      
      assistModSpnr[i] = new JSpinner();
    }
    cAssistModSpnr = new JSpinner();
  
    catBtn = new JRadioButton[] {new JRadioButton("Primary"),
                                 new JRadioButton("Sportsman"),
                                 new JRadioButton("Intermediate"),
                                 new JRadioButton("Advanced"),
                                 new JRadioButton("Unlimited"),
                                 new JRadioButton("FourMinute")};

    fltBtn = new JRadioButton[] {new JRadioButton("Known"),
                                 new JRadioButton("Freestyle"),
                                 new JRadioButton("Unknown1"),
                                 new JRadioButton("Unknown2")};

    final ButtonGroup catBtnGrp = new ButtonGroup();
    // Both radio columns get ten rows so the six category and four flight buttons line up side by
    // side, with the lower rows left empty.
    final JPanel wpane1 = new JPanel(new GridLayout(10,1));
    wpane1.add(new JLabel());
    wpane1.add(new JLabel("Category",JLabel.CENTER));
    for (int i=0; i <= 5; i++) {
      catBtnGrp.add(catBtn[i]);
      wpane1.add(catBtn[i]);
      catBtn[i].addActionListener(this);
    }
    catBtn[cat].setSelected(true); 

    final ButtonGroup fltBtnGrp = new ButtonGroup();
    final JPanel wpane2 = new JPanel(new GridLayout(10,1));
    wpane2.add(new JLabel());
    wpane2.add(new JLabel("Flight",JLabel.CENTER));
    for (int i=0; i <= 3; i++) {
      fltBtnGrp.add(fltBtn[i]);
      wpane2.add(fltBtn[i]);
      fltBtn[i].addActionListener(this);
    }
    fltBtn[flt].setSelected(true);

    final JPanel wnpane = new JPanel(new GridLayout(1,2));
    wnpane.add(wpane1);
    wnpane.add(wpane2);  

    // Two rows holding one child, so the radio columns take the upper half of the west side.
    final JPanel wpane = new JPanel(new GridLayout(2,1));
    wpane.add(wnpane);

    // cpane is central display, judges West,assistants East
    // cpane1 judges numbers names section
    final JPanel cpane1 = new JPanel(new GridLayout(13,1));
    // Thirteen rows: heading, Chief, a blank opposite the extra assistant row, then #1 to #10.
    cpane1.add(new JLabel());
    cpane1.add(new JLabel("Chief ",JLabel.CENTER));
    cpane1.add(new JLabel());
    for (int i=1; i<11; i++)
      cpane1.add(new JLabel("#"+ i + " ",JLabel.CENTER));

    // cpane3 judges IAC numbers and name section  
    final JPanel cpane3 = new JPanel(new GridLayout(13,2));
    cpane3.add(new JLabel("IAC Number",JLabel.CENTER));
    cpane3.add(new JLabel("Judge",JLabel.CENTER));
    cpane3.add(jdgIACNumLbl[0]);
    cpane3.add(jdgLbl[0]);
    // This blank pair keeps the judge column aligned with the extra assistant row that cpane4
    // places after index 0.
    cpane3.add(new JLabel());
    cpane3.add(new JLabel());
    for (int i=1; i<11; i++) {
      cpane3.add(jdgIACNumLbl[i]);
      cpane3.add(jdgLbl[i]);
    }

    // cpane4 assistant judges IAC numbers, names and modifiers section
    final JPanel cpane4 = new JPanel(new GridLayout(13,3));
    cpane4.add(new JLabel("IAC Number",JLabel.CENTER));
    cpane4.add(new JLabel("Assistant",JLabel.CENTER));
    cpane4.add(new JLabel("Modifiers",JLabel.CENTER));
    cpane4.add(assistIACNumLbl[0]);
    cpane4.add(assistLbl[0]);
    cpane4.add(assistModSpnr[0]);
    // The separate assistant, read from the model with index -1, sits in the third row between
    // index 0 and #1.
    cpane4.add(cAssistIACNumLbl);
    cpane4.add(cAssistLbl);
    cpane4.add(cAssistModSpnr);
    for (int i=1; i<11; i++) {
      cpane4.add(assistIACNumLbl[i]);
      cpane4.add(assistLbl[i]);
      cpane4.add(assistModSpnr[i]);
      assistModSpnr[i].setEnabled(false);
    }
    // With this line all twelve spinners are disabled, so modifiers are only shown, never edited
    // here.
    assistModSpnr[0].setEnabled(false);
    cAssistModSpnr.setEnabled(false);

    final JPanel cpane2 = new JPanel(new GridLayout(1,2));
    cpane2.add(cpane3);
    cpane2.add(cpane4);

    final JPanel cpane = new JPanel(new BorderLayout());
    cpane.add(cpane1,BorderLayout.WEST);
    cpane.add(cpane2,BorderLayout.CENTER);

    // spane is southern panel with editing buttons
    final JPanel nspane = new JPanel();
    nspane.add(copyBtn);
    nspane.add(printBtn);
    nspane.add(sumBtn);
    nspane.add(rankingsBtn);
     
    final JPanel sspane = new JPanel();
    sspane.add(editBtn);
    
    final JPanel spane = new JPanel(new BorderLayout(3,3));
    spane.add(nspane,BorderLayout.NORTH);
    spane.add(sspane,BorderLayout.SOUTH);

    // The whole thing is laid out in this panel
    this.setLayout(new BorderLayout(3,3));
    this.add(wpane,BorderLayout.WEST);
    this.add(cpane,BorderLayout.CENTER);
    this.add(spane,BorderLayout.SOUTH);
    
    Util.setLookAndFeel(this);
    // Category buttons get codes 0 to 5 equal to their array index, which actionPerformed stores
    // directly in cat.
    events.putInt(catBtn[0],0);
    events.putInt(catBtn[1],1);
    events.putInt(catBtn[2],2);
    events.putInt(catBtn[3],3);
    events.putInt(catBtn[4],4);
    events.putInt(catBtn[5],5);
    
    events.putInt(fltBtn[0],KNOWN);
    events.putInt(fltBtn[1],FREESTYLE);
    events.putInt(fltBtn[2],UNKNOWN1);
    events.putInt(fltBtn[3],UNKNOWN2); 
  }
  
  /*-------------------------------------------------------------------------------------------------*/
  
  private void set() { set(model); }

  /**
   * Clears every row, stores the model, then fills row jdg from getJudge and getAssist for the
   * current cat and flt. A negative IAC number leaves its label blank, so that slot shows only a
   * name. The index -1 assistant and its modifier are read again on each of the eleven passes and
   * end with the same values.
   */
  public void set(JudgesModel _model) {
    reset();

    model = _model;
    for (int jdg=0; jdg < 11; jdg++) {
      Id id = model.getJudge(cat,flt,jdg);
      jdgLbl[jdg].setText(id.name.get());
      jdgIACNumLbl[jdg].setText("");
      if (id.iacNum >= 0)
          jdgIACNumLbl[jdg].setText(Integer.toString(id.iacNum));
      
      id = model.getAssist(cat,flt,jdg);
      assistLbl[jdg].setText(id.name.get());
      assistIACNumLbl[jdg].setText("");
      if (id.iacNum >= 0)
          assistIACNumLbl[jdg].setText(Integer.toString(id.iacNum));
      
      assistModSpnr[jdg].setValue(model.getModifier(cat,flt,jdg));
      
      id = model.getAssist(cat,flt,-1);
      cAssistLbl.setText(id.name.get());
      cAssistIACNumLbl.setText("");
      if (id.iacNum >= 0)
          cAssistIACNumLbl.setText(Integer.toString(id.iacNum));
      cAssistModSpnr.setValue(model.getModifier(cat,flt,-1));
      
    }
  }

  public int getCat() { return cat; }

  public int getFlt() { return flt; }

  /**
   * Blanks all labels and sets the eleven row spinners to 0; the separate assistant spinner keeps
   * its value until set() overwrites it.
   */
  public void reset() {
    for (int i=0; i < 11; i++) {
      jdgLbl[i].setText("");
      jdgIACNumLbl[i].setText("");
      assistLbl[i].setText("");
      assistIACNumLbl[i].setText("");
      cAssistLbl.setText("");
      cAssistIACNumLbl.setText("");
      assistModSpnr[i].setValue(0);
    }
  }

  /*-------------------------------------------------------------------------------------------------*/
  
  public void actionPerformed(ActionEvent evt) {
    // Only the ten radio buttons have this object as listener, and all ten are registered in
    // events, so every event here has a code.
    final int id = events.getInt(evt.getSource());
    switch (id) {
      case Category.PRIMARY: case Category.SPORTSMAN: case Category.INTERMEDIATE:
      case Category.ADVANCED: case Category.UNLIMITED: {
        // Coming back from FourMinute shows the three other flight buttons again; flt and the
        // selected flight button are left unchanged.
        for (int f=1; f <= 3; f++)
          fltBtn[f].setVisible(true);
        cat = id;
        set();
        break;
      }

        // FourMinute has only a Known flight: the other flight buttons are hidden and deselected,
        // Known is selected, and flt is forced to Flight.KNOWN before redrawing.
        case Category.FOUR_MINUTE: {
          cat = id;
        for (int f=1; f <= 3; f++) {
          fltBtn[f].setVisible(false);
          fltBtn[f].setSelected(false);
        }
        fltBtn[0].setSelected(true);
        flt = Flight.KNOWN;
        set();
        break;
      }
      
      case KNOWN: case FREESTYLE: case UNKNOWN1: case UNKNOWN2:
        // Example: Unknown1 has code 12, so flt becomes 12 - 10 = 2, its index in fltBtn.
        flt = id - KNOWN;
        set();
        break;
    }  
  }

  /*-------------------------------------------------------------------------------------------------*/

  public void setEditListener(ActionListener handler) { editBtn.addActionListener(handler); }
  /**
   * These setters add a handler without removing earlier ones, so calling one twice makes its
   * button fire both handlers.
   */
  public void setCopyListener(ActionListener handler) { copyBtn.addActionListener(handler); }
  public void setPrintListener(ActionListener handler) { printBtn.addActionListener(handler); }
  public void setRankingsListener(ActionListener handler) { rankingsBtn.addActionListener(handler); }
  public void setSumListener(ActionListener handler) { sumBtn.addActionListener(handler); }
}
