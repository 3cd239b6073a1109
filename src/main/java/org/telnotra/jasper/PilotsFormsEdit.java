/*
 * Runs a modal dialog in which the user imports or clears PDF forms A, B and C for one pilot on
 * one flight. Imported files are copied into the pilot's folder, which PilotsModel.createPilotDir
 * prepares in the constructor, under names from Forms.genPilotFormFileName, and each name is
 * stored in pilot.freeFormFileNames[fltNdx][form]; clearing deletes the file and blanks that
 * entry. For a SPORTSMAN pilot on the FREESTYLE flight, each import or clear also writes the same
 * value into rows 2 and 3 of that array. actionPerformed routes each registered button to the
 * matching import or clear call, and importForm keeps its last folder in importDir for the next
 * chooser.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PilotsFormsEdit extends JDialog implements ActionListener
{
	/**
	 * Pilot whose freeFormFileNames array is changed in place, so the caller sees each import or
	 * clear as soon as it happens.
	 */
	private       Pilot   pilot;
	private       String  dataPath;
	private       String  pilotsDir;
	private       int     fltNdx;
	/**
	 * Folder of the last file picked through importForm; while it is null, choosers open in the
	 * file system view's default directory.
	 */
	private       String importDir  = null;

    private JButton importABC_PDFBtn = new JButton("Import PDF");
    private JButton clearABC_PDFBtn  = new JButton("Clear PDF");
    private JButton importFormABtn   = new JButton("Import");
    private JButton clearFormABtn    = new JButton("Clear");
    private JButton importFormBBtn   = new JButton("Import");
    private JButton clearFormBBtn    = new JButton("Clear");
    private JButton importFormCBtn   = new JButton("Import");
    private JButton clearFormCBtn    = new JButton("Clear");
    private JButton importLFormBtn   = new JButton("Import");
    private JButton clearLFormBtn    = new JButton("Clear");

    public PilotsFormsEdit(Frame parent, String dataPath, int fltNdx, Pilot pilot)
    {
	super(parent, Flight.name[fltNdx]+" Forms", true);

	this.fltNdx = fltNdx;
	this.pilot   = pilot;
	this.dataPath = dataPath;
	// Every file this dialog writes or deletes lives directly inside this folder.
	pilotsDir = PilotsModel.createPilotDir(dataPath, pilot);

	Border etched = BorderFactory .createEtchedBorder();
	Border titled;


	JPanel TopPnl = new JPanel(new GridLayout(2,1));
	titled = BorderFactory.createTitledBorder(etched, "ABC PDF", TitledBorder.CENTER, TitledBorder.ABOVE_TOP);
	TopPnl.setBorder(titled);
	TopPnl.add(importABC_PDFBtn);
	TopPnl.add(clearABC_PDFBtn);

	JPanel north = new JPanel();
	north.add(TopPnl);


	JPanel formAPnl = new JPanel(new GridLayout(2,1));
	titled = BorderFactory.createTitledBorder(etched, "Form A", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);
	formAPnl.setBorder(titled);
	formAPnl.add(importFormABtn);
	formAPnl.add(clearFormABtn);

	etched = BorderFactory .createEtchedBorder();
	JPanel formBPnl = new JPanel(new GridLayout(2,1));
	titled = BorderFactory.createTitledBorder(etched, "Form B", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);
	formBPnl.setBorder(titled);
	formBPnl.add(importFormBBtn);
	formBPnl.add(clearFormBBtn);

	etched = BorderFactory .createEtchedBorder();
	JPanel formCPnl = new JPanel(new GridLayout(2,1));
	titled = BorderFactory.createTitledBorder(etched, "Form C", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);
	formCPnl.setBorder(titled);
	formCPnl.add(importFormCBtn);
	formCPnl.add(clearFormCBtn);

	 JPanel center = new JPanel();
	center.add(formAPnl);
	center.add(formBPnl);
	center.add(formCPnl);

	JButton closeBtn  = new JButton("Close");
	JPanel south = new JPanel();
	south.add(closeBtn);

	JPanel pnl = new JPanel(new BorderLayout(3, 3));
	pnl.add(center, "Center");
	pnl.add(north, "North");
	pnl.add(south, "South");

	importABC_PDFBtn.addActionListener(this);
	clearABC_PDFBtn.addActionListener(this);
	importFormABtn.addActionListener(this);
	clearFormABtn.addActionListener(this);
	importFormBBtn.addActionListener(this);
	clearFormBBtn.addActionListener(this);
	importFormCBtn.addActionListener(this);
	clearFormCBtn.addActionListener(this);
	importLFormBtn.addActionListener(this);
	clearLFormBtn.addActionListener(this);

	// Close only hides the dialog; because it is modal, hiding returns control to the code that
	// showed it, and changes already made to pilot stay.
	closeBtn.addActionListener(new ActionListener()
	        {
		              @Override
		        public void actionPerformed(ActionEvent e)
		        {
		            setVisible(false);
		        }
	        }
		);

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	Dimension screenSize = toolkit.getScreenSize();

	setContentPane(pnl);
	pack();
	// The fixed 450 by 275 bounds replace the size pack chose and centre the dialog; on a 1920 by
	// 1080 screen the corner lands at (735, 402), since integer division drops the half pixel.
	setBounds((screenSize.width - 450) / 2, (screenSize.height - 275) / 2, 450, 275);

    }

    /**
     * Removes one form for this flight after the user confirms; any answer but Yes returns before
     * anything changes.
     */
    private void clearForm(int frmNdx)
    {
	if(JOptionPane.showConfirmDialog(this, "Are you sure you want to clear this "+Forms.name[frmNdx], Flight.name[fltNdx], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
	String fileName = pilot.freeFormFileNames[fltNdx][frmNdx];
	// A null or empty entry has no file, so nothing is deleted and the mirrored rows are left as
	// they are.
	if(fileName == null || fileName.isEmpty()) return;
	File file = new File(pilotsDir+File.separator+fileName);
	// A name whose file is already gone is still blanked below.
	if(file.exists()) file.delete();
	pilot.freeFormFileNames[fltNdx][frmNdx] = "";
	if((pilot.id.cat == Category.SPORTSMAN) && (fltNdx == Flight.FREESTYLE))
        {
	    pilot.freeFormFileNames[2][frmNdx] = "";
	    pilot.freeFormFileNames[3][frmNdx] = "";
        }
    }

    /**
     * Copies one user-picked file in as form frmNdx; the stored name takes the source file's own
     * extension from Util.getFileExtension.
     */
    private void importForm(int frmNdx)
    {

	String myDocs = importDir;
	if(importDir == null)
	    myDocs= (new JFileChooser()).getFileSystemView().getDefaultDirectory().toString();
	JFileChooser chooser = new JFileChooser(myDocs);
	chooser.setFileFilter(new FileNameExtensionFilter("PDF files","pdf"));
	if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	{
	    // Only this import remembers the folder; the whole-PDF import below leaves importDir
	    // unchanged.
	    importDir =  chooser.getCurrentDirectory().toString();
	    File srcFile = chooser .getSelectedFile();
	    String ext = Util.getFileExtension(srcFile);
	    String destFName = Forms.genPilotFormFileName(pilot, fltNdx, frmNdx)+"."+ext;
	    File destFile = new File(pilotsDir+File.separator+destFName);
	    try
	    {
		// Files.copy without REPLACE_EXISTING throws when the target exists, so an earlier import
		// of this form is deleted first.
		if(destFile.exists()) destFile.delete();
		Files.copy(srcFile.toPath(), destFile.toPath());
		// The name is stored only after the copy succeeds; on an IOException the error is logged
		// and the array entry keeps its earlier value.
		pilot.freeFormFileNames[fltNdx][frmNdx] = destFName;
		if((pilot.id.cat == Category.SPORTSMAN) && (fltNdx == Flight.FREESTYLE))
                {
		    pilot.freeFormFileNames[2][frmNdx] = destFName;
		    pilot.freeFormFileNames[3][frmNdx] = destFName;
                }
	    }
	    catch (IOException ex)
	    {
		Logger.getLogger(PilotsFormsEdit.class.getName()).log(Level.SEVERE, null, ex);
	    }

	}
    }

    private void importABCRL_PDF()
    {

	String myDocs = importDir;
	if(importDir == null)
	    myDocs= (new JFileChooser()).getFileSystemView().getDefaultDirectory().toString();
	JFileChooser chooser = new JFileChooser(myDocs);
	chooser.setFileFilter(new FileNameExtensionFilter("PDF files","pdf"));
	if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	{
	    File srcFile = chooser .getSelectedFile();
	    try (PDDocument document = PDDocument.load(srcFile))
	    {
		int frmNdx = 0;
		Splitter splitter = new Splitter();
		List<PDDocument> Pages = splitter.split(document);
		for(PDDocument doc : Pages)
                {
		    String destFName = Forms.genPilotFormFileName(pilot, fltNdx, frmNdx)+".pdf";
		    File destFile = new File(pilotsDir+File.separator+destFName);
		    if(destFile.exists()) destFile.delete();
		    doc.save(destFile);
		    pilot.freeFormFileNames[fltNdx][frmNdx] = destFName;
		    if((pilot.id.cat == Category.SPORTSMAN) && (fltNdx == Flight.FREESTYLE))
                    {
			pilot.freeFormFileNames[2][frmNdx] = destFName;
			pilot.freeFormFileNames[3][frmNdx] = destFName;
                    }
		    frmNdx++;
                }
	    }
	    catch(IOException ex)
	    {
		Logger.getLogger(ClipboardsController.class.getName()).log(Level.SEVERE, null, ex);
	    }

	}
    }

    /**
     * Builds forms A, B and C from one multi-page PDF. Form n keeps only page n+1 of the source.
     * Example: with 4 pages, form 0 keeps page 1, form 1 keeps page 2 and form 2 keeps page 3. A PDF
     * of fewer pages gives only the forms whose page it holds.
     */
    private void importCopyABCRL_PDF()
    {

	String myDocs = importDir;
	if(importDir == null)
	    myDocs= (new JFileChooser()).getFileSystemView().getDefaultDirectory().toString();
	JFileChooser chooser = new JFileChooser(myDocs);
	chooser.setFileFilter(new FileNameExtensionFilter("PDF files","pdf"));
	if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	{
	    File srcFile = chooser .getSelectedFile();
	    try (PDDocument document = PDDocument.load(srcFile))
	    {
		// At most three forms are made, and a source with fewer pages stops the loop early,
		// leaving the later forms as they were.
		for(int frmNdx=0; frmNdx<=2 && frmNdx<document.getNumberOfPages(); frmNdx++)
                {
		    String destFName = Forms.genPilotFormFileName(pilot, fltNdx, frmNdx)+".pdf";           // dest file name
		    File destFile = new File(pilotsDir+File.separator+destFName);
		    // Each form starts as a full copy of the source, overwriting any earlier file of that
		    // name, and is then reloaded and cut down to its one page.
		    Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		    // Each loaded copy is closed once saved, or when trimming it fails.
		    try (PDDocument doc = PDDocument.load(destFile))
		    {
			int num =  doc.getNumberOfPages();
			// Trailing pages are removed first, so the pages still to be removed at the front keep
			// their indices.
			switch(frmNdx)
			{
			    case 0:
				for(int i=num-1; i>0; i--) doc.removePage(i);             // Keep first page only

				break;
			    case 1:
				// The loop stops at the last page, so the page of this form is there.
				for(int i=num-1; i>1; i--) doc.removePage(i);             // remove pages 3-num
				doc.removePage(0);                                        // remove page one

				break;
			    case 2:
				for(int i=num-1; i>2; i--) doc.removePage(i);             // remove pages 4-num
				// Index 1 goes before index 0 because removing 0 first would shift the wanted page
				// down to index 1. Example with five pages: the loop drops indices 4 and 3, then
				// these two calls leave only the source's third page.
				doc.removePage(1);                                        // remove page two
				doc.removePage(0);                                        // remove page one
				break;
			}
			doc.save(destFile);
		    }
		    // The name is recorded only once the trimmed file is saved; an IOException in any form
		    // skips the rest of the loop, but forms already done keep their new names.
		    pilot.freeFormFileNames[fltNdx][frmNdx] = destFName;
		    if((pilot.id.cat == Category.SPORTSMAN) && (fltNdx == Flight.FREESTYLE))
                    {
			pilot.freeFormFileNames[2][frmNdx] = destFName;
			pilot.freeFormFileNames[3][frmNdx] = destFName;
                    }
                }
	    }
	    catch(IOException ex)
	    {
		Logger.getLogger(ClipboardsController.class.getName()).log(Level.SEVERE, null, ex);
	    }

	}
    }

        /**
         * Routes clicks by comparing the event source with each button field. Clearing the whole
         * PDF calls clearForm for forms 0, 1 and 2 in turn, so the user confirms each form
         * separately and can keep some.
         */
        @Override
    public void actionPerformed(ActionEvent e)
    {
	Object obj = e.getSource();
	if(obj == importABC_PDFBtn)        importCopyABCRL_PDF();
	else if(obj == clearABC_PDFBtn)    { clearForm(0); clearForm(1); clearForm(2); }
	else if(obj == importFormABtn)      importForm(0);
	else if(obj == clearFormABtn)      clearForm(0);
	else if(obj == importFormBBtn)      importForm(1);
	else if(obj == clearFormBBtn)      clearForm(1);
	else if(obj == importFormCBtn)      importForm(2);
	else if(obj == clearFormCBtn)      clearForm(2);
    }

}
