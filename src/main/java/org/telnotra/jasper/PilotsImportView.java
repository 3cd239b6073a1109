/*
 * Presents a modal picker of imported pilots as three side-by-side lists of name, IAC number and
 * category, which set fills row for row. Only the name list takes selections; get maps the
 * selected rows back to pilots, keeps those whose IAC number is found in members, and gives each a
 * new Id built from the membership record and then updated with the imported one. show calls set
 * and opens the dialog, Cancel hides it through this class, and Save runs only the handlers added
 * with setSaveListener.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class PilotsImportView implements ActionListener
{
        private final Category      cats         = new Category();
        private ListModel<String>   pltMdl       = null;
        private ListModel<String>   numMdl       = null;
        private ListModel<String>   catMdl       = null;
        private JDialog             dialog       = null;
        private Frame               parent       = null;
        private final JList<String> pltLst       = new JList<>();
        private final JList<String> numLst       = new JList<>();
        private final JList<String> catLst       = new JList<>();
        private final JButton       saveBtn      = new JButton("Save");

	private final JButton       cancelBtn    = new JButton("Cancel");
        protected Members           members      = null;
	protected ArrayList<Pilot>  pilots       = null;

        public PilotsImportView(JaSPerModel jasper)
        {
	    parent= jasper.getView();
	    members = jasper.getMembers();
	    JPanel npane = new JPanel(new GridLayout(6,1));
	    npane.add(new JLabel("To Select a Single :  Left Click"));
	    npane.add(new JLabel("To Select Multiple  :  Ctrl-Left Click"));
	    npane.add(new JLabel("To Select a Range : Shift-Left Click"));
	    npane.add(new JLabel("Select All : Ctrl A"));
	    npane.add(new JLabel());
	    npane.add(new JLabel("Name                            IAC Number                Category"));

	    JPanel pltsPnl = new JPanel(new GridLayout(1, 3));
	    pltsPnl.add(pltLst);
	    pltsPnl.add(numLst);
	    pltsPnl.add(catLst);
	    // The number and category lists are disabled so only name selections count; get reuses
	    // those row indices in numMdl and pilots, which stay aligned because set adds one entry
	    // per pilot to each list.
	    numLst.setEnabled(false);
	    catLst.setEnabled(false);

	    JPanel cpane = new JPanel(new GridLayout());
	    cpane.add(new JScrollPane(pltsPnl));

	    JPanel spane = new JPanel();
	    spane.add(saveBtn);
	    spane.add(cancelBtn);
	    cancelBtn.addActionListener(this);

	    JPanel panel = new JPanel(new BorderLayout(3, 3));
	    panel.add(npane, "North");
	    panel.add(cpane, "Center");
	    panel.add(spane, "South");

	    dialog = new JDialog(parent, "Select Pilots to Import", true);
	    dialog.setContentPane(panel);
	    Util.setLookAndFeel(dialog);
        }


       public void set(ArrayList<Pilot> pilotsArray)
       {
	  pilots = pilotsArray;
	  ArrayList<String> plts = new ArrayList<>();
	  ArrayList<String> nums = new ArrayList<>();
	  ArrayList<String> kats = new ArrayList<>();
	  for(Pilot p : pilots)
	  {
	     plts.add(p.id.name.get());
	     // A negative IAC number shows as an empty cell, and get skips that row.
	     if(p.id.iacNum >= 0) nums.add(Integer.toString(p.id.iacNum));
	     else nums.add("");
	     kats.add(Category.name[p.id.cat]);
	  }
	  pltLst.setListData(plts.toArray(new String[0]));
	  pltMdl = pltLst.getModel();
	  numLst.setListData(nums.toArray(new String[0]));
	  numMdl = numLst.getModel();
	  catLst.setListData(kats.toArray(new String[0]));
	  catMdl = catLst.getModel();
       }

       public ArrayList<Pilot> get()
       {
	   ArrayList<Pilot> plts = new ArrayList<>();

	   int [] ndx = pltLst.getSelectedIndices();
	   for(int i=0; i<ndx.length; i++)
	   {
	       String num = numMdl.getElementAt(ndx[i]);
	       if(num.isEmpty()) continue;   // pilot without an IAC number
	       Integer iacNum = Integer.parseInt(num);
	       // A pilot whose number has no member entry is left out of the result.
	       Id membershipId = members.get(iacNum);
	       if(membershipId != null)
	       {
		   Pilot p = pilots.get(ndx[i]);
		   Id importedId = p.id;
		   // The new Id is made from the membership record, then update is called with the
		   // imported Id, and the pilot in pilots is changed in place. Example: if rows 0 and 2
		   // are selected, row 2 has a blank number and row 0 is a member, the result holds one
		   // pilot.
		   Id id = new Id(membershipId);
		   id.update(importedId);
		   p.id = id;
		   plts.add(p);
	       }
	   }
	   return plts;
       }

       public void show(ArrayList<Pilot> pilots)
       {
	   // An empty list opens nothing; otherwise the modal setVisible call blocks until something
	   // hides the dialog.
	   if(pilots.size()>0)
	   {
	       set(pilots);
	       Toolkit toolkit = Toolkit.getDefaultToolkit ();
	       Dimension screenSize = toolkit.getScreenSize();
	       dialog.setBounds((screenSize.width - 350) / 2, (screenSize.height - 400) / 2, 350, 400);
	       dialog.setVisible(true);
	   }
       }

       public void hide()
       {
	   dialog.setVisible(false);
	   return;
       }

	@Override
        public void actionPerformed(ActionEvent evt)
        {
	  hide();
        }

	/**
	 * This class adds no listener of its own to saveBtn, so the dialog stays open until the
	 * handler or Cancel calls hide.
	 */
	public void setSaveListener(ActionListener handler)
	{
	     saveBtn.addActionListener(handler);
	}
}
