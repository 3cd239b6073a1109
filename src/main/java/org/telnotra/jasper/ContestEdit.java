/*
 * Modal dialog for editing one contest: a drop-down of known contests, date, city, state,
 * director, host chapter and one of seven region radio buttons. show fills the fields from a
 * ContestModel and opens the dialog, and get builds a new ContestModel from the fields; the
 * caller's save listener decides when to read it and hide the dialog. Choosing a contest prefills
 * date and director, and choosing a state selects its region. Moving or resizing the dialog writes
 * its bounds into the shared window settings used on the next show.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ContestEdit extends JDialog 
    implements ActionListener, ComponentListener {

    /**
     * Codes stored in events against each listening component, so actionPerformed can switch on
     * the event source.
     */
    private final static int CANCEL = 0;
    private final static int STATES = 1;
    private final static int CONTESTS = 2;

    private final IntHashMap events = new IntHashMap();

    private Regions regions = null;
    private Winder winder = null;

    private JDialog dialog = null;
    private Frame parent = null;

    private final JTextField cityTxt = new JTextField(20);
    private final JFormattedTextField dateTxt = new JFormattedTextField(new SimpleDateFormat("MM/dd/yy"));

    private final JTextField directorTxt = new JTextField(20);
    private final JTextField hostChapterTxt = new JTextField(20);

    private final States statesCb = new States();

    private final JButton saveBtn = new JButton("Save");
    private final JButton cancelBtn = new JButton("Cancel");

    public ContestEdit(JaSPerModel jasper,
		       Map<Integer,Contest.ContestEntry> contestList) {
	super(jasper.getView(), "Contest Editor", true);

	dialog = this;
	this.regions = jasper.getRegions();
	this.parent = jasper.getView();

	// show reuses this bounds object and the component listeners update it, so the dialog reopens
	// where it was last left.
	winder = jasper.getConfig().getWinder("Contest");

	// 14 rows of 3 cells: one blank row, six field rows (contest through host chapter) and seven
	// region rows, each padded with empty labels.
	JPanel cpanel = new JPanel(new GridLayout(14, 3));

	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);

	// Contest List
	contestsCBoxMdl = new DefaultComboBoxModel(new Vector(contestList.values()));
	contestsCBox.setModel(contestsCBoxMdl);

	cpanel.add(new JLabel("Contest", SwingConstants.CENTER), null);
	cpanel.add(contestsCBox, null);
	cpanel.add(new JLabel(), null);

	// Date
	cpanel.add(new JLabel("Date", SwingConstants.CENTER), null);
	cpanel.add(dateTxt, null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel("City", SwingConstants.CENTER), null);
	cpanel.add(cityTxt, null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel("State", SwingConstants.CENTER), null);
	cpanel.add(statesCb, null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel("Contest Director", SwingConstants.CENTER), null);
	cpanel.add(directorTxt, null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel("Host Chapter", SwingConstants.CENTER), null);
	cpanel.add(hostChapterTxt, null);
	cpanel.add(new JLabel(), null);

	cpanel.add(new JLabel("Region", SwingConstants.CENTER), null);
	cpanel.add(region[0], null);
	cpanel.add(new JLabel(), null);
	region[0].setSelected(true);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[1], null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[2], null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[3], null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[4], null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[5], null);
	cpanel.add(new JLabel(), null);
	cpanel.add(new JLabel(), null);
	cpanel.add(region[6], null);
	cpanel.add(new JLabel(), null);

	JPanel spanel = new JPanel();
	spanel.add(saveBtn, null);
	spanel.add(new JLabel(), null);
	spanel.add(cancelBtn, null);

	JPanel panel = new JPanel(new BorderLayout(3, 3));
	panel.add(cpanel, BorderLayout.CENTER);
	panel.add(spanel, BorderLayout.SOUTH);

	// The components are placed on this separate dialog, which show and dontShow act on, rather
	// than on this object itself.
	dialog = 
	    new JDialog(parent, "Contest Editor", true);
	dialog.setContentPane(panel);
	dialog.addComponentListener(this);

	Util.setLookAndFeel(dialog);

	// Grouping keeps at most one region selected; the index of each button is the region id stored
	// by setRegion and looked up by getStatesRegionId.
	for (int i = 0; i <= 6; i++)
	    rgnBtnGrp.add(region[i]);

	statesCb.addActionListener(this);
	cancelBtn.addActionListener(this);
	// Save is not registered here; the owner attaches its own handler with setSaveListener.
	contestsCBox.addActionListener(this);

	events.putInt(statesCb, STATES);
	events.putInt(cancelBtn, CANCEL);
	events.putInt(contestsCBox, CONTESTS);
    }

    /**
     *  Inner class to sort Contest.ContestEntry objects on their contest name.
     */
    class ContestEntryComparator implements Comparator<Contest.ContestEntry> {
	/**
	 * Entries with equal names compare as 0, so the TreeSet in setContestsDropDown keeps only one
	 * of them.
	 */
	public int compare( Contest.ContestEntry e1, Contest.ContestEntry e2) {
	    return( e1.getContestName().compareTo(e2.getContestName()) );
	};
    }


    /**
     * Helper to create sorted Contests drop down.
     * 
     * @param mdl contest model holding the contests list.
     */
    public void setContestsDropDown(ContestModel mdl) {
	Map<Integer,Contest.ContestEntry> contests = mdl.getContests();
	SortedSet<Contest.ContestEntry> sortedContests = new TreeSet<Contest.ContestEntry>( new ContestEntryComparator() );
	sortedContests.addAll( contests.values() );
	contestsCBoxMdl = new DefaultComboBoxModel(new Vector(sortedContests));
	contestsCBox.setModel(contestsCBoxMdl);

	if( !sortedContests.isEmpty() ) {
	    // The first name alphabetically is the default; any entry whose id matches the model's id
	    // then replaces it, so an existing contest stays selected.
	    contestsCBoxMdl.setSelectedItem( sortedContests.first() );
	    for( Contest.ContestEntry entry : contests.values() ) {
		if( entry.getCdbId() == mdl.getCdbId() ) {
		    contestsCBoxMdl.setSelectedItem(entry);
		}
	    }
	}
    }

    public void set(ContestModel mdl) {
	// put contest special listing into drop down.
	setContestsDropDown( mdl );
	cityTxt.setText(mdl.getCity());
	statesCb.setText(mdl.getState());
	dateTxt.setText(mdl.getDate());
	directorTxt.setText(mdl.getDirector());
	hostChapterTxt.setText(mdl.getHostChapter());
	// A negative region selects no button and leaves the previous selection in place.
	if (mdl.getRegion() >= 0)
	    region[mdl.getRegion()].setSelected(true);
    }

    /**
     * Clears city, host chapter and state, then takes date and director from the entry. The date
     * is converted from ISO form, e.g. "2014-07-04" becomes "07/04/14"; if it cannot be parsed,
     * the trace is printed and the date field stays empty.
     */
    public void set(Contest.ContestEntry entry) {
	cityTxt.setText("");
	directorTxt.setText("");
	hostChapterTxt.setText("");
	dateTxt.setText("");
	statesCb.set(0);
	SimpleDateFormat srcDateFmt = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat tgtDateFmt = new SimpleDateFormat("MM/dd/yy");
	String date = entry.getDate();
	if( date!=null && !date.isEmpty() ) {
	    try {
		date = tgtDateFmt.format( srcDateFmt.parse(date) );
		dateTxt.setText(date);
	    } catch( ParseException pex ) {
		pex.printStackTrace();
	    }
	}
	directorTxt.setText(entry.getDirector());
    }

    public boolean isDateValid() {
	// Empty text fails; otherwise any text SimpleDateFormat accepts as MM/dd/yy passes, such as
	// "7/4/14". Its default lenient mode rolls out-of-range values over instead of rejecting them.
	if (dateTxt.getText().isEmpty()) return false;
	try {
            SimpleDateFormat dateFmt = new SimpleDateFormat ("MM/dd/yy");
            dateFmt.parse(dateTxt.getText());
        }catch(Exception ex){
            return false;
        }
	return true;
    }

    public ContestModel get() {
	ContestModel mdl = new ContestModel();
	// Id and name come from the drop-down selection, not from the fields being edited; with the
	// list empty they keep their defaults.
	Contest.ContestEntry contestEntry = (Contest.ContestEntry)contestsCBoxMdl.getSelectedItem();
	if (contestEntry != null) {
	    mdl.setCdbId( contestEntry.getCdbId() );
	    mdl.setName( contestEntry.getContestName() );
	}
	mdl.setCity(cityTxt.getText());
	mdl.setState(statesCb.get());
	mdl.setDate(dateTxt.getText());
	mdl.setDirector(directorTxt.getText());
	mdl.setHostChapter(hostChapterTxt.getText());
	// The first selected button wins; with none selected, as after choosing "Other" as the state,
	// the region keeps ContestModel's default.
	for (int i = 0; i <= 6; i++) {
	    if (region[i].isSelected()) {
		mdl.setRegion(i);
		break;
	    }
	}
	return mdl;
    }

    public void show(ContestModel mdl) {
	// move JDialog focus to Contests drop down
	SwingUtilities.invokeLater( new Runnable() {
		public void run() {
		    contestsCBox.grabFocus();
		}
	    });
	set(mdl);
	dialog.setBounds(winder);
	dialog.setVisible(true);
    }

    public void dontShow() { dialog.setVisible(false); }

