/*
 * Controller that links FormAsModel state (category, flight, current pilot) to a FormAsView panel
 * and a FormAsEdit editor. The constructor registers inner listener classes on both and fills the
 * view lists. Each listener first updates the model, then refreshes the view in a fixed order:
 * pilots list, judges list, current pilot. The judges list depends on both category and flight,
 * while the pilots list depends only on category.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FormAs extends FormAsModel
{
	/**
	 * model is set to this, so inner classes reach the model state through it.
	 */
	private	FormAs       model   = null;
	private	FormAsView   view    = null;
	private FormAsEdit   edit    = null;
	
	public FormAs(JaSPerModel _jasper)
	{
		super(_jasper);
		
		model   = this;
		edit    = new FormAsEdit(jasper);
		
		// Saving in the editor is routed back here so the view can be refreshed after the save.
		edit.setSaveListener(new SaveListener());
		
		view = new FormAsView(jasper);
		
		view.setEditListener(new EditListener());
		view.setDidntFlyListener(new DidntFlyListener());
		view.setPrintListener(new PrintListener());
		view.setPrintRankListener(new PrintRankListener());
		view.setSendToPilotListener(new SendToPilotListener());
		view.setExportFltListener(new ExportFltListener());
		view.setPilotsListListener(new PilotsListListener());
		view.setCatListener(new CatListener());
		view.setFltListener(new FltListener());
		
		view.setFlt(Flight.KNOWN);
		view.setVisible(true);
		
		setPilotsListGUI(view, null);
		setJudgesListGUI(view);
		setPilotGUI(view);
	}
	
	public JPanel getPanel()
	{
		return view;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		view.reset();
	}
	
	@Override
	public void setPath()
	{
		// The no-argument form uses the "data" directory.
		setPath("data");
	}
	
	@Override
	public void setPath(String _path)
	{
		// The path goes to the base model, the view and the editor so all three resolve files
		// under the same directory.
		super.setPath(_path);
		
		view.setPath(_path);
		edit.setPath(_path);
	}
	
	@Override
	public void erase(Pilot p)
	{
		super.erase(p);
		
		// The erased pilot is deselected before the list is rebuilt, so the view never shows the
		// removed entry as current.
		model.setPilot(null);
		setPilotsListGUI(view, null);
		setPilotGUI(view);
	}
	
	public void refresh()
	{
		// Refresh keeps the pilot currently chosen in the view list selected.
		setPilotsListGUI(view, view.getPilotFromList());
		setJudgesListGUI(view);
		setPilotGUI(view);
	}
	
	private void setPilotsListGUI(FormAsGUI gui, String pilotName)
	{
		gui.setPilots(pilots.getPilots(model.getCat()), pilotName);
	}
	
	private void setJudgesListGUI(FormAsGUI gui)
	{
		ArrayList<Id> js = new ArrayList<>();
		
		// Judges 1 to 10 of the current category and flight are asked for; null entries are
		// skipped, so the list may hold fewer than ten.
		for (int j = 1; j <= 10; j++)
		{
			Id jdg = judges.getJudge(model.getCat(), model.getFlt(), j);
			
			if (jdg != null)
				js.add(jdg);
		}
		
		gui.setJudges(js);
	}
	
	private void setPilotGUI(FormAsGUI gui)
	{
		gui.setPilot(model.getPilot());
	}
	
	private void setPilotFromList()
	{
		Pilot p = pilots.getPilot(view.getPilotFromList(), model.getCat());
		
		model.setPilot(p);
		view.setPilot(p);
	}
	
	class CatListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			int cat = view.getCat();
			
			model.setCat(cat);
			model.setPilot(null);
			
			// Category 5 only flies the first flight
			if (cat == Category.FOUR_MINUTE)
			{
				// The model and the view are both set, so the flight selector and the stored
				// flight stay in step.
				model.setFlt(Flight.KNOWN);
				view.setFlt(Flight.KNOWN);
			}
			
			setPilotsListGUI(view, null);
			setJudgesListGUI(view);
			setPilotGUI(view);
		}
	}
	
	class FltListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The pilots list is not rebuilt here because it depends only on the category.
			model.setFlt(view.getFlt());
			
			setJudgesListGUI(view);
			setPilotGUI(view);
		}
	}
	
	class  EditListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The editor gets the category and flight before its judge and pilot data are filled,
			// and is shown last.
			edit.set(model.getCat(), model.getFlt());
			setJudgesListGUI(edit);
			setPilotGUI(edit);
			edit.show();
		}
	}
	
	class  SaveListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			edit.hide();
			
			// The editor's entries are saved first, then the pilot is marked as having flown this
			// flight and the view's pilot display is refreshed.
			edit.saveGUI();
			model.pilotFlewFlt(true);
			setPilotGUI(view);
		}
	}
	
	class DidntFlyListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			int response = JOptionPane.showConfirmDialog(null, "Are you sure?", "JaSPer - Pilot Didn't Fly this Flight", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			
			// Only an explicit Yes marks the pilot as not flown; No or closing the dialog changes
			// nothing.
			if (response == JOptionPane.YES_OPTION)
			{
				model.didntFly();
				setPilotGUI(view);
			}
		}
	}
	
	class PrintListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// false prints the Form As; PrintRankListener passes true for the ranked version.
			model.print(false);
		}
	}
	
	class PrintRankListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			model.print(true);
		}
	}
	
	class SendToPilotListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			model.sendToPilot_iCloud(e);
		}
	}
	
	class ExportFltListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			model.export();
		}
	}
	
	public class PilotsListListener implements KeyListener, MouseListener
	{
		@Override	public void keyTyped(KeyEvent e)          {}
		@Override	public void keyPressed(KeyEvent e)        {}

		/**
		 * Both key release and mouse release re-read the list selection, so arrow-key moves and
		 * clicks both change the current pilot.
		 */
		@Override	public void keyReleased(KeyEvent e)       { setPilotFromList(); }

		@Override	public void mouseClicked(MouseEvent e)    {}
		@Override	public void mouseEntered(MouseEvent e)    {}
		@Override	public void mouseExited(MouseEvent e)     {}
		@Override	public void mousePressed(MouseEvent e)    {}
		@Override	public void mouseReleased(MouseEvent e)   {  setPilotFromList(); }
	}
}
