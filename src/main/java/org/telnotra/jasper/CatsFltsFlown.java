/*
 * Shows a modal dialog in which the user ticks which of four flights were flown in each of six
 * categories, and returns the choices as one BitSet per category. The constructor builds the
 * checkbox grid, applies the default selections and takes its window bounds from a Winder in the
 * configuration. show places the dialog at those bounds, and the ComponentListener callbacks write
 * later moves and resizes back into it. The Ok button runs whatever listener setFltsFlownListener
 * last installed, while Cancel only hides the dialog.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CatsFltsFlown implements ActionListener, ComponentListener
{
 private Winder winder = null;
 private JDialog dialog = null;
 private Frame parent = null;            // jasper.getView()
 private final JButton okayBtn= new JButton("Ok");

 /**
  * Indexed as [category][flight], with flights 0 to 3 being Known, Freestyle, Unknown1 and
  * Unknown2; the checkboxes keep their state from one showing of the dialog to the next.
  */
 private final JCheckBox[][] fltBox = {
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") },
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") },
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") },
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") },
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") },
         { new JCheckBox("Known"),
           new JCheckBox("Freestyle"),
           new JCheckBox("Unknown1"),
           new JCheckBox("Unknown2") }
 };

 public CatsFltsFlown (final JaSPerModel jasper)
 {
   parent = jasper.getView();
   winder = jasper.getConfig().getWinder("CatFltFlown");

  // The header and six category rows fill seven of the eight rows, five cells each: a label, then
  // the four flights.
  JPanel cpane = new JPanel(new GridLayout(8, 5));
  cpane.add(new JLabel("Category"));
  cpane.add(new JLabel("Flights"));
  cpane.add(new JLabel());
  cpane.add(new JLabel());
  cpane.add(new JLabel());

  cpane.add(new JLabel(Category.primary));
  for (int flt = 0; flt <= 3; flt++)
    cpane.add(fltBox[Category.PRIMARY][flt]);

  cpane.add(new JLabel(Category.sportsman));
  for (int flt = 0; flt <= 3; flt++)
    cpane.add(fltBox[Category.SPORTSMAN][flt]);

  cpane.add(new JLabel(Category.intermediate));
  for (int flt = 0; flt <= 3; flt++)
    cpane.add(fltBox[Category.INTERMEDIATE][flt]);

  cpane.add(new JLabel(Category.advanced));
  for (int flt = 0; flt <= 3; flt++)
    cpane.add(fltBox[Category.ADVANCED][flt]);

  cpane.add(new JLabel(Category.unlimited));
  for (int flt = 0; flt <= 3; flt++)
    cpane.add(fltBox[Category.UNLIMITED][flt]);

  // by default the first three flights of the first five categories are selected
  for (int cat = 0; cat <= 4; cat++)
    for (int flt = 0; flt <= 2; flt++)
      fltBox[cat][flt].setSelected(true);

  // Four Minute offers only its first flight; the empty labels keep the grid columns aligned, and
  // its other three checkboxes are never shown, so they stay unselected, as does Known, which the
  // default loop skips.
  cpane.add(new JLabel(Category.four_minute));
  cpane.add(fltBox[Category.FOUR_MINUTE][0]);
  for (int flt = 1; flt <= 3; flt++)
    cpane.add(new JLabel());

  final JButton cancelBtn= new JButton("Cancel");
  cancelBtn.addActionListener(this);

  final JPanel spane= new JPanel();
  spane.add(okayBtn);
  spane.add(cancelBtn);

  JPanel panel= new JPanel(new BorderLayout(3, 3));
  panel.add(cpane, BorderLayout.CENTER);
  panel.add(spane, BorderLayout.SOUTH);

  // Modal, so the setVisible(true) call in show blocks the caller until the dialog is hidden.
  dialog= new JDialog(parent, "Categories/Flights Flown", true);
  dialog.setContentPane(panel);
  dialog.addComponentListener(this);

  Util.setLookAndFeel(dialog);
 }

 /**
  * Return flights flown Bit Set organized by Category
  * @return - BitSet[categories][flights]
  */
 public BitSet[] getFlts ()
 {
   // Example: with the defaults untouched, flts[ADVANCED] holds bits 0, 1 and 2, and
   // flts[FOUR_MINUTE] is empty.
   BitSet[] flts = new BitSet[Category.CATS];

   for (int cat = 0; cat <= 5; cat++)
     flts[cat] = new BitSet(4);

   for (int cat = 0; cat <= 5; cat++)
   {
     if (fltBox[cat][0].isSelected()) flts[cat].set(0);
     if (fltBox[cat][1].isSelected()) flts[cat].set(1);
     if (fltBox[cat][2].isSelected()) flts[cat].set(2);
     if (fltBox[cat][3].isSelected()) flts[cat].set(3);
   }

   return flts;
 }

 public void show()
 {
   // Applied on every showing, so the dialog reopens where it was last moved or resized.
   dialog.setBounds(winder);
   dialog.setVisible(true);
 }

 public void hide()
 {
   dialog.setVisible(false);
 }

//<editor-fold defaultstate="collapsed" desc="***** ActionListener implementation *****">
 @Override
 public void actionPerformed (ActionEvent evt)
 {
   // Only the Cancel button registers this object, so this hides the dialog without notifying the
   // Ok listener.
   hide();
 }
//</editor-fold>


//<editor-fold defaultstate="collapsed" desc="***** ComponentListener implementation *****">
 @Override
 public void componentHidden (ComponentEvent e)
 {
 }

 @Override
 public void componentShown (ComponentEvent e)
 {
 }

 @Override
 public void componentMoved (ComponentEvent e)
 {
   // Keeps the saved position in step with the dialog so that show can restore it.
   winder.x= dialog.getX();
   winder.y= dialog.getY();
 }

 @Override
 public void componentResized (ComponentEvent e)
 {
   winder.width= dialog.getWidth();
   winder.height= dialog.getHeight();
 }
//</editor-fold>

 /**
  * Set the flight flown Ok listener, replacing any existing ones.
  *
  * @param handler the listener for the Ok button
  */
 public void setFltsFlownListener (final ActionListener handler)
 {
   // remove any existing listeners first
   for (ActionListener listener : okayBtn.getActionListeners())
     okayBtn.removeActionListener(listener);

   okayBtn.addActionListener(handler);
 }

}
