/*
 * Shows a modal dialog for one pilot's flight with buttons for forms A, B and C, each painted
 * green when its stored file name is set and the file exists in the pilot's folder, otherwise red.
 * Clicking a form button looks up the form by the button's text, reports a missing import or a
 * missing file in a message, and otherwise starts an external reader on a pdf file.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PilotsFormsView extends JDialog implements ActionListener
{
	private       Pilot             pilot;
	private       String            dataPath;
	private       String            pilotDir;
	private       int               fltNdx;

	public PilotsFormsView(Frame parent, String dataPath, int fltNdx, Pilot pilot)
	{
	    super(parent, pilot.id.name.get()+" "+Flight.name[fltNdx]+" Forms", true);

	    this.pilot    = pilot;
	    this.dataPath = dataPath;
	    this.fltNdx   = fltNdx;
	    pilotDir = PilotsModel.getPilotDirName(dataPath, pilot);

	    JButton formABtn = new JButton("Form A");
	    JButton formBBtn = new JButton("Form B");
	    JButton formCBtn = new JButton("Form C");
	    JButton closeBtn = new JButton("Close");

	    // Colours are worked out only here, at construction, and are not refreshed while the
	    // dialog is open.
	    setColor(formABtn, pilotDir, fltNdx, 0, pilot);
	    setColor(formBBtn, pilotDir, fltNdx, 1, pilot);
	    setColor(formCBtn, pilotDir, fltNdx, 2, pilot);
	    formABtn .addActionListener(this);
	    formBBtn .addActionListener(this);
	    formCBtn .addActionListener(this);

	    JPanel center = new JPanel();
	    center.add(formABtn);
	    center.add(formBBtn);
	    center.add(formCBtn);

	    JPanel south = new JPanel();
	    south.add(closeBtn);

	    JPanel pnl = new JPanel(new BorderLayout(3, 3));
	    pnl.add(center, "Center");
	    pnl.add(south, "South");

	    closeBtn.addActionListener(new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    setVisible(false);
		}
	    });

	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    Dimension screenSize = toolkit.getScreenSize();

	    setContentPane(pnl);
	    pack();
	    setBounds((screenSize.width - 400) / 2, (screenSize.height - 115) / 2, 400, 125);

	}

	 /**
	  * Starts red and turns green only when the name is non-empty and the file is found; a null or
	  * empty name leaves it red.
	  */
	 private void setColor(JButton btn, String pilotDir, int flightNdx, int formNdx, Pilot p)
	{
	    btn.setBackground(Color.RED);
	    String fName = p.freeFormFileNames[flightNdx][formNdx];
	    if(fName == null || fName.isEmpty()) return;
	    File file = new File(pilotDir+File.separator+fName);
	    if(file.exists()) btn.setBackground(Color.GREEN);
	}

	 @Override
	public void actionPerformed(ActionEvent e)
	{
	    if(pilot != null)
            {
		// The action command defaults to the button text, so "Form A", "Form B" or "Form C" is
		// passed to Forms.getNdx; the close button has its own listener and never reaches here.
		String formName = e.getActionCommand();
		int formNdx = Forms.getNdx(formName);
		String filename = pilot.freeFormFileNames[fltNdx][formNdx];
		if(filename == null || filename.isEmpty())
		{
		    String fltName= Flight.name[fltNdx];
		    JOptionPane.showMessageDialog(this, fltName+" "+formName+" not imported.\nUse the Edit form to import", fltName+" "+formName, JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
		File file = new File(pilotDir+File.separator+filename);
		if(!file.exists())
		{
		    String fltName= Flight.name[fltNdx];
		    JOptionPane.showMessageDialog(this, fltName+" "+formName+" file not found.\nUse the Edit form to import", fltName+" "+formName, JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
		try
		{
		    // Only names ending in pdf are opened; any other stored file is left alone without a
		    // message.
		    if(filename.endsWith("pdf"))
                    {
			// The reader path is relative, so it resolves against the process's working directory;
			// the process is started and not waited on.
			ProcessBuilder builder = new ProcessBuilder("../Adobe/Reader/AcroRd32.exe", "/o", "/s", pilotDir+"//"+filename);
			builder.start();
                    }
		}
		catch(IOException ex)
		{
		    JOptionPane.showMessageDialog(this,
			    ex.getMessage()+ "\nFile: "+
			    filename, "JaSPer - Form A/B/C Display Error", JOptionPane.ERROR_MESSAGE);
		}
            }
	}

}
