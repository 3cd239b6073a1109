/*
 * Backs the pilots screen by tying the list view, the edit dialog and the import dialog to the
 * pilot list held by the inherited PilotsModel, and imports entrants from an XML or CSV file or
 * URL. The constructor builds the view and import dialog, but set() must run afterwards, since it
 * fetches the OOF, FormAs and KFactors controllers and creates the edit dialog that the new, edit,
 * save and double-click handlers use. The catNdx and pilot fields are shared by all listeners;
 * most actions change them and then rebuild every names list. A CSV import runs through
 * importCSVFile, pushToImportView, the import dialog and ImportSaveListener, which adds new pilots
 * and can unpack a zip of freestyle forms into their folders.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PilotsController extends PilotsModel
{
    private FormAs          formAs = null;
    /**
     * Index of the selected category tab; new pilots, printing, deletion and list lookups all use
     * it as their category.
     */
    private int             catNdx = 0;
    private Members         members = null;
    private OOFController   oof = null;
    /**
     * Pilot currently shown in the view, or being created; the delete and forms-view handlers act
     * on it, and they do nothing useful while it is null.
     */
    private Pilot           pilot = null;
    private KFactorsController kFactors = null;
    
    private final Category  category = new Category();

    /**
     * Always this object, so the inherited model can be reached under its own name.
     */
    private PilotsModel      model = null;
    private PilotsView      view = null;
    private PilotsEdit      edit = null;
    private PilotsImportView emport = null;

    /**
     * Builds the import dialog and the view and attaches every view listener, but leaves the edit
     * dialog to set(), so no handler that opens or saves an edit may fire before set() has run.
     */
    public PilotsController(JaSPerModel _jasper)
    {
        super(_jasper);

	members = jasper.getMembers();
	model = this;

	emport = new PilotsImportView(jasper);
        emport.setSaveListener(new ImportSaveListener());
        
        view = new PilotsView();

        view.setNewListener(new NewListener());
        view.setNewSeqListener(new NewPilotSeqFileListener());
	view.setEditListener(new EditListener());
	view.setDeleteListener(new DeleteListener());
	view.setPrintListener(new PrintListener());
	view.setRegistrationListener(new RegisterListener());
	view.setAircraftReviewListener(new AircraftReviewListener());
	view.setTechInspectionListener(new TechInspectionListener());
        view.setPilotDocReviewListener(new PilotDocReviewListener());
	view.setFormsViewListener(new FormsViewListener());
	view.setNamesListListener(new NamesListListener());

        view.setVisible(true);
    }

    /**
     * Must be called once the JaSPer model holds the other controllers, because it reads formAs,
     * oof and kFactors from there; it also creates the edit dialog, which is null until then.
     */
    public void set()
    {
	formAs = jasper.getFormAs();

        oof = jasper.getOOF();
        kFactors = jasper.getKFactors();
 
        edit = new PilotsEdit(jasper);
	edit.setSaveListener(new SaveListener());
        edit.setFormsEditListener(new FormsEditListener());
    }

    /**
     * Refreshes the six names lists, indexes 0 through 5, each from getPilots of that index;
     * called after every load, save, delete and import so the tabs match the pilot list.
     */
    private void setNamesLists()
    {
	for (int c = 0; c <= 5; c++)
	{
	    view.setNamesList(c, getPilots(c));
	}
    }

    /**
     * Reads the selection of the current tab and shows that pilot; catNdx must already be set,
     * since the lookup is by category.
     */
    private void setViewFromList()
    {
	pilot = getPilot(view.getPilotFromList(), catNdx);

	view.set(pilot);
    }

    public JPanel getPanel()
    {
        return view;
    }

    @Override
    public void reset()
    {
	super.reset();

	view.reset();
    }

    /**
     * Loads from the relative "data" directory by default.
     */
    public boolean load()
    {
        return load("data");
    }

    @Override
    public boolean load(String _path)
    {
        // The names lists are rebuilt even when the load fails, so the view shows whatever the
        // model holds afterwards.
        boolean result = super.load(_path);
        
	setNamesLists();

	return result;
    }

    public class NewListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    // A blank pilot, placed in the category of the selected tab, becomes the current pilot
	    // before it is saved; it joins the list only when SaveListener accepts it.
	    Pilot p = new Pilot();

	    p.id.cat = catNdx;
	    pilot = p;

	    // The second argument is true for a new pilot here and in addNewPilot, and false when an
	    // existing pilot is opened.
	    edit.show(p, true);
	}
    }
    
    /**
     * Loads an OpenAero sequence file into a new pilot and opens it in the editor; returns false
     * if the load reports failure or the canonical path cannot be resolved, in which case the
     * stack trace is printed and nothing changes.
     */
    public boolean addNewPilot(File seqFile)
    {
        OpenAeroSeq p = new OpenAeroSeq();
        
        try
        {
            if (p.load(seqFile.getCanonicalPath()))
            {
                pilot = p;

                edit.show(p, true);
                
                return true;
            }
        } 
        catch (IOException ex)
        {
            ex.printStackTrace();            
        }
        
        return false;
    }
        
    public class NewPilotSeqFileListener implements ActionListener 
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // Starts the chooser in the platform's default documents folder as given by the file
            // system view.
            String myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
            
            JFileChooser chooser = new JFileChooser(myDocs); 
            
            chooser.setFileFilter(new FileNameExtensionFilter("OpenAero Seq files", "seq"));

            if (chooser.showOpenDialog(view) == JFileChooser.APPROVE_OPTION)  
            { 
                // The boolean result is ignored; a failed load leaves the screen unchanged.
                addNewPilot(chooser.getSelectedFile());
            }            
        }
    }
    
    public class EditListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    // Opens the pilot selected in the list of the current tab, which can differ from the pilot
	    // field if the selection moved without a refresh.
	    edit.show(getPilot(view.getPilotFromList(), catNdx), false);
	}
    }

    public class SaveListener implements ActionListener
    {
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    // A null result from the editor ends the save with no change.
	    Pilot actPilot = edit.get();
	    
	    if (actPilot == null)
	    {
		return;
	    }
	    //
	    // ID PANEL
	    //
	    if (actPilot.aircraft.nNum == null || actPilot.aircraft.nNum.length() == 0 ||
		actPilot.aircraft.make == null || actPilot.aircraft.make.length() == 0 ||
		actPilot.aircraft.model == null || actPilot.aircraft.model.length() == 0)
	    {
		// The editor stays open on a failed check, because the method returns before edit.hide().
		JOptionPane.showMessageDialog(parent, "Empty N Number/Make/Model",
		    "Required Field", JOptionPane.WARNING_MESSAGE);

		return;
	    }

	    // The collegiate check depends on the selected tab, not on the edited pilot's own
	    // category; on the four-minute tab neither box is needed.
	    if (catNdx != Category.FOUR_MINUTE)
	    {
		if (!actPilot.subCat[Category.COLLEGIATE] && !actPilot.subCat[Category.NON_COLLEGIATE])
		{
		    JOptionPane.showMessageDialog(parent, "Non/Collegiate - Check one or the other",
			"Required Checkbox", JOptionPane.WARNING_MESSAGE);

		    return;
		}
	    }
	    //
	    // END ID PANEL
	    //
	    Pilot p = getPilot(actPilot.id);

	    if (p != null)
	    {
		// An existing entry is updated in place, so the object already held in the list keeps its
		// identity.
		p.set(actPilot);
                pilot = p;                
	    }
	    else
	    {
                add(actPilot);
                pilot = actPilot;
	    }

            // Numbering and sorting run over the whole list after the change, before the names
            // lists are rebuilt from it.
            setPilotNumbers();
            
            sort();
            
	    //
	    // Update names displayed in PilotNames views
	    //
	    setNamesLists();

	    //
	    // Select the altered/new pilot & set the views accordingly
	    //
            view.setNamesList(pilot.id.cat, pilot);

	    view.set(pilot);

	    edit.hide();
	}
    }

    public class DeleteListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    if (pilot == null)
	    {
		return;
	    }

	    // Nothing is removed unless the user answers Yes.
	    int response = JOptionPane.showConfirmDialog(parent,
		"Delete Current Pilot from this Category", "JaSPer",
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

	    if (response == JOptionPane.YES_OPTION)
	    {
		// Found by list equality; a current pilot that was never saved gives -1 and nothing is
		// removed.
		int ndx = pilots.indexOf(pilot);

		if (ndx >= 0)
		{
		    // Removed from the OOF controller and from the list, then its forms are erased through
		    // formAs, so no other part keeps the deleted pilot.
		    oof.remove(pilot);

		    pilots.remove(ndx);

                    formAs.erase(pilot);
                    
		    setNamesLists();

		    // After removal the first pilot of the selected tab becomes current and is shown.
		    pilot = getPilotByNdx(catNdx, 0);
		    
		    view.setNamesList(catNdx, pilot);

		    view.set(pilot);
		}
	    }
	}
    }

    public class PrintListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    // Prints only the category of the selected tab.
	    print(catNdx);
	}
    }

    public class RegisterListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    // Acts on the list selection of the current tab and silently does nothing when no pilot is
	    // selected; the same holds for the aircraft, tech and document review handlers below.
	    Pilot p = getPilot(view.getPilotFromList(), catNdx);

	    if (p == null)
            {
		return;
            }

	    FDF_Registration regForm = new FDF_Registration(jasper, p);

	    // The path must be set before genFDF, and the form is generated before it is viewed; the
	    // three review handlers keep the same order.
	    regForm.setPath(dataPath);
	    regForm.genFDF();
	    regForm.view();
	}
    }

    public class AircraftReviewListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    Pilot p = getPilot(view.getPilotFromList(), catNdx);

	    if (p == null)
            {
		return;
            }

	    FDF_AircraftReview aircraftReviewForm = new FDF_AircraftReview(jasper, p);

	    aircraftReviewForm.setPath(dataPath);
	    aircraftReviewForm.genFDF();
	    aircraftReviewForm.view();
	}
    }

    public class TechInspectionListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    Pilot p = getPilot(view.getPilotFromList(), catNdx);

	    if (p == null)
            {
		return;
            }

	    FDF_TechInspection techInspectionForm = new FDF_TechInspection(jasper, p);

	    techInspectionForm.setPath(dataPath);
	    techInspectionForm.genFDF();
	    techInspectionForm.view();
	}
    }

    public class PilotDocReviewListener implements ActionListener
    {
	@Override
        public void actionPerformed(ActionEvent e)
	{
	    Pilot p = getPilot(view.getPilotFromList(), catNdx);

	    if (p == null)
            {
		return;
            }
	    
	    FDF_PilotDocReview pilotDocReviewForm = new FDF_PilotDocReview(jasper, p);

	    pilotDocReviewForm.setPath(dataPath);
	    pilotDocReviewForm.genFDF();
	    pilotDocReviewForm.view();
	}
    }
    
    private class FormsViewListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Unlike the edit-side handler below, this one refuses to open with no current pilot.
            if (pilot == null)
            {
                JOptionPane.showMessageDialog(parent,
                    "Select a Pilot", "No pilot selected",
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            // The action command names the flight, and Flight.getNdx turns it into the flight
            // index the forms dialog takes.
            int fltNdx = Flight.getNdx(e.getActionCommand());
                        
            PilotsFormsView pilotsFormsView = new PilotsFormsView(jasper.getView(), dataPath, fltNdx, pilot);

            pilotsFormsView.setVisible(true);  
        }
    }
    
    private class FormsEditListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
           
            // Runs from the edit dialog and uses the pilot field, which holds the pilot being
            // created when the editor was opened by the new or sequence-file handlers.
            int fltNdx = Flight.getNdx(e.getActionCommand());
                
            PilotsFormsEdit pilotsFormsEdit = new PilotsFormsEdit(jasper.getView(), dataPath, fltNdx, pilot);
            
            pilotsFormsEdit.setVisible(true);        
        }      
    }
    
    /**
     * One listener serves the category tabs and the names lists: a tab change, a key release or a
     * mouse release refreshes the shown pilot, and a double click opens it for editing.
     */
    public class NamesListListener implements ChangeListener, KeyListener,
	MouseListener
    {
	@Override
        public void stateChanged(ChangeEvent e)
	{
	    // catNdx must change before setViewFromList, because the lookup uses it; the first row of
	    // the new tab is selected so a pilot is shown at once.
	    catNdx = ((JTabbedPane) e.getSource()).getSelectedIndex();
            
            view.selectNamesList(catNdx, 0);

	    setViewFromList();
	}

	@Override
	public void keyTyped(KeyEvent e)
	{

	}

	@Override
	public void keyPressed(KeyEvent e)
	{

	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	    setViewFromList();
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e)
	{

	}

	@Override
	public void mousePressed(MouseEvent e)
	{

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	    setViewFromList();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	    // A double click opens the selected pilot as an existing one; single clicks are already
	    // handled on release.
	    if (e.getClickCount() > 1)
            {
		edit.show(getPilot(view.getPilotFromList(), catNdx), false);
            }
	}
    }
    //
    // Import Section
    //
    private PilotsModel      importPilots = null;
    //
    private static final Long MILLS_IN_DAY = 24L * 60L * 60L * 1000L;

    /**
     * Imports pilots from a local path or, when the name contains "http:", from a URL; only names
     * ending in lower-case "xml" or "csv" are read, and any other name opens and closes the stream
     * with no effect. Any exception, including parse errors from the CSV reader, is shown as a
     * warning dialog.
     */
    @SuppressWarnings("empty-statement")
    public void importPilots(String importFileName)
    {
	boolean urlFile = false;

	int i = 0;
	//
	// Find the "http:" prefix
	//
	while (i < importFileName.length() - 5)
	{
	    if (importFileName.substring(i, i + 5).equalsIgnoreCase("http:"))
	    {
		urlFile = true;

		importFileName = importFileName.substring(i, importFileName.length());

		importFileName = importFileName.replace('\\', '/');

		//
		// Add missing '/' (shows up as ':\' with backslash)
		//
		int ndx = importFileName.indexOf(':');

		importFileName = importFileName.substring(0, ndx + 1) + '/' +
		    importFileName.substring(ndx + 1, importFileName.length());

		break;
	    }
	    else
	    {
		i++;
	    }
	}

	if (urlFile)
	{
	    try
	    {
		// Any failure from here on, from a bad URL to a read or parse error, falls to the single
		// catch below.
		URL url = new URL(importFileName);
		URLConnection conn = url.openConnection();

		conn.setDoInput(true);

		//
		// try with resources - will close all resources created in
		// try statement even with exception
		//
		try (InputStream is = conn.getInputStream())
		{
		    if (importFileName.endsWith("xml"))
		    {
			importXMLFile(is);
		    }
		    else if (importFileName.endsWith("csv"))
		    {
			importCSVFile(is);
		    }
		}
	    }
	    catch (Exception me)
	    {
		JOptionPane.showMessageDialog(parent, me.getMessage(),
		    "Warning - URL Pilot Import", JOptionPane.WARNING_MESSAGE);
	    }
	}
	else
	{
	    try (InputStream is = new FileInputStream(importFileName))
	    {
		if (importFileName.endsWith("xml"))
		{
		    importXMLFile(is);
		}
		else if (importFileName.endsWith("csv"))
		{
		    importCSVFile(is);
		}
	    }
	    catch (Exception fe)
	    {
		JOptionPane.showMessageDialog(parent, fe.getMessage(),
		    "Warning - Pilot Import", JOptionPane.WARNING_MESSAGE);
	    }
	}
    }

    /**
     * Loads an XML pilot file into a separate model kept in importPilots and passes its pilots to
     * the import dialog; on a failed load the model is dropped and no dialog opens.
     */
    public void importXMLFile(InputStream inputStream)
    {
	importPilots = new PilotsModel(jasper);

	if (importPilots.load(inputStream))
        {
	    pushToImportView(importPilots.pilots);
        }
	else
	{
	    importPilots = null;
	}
    }

    /**
     * Parses a registration CSV into pilots and shows them in the import dialog; any exception
     * stops the whole file before the dialog opens, so none of its rows are offered.
     */
    public void importCSVFile(InputStream inputStream) throws Exception
    {
        ArrayList<Pilot> importedPilots = new ArrayList();
        
	// Bytes are decoded as ISO-8859-1, so every byte maps to one character and decoding never
	// fails.
	InputStreamReader isr = new InputStreamReader(inputStream,
	    StandardCharsets.ISO_8859_1);

	BufferedReader br = new BufferedReader(isr);
	//
	// Read Header line and throw it away
	//
	br.readLine();

	String line;

	while ((line = br.readLine()) != null)
	{
	    //
	    // This line will split at commas that have an EVEN number of
	    // quotes from
	    // the comma to the end of the line
	    //
	    String[] items = line.split(",(?=([^\"]|\"[^\"]*\")*[^\"]*$)", 55);
	    //
	    // Check for non-competitor (category 'Other') & skip
	    //
	    String cat = items[11].replaceAll("\"", "").trim();

	    if (cat == null || cat.isEmpty() || cat.toLowerCase().equals(
		"other") || cat.toLowerCase().contains("volunteer only"))
	    {
		continue;
	    }

	    boolean fourMinute = false;

	    Pilot p = new Pilot();
	    //
	    // The competitors # is not always present
	    //
	    if (items[1].isEmpty())
	    {
		continue;
	    }

	    int iacNum = Integer.valueOf(items[1].replaceAll("\"", "").trim());

	    p.id.iacNum = iacNum;

	    // The id object is taken from the membership list, so the contact fields written below go
	    // into that member record.
	    p.id = members.get(iacNum);

	    // A number missing from the membership list warns once per row and skips that row; the
	    // rest of the file goes on.
	    if (p.id == null)
	    {
		JOptionPane.showMessageDialog(parent, "IAC # " + iacNum +
		    " Not found in Membership database\n" +
		    "Update the Membership List and try importing again",
		    "Warning - URL Pilot Import", JOptionPane.WARNING_MESSAGE);

		continue;
	    }

	    //
	    // Populate the member's details
	    //
	    if (!items[3].isEmpty())
	    {
		p.id.address1 = items[3].replaceAll("\"", "").trim();
	    }

	    if (!items[4].isEmpty())
	    {
		p.id.address2 = items[4].replaceAll("\"", "").trim();
	    }

	    if (!items[5].isEmpty())
	    {
		p.id.city = items[5].replaceAll("\"", "").trim();
	    }

	    if (!items[6].isEmpty())
	    {
		p.id.state = items[6].replaceAll("\"", "").trim();
	    }

	    if (!items[7].isEmpty())
	    {
		p.id.zip = items[7].replaceAll("\"", "").trim();
	    }

	    if (!items[8].isEmpty())
	    {
		p.id.country = items[8].replaceAll("\"", "").trim();
	    }

	    if (!items[9].isEmpty())
	    {
		p.id.cell = items[9].replaceAll("\"", "").trim();
	    }

	    if (!items[10].isEmpty())
	    {
		p.id.email = items[10].replaceAll("\"", "").trim();
	    }

	    // -1 marks a category text that matches none of the five names; such a row adds no regular
	    // pilot, though a four-minute copy can still be made. Matching is case-sensitive and the
	    // first hit wins.
	    p.id.cat = -1;
            
	    if (cat.contains("Primary"))
	    {
		p.id.cat = Category.PRIMARY;
	    }
	    else if (cat.contains("Sportsman"))
	    {
		p.id.cat = Category.SPORTSMAN;
	    }
	    else if (cat.contains("Intermediate"))
	    {
		p.id.cat = Category.INTERMEDIATE;
                
                p.freestyle = true;
	    }
	    else if (cat.contains("Advanced"))
	    {
		p.id.cat = Category.ADVANCED;
                
                p.freestyle = true;
	    }
	    else if (cat.contains("Unlimited"))
	    {
		p.id.cat = Category.UNLIMITED;
                
                p.freestyle = true;
	    }

	    // "Four" is tested separately, so a category such as "Sportsman and Four Minute" gives
	    // both a Sportsman pilot and a four-minute copy.
	    if (cat.contains("Four"))
	    {
		fourMinute = true;
	    }

	    if (!items[12].isEmpty())
	    {
		p.id.emergencyContact = items[12].replaceAll("\"", "").trim();
	    }

	    if (!items[13].isEmpty())
	    {
		p.id.licenseNumber = items[13].replaceAll("\"", "").trim();
	    }

	    if (!items[14].isEmpty())
	    {
		p.id.licenseType = items[14].replaceAll("\"", "").trim();
	    }

	    // The aircraft fields are copied even when empty, unlike the optional contact fields
	    // above, which keep their old values when blank.
	    p.aircraft.make = items[18].replaceAll("\"", "").trim();

	    p.aircraft.model = items[19].replaceAll("\"", "").trim();

	    p.aircraft.nNum = items[20].replaceAll("\"", "").trim();

	    p.aircraft.type = items[21].replaceAll("\"", "").trim();

	    p.aircraft.engine = items[23].replaceAll("\"", "").trim();

	    if (!items[24].isEmpty())
	    {
		p.id.insurance = items[24].replaceAll("\"", "").trim();
	    }

	    if (!items[27].isEmpty())
	    {
		p.id.currentJudge = items[27].replaceAll("\"", "").trim();
	    }

	    if (!items[28].isEmpty())
	    {
		p.id.judgeType = items[28].replaceAll("\"", "").trim();
	    }

	    if (!items[31].isEmpty())
	    {
		p.id.chapter = items[31].replaceAll("\"", "").trim();
	    }

	    // Every pilot starts non-collegiate and is switched only when a college is named and field
	    // 34 contains "yes".
	    p.subCat[Category.NON_COLLEGIATE] = true;

	    //
	    // Collegiate
	    //
	    p.college = items[33].replaceAll("\"", "").trim();

	    String collegiate = items[34].replaceAll("\"", "").trim();

	    if (!p.college.isEmpty() && !collegiate.isEmpty() && collegiate.toLowerCase().contains("yes"))
	    {
		p.subCat[Category.COLLEGIATE] = true;
		p.subCat[Category.NON_COLLEGIATE] = false;
	    }

	    if (p.id.cat != -1)
	    {
		// Field 35 fills freeK[0] and, when present, marks the pilot as flying freestyle; fields
		// 36 to 41 fill freeK[9] to freeK[14], and fields 42 to 49 fill freeK[1] to freeK[8].
		String k = items[35].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
		    p.freeK[0] = Integer.valueOf(k);
                    
                    p.freestyle = true;
                }

		k = items[36].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[9] = Integer.valueOf(k);
                }

		k = items[37].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[10] = Integer.valueOf(k);
                }

		k = items[38].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[11] = Integer.valueOf(k);
                }

		k = items[39].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[12] = Integer.valueOf(k);
                }

		k = items[40].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[13] = Integer.valueOf(k);
                }

		k = items[41].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[14] = Integer.valueOf(k);
                }

		k = items[42].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[1] = Integer.valueOf(k);
                }

		k = items[43].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[2] = Integer.valueOf(k);
                }

		k = items[44].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[3] = Integer.valueOf(k);
                }

		k = items[45].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[4] = Integer.valueOf(k);
                }

		k = items[46].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[5] = Integer.valueOf(k);
                }

		k = items[47].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[6] = Integer.valueOf(k);
                }

		k = items[48].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[7] = Integer.valueOf(k);
                }

		k = items[49].replaceAll("\"", "").trim();

		if (!k.isEmpty())
                {
                    p.freeK[8] = Integer.valueOf(k);
                }
                
                // freeK[20] always comes from the K-factor table for the pilot's category and the
                // freestyle flight, not from the file.
                p.freeK[20] = kFactors.getPosK(p.id.cat, Flight.FREESTYLE);
                //
                // Freeform form filenames
                //
                if (items.length > 50)
                {
                    String freeFileName = items[50].replaceAll("\"", "").trim();
                    
                    if (!freeFileName.isEmpty())
                    {
                        p.freeFormFileNames[1][0] = freeFileName;
                    }
                    
                    if (items.length > 51)
                    {
                        freeFileName = items[51].replaceAll("\"", "").trim();

                        if (!freeFileName.isEmpty())
                        {
                            p.freeFormFileNames[1][1] = freeFileName;
                        }
                        
                        if (items.length > 52)
                        {
                            freeFileName = items[52].replaceAll("\"", "").trim();

                            if (!freeFileName.isEmpty())
                            {
                                p.freeFormFileNames[1][2] = freeFileName;
                            }
                        
                            if (items.length > 53)
                            {
                                freeFileName = items[53].replaceAll("\"", "").trim();

                                if (!freeFileName.isEmpty())
                                {
                                    p.freeFormFileNames[1][4] = freeFileName;
                                }
                        
                                if (items.length > 54)
                                {
                                    freeFileName = items[54].replaceAll("\"", "").trim();

                                    if (!freeFileName.isEmpty())
                                    {
                                        p.freeFormFileNames[1][3] = freeFileName;
                                    }
                                }
                            }
                        }
                    }
                }
            
		importedPilots.add(p);
	    }

	    // The four-minute copy is made from the finished pilot, so it carries the same contact,
	    // aircraft and K data, only with the four-minute category.
	    if (fourMinute)
            {
		Pilot fourMinPilot = new Pilot(p);
                
                fourMinPilot.id.cat = Category.FOUR_MINUTE;
                
		importedPilots.add(fourMinPilot);

            }
	}

        pushToImportView(importedPilots);
    }
    
    /**
     * Keeps only pilots whose IAC number has a name in the membership list, replaces their name
     * with that one, and opens the import dialog with the survivors.
     */
    public void pushToImportView(ArrayList<Pilot> importedPilots)
    {
        ArrayList<Pilot> ps = new ArrayList();
        
        //
        // Keep only pilots found in the membership list, using its name
        //
        for (Pilot p : importedPilots)
        {       
            Name name = members.getName(p.id.iacNum);

            if (name != null)
            {
                p.id.name = name;

                ps.add(p);
            }
        }
        
        emport.show(ps);
    }

    /**
     * Adds the pilots accepted in the import dialog, numbers and sorts the list, optionally
     * unpacks the freestyle form zip for new pilots, then clears the current pilot.
     */
    class ImportSaveListener implements ActionListener
    {
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    ArrayList<Pilot>psImport = emport.get();
	    // New pilots whose freestyle forms the CSV names (the four-minute copy flies no freestyle)
	    ArrayList<Pilot> withForms = new ArrayList<>();

	    //
	    // List of pilots imported
	    //
	    for (Pilot p : psImport)
	    {
		// A pilot whose id is already present is not added again, and its forms are not imported.
		if (getPilot(p.id) == null)
		{
		    // A new pilot is added with number -1; setPilotNumbers then runs over the whole list
		    // once all are added.
		    p.num = -1;
                    
		    add(p);

		    // Only new, non-four-minute pilots with at least one flight 1 form name are collected
		    // for the zip step.
		    if (p.id.cat != Category.FOUR_MINUTE && !String.join("", p.freeFormFileNames[1]).isEmpty())
		    {
			withForms.add(p);
		    }
		}
		//
		// Name overrides for specific IAC numbers
		//
		switch (p.id.iacNum)
		{
		    case 23015:
			p.id.name.first = "Ace";
			break;

		    case 436188:
			p.id.name.first = "Skipper";
			break;

		    case 437050:
			p.id.name.last = "Sample Sr";
			break;

		    case 438247:
			p.id.name.last = "Sample Jr";
			break;

		    default:
			break;
		}
	    }

	    setPilotNumbers();

	    sort();

	    // The named forms come from a zip of PDFs into each new pilot's folder.
	    if (!withForms.isEmpty() && loadFreestyleZipFile())
	    {
		for (Pilot p : withForms)
		{
		    // Slots 0 to 4 match the five form name fields read from the CSV; a move that fails is
		    // logged and the other forms still go ahead.
		    for (int frm = 0; frm < 5; frm++)
		    {
			if (!p.freeFormFileNames[1][frm].isEmpty())
			{
			    importPDFFreestyleForm(p, 1, frm);
			}
		    }
		}
	    }

	    //
	    // Update names displayed in PilotNames views
	    //
	    setNamesLists();
            
	    // No pilot is current after an import, so the view is cleared along with the XML model.
	    view.set(pilot = null);

	    importPilots = null;

	    emport.hide();
	}

	/**
	 * Moves one extracted form from data/Pilots into the pilot's own folder under a generated name
	 * with the same extension, and records that name; returns false and logs on a failed move,
	 * leaving the old name in place.
	 */
	private boolean importPDFFreestyleForm(Pilot p, int flt, int frm)
	{
	    String pilotsDir = createPilotDir(dataPath, p);
	    
	    String fileName = p.freeFormFileNames[flt][frm];
	    
	    // The source is read relative to the working directory, where loadFreestyleZipFile wrote
	    // it, while the destination folder is built from dataPath.
	    File srcFile = new File("data" + File.separator + "Pilots" + File.separator + fileName);

	    String ext = Util.getFileExtension(srcFile);
            
	    String destFName = Forms.genPilotFormFileName(p, flt, frm) + "." + ext;

	    File destFile = new File(pilotsDir + File.separator + destFName);

	    try
	    {
		// Files.move without options fails when the target exists, so an older copy is deleted
		// first.
		if (destFile.exists())
		{
		    destFile.delete();
		}

		Files.move(srcFile.toPath(), destFile.toPath());

		p.freeFormFileNames[flt][frm] = destFName;
                //
                // Sportsman forms of flight 1 are also used for flights 2 and 3
                //
                if (p.id.cat == Category.SPORTSMAN && flt == Flight.FREESTYLE)
                {
                    // A Sportsman pilot's flight 1 form also serves flights 2 and 3, so all three
                    // slots point at the one moved file.
                    p.freeFormFileNames[2][frm] = destFName;
                    p.freeFormFileNames[3][frm] = destFName;
                }
                
                p.freestyle = true;
                
                return true;
	    }
	    catch (IOException ex)
	    {
		Logger.getLogger(PilotsFormsEdit.class.getName()).log(Level.SEVERE, null, ex);

		return false;
	    }
	}

	/**
	 * Asks whether to import a zip, lets the user pick one, and extracts it into data/Pilots;
	 * returns true only after every entry is written, and false if the user declines, cancels or
	 * any read or write fails.
	 */
	public boolean loadFreestyleZipFile()
	{
	    int response = JOptionPane.showConfirmDialog(parent,
		"Import Freestyle zip file of PDFs?", "JaSPer",
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

	    if (response != JOptionPane.YES_OPTION)
            {
		return false;
            }

	    JFileChooser chooser = new JFileChooser();

	    chooser.setCurrentDirectory(new java.io.File("."));
	    chooser.setFileFilter(new FileNameExtensionFilter(
		"Import Freestyle PDF's (zip)", "zip"));

	    int result = chooser.showOpenDialog(view);

	    if (result == JFileChooser.APPROVE_OPTION)
	    {
		String freesZipFileName = chooser.getSelectedFile().getPath();

		if (freesZipFileName == null || freesZipFileName.length() == 0)
                {
		    return false;
                }

		try (FileInputStream fis = new FileInputStream(freesZipFileName); BufferedInputStream bis = new BufferedInputStream(fis); ZipInputStream zis = new ZipInputStream(bis))
		{
		    ZipEntry ze;
		    // The base path is canonical and ends with a separator, so the prefix test below
		    // accepts only paths inside this folder and not a sibling such as "Pilots2".
		    String baseDir = new File("data" + File.separator + "Pilots").getCanonicalPath() + File.separator;

		    // A new contest has no data/Pilots yet, and the entries are written into it
		    new File(baseDir).mkdirs();
		    //
		    // Extract each zip entry into data/Pilots
		    //
		    while ((ze = zis.getNextEntry()) != null)
		    {
			String filePath = "data" + File.separator + "Pilots" + File.separator + ze.getName();

			// An entry whose resolved path leaves the folder, as with "../x.pdf", stops the whole
			// extraction with an IOException, which is logged and gives false.
			if (!new File(filePath).getCanonicalPath().startsWith(baseDir))
			{
			    throw new IOException("Zip entry outside of target directory: " + ze.getName());
			}

			if (!ze.isDirectory())
			{
			    extractFile(zis, filePath);
			}
			else
			{
			    // Directory entries are only created; file entries are written by extractFile.
			    new File(filePath).mkdirs();
			}
		    }

		    zis.closeEntry();
		}
		catch (FileNotFoundException ex)
                {
		    Logger.getLogger(PilotsController.class.getName()).log(Level.SEVERE, null, ex);

		    return false;
		}
		catch (IOException ex)
                {
		    Logger.getLogger(PilotsController.class.getName()).log(Level.SEVERE, null, ex);

		    return false;
		}

		return true;
	    }

	    return false;
	}

	/**
	 * Copies the zip's current entry to the file in 4096-byte chunks until read returns -1 at the
	 * entry's end; the output file is replaced if present and closed by the try even on error.
	 */
	private void extractFile(ZipInputStream zipIn, String filePath) throws IOException
	{
	    byte[] bytesIn = new byte[4096];
	    int read = 0;

	    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath)))
	    {
		while ((read = zipIn.read(bytesIn)) != -1)
                {
		    bos.write(bytesIn, 0, read);
                }
	    }
	}
    }
}
