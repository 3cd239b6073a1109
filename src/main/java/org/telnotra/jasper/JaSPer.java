/*
 * Program entry point and main-window controller. main scans the arguments for a contest type and
 * the word admin, then moves to the Swing event thread. There, start passes the type, the flag and
 * the view to the inherited set, then gives the view the model fields and this object. It then
 * attaches one inner-class listener per menu command, for tab changes and for window closing. Each
 * listener calls back into inherited model members (open, save, reset, pilots, the printer) or
 * into the view; only the tab listener refreshes panels, and only for tabs 4 to 7.
 */
package org.telnotra.jasper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Starts the program: reads the contest type and admin flag from the arguments, builds the main
 * window, sets the model and joins the menus, tabs and window to their handlers.
 */
public class JaSPer extends JaSPerModel {

	private final JaSPerView view = new JaSPerView();

	/**
	 * Arguments, in any case and order: Powered, Glider or Legacy (default Powered) and admin.
	 */
	public static void main(String[] args) {
		// The type is Powered unless an argument names another type; if several type names are
		// given, the last one wins, because each match overwrites type.
		int type = Contest.POWERED;
		boolean admin = false;
		for (String arg : args) {
			// A match is by position: the index of the matching entry in Contest.typeName becomes
			// the type code.
			for (int ndx = 0; ndx < Contest.typeName.length; ndx++) {
				if (arg.equalsIgnoreCase(Contest.typeName[ndx])) {
					type = ndx;
				}
			}
			if (arg.equalsIgnoreCase("admin")) {
				admin = true;
			}
		}
		// type and admin are reassigned in the loop, so they are copied into finals that the
		// anonymous Runnable can capture.
		final int _type = type;
		final boolean _admin = admin;
		// The window is built and shown on the event dispatch thread, where all later Swing calls
		// also run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new JaSPer().start(_type, _admin);
			}
		});
	}

	/**
	 * The view must exist before set: the models read it as their dialogs' parent.
	 */
	public void start(int _type, boolean _admin) {
		set(_type, _admin, view);
		// This must follow set. The view receives the same model objects that the listeners below
		// call and refresh, plus this JaSPer as its controller.
		view.set(this, contest, pilots, kFactors, judges, oof, clipboards, formAs, standings, comment, wrapUp);

		// Each menu command gets its own listener object. ResetListener is made twice, and its
		// flag tells Reset (false) from Reset All (true).
		view.setOpenActionListener(new OpenListener());
		view.setSaveActionListener(new SaveListener());
		view.setImportActionListener(new ImportListener());
		view.setResetActionListener(new ResetListener(false));
		view.setResetAllActionListener(new ResetListener(true));
		view.setQuitActionListener(new QuitListener());
		view.setMembersActionListener(new MembersListener());
		view.setApprovedJudgesActionListener(new ApprovedJudgesListener());
		view.setPrinterActionListener(new PrinterListener());
		view.setChangesActionListener(new ChangesListener());
		view.setAboutActionListener(new AboutListener());
		view.setTabChangeListener(new TabChangeListener());
		view.setJaSPerWindowListener(new JaSPerWindowListener());

		// The window is shown last, so every handler is attached before the user can choose a menu
		// item or tab.
		view.setVisible(true);
	}

	@Override
	public Frame getFrame() {
		return view;
	}

	@Override
	public void setTitle() {
		view.setTitle();
	}

	class OpenListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The chooser starts in the working directory and picks folders only, so open receives
			// a contest directory path, not a file.
			JFileChooser chooser = new JFileChooser(".");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(view) == JFileChooser.APPROVE_OPTION) {
				open(chooser.getSelectedFile().getPath());
				// The window title is refreshed right after open returns, as it is after a reset.
				setTitle();
			}
		}
	}

	class SaveListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			save();
		}
	}

	/**
	 * A URL typed into the chooser comes back behind the current folder; importPilots finds the
	 * "http:" in it, so the path is passed on as it is.
	 */
	class ImportListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("Pilots (.csv, .xml)", "csv", "xml"));
			if (chooser.showOpenDialog(view) == JFileChooser.APPROVE_OPTION) {
				pilots.importPilots(chooser.getSelectedFile().getPath());
			}
		}
	}

	class ResetListener implements ActionListener {
		private final boolean resetPilots;

		ResetListener(boolean _resetPilots) {
			resetPilots = _resetPilots;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reset(resetPilots);
			setTitle();
		}
	}

	class QuitListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Quit and closing the window both end the JVM directly with status 0.
			System.exit(0);
		}
	}

	class MembersListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			getMembers().show(Members.CLOSE, false);
		}
	}

	class ApprovedJudgesListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			getApprovedJudges().show(JudgesApproved.CLOSE, false);
		}
	}

	class PrinterListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Null flavor and null attributes ask for every installed print service.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
			if (services.length == 0) {
				JOptionPane.showMessageDialog(view, "No printers found", "Warning - Printing Problem",
					JOptionPane.WARNING_MESSAGE);
				return;
			}
			String[] names = new String[services.length];
			for (int ndx = 0; ndx < services.length; ndx++) {
				names[ndx] = services[ndx].getName();
			}
			// The current printer's name is preselected, or the first service when none is set
			// yet. A cancelled dialog returns null, which matches no name and leaves the printer
			// unchanged.
			Object choice = JOptionPane.showInputDialog(view, "Printer:", "Select Printer",
				JOptionPane.QUESTION_MESSAGE, null, names, printer == null ? names[0] : printer.getName());
			for (int ndx = 0; ndx < services.length; ndx++) {
				// The choice is matched by name; if two services share a name, the last one is
				// kept, because setPrinter runs for each match.
				if (names[ndx].equals(choice)) {
					setPrinter(services[ndx]);
				}
			}
		}
	}

	class ChangesListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(view, "JaSPer version " + getVersion(), "Changes",
				JOptionPane.INFORMATION_MESSAGE);
		}
	}

	class AboutListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(view, "JaSPer - IAC Java Scoring Program\nVersion " + getVersion(),
				"About", JOptionPane.INFORMATION_MESSAGE, new ImageIcon("IACLogo.jpg"));
		}
	}

	/**
	 * Order of Flight, Clipboards/Forms, Form A's and Standings are brought up to date when shown.
	 */
	class TabChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// The cases are fixed positions in the view's tab pane, so moving a tab there means
			// changing these numbers. For example, selecting tab 6 calls formAs.refresh.
			switch (((JTabbedPane) e.getSource()).getSelectedIndex()) {
			case 4:
				oof.refreshGUI();
				break;
			case 5:
				clipboards.refreshGUI();
				break;
			case 6:
				formAs.refresh();
				break;
			case 7:
				standings.refresh();
				break;
			default:
				break;
			}
		}
	}

	class JaSPerWindowListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			System.exit(0);
		}
	}
}
