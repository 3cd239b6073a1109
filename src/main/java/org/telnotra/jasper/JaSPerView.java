/*
 * Main window: a tabbed frame with File, View, Update Lists, Printer and Help menus, built in one
 * pass by set(). Three Update Lists items are wired straight to model objects. The other menu
 * items only get behaviour when a caller passes handlers through the setXxxActionListener methods.
 * The frame's bounds come from a Winder in the config, and the component listener writes moves and
 * resizes back into that same object. set() must run before setTitle() or any move or resize
 * event, because those use the jasper and winder fields it fills.
 */
package org.telnotra.jasper;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class JaSPerView extends JFrame implements ComponentListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared with the config, not copied: changes made here by the listener methods are visible
	 * through getWinder("JaSPer").
	 */
	private Winder winder = null;
	
	private final JTabbedPane tabs = new JTabbedPane();
	private final JMenuBar menuBar = new JMenuBar();
	private final JMenu fileMenu = new JMenu("File");
	private final JMenuItem open = new JMenuItem("Open");
	private final JMenuItem save = new JMenuItem("Save All");
	private final JMenuItem emport = new JMenuItem("Import Pilots");
	private final JMenuItem reset = new JMenuItem("Reset All but Pilots");
	private final JMenuItem resetAll = new JMenuItem("Reset All");
	private final JMenuItem quit = new JMenuItem("Exit");
	private final JMenu viewMenu = new JMenu("View");
	private final JMenuItem members = new JMenuItem("Members List");
	private final JMenuItem judges = new JMenuItem("Approved Judges List");
	private final JMenu updateMenu = new JMenu("Update Lists");
	private final JMenuItem contestsMIBtn = new JMenuItem("Contests");
	private final JMenuItem membershipMIBtn = new JMenuItem("Membership");
	private final JMenuItem approvedJudgesMIBtn = new JMenuItem("Approved Judges");
	private final JMenu printMenu = new JMenu("Printer");
	private final JMenuItem printer = new JMenuItem("Select Printer");
	private final JMenu helpMenu = new JMenu("Help");
	private final JMenuItem changes = new JMenuItem("Changes");
	private final JMenuItem about = new JMenuItem("About");

	/**
	 * Package-private; the Update Lists wiring reads its contest, members and judgesApproved
	 * fields directly.
	 */
	JaSPer jasper;
	
	public void set(JaSPer _jasper, Contest _contest, PilotsController _pilots, KFactorsController _kfactors,
		JudgesController _judges, OOFController _oof, ClipboardsController _clipboards, FormAs _formAs,
		Standings _standings, Comment _comment, WrapUp _wrapUp) {
        jasper = _jasper;
        setTitle();
        // The winder must be fetched before addComponentListener below, so early move or resize
        // events never find it null.
        winder = _jasper.getConfig().getWinder("JaSPer");
        setIconImage(new ImageIcon("IACLogo.jpg").getImage());
        menuBar.add(fileMenu);
		// The Open item exists only in admin mode; otherwise setOpenActionListener attaches a
		// handler to an item that is never shown.
		if (_jasper.getAdmin()) {
			fileMenu.add(open);
		}
        fileMenu.add(save);
        fileMenu.add(emport);
        fileMenu.add(reset);
        fileMenu.add(resetAll);
        fileMenu.add(quit);
        menuBar.add(viewMenu);
        viewMenu.add(members);
        viewMenu.add(judges);
        menuBar.add(updateMenu);
        updateMenu.add(contestsMIBtn);
        updateMenu.add(membershipMIBtn);
        updateMenu.add(approvedJudgesMIBtn);
        contestsMIBtn.addActionListener(_jasper.contest);
        Members membersObj = _jasper.members;
        membersObj.addEvent(membershipMIBtn, 6);
        membershipMIBtn.addActionListener(membersObj);
        JudgesApproved approvedJudgesObj = _jasper.judgesApproved;
        approvedJudgesObj.addEvent(approvedJudgesMIBtn, 5);
        approvedJudgesMIBtn.addActionListener(approvedJudgesObj);
        menuBar.add(printMenu);
        printMenu.add(printer);
        // The glue takes up the spare width, pushing Help to the right-hand end of the menu bar.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(helpMenu);
        helpMenu.add(changes);
        helpMenu.add(about);
        setJMenuBar(menuBar);
        // Tab order fixes the indexes used by setTab(): 0 is Contest, 4 is Order of Flight and 9
        // is Wrap Up, so inserting a tab shifts every index after it.
        tabs.addTab("Contest", _contest.getPanel());
        tabs.addTab("Pilots", _pilots.getPanel());
        tabs.addTab("K Factors", _kfactors.getPanel());
        tabs.addTab("Judges", _judges.getPanel());
        tabs.addTab("Order of Flight", _oof.getPanel());
        tabs.addTab("Clipboards/Forms", _clipboards.getPanel());
        tabs.addTab("Form A's", _formAs.getPanel());
        tabs.addTab("Standings", _standings.getPanel());
        tabs.addTab("Comment(s)", _comment.getPanel());
        tabs.addTab("Wrap Up", _wrapUp.getPanel());
        JPanel panel = new JPanel();
        // A GridLayout with no arguments gives one cell, so the tab pane fills the whole window.
        panel.setLayout(new GridLayout());
        panel.add(tabs);
        setContentPane(panel);
		setBounds(winder);
		// The JVM exits when the window closes; any listener added through setJaSPerWindowListener
		// still gets windowClosing before that happens.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addComponentListener(this);
		Util.setLookAndFeel(this);
	}
	
	/**
	 * The title is built from the contest name, the type name at index getType() in
	 * Contest.typeName, and " - Admin" in admin mode. An unknown type index throws here.
	 */
	public void setTitle() {
		setTitle("JaSPer - IAC Java Scoring Program" + 
        	" - " + jasper.getContest().getName()+
        	" - " + Contest.typeName[jasper.getType()] +
        	" Aircraft" +
        	(jasper.getAdmin() ? " - Admin" : ""));
	}
	
	public void setTab(int ndx) {
		tabs.setSelectedIndex(ndx);
	}
	
	public void setTabChangeListener(ChangeListener handler) {
		tabs.addChangeListener(handler);
	}
	
	public void setOpenActionListener(ActionListener handler) {
		open.addActionListener(handler);
	}
	
	public void setSaveActionListener(ActionListener handler) {
		save.addActionListener(handler);
	}
	
	public void setImportActionListener(ActionListener handler) {
		emport.addActionListener(handler);
	}
	
	public void setResetActionListener(ActionListener handler) {
		reset.addActionListener(handler);
	}
	
	public void setResetAllActionListener(ActionListener handler) {
		resetAll.addActionListener(handler);
	}
	
	public void setQuitActionListener(ActionListener handler) {
		quit.addActionListener(handler);
	}
	
	public void setMembersActionListener(ActionListener handler) {
		members.addActionListener(handler);
	}
	
	public void setApprovedJudgesActionListener(ActionListener handler) {
		judges.addActionListener(handler);
	}
	
	public void setPrinterActionListener(ActionListener handler) {
		printer.addActionListener(handler);
	}
	
	public void setChangesActionListener(ActionListener handler) {
		changes.addActionListener(handler);
	}
	
	public void setAboutActionListener(ActionListener handler) {
		about.addActionListener(handler);
	}
	
	public void setJaSPerWindowListener(WindowListener handler) {
		addWindowListener(handler);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// Only the normal state is recorded, so maximizing or minimizing does not overwrite the
		// stored position; the window restores to its last normal bounds.
		if (getExtendedState() == Frame.NORMAL) {
			winder.x = getX();
			winder.y = getY();
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Like componentMoved, this skips maximized and iconified states, so only a normal-size
		// window changes the stored width and height.
		if (getExtendedState() == Frame.NORMAL) {
			winder.width = getWidth();
			winder.height = getHeight();
		}
	}
}
