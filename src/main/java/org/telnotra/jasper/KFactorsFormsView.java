/*
 * Modal viewer for one category and flight, with one button per form (A, B, C) that opens that
 * form's file. Button colours are set once, in the constructor: red unless the model's slot names
 * a file that exists in the Forms/Unknowns folder, in which case green. A click maps the button
 * label to a form index and checks that the slot is filled and the file exists, showing a message
 * otherwise. It then launches an external reader for PDF files.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class KFactorsFormsView extends JDialog implements ActionListener
{
	private int catNdx;
	private int fltNdx;
	private String dataPath;
	/**
	 * Same folder KFactorsFormsEdit writes to; the model's file names are resolved against it.
	 */
	private String unknownsDir;
	private KFactorsModel kFactorsMdl;
	
    @SuppressWarnings("OverridableMethodCallInConstructor")
	public KFactorsFormsView(Frame parent, String dataPath, int catNdx, int fltNdx,
			                 KFactorsModel kFactorsMdl)
    {
        // Both catNdx and fltNdx must be valid indexes into Category.name and Flight.name, or
        // construction throws.
        super(parent, Category.name[catNdx] + " " + Flight.name[fltNdx] +
        	          " Forms", true);
        
        this.catNdx = catNdx;
        this.fltNdx = fltNdx;
        this.dataPath = dataPath;
    	this.kFactorsMdl = kFactorsMdl;
    	unknownsDir = dataPath + File.separator + "Forms" + File.separator + "Unknowns";
	
        JButton formABtn = new JButton("Form A");
        JButton formBBtn = new JButton("Form B");
        JButton formCBtn = new JButton("Form C");
        JButton closeBtn = new JButton("Close");
        
        // Colours reflect the model only at construction; imports made afterwards show only in a
        // newly built dialog.
        setColor(formABtn, unknownsDir, catNdx, fltNdx, 0);
        setColor(formBBtn, unknownsDir, catNdx, fltNdx, 1);
        setColor(formCBtn, unknownsDir, catNdx, fltNdx, 2);
        
        formABtn.addActionListener(this);
        formBBtn.addActionListener(this);
        formCBtn.addActionListener(this);
        
        JPanel botPnl = new JPanel();
        botPnl.add(formABtn);
        botPnl.add(formBBtn);
        botPnl.add(formCBtn);
        
        JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.PAGE_AXIS));
		center.add(botPnl);
       
        JPanel south = new JPanel();
   		south.add(closeBtn);
		
        JPanel pnl = new JPanel(new BorderLayout(3,3));
		pnl.add(center, BorderLayout.CENTER);
		pnl.add(south, BorderLayout.SOUTH);
		
       // Each opening makes a new dialog, so closing it, by Close or by the window, disposes it.
       setDefaultCloseOperation(DISPOSE_ON_CLOSE);
       closeBtn.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               dispose();
           }
       });

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setContentPane(pnl);
        pack();
        // A fixed 450 by 125 size, centred on the screen, replaces the size pack computed.
        setBounds((screenSize.width-450)/2, (screenSize.height - 125)/2, 450, 125);
    }
    
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Stays 0 when the command matches no label, so an unmatched source falls back to Form A.
		int formNdx = 0;
		
		String formName = e.getActionCommand();
		// The button labels double as action commands, so renaming a button breaks this mapping.
		switch(formName)
		{
		     case "Form A":
		    	 formNdx = 0;
		    	 break;
		     case "Form B":
		    	 formNdx = 1;
		    	 break;
		     case "Form C":
		    	 formNdx = 2;
		    	 break;
		}
		
		String filename = kFactorsMdl.formFileNames[catNdx][fltNdx][formNdx];
		if(filename == null || filename.isEmpty())
		{
			String fltName = Flight.name[fltNdx];
    	    JOptionPane.showMessageDialog(this, fltName + " " + formName +
    	    		" not imported.\nUse the Edit form to import",
    	         fltName + " " + formName, JOptionPane.INFORMATION_MESSAGE);
			return; 
		}
		
		File file = new File(unknownsDir +
			 				File.separator +
			 				filename);
		if(!file.exists())
		{
			String fltName = Flight.name[fltNdx];
    	    JOptionPane.showMessageDialog(this, fltName + " " + formName +
    	    		" file not found.\nUse the Edit form to import",
    	         fltName + " " + formName, JOptionPane.INFORMATION_MESSAGE);
			return; 
		}
		
		try
		{
			// Only names ending in "pdf" are opened; any other file passes both checks, but
			// nothing is launched.
			if(filename.endsWith("pdf"))
		        new ProcessBuilder(
		        		"../Adobe/Reader/AcroRd32.exe",
		        		"/o", "/s",
		        		unknownsDir + "//" + filename).start();
		}
		catch(IOException ex)
		{
			// An IOException from start(), such as one caused by a missing reader executable, is
			// shown together with the file name.
			JOptionPane.showMessageDialog(this, ex.getMessage() + "\nFile: " + filename,
			"JaSPer - Form A/B/C Display Error",
			JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Starts red and turns green only when the slot holds a name whose file exists, so an empty
	 * slot and a name with no file behind it look the same.
	 */
	private void setColor(JButton btn, String unknownsDir, int catNdx, int fltNdx, int frmNdx)
	{
		btn.setBackground(Color.RED);
		
		String fName = kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx];
		if(fName == null || fName.isEmpty())
			return;
		
		File file = new File(unknownsDir + File.separator + fName);
		if(file.exists())
			btn.setBackground(Color.GREEN);
	}
}
