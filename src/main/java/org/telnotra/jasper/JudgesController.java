/*
 * Controller for judge assignments that is itself the JudgesModel it edits. It builds the edit,
 * sum, copy and view parts and wires each view button to an inner listener. set must run before
 * setPath because it creates rankings. Loading reloads the model and then refreshes the view.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class JudgesController extends JudgesModel {
	private Contest contest = null;
	private PilotsController pilots = null;
	private Members members = null;

	private final IntHashMap events = new IntHashMap();
	private JudgesModel model = null;
	private JudgesEdit edit = null;
	private JudgesView view = null;
	private JudgesCopy copy = null;
	private JudgesSum sum = null;
	private JudgesRank rankings = null;

	public JudgesController(JaSPerModel _jasper) {
		super(_jasper);

		contest = jasper.getContest();
		pilots = jasper.getPilots();
		members = jasper.getMembers();

		// Points at this object, so writes through model change the inherited judge data.
		model = this;
		edit = new JudgesEdit(jasper);
		edit.setSaveListener(new SaveListener());
		sum = new JudgesSum(jasper);
		copy = new JudgesCopy(jasper);
		copy.setCopyListener(new CopySaveListener());

		view = new JudgesView();
		view.setEditListener(new EditListener());
		view.setCopyListener(new CopyListener());
		view.setPrintListener(new PrintListener());
		view.setRankingsListener(new RankingsListener());
		view.setSumListener(new SumListener());
		view.setVisible(true);
	}

	/**
	 * Links the sum to this model and creates rankings, which setPath needs.
	 */
	public void set() {
		sum.set(this);
		rankings = new JudgesRank(jasper);
	}

	public void setPath() {
		setPath("data");
	}

	public void setPath(String _path) {
		rankings.setPath(_path);
	}

	public JPanel getPanel() {
		return view;
	}

	@Override
	public void reset() {
		super.reset();
		view.reset();
	}

	@Override
	public boolean load() {
		return load("data");
	}

	@Override
	public boolean load(String _path) {
		boolean result = super.load(_path);
		view.set(this);
		return result;
	}

	class EditListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			edit.show(view.getCat(),view.getFlt(),model);
		}
	}

	class SaveListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Copies the edited assignments into this model, then refreshes the view from them.
			JudgesModel mdl = edit.get();
			model.set(mdl);
			view.set(mdl);
			edit.hide();
		}
	}

	class CopyListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			copy.show();
		}
	}

	class CopySaveListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			int cat = copy.getCat();
			// Copies judge and assistant slots 0 to 10 from the category and flight on view to
			// every checked flight of the chosen category. Flights run from 0 to Flight.MAX
			// inclusive. Example: view category 1, flight 0, checked flights 1 and 2 of category 1
			// receive flight 0's entries.
			for (int flt = 0; flt <= Flight.MAX; flt++) {
				if (copy.getFlt(flt)) {
					for (int jdg = 0; jdg < 11; jdg++) {
						setJudge(cat,flt,jdg,getJudge(view.getCat(),view.getFlt(),jdg));
						setAssist(cat,flt,jdg,getAssist(view.getCat(),view.getFlt(),jdg));
					}
					// Slot -1 is copied separately because the 0 to 10 loop does not reach it.
					setAssist(cat,flt,-1,getAssist(view.getCat(),view.getFlt(),-1));
				}
			}
			copy.hide();
			view.set(model);
		}
	}

	class PrintListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			print(view.getCat(),view.getFlt());
		}
	}

	class RankingsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			rankings.show();
		}
	}

	class SumListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			sum.show();
		}
	}

}
