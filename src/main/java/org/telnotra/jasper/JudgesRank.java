/*
 * Shows a modal dialog where the user picks a category and one flight, lists the judges who scored
 * it, and prints one page that sets the chosen judge's score and rank for each pilot beside every
 * pilot's overall ranking score. Each button and box is mapped to an int code in events, and
 * actionPerformed turns those codes into the cat and flt fields that update, both calc methods and
 * the printout read. Pressing Print runs print(), which fills the scoresJdg, scoresAll and
 * scoresRnk fields first; the printing system then calls print(Graphics...), which lays out the
 * page from those fields. Dialog position and size live in a Winder from the configuration and
 * follow the dialog as it moves or resizes.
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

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

public class JudgesRank implements ActionListener,
                                   ComponentListener,
                                   Printable {

  /**
   * Base directory handed to each FormA when judges' score forms are loaded.
   */
  public String              path         = "data";

  /**
   * Holds the dialog bounds: show applies it, and the move and resize callbacks write the new
   * position and size back into it.
   */
  private Winder         winder       = null;

  /**
   * Event codes for the non-category controls. KNOWN through UNKNOWN2 must stay consecutive, since
   * actionPerformed gets the flight index as id - KNOWN, e.g. UNKNOWN1 (12) gives flight 2. They
   * share one switch with the Category constants, so no values may coincide.
   */
  private static final int   KNOWN        = 10,
                             FREE         = 11,
                             UNKNOWN1     = 12,
                             UNKNOWN2     = 13,
                             PRINT        = 15,
                             CLOSE        = 16;

  /**
   * Current category and flight index (0 to 3); both start at 0, and the constructor selects
   * catBtn[0] and fltBox[0] to match.
   */
  private int                cat          = 0,
                             flt          = 0;
  private final String           spacer       = "  ";

  private Contest             contest      = null;
  private PilotsController      pilots       = null;
  private JudgesController         judges       = null;
  private KFactorsController kFactors     = null;

  /**
   * Maps each button or box to the int code that actionPerformed switches on.
   */
  private final IntHashMap           events       = new IntHashMap();

  protected JaSPerModel jasper       = null;

  private JDialog            dialog       = null;
  private Frame              parent       = null;

  private final JList<String>            judgeLst     = new JList<String>();

  private final JButton              printBtn     = new JButton("Print Rankings");
  private final JButton              closeBtn     = new JButton("Close");
  
  private final JRadioButton[]       catBtn       = {
      new JRadioButton("Primary"),
      new JRadioButton("Sportsman"),
      new JRadioButton("Intermediate"),
      new JRadioButton("Advanced"),
      new JRadioButton("Unlimited"),
      new JRadioButton("FourMinute")
  };

  /**
   * Though check boxes, these go into one ButtonGroup in the constructor, so only one flight is
   * selected at a time.
   */
  private final JCheckBox[]          fltBox        = {
      new JCheckBox("Known"),
      new JCheckBox("Freestyle"),
      new JCheckBox("Unknown1"),
      new JCheckBox("Unknown2")
  };
  
  /**
   * Constructor.
   */
  public JudgesRank(final JaSPerModel _jasper)
  {
    this.jasper = _jasper;
    contest  = jasper.getContest();
    pilots   = jasper.getPilots();
    judges   = jasper.getJudges();
    kFactors = jasper.getKFactors();
    parent   = jasper.getView();

    winder   = jasper.getConfig().getWinder("JudgesRankings");

    // One column holding the category and flight choices; the blank label separates the two
    // groups.
    JPanel wpane = new JPanel(new GridLayout(19,1));
    wpane.add(new JLabel("Category"));
    wpane.add(catBtn[0]);
    wpane.add(catBtn[1]);
    wpane.add(catBtn[2]);
    wpane.add(catBtn[3]);
    wpane.add(catBtn[4]);
    wpane.add(catBtn[5]);
    wpane.add(new JLabel());
    wpane.add(new JLabel("Flight"));
    wpane.add(fltBox[0]);
    wpane.add(fltBox[1]);
    wpane.add(fltBox[2]);
    wpane.add(fltBox[3]);

    JPanel spane = new JPanel();
    spane.add(printBtn);
    spane.add(closeBtn);

    JPanel panel = new JPanel(new BorderLayout(3,3));
    panel.add(wpane, "West");
    panel.add(new JScrollPane(judgeLst), "Center");
    panel.add(spane, "South");

    // Modal, so show() blocks in setVisible until the dialog is hidden again.
    dialog = new JDialog(parent, "Judge Rankings", true);
    dialog.setContentPane(panel);
    dialog.addComponentListener(this);

    ButtonGroup catBtnGrp = new ButtonGroup();
    for (int i = 0; i <= 5; i++) {
      catBtnGrp.add(catBtn[i]);
      catBtn[i].addActionListener(this);
    }
    catBtn[cat].setSelected(true);

    ButtonGroup fltBtnGrp = new ButtonGroup();
    for (int i = 0; i <= 3; i++) {
      fltBtnGrp.add(fltBox[i]);
      fltBox[i].addActionListener(this);
    }
    fltBox[0].setSelected(true);

    printBtn.addActionListener(this);
    closeBtn.addActionListener(this);

    judgeLst.setFont(new Font("Courier", Font.PLAIN, 11));
    
    Util.setLookAndFeel(dialog);

    // Category buttons map to the Category constants themselves, so actionPerformed can store the
    // code straight into cat.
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
    events.putInt(printBtn,  PRINT);
    events.putInt(closeBtn,  CLOSE);

  }

  public void setPath()
  {
    setPath("data");
  }

  /**
   * Sets the directory for later FormA loads; null or empty falls back to "data".
   */
  public void setPath(final String _path)
  {
    path = _path;
    if (path == null  ||  path.length() == 0) {
      path = "data";
    }
  }

  
  // refill the judge list for the current category/flight
  private void update()
  {
    judgeLst.setListData(new String[0]);
    ArrayList<String> judgeVec = new ArrayList<String>();
    int numJudges;

    numJudges = judges.getNumJudges(cat, flt);
    // Judges are numbered from 1 in JudgesController, while FormA and the calc methods use 0-based
    // judge indices.
    for (int jdg = 1;  jdg <= numJudges;  jdg++) {
      Id id = judges.getJudge(cat, flt, jdg);
      judgeVec.add(id.name.get());
    }

    judgeLst.setListData(judgeVec.toArray(new String[0]));

    // Print stays disabled when the flight has no judges; selecting index 0 gives print() a judge
    // by default.
    if (numJudges > 0) {
      judgeLst.setSelectedIndex(0);
      printBtn.setEnabled(true);
    }
    else {
      printBtn.setEnabled(false);
    }
  }

  public void show()
  {
    // The list is rebuilt from current judge data each time the dialog opens.
    update();
    dialog.setBounds(winder);
    dialog.setVisible(true);
  }

  public void hide()
  {
    dialog.setVisible(false);
  }

  //===== ComponentListener =========================

  public void componentHidden(final ComponentEvent e)
  {
  }

  public void componentShown(final ComponentEvent e)
  {
  }

  public void componentMoved(final ComponentEvent e)
  {
    // Saved into the shared Winder so the next show reopens at this place.
    winder.x = dialog.getX();
    winder.y = dialog.getY();
  }

  public void componentResized(final ComponentEvent e)
  {
    winder.width  = dialog.getWidth();
    winder.height = dialog.getHeight();
  }

  //===== ActionListener ============================

  public void actionPerformed(final ActionEvent evt)
  {
    int id = events.getInt(evt.getSource());
    switch (id) {
      case Category.PRIMARY:
      case Category.SPORTSMAN:
      case Category.INTERMEDIATE:
      case Category.ADVANCED:
      case Category.UNLIMITED:
        // Switching among these categories keeps the current flight and shows all four flight
        // boxes again, undoing the four-minute case.
        cat = id;
        update();
        for (int f = 1; f <= 3; f++) {
          fltBox[f].setVisible(true);
        }
        break;
      case Category.FOUR_MINUTE:
        cat = id;
        // Forced before update so the list shows the Known flight's judges.
        flt = Flight.KNOWN;
        update();
        // Category 5 offers only the Known flight. The other boxes are hidden and cleared, and
        // Known is forced on, as flt is.
        for (int f = 1; f <= 3; f++) {
          fltBox[f].setVisible(false);
          fltBox[f].setSelected(false);
        }
        fltBox[0].setSelected(true);
        break;
      case KNOWN:
      case FREE:
      case UNKNOWN1:
      case UNKNOWN2:
        // Known gives 0, Freestyle 1, Unknown1 2, Unknown2 3.
        flt = id - KNOWN;
        update();
        break;
      case PRINT:
        print();
        break;
      case CLOSE:
        hide();
        break;
    }
  }

  // return an unsorted list of pilots with the ranking score for the given category/flight
  private LinkedList<Pilot> calc(final int cat, final BitSet flts)
  {
    // clear out past rankings
    for (int plt = 0; plt < pilots.getNumPilots(cat); plt++) {
      // Results are reset on the Pilot objects themselves; the list returned at the end holds the
      // same objects, and printing reads the scores from them.
      pilots.getPilotByNdx(cat, plt).results.clear();
    }

    for (int flyt = 0; flyt <= 3; flyt++) {

      // Only flights whose bit is set are scored; print() sets just the current flight.
      if (flts.get(flyt)) {

        int numJudges = judges.getNumJudges(cat, flyt);
        if (numJudges == 0) {
          continue;
        }
        
        // ranking formula, part one:
        //   ranking_score = sum[i=1 to numJudges]( sum[j=1 to 21]( KFactor_i_j * score_i_j ) )

        for (int plt = 0;  plt < pilots.getNumPilots(cat);  plt++) {
          Pilot pilot = pilots.getPilotByNdx(cat, plt);
          int numKs = kFactors.getNumKs(cat, flyt, pilot.num);
          int ks[]  = kFactors.getKs(cat, flyt, pilot.num);
          // Pilots with one K factor or none get no score added for this flight. ks is read at
          // indices 0 to 20, so it must hold at least 21 entries.
          if (numKs > 1) {

            FormA forms[] = new FormA[numJudges];
            for (int jdg = 0;  jdg < numJudges;  jdg++) {
              // One form per judge for this pilot and flight, judges indexed from 0.
              forms[jdg] = new FormA(path, pilot, jdg, flyt);
              forms[jdg].load();
            }

            // per maneuver, average the actual scores given; a judge's A, C or
            // zero score is replaced by that average; if more HZs than C and
            // actual scores were given, the maneuver scores zero
            double[] avgs = new double[21];
            for (int fig = 0;  fig < 21;  fig++) {
              double avg = 0;
              int numScrs = 0;
              int numHZs = 0;
              int numCs = 0;
              int numAs = 0;
              for (int jdg = 0;  jdg < numJudges;  jdg++) {
                // Score codes: -1 counts as an A, -2 as a C, -3 as a hard zero; any other value,
                // zero included, is an actual score and enters the average.
                if (forms[jdg].getScore(fig) == -1) {
                  numAs++;
                }
                else if (forms[jdg].getScore(fig) == -2) {
                  numCs++;
                }
                else if (forms[jdg].getScore(fig) == -3) {
                  numHZs++;
                }
                else {
                  avg += forms[jdg].getScore(fig);
                  numScrs++;
                }
              }
              // With no actual score (only A's and C's) there is nothing to average: it is 0.
              if (numHZs > (numCs+numScrs) || numScrs == 0) { // if mostly HZ...
                // Example: marks -3, -3 and 6 give numHZs 2, more than numCs+numScrs 1, so the
                // average is 0; the 6 is lost too, as the loop below uses a judge's own score only
                // when the average is nonzero.
                avgs[fig] = 0;
              }
              else {
                // Example: marks 8, 7 and -1 give numScrs 2 and an average of 7.5.
                avgs[fig] = avg/numScrs; // else, set avg to avg of actual scores
              }
            }

            // Continuing the 8, 7, A example with K 10: 80 + 70 + 75 = 225 is added, and dividing
            // by 3 judges below leaves 75, so the flight score is the mean of the per-judge sums.
            for (int jdg = 0;  jdg < numJudges;  jdg++) {
              for (int fig = 0;  fig < 21;  fig++) {
                // Is there a "hard zero" or no positive score for the maneuver?
                if (avgs[fig] != 0 && forms[jdg].getScore(fig) > 0) {
                  // no - use judge's score for the maneuver
                  pilot.results.score[flyt] += forms[jdg].getScore(fig) * ((double)ks[fig]);
                }
                else {
                  // yes - use average score
                  pilot.results.score[flyt] += avgs[fig] * ((double)ks[fig]);
                }
              }
            }

            // ranking formula, part two:
            //   ranking_score = ranking_score / numJudges
            pilot.results.score[flyt] /= ((double) numJudges);
          }
        }
      }
    }

    // Returned in controller index order; print(Graphics...) does the sorting.
    LinkedList<Pilot> pilotsList = new LinkedList<Pilot>();
    for (int plt = 0; plt < pilots.getNumPilots(cat); plt++) {
      pilotsList.add(pilots.getPilotByNdx(cat, plt));
    }
    return pilotsList;
  }

  // return a hash table of pilot names and ranking scores for the given category/flight, as judged by one judge
  private HashMap<String, Double> calc(final int jdgNdx)
  {
    // Keyed by pilot name, so a later pilot with the same name replaces the earlier entry.
    HashMap<String, Double> pilotsTab = new HashMap<String, Double>();

    // ranking of pilot_i by judge_j:
    //   ranking_score = sum[k=1 to 21]( KFactor_k * score_j_i_k )

    for (int plt = 0;  plt < pilots.getNumPilots(cat);  plt++) {
      Pilot pilot = pilots.getPilotByNdx(cat, plt);
      // Only pilots with more than one K factor get an entry in the table. print(Graphics...)
      // leaves the judge's columns blank for a pilot missing here.
      if (kFactors.getNumKs(cat, flt, pilot.num) > 1) {

        int ks[] = kFactors.getKs(cat, flt, pilot.num);
        // jdgNdx is 0-based, matching the forms array below, where this judge's form is loaded
        // again as forms[jdgNdx].
        FormA form = new FormA(path, pilot, jdgNdx, flt);
        form.load();

        int numJudges = judges.getNumJudges(cat, flt);
        if (numJudges == 0) {
          continue;
        }

        FormA forms[] = new FormA[numJudges];
        for (int jdg = 0;  jdg < numJudges;  jdg++) {
          forms[jdg] = new FormA(path, pilot, jdg, flt);
          forms[jdg].load();
        }

        // per maneuver, average the actual scores given; the judge's A, C or
        // zero score is replaced by that average; if more HZs than C and
        // actual scores were given, the maneuver scores zero
        double[] avgs = new double[21];
        // Same averaging as calc(int, BitSet), so a replaced mark gets the same value in both
        // results.
        for (int fig = 0;  fig < 21;  fig++) {
          double avg = 0;
          int numAs = 0;
          int numCs = 0;
          int numHZs = 0;
          int numScrs = 0;
          for (int jdg = 0;  jdg < numJudges;  jdg++) {
            if (forms[jdg].getScore(fig) == -1) {
              numAs++;
            }
            else if (forms[jdg].getScore(fig) == -2) {
              numCs++;
            }
            else if (forms[jdg].getScore(fig) == -3) {
              numHZs++;
            }
            else {
              avg += forms[jdg].getScore(fig);
              numScrs++;
            }
          }
          // With no actual score (only A's and C's) there is nothing to average: it is 0.
          if (numHZs > (numCs+numScrs) || numScrs == 0) { // if mostly HZ...
            avgs[fig] = 0;
          }
          else {
            avgs[fig] = avg/numScrs; // else, set avg to avg of actual scores
          }
        }

        // Not divided by numJudges: this is one judge's sum, and the overall score from calc(int,
        // BitSet) is the mean of such sums over all judges, so both columns share a scale.
        double score = 0;
        for (int fig = 0;  fig < 21;  fig++) {
          // Is there a "hard zero" or no positive score for the maneuver?
          if (avgs[fig] != 0 && form.getScore(fig) > 0) {
            // no - use judge's score for the maneuver
            score += form.getScore(fig) * ((double) ks[fig]);
          }
          else {
            // yes - use average score
            score += avgs[fig] * ((double) ks[fig]);
          }
        }
        pilotsTab.put(pilot.id.name.get(), Double.valueOf(score));
      }
    }
    
    return pilotsTab;
  }

  /**
   * State passed from print() to print(Graphics...), which the printing system calls later,
   * possibly more than once for a page.
   */
  private int judgeNdx = 0;
  private String judgeName = null;
  private LinkedList<Pilot> scoresAll = null;
  private HashMap<String, Double> scoresJdg = null;
  private HashMap<String, Integer> scoresRnk = null;
  private Pilot p1 = null;
  private Pilot p2 = null;
  private boolean printingDone = false;

  // print the selected judge's scores and ranks beside the overall results
  private void print()
  {
    Object obj = judgeLst.getSelectedValue();
    if (obj == null) {
      return;
    }
    judgeName = obj.toString();

    // judgeNdx gets i - 1 to turn the 1-based judge number into FormA's 0-based index. If no name
    // matches, judgeNdx keeps its earlier value; if several match, the last wins.
    for (int i = 1; i <= judges.getNumJudges(cat, flt); i++) {
      Id id = judges.getJudge(cat, flt, i);
      if (judgeName.equals(id.name.get())) {
        judgeNdx = i - 1;
      }
    }

    scoresJdg = calc(judgeNdx);

    BitSet flts = new BitSet(4);
    flts.set(flt);
    // Only the current flight is scored for the Overall column.
    scoresAll = calc(cat, flts);
    if (scoresAll == null) {
      return;
    }

    scoresRnk = new HashMap<String, Integer>();
    Set<String> names1 = scoresJdg.keySet();
    for (String name1 : names1) {
      
      // A pilot's rank is 1 plus the number of other pilots this judge scored strictly higher, so
      // ties share a rank: scores 300, 250, 250, 200 rank 1, 2, 2, 4.
      int rank = 1;
      Double score1 = scoresJdg.get(name1);
      
      Set<String> names2 = scoresJdg.keySet();
      for (String name2 : names2) {
        if (!name1.equals(name2)) {
          Double score2 = scoresJdg.get(name2);
          if (score2 > score1) {
            rank++;
          }
        }
      }
      scoresRnk.put(name1, rank);
    }

    PrinterJob job = PrinterJob.getPrinterJob();
    try {
      // If the configured printer cannot be set, the warning is shown and nothing prints.
      job.setPrintService(jasper.getPrinter());
    }
    catch (final PrinterException pe) {
      JOptionPane.showMessageDialog(null, pe.getMessage(), "Warning - Printing Problem",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    job.setPrintable(this, job.defaultPage());
    job.setCopies(1);
    try {
      // Cleared so this job draws its first page.
      printingDone = false;
      job.print();
    }
    catch (final Exception pe) {
      JOptionPane.showMessageDialog(null, pe.getMessage(), "Error - Print",
                                    JOptionPane.ERROR_MESSAGE);
      pe.printStackTrace();
    }
  }

  //=== Printing ======================================

  public int print(final Graphics g, final PageFormat pf,
                   final int thisPage) throws PrinterException
  {
    // The whole report fits on page 0; once it has been drawn, any later page index ends the job.
    if (thisPage > 0 && printingDone) {
      return Printable.NO_SUCH_PAGE;
    }
    
    // Page 0 may be requested more than once and is drawn again each time.
    if (thisPage == 0) {
      printingDone = false;
    }

    final int TOP_ROW      = 8;
    final int LEFT_COL     = 12;
    
    // Offsets passed to PrintTable: JUDGE_COL is 41, RANK_COL 49 and OVERALL_COL 55.
    final int NAME_COL     = LEFT_COL+7;
    final int JUDGE_COL    = NAME_COL+22;
    final int RANK_COL     = JUDGE_COL+8;
    final int OVERALL_COL  = RANK_COL+6;

    PrintTable pt = new PrintTable();
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
                                                   DateFormat.SHORT);
    int y = TOP_ROW;
    pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
    pt.add(LEFT_COL, y++, df.format(new Date()));
    y++;
    pt.add(LEFT_COL, y++, "Judge Rankings");
    
    y++;
    pt.add(LEFT_COL, y++, "Contest  - "+contest.getName());
    pt.add(LEFT_COL, y++, "Location - "+contest.getCity()+", "+contest.getState());
    pt.add(LEFT_COL, y++, "Date     - "+contest.getDate());
    pt.add(LEFT_COL, y++, "Director - "+contest.getDirector());

    y++;
    pt.add(LEFT_COL, y++, "Judge    - "+judgeName);
    pt.add(LEFT_COL, y++, "Category - "+Category.name[cat]);
    pt.add(LEFT_COL, y++, "Flight   - "+Flight.name[flt]);

    y++;
    y++;
    pt.add(LEFT_COL,    y, "Pilot");
    pt.add(JUDGE_COL,   y, "Judge");
    pt.add(RANK_COL,    y, "Rank");
    pt.add(OVERALL_COL, y++, "Overall");

    // Selection sort on scoresAll: each pass prints the highest overall score among unprinted
    // pilots and moves it to the front, so the first i entries are always the printed ones and
    // get(i-1) is the first unprinted. On equal scores the earlier pilot in the list wins.
    for (int i = 1; i <= scoresAll.size(); ) {
    
      // find the pilot with the i'th best ranking
      p1 = scoresAll.get(i-1);
      for (int j = i; j < scoresAll.size(); j++) {
        p2 = scoresAll.get(j);
        if (p2.results.score[flt] > p1.results.score[flt]) {
          p1 = p2;
        }
      }
      
      // The number is the pilot's position, so equal overall scores still get different numbers,
      // unlike the judge's Rank column.
      pt.add(LEFT_COL,    y, Util.fmt(i++,2)+" "+p1.id.name.get());
      // Pilots missing from the judge's table, those with one K factor or none, get blank Judge
      // and Rank columns.
      if (scoresJdg.containsKey(p1.id.name.get())) {
        pt.add(JUDGE_COL,   y, Util.fmt(scoresJdg.get(p1.id.name.get()).doubleValue(),8,2));
        pt.add(RANK_COL,    y, Util.fmt(scoresRnk.get(p1.id.name.get()).intValue(),2));
      }
      pt.add(OVERALL_COL, y, Util.fmt(p1.results.score[flt],8,2));
      y++;

      // Reorders scoresAll itself, not the controller's pilots; a repeated page-0 call sorts the
      // reordered list again.
      scoresAll.remove(p1);
      scoresAll.addFirst(p1);
    }

    pt.print(g);

    // Marks the report drawn so the next page index returns NO_SUCH_PAGE.
    printingDone = true;
    return Printable.PAGE_EXISTS;
  }
}
