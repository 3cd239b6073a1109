/*
 * Wraps the contest data it inherits with a Swing view panel and a modal editor dialog, and wires
 * the two together. Pressing edit in the view opens the editor filled from this object. Saving
 * copies the edited values back into this object and the view, then refreshes the main title. As
 * an action listener itself, it also offers to import the contest list from the configured URL.
 */
package org.telnotra.jasper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Contest extends ContestModel implements ActionListener {

    /**
     * Type codes, each indexing its name in typeName, so typeName[GLIDER] is "Glider".
     */
    public static final int POWERED = 0;
    public static final int GLIDER = 1;
    public static final int LEGACY = 2;

    public final static String powered = "Powered";
    public final static String glider = "Glider";
    public final static String legacy = "Legacy";
    public final static String typeName[] =
	{ powered, glider, legacy };

    private JaSPerModel jasper;

    private ContestModel model = null;
    private ContestView view = null;
    private ContestEdit edit = null;

    public Contest(final JaSPerModel jasper) {
	super(jasper);

	this.jasper = jasper;

	model = this;

	// The editor receives the inherited contests map here, before any load; its drop-down is
	// rebuilt from the model on every show.
	edit = new ContestEdit(jasper, contests);
	edit.setSaveListener(new SaveListener());

	view = new ContestView();
	view.setEditListener(new EditListener());

	view.setVisible(true);

    }

    public JPanel getPanel() { return view; }

    public void reset() {
	super.reset();
	view.reset();
    }

    public boolean load() { return(load("data")); }

    /**
     * The superclass loads the data first, and only then is the view refreshed from this object.
     */
    public boolean load(String file) {
	boolean result = super.load(file);
	view.set(model); // yuck: model = this
	return result;
    }

//
// listeners
//

    class EditListener implements ActionListener {
	public EditListener(){}

	public void actionPerformed(ActionEvent evt) {
	    edit.show(model);
	}
    }

    class SaveListener implements ActionListener {

        public SaveListener(){}

        public void actionPerformed(ActionEvent evt) {
	    // An empty or unparseable date keeps the editor open with a message and changes nothing.
	    if (edit.isDateValid()) {
		ContestModel mdl = edit.get();
		// keep the current IAC fee, the editor does not handle it
		mdl.setIACFee(model.getIACFee());
		model.set(mdl);
		view.set(mdl);
		edit.dontShow();
		jasper.setTitle();
	    } 
	    else JOptionPane.showMessageDialog(null,"Date is invalid (e.g., 7/4/14)");
	}

    } // end of inner class SaveListener

    /*
     * Give the user the option to import the list of contests from the configured URL
     */
    public void actionPerformed(ActionEvent evt) {
	// The wait cursor is set only after the user confirms, and is reset once the result message is
	// dismissed.
	int res = JOptionPane.showConfirmDialog(parent, "List of Contests", "Import", JOptionPane.YES_NO_OPTION);
	if( res != JOptionPane.YES_OPTION ) return;

	parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	if( contestsIO.importContests( config.getContestsURL() ) )
	    JOptionPane.showMessageDialog(parent, "Contests have been updated",
					  "List of Contests", 
					  JOptionPane.INFORMATION_MESSAGE);
	else
	    JOptionPane.showMessageDialog(parent, "Contests were NOT"
					  +"updated","List of Contests", 
					  JOptionPane.INFORMATION_MESSAGE);
	parent.setCursor(Cursor.getDefaultCursor());
    }
}
