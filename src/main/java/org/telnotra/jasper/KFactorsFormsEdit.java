/*
 * Modal dialog for one category and flight that imports, replaces and clears the three form files
 * (A, B, C) kept in the data path's Forms/Unknowns folder. Every button goes through
 * actionPerformed to importForm, clearForm or importCopyABCRL_PDF. Each of these writes a file
 * name, or an empty string, into kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx], the slot
 * KFactorsFormsView reads back. Imported files are stored under names built by
 * Forms.genUnknownFormFileName, so a new import of the same form overwrites the previous file. The
 * folder last browsed by a single-form import is kept in importDir and reused as the next
 * chooser's start folder.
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
import java.util.Iterator;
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

public class KFactorsFormsEdit extends JDialog implements ActionListener
{
	/**
	 * Category and flight indexes; with a form index of 0 to 2 they select one slot of
	 * kFactorsMdl.formFileNames.
	 */
	private int catNdx;
	private int fltNdx;
	private String dataPath;
	/**
	 * Folder that holds every imported form file; the names stored in the model are relative to
	 * it.
	 */
	private String unknownsDir;
	private KFactorsModel kFactorsMdl;
	/**
	 * Null until the first single-form import, so that chooser opens in the platform's default
	 * documents folder.
	 */
	private String importDir = null;
	
	private JButton importABC_PDFBtn = new JButton("Import PDF");
	private JButton clearABC_PDFBtn = new JButton("Clear PDF");
	private JButton importFormABtn = new JButton("Import");
	private JButton clearFormABtn  = new JButton("Clear");
	private JButton importFormBBtn = new JButton("Import");
	private JButton clearFormBBtn = new JButton("Clear");
	private JButton importFormCBtn = new JButton("Import");
	private JButton clearFormCBtn = new JButton("Clear");
		
    public KFactorsFormsEdit(Frame parent, String dataPath, int catNdx, int fltNdx, KFactorsModel kFactorsMdl)
    {
        // The title uses only the flight name; fltNdx must be a valid index into Flight.name or
        // construction throws.
        super(parent, Flight.name[fltNdx] + " Forms", true);
        
        this.catNdx = catNdx;
        this.fltNdx = fltNdx;
        this.dataPath = dataPath;
    	this.kFactorsMdl = kFactorsMdl;
    	unknownsDir = dataPath + File.separator + "Forms" + File.separator + "Unknowns";
	
        Border etched = BorderFactory.createEtchedBorder();
		JPanel topPnl = new JPanel(new GridLayout(2,1));
		Border titled = BorderFactory.createTitledBorder(etched, "ABC PDF", TitledBorder.CENTER, TitledBorder.ABOVE_TOP);
		topPnl.setBorder(titled);
		topPnl.add(importABC_PDFBtn);
	    topPnl.add(clearABC_PDFBtn);
		JPanel north = new JPanel();
		north.add(topPnl);
       
		JPanel formAPnl = new JPanel(new GridLayout(2,1));
		titled = BorderFactory.createTitledBorder(etched, "Form A");
		formAPnl.setBorder(titled);
        formAPnl.add(importFormABtn);
        formAPnl.add(clearFormABtn);
         
		etched = BorderFactory.createEtchedBorder();
		JPanel formBPnl = new JPanel(new GridLayout(2,1));
		titled = BorderFactory.createTitledBorder(etched,"Form B");
		formBPnl.setBorder(titled);
		formBPnl.add(importFormBBtn);
		formBPnl.add(clearFormBBtn);
		
		etched = BorderFactory.createEtchedBorder();
		JPanel formCPnl = new JPanel(new GridLayout(2,1));
		titled = BorderFactory.createTitledBorder(etched,"Form C");
		formCPnl.setBorder(titled);
		formCPnl.add(importFormCBtn);
		formCPnl.add(clearFormCBtn);
		
		JPanel center = new JPanel();
		center.add(formAPnl);
		center.add(formBPnl);
		center.add(formCPnl);
       
        JButton closeBtn = new JButton("Close");
        JPanel south = new JPanel();
   		south.add(closeBtn);
		
        JPanel pnl = new JPanel(new BorderLayout(3,3));
		pnl.add(center, BorderLayout.CENTER);
		pnl.add(north, BorderLayout.NORTH);
		pnl.add(south, BorderLayout.SOUTH);
		
	    importABC_PDFBtn.addActionListener(this);
		clearABC_PDFBtn.addActionListener(this);
        importFormABtn.addActionListener(this);
	    clearFormABtn.addActionListener(this);
	    importFormBBtn.addActionListener(this);
		clearFormBBtn.addActionListener(this);
	    importFormCBtn.addActionListener(this);
		clearFormCBtn.addActionListener(this);
       
       closeBtn.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               // Close only hides the dialog; it does not dispose it.
               setVisible(false);
           }
       });

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setContentPane(pnl);
        pack();
        // A fixed 450 by 275 size, centred on the screen, replaces the size pack computed.
        setBounds((screenSize.width-450)/2, (screenSize.height - 275)/2, 450, 275);
    }

    /**
     * Asks for confirmation first; answering no or closing the prompt leaves both the file and the
     * slot untouched. An empty or null slot returns after the prompt without touching disk.
     * Otherwise the file is deleted if present and the slot is set to "", which KFactorsFormsView
     * treats as not imported.
     */
    private void clearForm(int frmNdx)
    {
    	if(JOptionPane.showConfirmDialog(this, "Are you sure you want to clear this " +
				Forms.name[frmNdx], Flight.name[fltNdx], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		
		String fileName = kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx];
		if(fileName == null || fileName.isEmpty())
			return;
		
		File file = new File(unknownsDir +
			 				File.separator +
			 				fileName);
		if(file.exists())
			file.delete();
		
		kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx] = "";
	}

    /**
     * Copies one chosen file into the Unknowns folder as form frmNdx. The filter only narrows what
     * the chooser shows, so the destination keeps the extension Util.getFileExtension reports for
     * the source rather than a fixed ".pdf".
     */
    private void importForm(int frmNdx)
    {
        String myDocs = importDir;
		if (importDir == null)
			myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
     
	    JFileChooser chooser = new JFileChooser(myDocs);
 	    FileNameExtensionFilter filter = new FileNameExtensionFilter(
 			  	    "PDF files", "pdf");
 	    chooser.setFileFilter(filter);
 	    
	    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		    // Stored before the copy is attempted, so the next start folder changes even if the
		    // copy then fails.
		    importDir = chooser.getCurrentDirectory().toString();
		 	File srcFile = chooser.getSelectedFile();
		 	String ext = Util.getFileExtension(srcFile);
		 	
		 	String destFName = Forms.genUnknownFormFileName(catNdx, fltNdx, frmNdx) +
		 			 		   "." + ext;
			File destFile = new File(unknownsDir +
					 		     	 File.separator + 
					 		     	 destFName);
			
			try
			{
				// The old file is removed first because Files.copy without options fails when the
				// target already exists.
				if(destFile.exists())
					destFile.delete();
				Files.copy(srcFile.toPath(), destFile.toPath());
				// Set only after a successful copy; on IOException the slot keeps its previous
				// value.
				kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx] = destFName;
			}
			catch (IOException ex) {
				Logger.getLogger(PilotsFormsEdit.class.getName()).log(Level.SEVERE, null, ex);
			}
	    }
    }
    
    private void importABCRL_PDF()
    {
        String myDocs = importDir;
		if (importDir == null)
			myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
     
	    JFileChooser chooser = new JFileChooser(myDocs);
 	    FileNameExtensionFilter filter = new FileNameExtensionFilter(
 			  	    "PDF files", "pdf");
 	    chooser.setFileFilter(filter);
 	    
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File srcFile = chooser.getSelectedFile();
			try (PDDocument document = PDDocument.load(srcFile)) 
			{
		        int frmNdx = 0;

		        // Split into single page PDFs, one per form in order
		        Splitter splitter = new Splitter();
		        List<PDDocument> pages = splitter.split(document);
		        Iterator<PDDocument> iterator = pages.iterator();
		        while(iterator.hasNext())
		        {
		            PDDocument doc = iterator.next();
		 		    String destFName = Forms.genUnknownFormFileName(catNdx, fltNdx, frmNdx) +
		 			 		   		   ".pdf";
					File destFile = new File(unknownsDir +
							 		     	 File.separator + 
							 		     	 destFName);
		            
					if(destFile.exists())
						destFile.delete();
					doc.setAllSecurityToBeRemoved(true);
		            doc.save(destFile);
		            kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx++] = destFName;
		        }
		    } 
            catch (IOException ex) 
		    {
		        Logger.getLogger(ClipboardsController.class.getName()).log(Level.SEVERE, null, ex);
		    }
		}
    }

    /**
     * Makes three copies of the chosen PDF, one per form, each trimmed to a single page: form 0
     * keeps page 0, form 1 page 1, form 2 page 2. A PDF of fewer pages gives only the forms whose
     * page it holds.
     */
    private void importCopyABCRL_PDF()
    {
        String myDocs = importDir;
		if (importDir == null)
			myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
     
	    JFileChooser chooser = new JFileChooser(myDocs);
 	    FileNameExtensionFilter filter = new FileNameExtensionFilter(
 			  	    "PDF files", "pdf");
 	    chooser.setFileFilter(filter);
 	    
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File srcFile = chooser.getSelectedFile();
			try (PDDocument document = PDDocument.load(srcFile)) 
			{
				// Stops at three forms or at the page count, whichever comes first. A 2-page PDF
				// fills forms 0 and 1 and leaves form 2's slot as it was; a PDF with no pages
				// writes nothing.
				for(int frmNdx=0; frmNdx <= 2 && frmNdx < document.getNumberOfPages(); frmNdx++)
				{
			 		String destFName = Forms.genUnknownFormFileName(catNdx, fltNdx, frmNdx) +
		 			 		   		  ".pdf";
				    File destFile = new File(unknownsDir + File.separator + destFName);
					// Copied directly, replacing the form an earlier import left there.
				    Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// Each copy is closed once saved, or when trimming it fails.
					try (PDDocument doc = PDDocument.load(destFile))
					{
						int num = doc.getNumberOfPages();
					
						// Keep only the page belonging to this form
			            switch(frmNdx)
					    {
					         case 0:
					        	 // Removes from the end so lower indexes stay valid; for num = 4
					        	 // it removes 3, 2 and 1, leaving page 0.
					        	 for(int i = num - 1; i > 0; i--)
					        		 doc.removePage(i);
					        	 break;
					         case 1:
					        	 // For num = 4 the loop removes 3 and 2, then page 0 goes, leaving
					        	 // the original page 1; for num = 2 the loop does nothing.
					        	 for(int i = num - 1; i > 1; i--)
					        		 doc.removePage(i);
					        	 // The loop stops at the last page, so the page of this form is there.
					        	 doc.removePage(0);
					        	 break;
					         case 2:
					        	 for(int i = num - 1; i > 2; i--)
					        		 doc.removePage(i);
					        	 // Index 1 is removed before index 0 so that index 0 still points
					        	 // at the original first page. For num = 3 the loop removes
					        	 // nothing, then pages 1 and 0 go, leaving the original page 2.
					        	 doc.removePage(1);
					        	 doc.removePage(0);
					        	 break;
					    }
		            
						// Saving over the file it was loaded from replaces the full copy with the
						// one-page version.
						doc.save(destFile);
					}
		            
		            // Recorded only after the trimmed copy is saved. An IOException ends the loop,
		            // so forms already done stay recorded and later slots are left unchanged.
		            kFactorsMdl.formFileNames[catNdx][fltNdx][frmNdx] = destFName;
				}
		    } 
            catch (IOException ex) 
		    {
		        Logger.getLogger(ClipboardsController.class.getName()).log(Level.SEVERE, null, ex);
		    }
		}
    }

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Buttons are matched by identity because the import and clear buttons share the labels
		// "Import" and "Clear", so action commands could not tell them apart.
		Object obj = e.getSource();
		if(obj == importABC_PDFBtn)
        	importCopyABCRL_PDF();
		else if(obj == clearABC_PDFBtn)
		{
			// Each call shows its own prompt, so clearing all three asks three times, and
			// answering no keeps that form.
			clearForm(0);
			clearForm(1);
			clearForm(2);
		}
        else if(obj == importFormABtn)
            importForm(0);
        else if(obj == clearFormABtn)
			clearForm(0);
        else if(obj == importFormBBtn)
            importForm(1);
        else if(obj == clearFormBBtn)
			clearForm(1);
        else if(obj == importFormCBtn)
            importForm(2);
        else if(obj == clearFormCBtn)
			clearForm(2);
	}
}
