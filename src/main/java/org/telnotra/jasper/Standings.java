/*
 * Connects the standings panel to its model: it builds a StandingsView, attaches an inner listener
 * to each of its controls, and on any category or flight change recomputes standings through the
 * inherited two-argument refresh, then pushes the eight result columns back to the view. The
 * subcategory and IACCDB buttons both open the shared CatsFltsFlown dialog, each passing its own
 * listener to setFltsFlownListener first, so that listener decides whether the dialog's OK shows
 * subcategory standings or submits results. set must run before a subcategory OK, since subCats
 * stays null until then.
 */
package org.telnotra.jasper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Standings extends StandingsModel
{
	/**
	 * Always this object; calls through it reach StandingsModel's methods.
	 */
	private Standings model = null;
	private SubCategories subCats = null;
	private CatsFltsFlown fltsFlown = null;
	private StandingsView view = null;
	
	public Standings (JaSPerModel _jasper)
	{
		super (_jasper);
		model = this;
		
		fltsFlown = new CatsFltsFlown (jasper);
		
		view = new StandingsView ();
		view.setCatListener(new CatListener ());
		view.setFltListener(new FltListener ());
		view.setPrintListener(new PrintListener ());
		view.setSubCatListener(new SubCatListener ());
		view.setEmailListener(new EmailListener ());
		view.setIACCDBListener(new IACCDBListener ());
		view.setVisible(true);
	}
	
	public void set ()
	{
		subCats = new SubCategories (jasper);
	}
	
	public JPanel getPanel () { return view; }
	
	public void reset()
	{
		view.reset();
	}
	
	public void refresh ()
	{
		// Recompute first so the getters below return columns for the chosen category and flights.
		model.refresh (view.getCat(), view.getFlts());
		view.setCat(view.getCat());
		view.set(
			model.getPilots (),
			model.getKnowns (),
			model.getFrees (),
			model.getUnknowns1 (),
			model.getUnknowns2 (),
			model.getTotals (),
			model.getPercents (),
			model.getChapters ()
			);
	}
	
	//
	// Listeners
	//
	
	class CatListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			refresh();
		}
	}

	class FltListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			refresh ();
		}
	}
	
	class PrintListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			print (view.getCat(), view.getFlts());
		}
	}
	
	class SubCatListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			// Installed before show, so the dialog's OK press leads to the subcategory standings.
			fltsFlown.setFltsFlownListener (new SubCatFltsFlownOkayListener ());
			fltsFlown.show();
		}
	}

	class EmailListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			// The wait cursor stays on for the whole e-mail call, which runs on the event thread.
			view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			model.emailPilots_iCloud (); // Send results via e-mail
			view.setCursor(Cursor.getDefaultCursor());
		}
	}

	class IACCDBListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			fltsFlown.setFltsFlownListener (new IACCDBFltsFlownOkayListener ());
			fltsFlown.show();
		}
	}
	
	
	//
	// Dynamic Listeners
	//
	
	class SubCatFltsFlownOkayListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			fltsFlown.hide();
			subCats.show(fltsFlown.getFlts());
		}
	}
	
	class IACCDBFltsFlownOkayListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			JOptionPane.showConfirmDialog
			(
				null,
				"Results are being submitted IACCDB:\n" + model.getIaccdbURL(),
				"JaSPer - Online Submission",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE
			);
			// Submission starts only after the notice dialog is dismissed; the flight dialog is
			// hidden afterwards.
			model.submitIACCDB (fltsFlown.getFlts(), false, null);
			fltsFlown.hide();
		}
	}
}
