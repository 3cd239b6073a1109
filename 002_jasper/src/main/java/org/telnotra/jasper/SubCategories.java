package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SubCategories
   implements ActionListener, Printable
{
   private final static int PRINT = 0;
   private final static int CLOSE = 1;
 
   private Contest contest = null;
   private PilotsController pilots = null;
   private Standings standings = null;
   private final IntHashMap events = new IntHashMap();
   protected JaSPerModel jasper = null;
   private JDialog dialog = null;
   private Frame parent = null;
   private final JList<String> list = new JList<>();

   public SubCategories(JaSPerModel _jasper)
   {
      jasper = _jasper;
      contest = jasper.getContest();
      pilots = jasper.getPilots();
      standings = jasper.getStandings();
      parent = jasper.getView();
      list.setFont(new Font("Courier", Font.PLAIN, 11));
      list.revalidate();
      list.repaint();
      JButton printBtn = new JButton("Print");
      JButton closeBtn = new JButton("Close");
      printBtn.addActionListener(this);
      closeBtn.addActionListener(this);
      JPanel wpane = new JPanel();
      wpane.add(new JLabel());
      wpane.add(printBtn);
      wpane.add(new JLabel());
      wpane.add(closeBtn);
      wpane.add(new JLabel());
      JPanel scorePane = new JPanel(new GridLayout());
      scorePane.add(list);
      JPanel cpane = new JPanel(new GridLayout());
      cpane.add(new JScrollPane(scorePane));
      JPanel panel = new JPanel(new BorderLayout(3, 3));
      panel.add(wpane, BorderLayout.SOUTH);
      panel.add(cpane, BorderLayout.CENTER);
      dialog = new JDialog(parent, "SubCategory Standings", true);
      dialog.setContentPane(panel);
      Util.setLookAndFeel(dialog);
      events.putInt(printBtn, PRINT);
      events.putInt(closeBtn, CLOSE);
   }

   /**
    * Returns the key with the largest average; on a tie the first in HashMap iteration order wins.
    * An empty map gives "".
    */
   private String getMaxAvgChapter(HashMap<String, Double> chapterPP)
    {
        String chapter = "";
        double maxAvg = 0.0;
        for (Map.Entry<String,Double> entry : chapterPP.entrySet()) {
            String key = entry.getKey();
            Double val = entry.getValue();
            // Always pick some chapter, even if every average is zero
            if (chapter.isEmpty() || val > maxAvg) {
               chapter = key;
               maxAvg = val;
            }
         }
        return chapter;
    }



   private boolean set(BitSet[] flts) {
      int cat, plt;
      // Standings are calculated before any pp[4] value is read below, and only for categories
      // with at least one selected flight.
      for (cat = 0; cat <= 5; cat++) {
         if (flts[cat].cardinality() > 0)
            standings.calc(cat, flts[cat]);
      }

      ArrayList<String> vec = new ArrayList<>();
      Pilot p;
      Pilot p1 = null;
      Pilot p2 = null;
      LinkedList<Pilot> scores = new LinkedList<>();

      // First Time
      vec.add("First Time");
      vec.add(Util.fmt("", 2) + " " + Util.fmt("", 20) 
            + "  %pp");

      for (cat = 0; cat <= 4; cat++) {
         if (flts[cat].cardinality() > 0) {
            for (plt = 0; plt < pilots.getNumPilots(cat); plt++) {
               p = pilots.getPilotByNdx(cat, plt);
               if (!p.subCat[1])
                  continue;
               // Pilots whose last name ends with " (patch)" are left out of every section.
               if (p.id.name.last.endsWith(" (patch)"))
                  continue;
               scores.add(p);
            }
         }
      }
      int i = 1;
      // Selection by repeated maximum: the highest pp[4] is listed and removed until the list is
      // empty. With strict '>' the earlier pilot wins a tie. Each section drains scores, so the
      // next section starts from an empty list.
      while (scores.size() > 0) {
         p1 = scores.get(0);
         for (int j = 1; j < scores.size(); j++) {
            p2 = scores.get(j);
            if (p2.results.pp[4] > p1.results.pp[4])
               p1 = p2;
         }
         // First Time rows carry the category name; Grass Roots rows do not.
         vec.add(Util.fmt(i++, 2) + " " 
               + Util.fmt(p1.id.name.get(), 20) 
               + " " + Util.fmt(Category.name[p1.id.cat], 20) 
               + " " + Util.fmt(p1.results.pp[4], 6, 2));
         scores.remove(p1);
      }

      // Grass Roots
      vec.add(" ");
      vec.add("Grass Roots");
      vec.add(Util.fmt("", 2) + " " + Util.fmt("", 20) 
            + "  %pp");

      for (cat = 0; cat <= 4; cat++) {
         if (flts[cat].cardinality() > 0) {
            standings.calc(cat, flts[cat]);
            for (plt = 0; plt < pilots.getNumPilots(cat); plt++) {
               p = pilots.getPilotByNdx(cat, plt);
               if (!p.subCat[2])
                  continue;
               if (p.id.name.last.endsWith(" (patch)"))
                  continue;
               scores.add(p);
            }
         }
      }
      i = 1;
      while (scores.size() > 0) {
         p1 = scores.get(0);
         for (int j = 1; j < scores.size(); j++) {
            p2 = scores.get(j);
            if (p2.results.pp[4] > p1.results.pp[4])
               p1 = p2;
         }
         vec.add(Util.fmt(i++, 2) + " " 
               + Util.fmt(p1.id.name.get(), 20) 
               + " " + Util.fmt(p1.results.pp[4], 6, 2) + "%");
         scores.remove(p1);
      }
            // Chapters vector insert
      vec.add(" ");
      HashMap<String, ArrayList<Pilot>> chapters = new HashMap<>();
      vec.add("Chapter(s)");
      for (cat = 0; cat <= 4; cat++) {
          if (flts[cat].cardinality() > 0) {
              for (plt = 0; plt < pilots.getNumPilots(cat); plt++) {
                  p = pilots.getPilotByNdx(cat, plt);
                  // Only the first token of the chapter field counts; space, comma and whitespace
                  // separate tokens. A blank chapter adds the pilot to no chapter.
                  StringTokenizer st=new StringTokenizer(p.id.chapter, " ,\t\n\r\f");
                  if (st.hasMoreElements()) {
                      String chapter = st.nextToken();
                      if (p.id.name.last.endsWith(" (patch)"))
                          continue;
                      ArrayList<Pilot> ps = chapters.get(chapter);
                      if (ps == null) {
                          ps = new ArrayList<>();
                          chapters.put(chapter, ps);
                      }
                      ps.add(p);
                  }
              }
          }
      }
      HashMap<String, Double> chapterPP = new HashMap<>();
      for (Map.Entry<String,ArrayList<Pilot>> entry : chapters.entrySet()) {
         String chapter = entry.getKey();
         ArrayList<Pilot> _pilots = entry.getValue();
         Comparator myComparator = new PPComparator();
         // Sorted highest pp[4] first, so the three kept are the best.
         Collections.sort(_pilots, myComparator);
         int num = _pilots.size();
         // Remove all, but the top 3.
         for (int ndx = 3; ndx < num; ndx++)
            _pilots.remove(3);
         double avg = 0.0;
         for (Pilot _plt: _pilots) {
            avg += _plt.results.pp[4];
          }
         // Divides by 3 even when fewer than three pilots remain, so a chapter of two pilots at 80
         // and 70 averages 50.0.
         avg /= 3.0;
         chapterPP.put(chapter, avg);
      }

      int num = chapterPP.size();
      // Each pass takes the best remaining chapter and removes it from both maps, so the next call
      // to getMaxAvgChapter finds the next one. The map is never empty when called.
      for (int ndx = 0; ndx < num; ndx++) {
         String chapter = getMaxAvgChapter(chapterPP);
         Double avg = chapterPP.get(chapter);
         ArrayList<Pilot> plts = chapters.get(chapter);
         vec.add(Util.fmt(chapter, 5) + Util.fmt(avg.doubleValue(), 3, 2) + "%pp");
         for (Pilot _plt: plts) {
            vec.add(Util.fmt("",15) + Util.fmt(_plt.id.name.get(), 20) + " " + Util.fmt(_plt.results.pp[4], 6, 2) + "%pp");
          }
          chapterPP.remove(chapter);
          chapters.remove(chapter);
      }

      // Intercollegiate
      vec.add(" ");
      vec.add("Collegiate - Individual");
      vec.add(Util.fmt("", 2) + " " + Util.fmt("", 20) 
            + "  %pp " + Util.fmt("", 15) + " College");

      for (cat = 0; cat <= 4; cat++) {
         if (flts[cat].cardinality() > 0) {
            for (plt = 0; plt < pilots.getNumPilots(cat); plt++) {
               p = pilots.getPilotByNdx(cat, plt);
               if (!p.subCat[0])
                  continue;
               if (p.id.name.last.endsWith(" (patch)"))
                  continue;
               scores.add(p);
            }
         }
      }
      int k = 1;
      while (scores.size() > 0) {
         p1 = scores.get(0);
         for (int j = 1; j < scores.size(); j++) {
            p2 = scores.get(j);
            if (p2.results.pp[4] > p1.results.pp[4])
               p1 = p2;
         }
         vec.add(Util.fmt(k++, 2) + " " 
               + Util.fmt(p1.id.name.get(), 20) + " " 
               + Util.fmt(p1.results.pp[4], 6, 2) 
               + "% " + Util.fmt(p1.college, 25));
         scores.remove(p1);
      }
            // Collegiates vector insert
      vec.add(" ");
      HashMap<String,SortedSet<PilotPP>> collegePP = new HashMap<>();

      vec.add("Collegiate - Team");
      for (cat = 0; cat <= 4; cat++) {
         if (flts[cat].cardinality() > 0) {
            for (plt = 0; plt < pilots.getNumPilots(cat); plt++) {
               p = pilots.getPilotByNdx(cat, plt);
               if (!p.subCat[0])
                  continue;
               if (p.id.name.last.endsWith(" (patch)"))
                  continue;
               SortedSet<PilotPP> ppArray = collegePP.get(p.college);
               if (ppArray == null) {
                        // The set orders by pp alone, so a second pilot of the same college with
                        // an equal pp counts as a duplicate and is not added.
                        ppArray = new TreeSet<> (new CollegiateComparator());
                        collegePP.put(p.college, ppArray);
                    }
               ppArray.add(new PilotPP(p.id.name.get(), p.results.pp[4]));
               }
            }
      }
      // Keyed by average in descending order; a college whose average equals an earlier one
      // replaces it in this map.
      TreeMap<Double, String> place = new TreeMap<>(Collections.reverseOrder());
      for (Map.Entry<String,SortedSet<PilotPP>> entry : collegePP.entrySet()) {
         String college = entry.getKey();
         SortedSet<PilotPP> plts = entry.getValue();
         // The set is ordered highest pp first, so last() is the lowest and at most the top three
         // stay.
         while (plts.size() > 3)
            plts.remove(plts.last());
         double avgPP = 0.0;
         for (PilotPP p : plts)
            avgPP += p.pp;
         // Divides by the real count of 1 to 3; a set exists only after a pilot was added, so this
         // is never zero.
         avgPP /= plts.size();
         place.put(avgPP, college);
      }

      k = 1;
      for (final Map.Entry<Double, String> e : place.entrySet()) {
         final Double avgPP = e.getKey();
         final String college = e.getValue();
         SortedSet<PilotPP> plts = collegePP.get(college);
         vec.add(Util.fmt(k++, 5) + " " + Util.fmt(college, 30) + " " + Util.fmt(Double.toString(avgPP), 5) + "%pp");
         Iterator<PilotPP> it = plts.iterator();
            while (it.hasNext()) {
               PilotPP p = it.next();
            vec.add(Util.fmt("", 5) + " " + Util.fmt("", 30) + " " + Util.fmt(p.name, 20) + " " + Util.fmt(Double.toString(p.pp), 5) + "%");
            }
      }
      vec.add(" ");

      // Replaces the whole list content, which is also what print() reads.
      this.list.setListData(vec.toArray(new String[vec.size()]));
      return true;
   }

   private class PilotPP
    {
        public String name;
        public double pp;

        public PilotPP(String name, double pp)
        {
            this.name = name;
            this.pp = pp;
        }
    }
   /**
    * Orders by pp, highest first.
    */
   class CollegiateComparator implements Comparator<PilotPP>
    {
        public int compare(PilotPP p1, PilotPP p2)
        {
            return Double.compare(p2.pp, p1.pp);
        }
    }

   public void show(BitSet[] flts)
   {
      set(flts);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centers a 640x480 dialog; on a 1920x1080 screen it sits at (640, 300).
      dialog.setBounds((screenSize.width - 640) / 2, 
            (screenSize.height - 480) / 2, 640, 480);
      dialog.setVisible(true);
   }

   public void hide()
   {
      dialog.setVisible(false);
   }

   public void actionPerformed(ActionEvent evt)
   {
      // Buttons were mapped to PRINT and CLOSE in the constructor; any other value is ignored.
      int id = events.getInt(evt.getSource());
      switch (id) {

         case PRINT:
            print();
            break;

         case CLOSE:
            hide();
            break;
         
         default:
            break;
         }
   }

 
   private int currEntry = 0;
   private boolean printingDone = false;

   private void print() 
   {
      PrinterJob job = PrinterJob.getPrinterJob();
      try {
         // Without a print service nothing is printed; a warning is shown instead.
         job.setPrintService(jasper.getPrinter());
      }
      catch (PrinterException e) {
         JOptionPane.showMessageDialog(null,
               e.getMessage(),
               "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
         return;
      }
      job.setPrintable(this, job.defaultPage());
      job.setCopies(1);
      try {
         // Cleared before the job starts so page 0 is not taken as already finished.
         printingDone = false;
         job.print();
      }
      catch (Exception e) {
         JOptionPane.showMessageDialog(null,
               e.getMessage(), "Error - Print", JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
      }
   }

   public int print(Graphics g, PageFormat pf, int thisPage) throws PrinterException
   {
      // Once the last entry is on a page, printingDone makes the next page index end the job.
      if ((thisPage > 0) && printingDone)
         return (Printable.NO_SUCH_PAGE);
      // Page 0 restarts from the first list entry, so each print job walks the whole list again.
      if (thisPage == 0) {
         currEntry = 0;
         printingDone = false;
      }
      
      int y;
      final int TOP_ROW = 8;
      final int LEFT_COL = 12;
      final int KNOWN_COL = 32;
      final int FREE_COL = 44;
      final int UNK1_COL = 56;
      final int UNK2_COL = 68;
      final int TOTAL_COL = 80;

      PrintTable pt = new PrintTable();

      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, 
            DateFormat.SHORT);
      // The header is rebuilt on every page; entries start at row 19.
      y = TOP_ROW;
      pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
      pt.add(LEFT_COL, y++, df.format(new Date()));
      y++;
      pt.add(LEFT_COL, y++, "Official SubCategory Standings");
      y++;
      pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
      pt.add(LEFT_COL, y++, "Location - " + contest.getCity() 
            + ", " + contest.getState());
      pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
      pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());

      y++;
      y++;
      while (currEntry < list.getModel().getSize()) {
         String entry = null;
         // Page is full; print what fits and continue on the next page
         if ((y + 1) >= ((pf.getImageableY() + pf.getImageableHeight()) / 10.0)) {
            pt.print(g);
            return (Printable.PAGE_EXISTS);
         }
         try {
            entry = (String)list.getModel().getElementAt(currEntry);
         }
         catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
         }
         pt.add(LEFT_COL, y++, entry);
         currEntry++;
      }
      pt.print(g);
      printingDone = true;
      return (Printable.PAGE_EXISTS);
   }
   
   /**
    * Orders pilots by pp[4], highest first.
    */
   class PPComparator implements Comparator<Pilot>
   {
        public int compare(Pilot p1, Pilot p2)
        {
            Double p1pp = p1.results.pp[4];
            Double p2pp = p2.results.pp[4];
            return p2pp.compareTo(p1pp);
        }
   }
}