//
// listeners
//

    public void componentHidden(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}

    public void componentMoved(ComponentEvent e) {
	winder.x = dialog.getX();
	winder.y = dialog.getY();
    }

    public void componentResized(ComponentEvent e) {
	winder.width = dialog.getWidth();
	winder.height = dialog.getHeight();
    }

    public void setSaveListener(ActionListener handler) {
	saveBtn.addActionListener(handler); 
    }

    public void actionPerformed(ActionEvent evt) {
	switch (events.getInt(evt.getSource())) {
	case CANCEL:
	    dontShow();
	    break;
	case STATES:
	    // The region is cleared first, so an empty state or "Other" leaves no region selected;
	    // otherwise the state's region id picks the button.
	    rgnBtnGrp.clearSelection();
	    String s = statesCb.getSelectedItem().toString();
	    if (s != null && (! s.equals("")) 
		&& (! s.equals("Other"))) {
		region[regions.getStatesRegionId(s)].setSelected(true); }
	    break;
	// Picking a contest overwrites the fields through set(entry), discarding any edits made before
	// it.
	case CONTESTS: {
	    // Handle selected contest
	    Contest.ContestEntry entry = (Contest.ContestEntry)contestsCBoxMdl.getSelectedItem();
	    set( entry );
	    }
	default:
	}
    }

    /**
     * Although declared here, these fields are initialised before the constructor body runs, as
     * all field initialisers are.
     */
    private final ButtonGroup rgnBtnGrp = new ButtonGroup();
    private final JRadioButton region[] = {
	new JRadioButton("NorthEast"),
	new JRadioButton("SouthEast"),
	new JRadioButton("MidAmerica"),
	new JRadioButton("SouthCentral"),
	new JRadioButton("SouthWest"),
	new JRadioButton("NorthWest"),
	new JRadioButton("National"),
    };
    private final JComboBox contestsCBox = new JComboBox();
    private DefaultComboBoxModel contestsCBoxMdl = new DefaultComboBoxModel();

}
