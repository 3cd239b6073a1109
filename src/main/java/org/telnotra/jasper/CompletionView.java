/*
 * A contest completion dialog. The contest director ticks five certification statements, sees an
 * invoice of distinct pilots times the per-pilot IAC fee, and can print the certification. The
 * pilot count covers every category from PilotsController, with duplicates removed by IAC number.
 * The fee comes from Contest. The ticks round-trip through Contest as a BitSet, and validated
 * reports whether every box is ticked. Ok acts only through setCompletionListener handlers. Moving
 * or resizing the dialog updates the "Complete" Winder.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CompletionView 
implements 
ActionListener, 
ComponentListener,
Printable 
{
	
	private int numPilots = 0; // computed
	/**
	 * Read at construction and again by each print. setLabels multiplies by whatever value is
	 * current.
	 */
	private double fee = 0; // set from Contest in constructor  
	private JaSPerModel jasper = null;
	private PilotsController pilots = null;
	private Contest contest = null;
		
	private Winder winder = null;
	private JDialog dialog = null;
	
	private final JButton okayBtn = new JButton("Ok");
	private final JButton printBtn = new JButton("Print Sanctioning Invoice");	
	private final JButton cancelBtn = new JButton("Cancel");
	
	/**
	 * Placeholder text only: the constructor calls setLabels, which overwrites both labels before
	 * the dialog is first shown.
	 */
	private final JLabel numPilotsLbl = new JLabel(" " + String.valueOf(numPilots));
	private final JLabel amountDueLbl = new JLabel(" " + String.valueOf(numPilots));
	
	/**
	 * Index i is bit i of the BitSet stored on Contest. Reordering or inserting entries would move
	 * saved ticks onto other statements.
	 */
	private final JCheckBox[] buttons = {
		new JCheckBox("All electronic files transmitted to IAC HQ are a true and honest representation of the final results of this contest."),
		new JCheckBox("Total Amount Due 'IAC' will be sent to IAC HQ as your contest sanction fee."),
		new JCheckBox("All waivers, all entry forms and all tech inspection forms will be sent to IAC HQ."),
		new JCheckBox("Any and all protest forms, with Jury decisions, will be sent to IAC HQ."),
		new JCheckBox("Any and all Unknown sequences (forms A/B only) modified by the Contest Jury will be sent to IAC HQ."),
	};
		
	public CompletionView(JaSPerModel _jasper) {
		
		jasper = _jasper;	
		pilots = jasper.getPilots();
		contest = jasper.getContest();
		winder = jasper.getConfig().getWinder("Complete");
		
		// The certification panel
		JPanel cnpane = new JPanel(new GridLayout(buttons.length + 3, 1));
		cnpane.add(new JLabel("Contest Director hereby certifies:", JLabel.CENTER));
		cnpane.add(new JLabel());
		for(int i=0; i<buttons.length; i++) {
			cnpane.add(buttons[i]);
		}
		cnpane.add(new JLabel());
		
		// mailing address panel
		JPanel cspane = new JPanel(new GridLayout(5, 1));
		cspane.add(new JLabel());
		cspane.add(new JLabel("International Aerobatic Club", JLabel.CENTER));
		cspane.add(new JLabel("PO Box 1234", JLabel.CENTER));
		cspane.add(new JLabel("Springfield, ST 00000-0000", JLabel.CENTER));
		cspane.add(new JLabel());
		
		JPanel cpane = new JPanel(new BorderLayout(3,3));
		cpane.add(cnpane, BorderLayout.CENTER);
		cpane.add(cspane, BorderLayout.SOUTH);
		
		// CD invoice panel
		JPanel epane = new JPanel(new GridLayout(8,4));
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel("Invoice"));
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel("---------------------------"));
		epane.add(new JLabel());
		epane.add(new JLabel());
		// Must be set before setLabels, which multiplies the pilot count by it.
		fee = contest.getIACFee();
		setLabels();
		epane.add(new JLabel());
		epane.add(new JLabel("Number of Pilots    "));
		epane.add(numPilotsLbl);
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel("Per Pilot Entry Fee "));
		epane.add(new JLabel("$" + String.valueOf(fee)));
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel("---------------------------"));
		epane.add(new JLabel("-----------"));
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel("Total Amount Due IAC"));
		epane.add(amountDueLbl);
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());
		epane.add(new JLabel());	

		// button panel
		JPanel spane = new JPanel();
		spane.add(okayBtn);
		spane.add(cancelBtn);
		spane.add(printBtn);
		// okayBtn gets no listener here; its action comes only from setCompletionListener.
		cancelBtn.addActionListener(this);
		printBtn.addActionListener(this);
		
		JPanel panel = new JPanel(new BorderLayout(3,3));
		panel.add(epane, BorderLayout.NORTH);		
		panel.add(cpane, BorderLayout.CENTER);		
		panel.add(spane, BorderLayout.SOUTH);
		
		dialog = new JDialog(jasper.getView(), "Contest Completion", true);
		dialog.setContentPane(panel);
		dialog.addComponentListener(this);
		dialog.pack();
		dialog.setLocation(200,200);
		Util.setLookAndFeel(dialog);
	}

	/**
	 * True only when every check box is ticked, that is, all five.
	 */
	public boolean validated() {
		int numChecked = 0;
		for(int i=0; i<buttons.length; i++) {
			if( buttons[i].isSelected() )
				numChecked++;
		}
		return (numChecked >= buttons.length);
	}
	
	/**
	 * Builds a fresh BitSet with bit i set for each ticked box i and hands it to Contest.
	 */
	public void saveItemsCheckedOff() {
		BitSet bits = new BitSet();
		for(int i=0; i<buttons.length; i++) {
			if( buttons[i].isSelected() )
				bits.set(i);
		}
		contest.setItems(bits);
	}
	
	/**
	 * BitSet.get returns false for unset bits, so a clear bit unticks its box. Bits past the last
	 * box are ignored.
	 */
	public void loadItemsCheckedOff() {
		BitSet bits = contest.getItems();
		for(int i=0; i<buttons.length; i++) {
			buttons[i].setSelected(bits.get(i));
		}
	}
	
	/**
	 * Example: pilot 1234 entered in two categories plus pilot 5678 gives two map entries, so
	 * numPilots is 2. With a fee of 40.0 the amount reads $80.0, the default String.valueOf form
	 * of a double.
	 */
	public void setLabels() {

		// multiple category pilots counted once
		numPilots = 0;
		HashMap<Integer,Pilot> _pilots = new HashMap<Integer,Pilot>();
		for(int cat=0; cat<Category.CATS; cat++) {
			ArrayList<Pilot> vec = pilots.getPilots(cat);
			for(int i=0; i<vec.size(); i++) {
				Pilot p = vec.get(i);
				// Keyed by IAC number, so a repeat of the same number replaces the earlier entry
				// and is counted once.
				_pilots.put(p.id.iacNum,p);
			}
		}
		numPilots = _pilots.size();
		
		numPilotsLbl.setText(" " + String.valueOf(numPilots));
		amountDueLbl.setText("$" + String.valueOf(numPilots * fee));
	}
	
	public void show() {
		// Recounted on every show, so pilots added since construction appear. The fee label keeps
		// its value from construction.
		setLabels();
		dialog.setBounds(winder);
		dialog.setVisible(true);
	}
	
	public void hide() {
		dialog.setVisible(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Ok is not handled here; only Print and Cancel are.
		Object obj = evt.getSource();
		if( printBtn == obj ) 
			print();
		else if( cancelBtn == obj )
			hide();		
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {
		winder.x = dialog.getX();
		winder.y = dialog.getY();		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		winder.width = dialog.getWidth();
		winder.height = dialog.getHeight();		
	}
	
	public void setCompletionListener( ActionListener handler ) {
		okayBtn.addActionListener( handler );		
	}
	
	/**
	 * State for the Printable callback: printingDone becomes true once page 0 has been drawn.
	 */
	private int currEntry = 0;
	private boolean printingDone = false;
	
	private void print() {
		
		// Fee and count are recomputed rather than taken from the labels, so the printout reflects
		// the current Contest and pilot data.
		fee = contest.getIACFee();		
		
		// multiple category pilots counted once
		HashMap<Integer,Pilot> _pilots = new HashMap<Integer,Pilot>();
		for(int cat=0; cat<Category.CATS; cat++) {
			ArrayList<Pilot> vec = pilots.getPilots(cat);
			for(int i=0; i<vec.size(); i++) {
				Pilot p = vec.get(i);
				_pilots.put(p.id.iacNum,p);
			}
		}
		numPilots = _pilots.size();
		
		PrinterJob job = PrinterJob.getPrinterJob();
		
		try {
			// If the configured printer cannot be set, the method warns and prints nothing.
			job.setPrintService( jasper.getPrinter() );
		} catch( PrinterException e ) {
			JOptionPane.showMessageDialog(
				null, 
				e.getMessage(),
				"Warning - Printing Problem",
				JOptionPane.WARNING_MESSAGE
			);
			return;
		}
				
		// job.print calls back into this object's print(Graphics, PageFormat, int) for each page
		// it requests.
		job.setPrintable( this, job.defaultPage() );
		job.setCopies( 1 );

 		try {
 			printingDone = false;
			job.print();
		} 
 		catch( Exception e ) {
			JOptionPane.showMessageDialog(
				null, 
				e.getMessage(),
				"Error - Print",
				JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
		}
	}
	
	@Override
	public int print( Graphics g, PageFormat pageFormat, 
		int thisPage ) throws PrinterException 
	{
		// The certificate is drawn as page 0. Any later page index after that ends the job, so the
		// output is one page.
		if( thisPage > 0 && printingDone )
			return Printable.NO_SUCH_PAGE;
				
		// reset if we are now at the start of print process
		if( thisPage == 0 ) {
			currEntry = 0;
			printingDone = false;
		}
		
		// Column and row positions passed to PrintTable; y counts rows downward from TOP_ROW.
		final int TOP_ROW = 8;
		final int LEFT_COL = 12;
		final int TEXT_COL = 15;
		
		PrintTable pt = new PrintTable();
		
		DateFormat df = DateFormat.getDateTimeInstance(
			DateFormat.FULL, 
			DateFormat.SHORT
		);
		
		int y = TOP_ROW;
		pt.add( LEFT_COL, y++, "JaSPer - IAC Contest Scoring System" );
		pt.add( LEFT_COL, y++, df.format(new Date()) );
		y++;
		pt.add( LEFT_COL, y++, 
			"Preliminary Contest Completion Certification" );
		y++;
		pt.add( LEFT_COL, y++, 
			"I, _________________________, CD of the _______________________ contest," );
		pt.add( LEFT_COL, y++, "hereby certify the following:" );
		y++;
		
		for(int i=0; i<buttons.length; i++) {			
			// The X goes on the same row as the first line of the statement's text.
			if( buttons[i].isSelected() )
				pt.add( LEFT_COL, y, "X" );
			String text = buttons[i].getText();
			// Long statements wrap at 74 characters: a 160-character text prints lines of 74, 74
			// and 12. Text of exactly 75 characters stays on one line, because the test is > 75.
			while( text.length() > 75 ) {
				String line = text.substring( 0, 74 );
				pt.add( TEXT_COL, y++, line );
				text = text.substring( 74 );
			}
			pt.add( TEXT_COL, y++, text );
			y++;
		}
		y++;
		
		pt.add( LEFT_COL, y++, "SIGNED, ______________________________" );
		y++;
		y++;
		y++;
		pt.add( LEFT_COL, y++, "Number of Pilots      " + numPilots );
		pt.add( LEFT_COL, y++, "Per Pilot Entry Fee  $" + fee );
		pt.add( LEFT_COL, y++, "-------------------- -----------" );
		// The same count times fee as the on-screen amount, printed in the double's default
		// format.
		pt.add( LEFT_COL, y++, "Total Amount Due IAC $" + numPilots * fee );
		y++;
		y++;
		y++;
		pt.add( LEFT_COL, y++, "International Aerobatic Club" );
		pt.add( LEFT_COL, y++, "PO Box 1234" );
		pt.add( LEFT_COL, y++, "Springfield, ST 00000-0000" );
				
		pt.print( g );
		// Lets the request for page 1 return NO_SUCH_PAGE.
		printingDone = true;
		
		return Printable.PAGE_EXISTS;
	}

}
