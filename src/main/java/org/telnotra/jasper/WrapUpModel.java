/*
 * Turns the contest data reachable from a JaSPerModel into outputs: a zip of the data directory,
 * an XML result document, and ranked text or HTML standings. The constructor caches the model's
 * controllers, so every method reads the same contest, pilots, judges, K factors, standings and
 * comment. submitDexter posts the XML from submit to a URL and stores the contest id it gets back;
 * submitX writes the same XML to a local file. export first runs standings.calc for each selected
 * category and then hands a writer to exportTxt or exportHTML. The flts array is indexed by
 * category 0..5, and each BitSet marks which of flights 0..3 take part.
 */
package org.telnotra.jasper;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class WrapUpModel
{
    /**
     * Row indexes into RecurEntry.data for the judging and assistant summaries, in the same order
     * as the judgePosn prefixes. The judge summary prints rows CHIEF_JUDGE through JUDGE and the
     * assistant summary prints rows CHIEF_ASST through ASST_JUDGE, so each pair must stay next to
     * each other in this order.
     */
    private final static int CHIEF_JUDGE = 0;
    private final static int JUDGE = CHIEF_JUDGE+1;
    private final static int CHIEF_ASST = JUDGE+1;
    private final static int ASST_JUDGE = CHIEF_ASST+1;
    
    /**
     * Read once in the constructor from the config. submitDexter opens its connection to this
     * string and also puts it in its error messages.
     */
    private String dexterURL = "";
    /**
     * Root directory that zip archives and that FormA and Penalty are constructed with when submit
     * reads scores. setPath puts it back to "data" when given null or an empty string.
     */
    private String path = "data";
    /**
     * Maps each catPosn code to its own index 0..7, for example "AF" to 4. The summary code builds
     * a code from a category letter and an optional "F" and looks it up here to pick the
     * RecurEntry.data column.
     */
    private final IntHashMap catHT = new IntHashMap();
    /**
     * Taken from jasper.getView(). zip uses it as the file chooser's owner and sets the wait
     * cursor on it while the archive is written.
     */
    protected Frame parent = null;
    protected JaSPerModel jasper = null;
    protected Contest contest = null;
    protected PilotsController pilots = null;
    protected KFactorsController kFactors = null;
    protected JudgesController judges = null;
    protected Standings standings = null;
    protected Comment comment = null;
    /**
     * Prefixes printed before a category code in the summaries. The index of each one matches
     * CHIEF_JUDGE, JUDGE, CHIEF_ASST and ASST_JUDGE, so "C-" goes with row 0.
     */
    protected String[] judgePosn = {"C-", "J-", "CA-", "AJ-"};
    /**
     * Column labels for the summaries. The position of each code is its column in RecurEntry.data
     * and its value in catHT, so an entry added here also needs a catHT entry and room in the
     * summaries' column loop, which runs over 8 columns.
     */
    protected String[] catPosn = {"P", "S", "I", "A", "AF", "U", "UF", "U4M"};
    
    /**
     * Copies references, not data, from the model, so changes made later through those controllers
     * show up when the output methods run. The controllers must already exist on jasper when this
     * runs.
     */
    public WrapUpModel(final JaSPerModel _jasper)
    {
        jasper = _jasper;
        dexterURL = jasper.getConfig().getDexterURL();
        contest = jasper.getContest();
        pilots = jasper.getPilots();
        kFactors = jasper.getKFactors();
        judges = jasper.getJudges();
        standings = jasper.getStandings();
        comment = jasper.getComment();
        parent = jasper.getView();
        
        // Registers every catPosn code under its array position, so the lookups in exportTxt and
        // exportHTML return the same index that the output loops use to print catPosn[j].
        catHT.putInt(catPosn[0], 0);
        catHT.putInt(catPosn[1], 1);
        catHT.putInt(catPosn[2], 2);
        catHT.putInt(catPosn[3], 3);
        catHT.putInt(catPosn[4], 4);
        catHT.putInt(catPosn[5], 5);
        catHT.putInt(catPosn[6], 6);
        catHT.putInt(catPosn[7], 7);
    }
    
    public String getDexterURL()
    {
        return dexterURL;
    }
    
    /**
     * Points the archive and score lookups back at the default "data" directory.
     */
    public void setPath()
    {
        setPath("data");
    }
        
    public void setPath(final String _path)
    {
        path = _path;
        
        // An empty or null argument falls back to the default, so path is never empty after this
        // call.
        if (path == null || path.length() == 0)
            path = "data";
    }
    
    /**
     * Walks a directory tree depth first and writes each regular file as one zip entry.
     * Directories add no entry of their own; they appear only as the prefix of their files' entry
     * names. An IOException on one file shows a dialog and the walk then goes on with the
     * remaining files.
     */
    private void addFile(final File file, final ZipOutputStream zout)
    {
        if (file.isDirectory())
        {
            final File[] files = file.listFiles();
            for (final File file1 : files)
            {
                addFile(file1, zout);
            }
        }
        else
        {
            // The entry name is the file's path as built from the root passed in by zip, so
            // starting from "data" gives entries such as "data/x" rather than names relative to
            // the root.
            final String fName = file.getPath();
            
            try {
                final ZipEntry ze = new ZipEntry(fName);
                zout.putNextEntry(ze);
                
                // Copies one byte per read call. The BufferedInputStream keeps this from becoming
                // one system call per byte, and try-with-resources closes the input before
                // closeEntry runs.
                try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fName)) ) {
                    int b;
                    
                    while ((b = bis.read()) != -1)
                        zout.write(b);
                }
                
                zout.closeEntry();
            } catch (final IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Zip", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Filter for the save chooser: it shows folders, so the user can move through them, and files
     * whose names end in ".zip" in any letter case.
     */
    class zipFilter extends FileFilter
    {
        @Override
        public boolean accept( File f)
        {
            return (f.isDirectory() || f.getName().toLowerCase().endsWith(".zip"));
        }
        
        @Override
        public String getDescription()
        {
            return ".zip";
        }
    }
    
    /**
     * Archives everything under path into a zip file the user picks. Returns the full path
     * written, or null if the dialog is cancelled. The suggested name is the contest name with its
     * spaces removed plus ".zip"; for example "Spring Fling" becomes "SpringFling.zip".
     */
    protected String zip()
    {
        String fName = new String();
        
        final String contestName = contest.getName();
        // Drops only space characters. Other characters in the contest name, including ones a file
        // system may reject, pass into the suggested name unchanged.
        for (int i = 0; i < contestName.length(); ++i)
        {
            final char c = contestName.charAt(i);
            if (c != ' ')
                fName += c;
        }
        
        fName += ".zip";
        // A throwaway chooser is used only to ask the file system view for the user's default
        // documents folder, which is where the dialog opens.
        final String myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
        final JFileChooser chooser = new JFileChooser(fName);
        chooser.setCurrentDirectory(new File(myDocs));
        chooser.setSelectedFile(new File(fName));
        chooser.setFileFilter ( new zipFilter() );
        
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            final String _parentPath = chooser.getSelectedFile().getParent();
            String parentPath = "";
            
            // Rebuilds the parent directory one character at a time, changing each backslash into
            // the platform separator. On Windows the separator is a backslash, so nothing changes
            // there; elsewhere "a\\b" becomes "a/b".
            for (int i = 0; i < _parentPath.length(); ++i)
            {
                final char c = _parentPath.charAt(i);
                
                if (c == '\\')
                    parentPath += File.separator;
                else
                    parentPath += c;
            }
            
            // Only the bare name is taken from the chooser and then joined to the rebuilt parent,
            // so the output path always uses the platform separator.
            fName = chooser.getSelectedFile().getName();
            
            if (fName != null)
            {
                fName = parentPath + File.separator + fName;
                
                // Create a new ZipOutputStream
                try (final ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(fName))) {
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The archive root is path itself, so every entry starts with the path prefix,
                    // for example "data/".
                    addFile(new File(path), zout);
                    parent.setCursor(Cursor.getDefaultCursor());
                } catch (final IOException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Zip", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // A null return tells the caller the dialog was cancelled and no archive was written.
            fName = null;
        }
        
        return fName;
    }
    
    /**
     * Sends the submit XML as the body of a request to dexterURL and reads the reply line by line.
     * Any line that parses to a positive int becomes the contest id and is saved. jasper.save()
     * runs after the try, so the model is saved whether or not the submission worked.
     */
    public void submitDexter(final BitSet[] flts)
    {
        // send results to Dexter (via http) and read back the contest id
        try {
            final URL url = new URL(dexterURL);
            final URLConnection connection = url.openConnection();
            // Allows a request body to be sent. For an HTTP URL, calling getOutputStream then
            // sends the request as a POST.
            connection.setDoOutput(true);
            
            // The PrintWriter is closed before getInputStream so the whole body has been sent
            // before the reply is read. PrintWriter hides write errors, so a failed send only
            // shows up as an exception from getInputStream.
            try (final PrintWriter pw = new PrintWriter(connection.getOutputStream())) {
                submit(pw, flts);
            }
            
            // Set by any reply line that is not a positive integer. An empty reply leaves it
            // false, which leads to the success message.
            boolean failed = false;
            final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            
            // Every line is checked, so a reply such as "42" followed by "0" stores id 42 and
            // saves, but still reports failure because of the second line.
            while ((line = in.readLine()) != null)
            {
                System.out.println("Submit Results: " + line);
                
                try {
                    final int id = Integer.parseInt(line);
                    
                    // Only positive ids are stored. A reply of "0" or "-1" is treated the same as
                    // text that cannot be parsed.
                    if (id > 0)
                    {
                        contest.setId(id);
                        contest.save();
                    }
                    else
                    {
                        failed = true;
                    }
                } catch (final NumberFormatException e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
            in.close(); // and with it the connection's stream
            
            if (failed)
            {
                JOptionPane.showMessageDialog(null, "Results were NOT successfully submitted\nTry again or use the zip option", 
                                              "Submission Error", JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(null, "Results were successfully submitted", 
                                              "JaSPer", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (final MalformedURLException err) {
            // MalformedURLException and ConnectException are both subclasses of IOException, so
            // their catch blocks must come before the general one to give their own messages. A
            // bad or empty dexterURL ends up here before any connection is made.
            JOptionPane.showMessageDialog(null, "Results were NOT successfully submitted\nThere's a problem with the connection (URL: " + dexterURL +
                    ").\nTry again or use the zip option", "Submission Error", JOptionPane.ERROR_MESSAGE);
            System.out.println(err.getMessage());
            err.printStackTrace();
        } catch (final ConnectException ce) {
            JOptionPane.showMessageDialog(null, "Results were NOT successfully submitted\nThere was a connection problem (URL: " + dexterURL +
                    ").\nTry again or use the zip option", "Submission Error", JOptionPane.ERROR_MESSAGE);
            System.out.println(ce.getMessage());
            ce.printStackTrace();
        } catch (final IOException err) {
            JOptionPane.showMessageDialog(null, "Results were NOT successfully submitted\nThere's a general I/O problem (URL: " + dexterURL +
                    ").\nTry again or use the zip option", "Submission Error", JOptionPane.ERROR_MESSAGE);
            System.out.println(err.getMessage());
            err.printStackTrace();
        }
        
        jasper.save();
    }
    
    /**
     * Writes the same XML that submitDexter sends, but to "submit.xml" in the process's working
     * directory. FileOutputStream replaces any earlier contents. I/O errors are only printed, not
     * shown to the user, and the model is saved afterwards either way.
     */
    public void submitX(final BitSet[] flts)
    {
        // ignore URL and write XML
        try {
            final String fName = "submit.xml";
            File file = new File(fName);
            
            if (!file.exists())
            {
                file = new File(fName);
                file.createNewFile();
            }
            
            // The PrintWriter owns the FileOutputStream, so closing it at the end of the try
            // flushes and closes the file.
            try (final PrintWriter pw = new PrintWriter(new FileOutputStream(file))) {
                submit(pw, flts);
            }
        } catch (final IOException err) {
            System.out.println(err.getMessage());
            err.printStackTrace();
        }
        
        jasper.save();
    }
    
    /**
     * Writes the whole result set as hand-built XML text. Free-text contest, pilot and judge
     * fields go through Util.escapeXML; numbers, Region names, Flight and Category names are
     * written as they are. The method always returns true, and the caller closes pw.
     */
    public boolean submit(final PrintWriter pw, final BitSet[] flts)
    {
        // The XML is written in a fixed order: Version, ContestInfo, Judges, Pilots,
        // KnownKFactors, UnKnownKFactors and Scores. Only Judges, Pilots and Scores depend on
        // flts, so the K-factor sections always cover the same categories.
        pw.println("<ContestResults>");
        pw.println("  <Version>");
        pw.println("     <XMLFormat>1.0</XMLFormat>");
        pw.println("     <JaSPer>3.8.23</JaSPer>");
        // Date.toString uses the default time zone and a fixed English layout, so Generated is
        // text for people to read, not an ISO timestamp.
        pw.println("     <Generated>" + new Date() + "</Generated>");
        pw.println("  </Version>");
        
        pw.println("  <ContestInfo>");          // open contest info
        pw.println("    <Id>" + contest.getId() + "</Id>");
        // The extra "\n" inside println leaves an empty line after cdbId. This only changes the
        // whitespace, not the XML content.
        pw.println("    <cdbId>" + contest.getCdbId() + "</cdbId>\n");
        pw.println("    <Contest>" + Util.escapeXML(contest.getName()) + "</Contest>");
        pw.println("    <City>" + Util.escapeXML(contest.getCity()) + "</City>");
        pw.println("    <State>" + Util.escapeXML(contest.getState()) + "</State>");
        pw.println("    <Date>" + Util.escapeXML(contest.getDate()) + "</Date>");
        pw.println("    <Director>" + Util.escapeXML(contest.getDirector()) + "</Director>");
        pw.println("    <HostChapter>" + Util.escapeXML(contest.getHostChapter()) + "</HostChapter>");
        // getRegion is used directly as an index into Regions.name, so it must lie within that
        // array's bounds.
        pw.println("    <Region>" + Regions.name[contest.getRegion()] + "</Region>");
        pw.println("    <Type>" + Util.escapeXML(contest.getType()) + "</Type>");
        pw.println("    <Comment>" + Util.escapeXML(comment.get()) + "</Comment>");    
        pw.println("  </ContestInfo>");         // close contest info
        
        pw.println("  <Judges>");               // open judges
        for(int cat = 0; cat <= 5; ++cat)
        {
            // Categories with no flights selected give no Category element at all, rather than an
            // empty one.
            if (flts[cat].cardinality() != 0)
            {
                // CategoryID and FlightID are the 0-based loop indexes plus one, so category 0 is
                // written as "1".
                pw.println("    <Category CategoryID=\"" + (cat+1) + "\">");
                
                for(int flt = 0; flt <= 3; ++flt)
                {
                    if (flts[cat].get(flt))
                    {
                        pw.println("      <Flight FlightID=\"" + (flt+1) + "\">");
                        final int numJudges = judges.getNumJudges(cat, flt);
                        
                        // The loop runs numJudges + 1 times because slot 0 holds the chief judge.
                        // JudgeID here is the loop index itself, so the chief is written as 0 and
                        // the line judges as 1 to numJudges.
                        for(int jdg = 0; jdg <= numJudges; ++jdg)       // == to get chief judge
                        {
                            Id id = judges.getJudge(cat, flt, jdg);
                            
                            // A slot whose name is empty counts as unfilled and writes nothing,
                            // not even its assistants.
                            if (id.name.length() > 0)
                            {
                                pw.println("        <Judge JudgeID=\"" + jdg + "\">");
                                pw.println("          <Name>");
                                pw.println("            <First>" + Util.escapeXML(id.name.first) + "</First>");
                                pw.println("            <Last>" + Util.escapeXML(id.name.last) + "</Last>");
                                pw.println("          </Name>");
                                
                                // A negative iacNum means there is no number, so the IACNumber
                                // element is left out instead of writing a negative value.
                                if (id.iacNum >= 0)
                                    pw.println("          <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>");
                                
                                // Each judge slot, the chief's included, can have one assistant at
                                // the same index. Its Modifier value comes from getModifier for
                                // that same index.
                                id = judges.getAssist(cat, flt, jdg);
                                
                                if (id.name.length() > 0)
                                {
                                    pw.println("          <Assistant>");
                                    pw.println("            <Name>");
                                    pw.println("              <First>" + Util.escapeXML(id.name.first) + "</First>");
                                    pw.println("              <Last>" + Util.escapeXML(id.name.last) + "</Last>");
                                    pw.println("            </Name>");
                                    
                                    if (id.iacNum >= 0)
                                        pw.println("            <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>");
                                    
                                    pw.println("            <Modifier>" + judges.getModifier(cat, flt, jdg) + "</Modifier>");
                                    pw.println("          </Assistant>");
                                }
                                
                                // The chief judge can have a second assistant, stored at index -1.
                                // It is written as another Assistant element inside the same Judge
                                // element.
                                if (jdg == 0)           // Chief judge assist
                                {
                                    id = judges.getAssist(cat, flt, -1);
                                    
                                    if (id.name.length() > 0)
                                    {
                                        pw.println("          <Assistant>");
                                        pw.println("            <Name>");
                                        pw.println("              <First>" + Util.escapeXML(id.name.first) + "</First>");
                                        pw.println("              <Last>" + Util.escapeXML(id.name.last) + "</Last>");
                                        pw.println("            </Name>");
                                        
                                        if (id.iacNum >= 0)
                                            pw.println("            <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>");
                                        
                                        pw.println("            <Modifier>" + judges.getModifier(cat, flt, -1) + "</Modifier>");
                                        pw.println("          </Assistant>");
                                    }
                                }
                                
                                pw.println("        </Judge>");
                            }
                        }
                        
                        pw.println("      </Flight>");
                    }
                }
                
                pw.println("    </Category>");
            }
        }
        
        pw.println("  </Judges>");              // close judges
        
        // Lists the pilots of each selected category. A pilot is included only if they fly at
        // least one of the selected flights.
        pw.println("  <Pilots>");               // open pilots
        for(int cat = 0; cat <= 5; ++cat)
        {
            if (flts[cat].cardinality() != 0)
            {
                pw.println("    <Category CategoryID=\"" + (cat+1) + "\">");
                final int numPilots = pilots.getNumPilots(cat);
                
                for(int pid = 0; pid < numPilots; ++pid)
                {
                    final Pilot p = pilots.getPilotByNdx(cat, pid);
                    // tbs starts as a copy of the selected flights and fbs holds this pilot's
                    // p.flt flags. ANDing them leaves the flights that are both selected and
                    // flown.
                    final BitSet tbs = new BitSet(4);
                    final BitSet fbs = new BitSet(4);
                    tbs.or(flts[cat]);
                    
                    for(int i = 0; i < Flight.FLTS; ++i)
                        fbs.set(i, p.flt[i]);
                    
                    // For example, selected flights {0, 2} and a pilot who flies only flight 1
                    // give an empty set, so that pilot is skipped. A pilot who flies 0 and 1 gives
                    // {0} and is written.
                    tbs.and(fbs);
                    
                    if (tbs.cardinality() != 0)     // only write if pilot to be included in this result
                    {
                        // PilotID is p.num, the pilot's own number. Scores uses the same value, so
                        // each Scores entry can be matched to its Pilot entry.
                        pw.println("      <Pilot PilotID=\"" + p.num + "\">");
                        
                        if (p.id.iacNum >= 0)                        
                            pw.println("        <IACNumber>" + Integer.toString(p.id.iacNum) + "</IACNumber>");
                        
                        pw.println("        <Name>");
                        pw.println("          <First>" + Util.escapeXML(p.id.name.first) + "</First>");
                        pw.println("          <Last>" + Util.escapeXML(p.id.name.last) + "</Last>");
                        pw.println("        </Name>");

                        pw.print("        <Flights>");

                        // Flights lists the names of all four flights the pilot flies, not only
                        // the selected ones, separated by spaces with a trailing space.
                        for(int j = 0; j <= 3; ++j)
                        {
                            if (p.flt[j])
                                pw.print(Flight.name[j] + " ");
                        }

                        pw.println("</Flights>");
                        pw.println("        <Chapter>" + Util.escapeXML(p.id.chapter) + "</Chapter>");
                        
                        // A freestyle pilot's 21 freeK values are written in one element,
                        // separated by spaces.
                        if (p.freestyle)
                        {
                            pw.print("        <FreestyleKs>");

                            for(int j = 0; j < 21; ++j)
                                pw.print(p.freeK[j] + " ");

                            pw.println("</FreestyleKs>");
                        }
                        
                        // The SubCategory opening tag is written only at the first true flag, and
                        // the closing tag only if one was opened. A pilot with no subcategories
                        // gets no element.
                        boolean subCat = false;
                        
                        for(int j = 0; j < Category.SUB_CATS; ++j)
                        {
                            if (p.subCat[j])
                            {
                                if (!subCat)
                                {
                                    pw.print("        <SubCategory>");
                                    subCat = true;
                                }
                                
                                pw.print(Category.subName[j] + " ");
                            }
                        }
                        
                        if (subCat)
                            pw.println("</SubCategory>");
                        
                        // The Aircraft element is written if any one of make, model or nNum is
                        // non-empty. All three child elements are then written, even the empty
                        // ones.
                        if (p.aircraft.make.length() > 0 ||
                            p.aircraft.model.length() > 0 ||
                            p.aircraft.nNum.length() > 0)
                        {
                            pw.println("        <Aircraft>");

                            pw.println("          <Make>" + Util.escapeXML(p.aircraft.make) + "</Make>");
                            pw.println("          <Model>" + Util.escapeXML(p.aircraft.model) + "</Model>");
                            pw.println("          <NNumber>" + Util.escapeXML(p.aircraft.nNum) + "</NNumber>");

                            pw.println("        </Aircraft>");
                        }
                        
                        pw.println("      </Pilot>");
                    }
                }
                
                pw.println("    </Category>");
            }
        }
        
        pw.println("  </Pilots>");              // close pilots
        
        // Year comes from kFactors.getYear. The known K values below do not look at flts and
        // always cover categories 0 to 5.
        pw.println("  <KnownKFactors>");        // open known Ks
        pw.println("    <Year>" + kFactors.getYear() + "</Year>");
        
        // Known K factors are written for all six categories, whatever flights are selected. Each
        // category has exactly 21 values, read with (cat, Flight.KNOWN, 0).
        for (int cat = 0; cat <= 5; ++cat)
        {                                   
            pw.print("    <Category CategoryID=\"" + (cat+1) + "\">");    
            final int[] ks = kFactors.getKs(cat, Flight.KNOWN, 0);

            for(int f = 0; f < 21; ++f)
                pw.print(ks[f] + " ");

            pw.println("</Category>");
        }
        
        pw.println("  </KnownKFactors>");       // close known Ks
        
        pw.println("  <UnKnownKFactors>");      // open unknown Ks
        pw.println("    <One>");                // open first Unknown
        
        // Unknown K factors cover only categories 2..4 (CategoryID 3..5). One uses getKs(cat,
        // Flight.UNKNOWN1, 0) and Two uses getKs(cat, Flight.UNKNOWN2, 0).
        for (int cat = 2; cat <= 4; ++cat)
        {
            pw.print("      <Category CategoryID=\"" + (cat+1) + "\">");    
            final int[] ks = kFactors.getKs(cat, Flight.UNKNOWN1, 0);

            for(int f = 0; f < 21; ++f)
                pw.print(ks[f] + " ");

            pw.println("</Category>");
        }
        
        pw.println("    </One>");               // close first Unknown
        pw.println("    <Two>");
        
        for (int cat = 2; cat <= 4; ++cat)
        {
            pw.print("      <Category CategoryID=\"" + (cat+1) + "\">");    
            final int[] ks = kFactors.getKs(cat, Flight.UNKNOWN2, 0);

            for(int f = 0; f < 21; ++f)
                pw.print(ks[f] + " ");

            pw.println("</Category>");
        }
        
        pw.println("    </Two>");
        pw.println("  </UnKnownKFactors>");       // close unknown Ks
        
        // For each selected flight, every pilot in the category gets a Pilot element. Unlike the
        // Pilots section there is no check on whether the pilot flew that flight.
        pw.println("  <Scores>");                 // open scores
        
        for(int cat = 0; cat <= 5; ++cat)
        {
            if (flts[cat].cardinality() != 0)
            {
                pw.println("    <Category CategoryID=\"" + (cat+1) + "\">");
                Category.name[cat].substring(0, 1);
                
                for(int flt = 0; flt <= 3; ++flt)
                {
                    if (flts[cat].get(flt))
                    {
                        pw.println("      <Flight FlightID=\"" + (flt+1) + "\">");
                                                
                        // getNumPilots is called again on every pass of the loop, so the limit
                        // always matches the controller's current count.
                        for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                        {
                            final Pilot pilot = pilots.getPilotByNdx(cat, plt);

                            pw.println("        <Pilot PilotID=\"" + pilot.num + "\">");
                            final int numJudges = judges.getNumJudges(cat, flt);
                            // One FormA per judge is created and loaded before any score is read.
                            // Judges are numbered 0 to numJudges-1 here, with no extra chief slot
                            // as in the Judges section.
                            final FormA[] formAs = new FormA[numJudges];
                            
                            for(int jdg = 0; jdg < numJudges; ++jdg)
                            {
                                formAs[jdg] = new FormA(path, pilot, jdg, flt);
                                formAs[jdg].load();
                            }
                            
                            // These per-figure averages are not written out. They only decide
                            // whether a figure is printed as 0.0 for every judge, or as each
                            // judge's own score.
                            final double[] avgs = new double[21];
                            
                            for(int fig = 0; fig < 21; ++fig)
                            {
                                double avg = 0.0;
                                int numAs = 0;
                                int numCs = 0;
                                int numHZs = 0;
                                int numScrs = 0;
                                
                                for(int jdg = 0; jdg < numJudges; ++jdg)
                                {
                                    // A score of exactly -1.0, -2.0 or -3.0 is a mark that is
                                    // counted separately. Every other value, 0.0 included, adds to
                                    // the sum of numeric scores.
                                    if (formAs[jdg].getScore(fig) == -1.0)
                                    {
                                        ++numAs;
                                    }
                                    else if (formAs[jdg].getScore(fig) == -2.0)
                                    {
                                        ++numCs;
                                    }
                                    else if (formAs[jdg].getScore(fig) == -3.0)
                                    {
                                        ++numHZs;
                                    }
                                    else
                                    {
                                        avg += formAs[jdg].getScore(fig);
                                        ++numScrs;
                                    }
                                }
                                
                                // A figure's average is forced to 0.0 when the numHZs marks
                                // outnumber the numCs marks and the numeric scores together, or
                                // when there is no numeric score.
                                // Otherwise it is the mean of the numeric scores only, and the -1,
                                // -2 and -3 marks are left out of both sum and count. Example:
                                // scores 7.0, 8.0 and one -3.0 give 1 > 0 + 2, which is false, so
                                // the average is 7.5. Two -3.0 marks and one 6.0 give 2 > 0 + 1,
                                // so the figure averages 0.0.
                                if (numHZs > numCs + numScrs || numScrs == 0)
                                    avgs[fig] = 0.0;
                                else
                                    avgs[fig] = avg / numScrs;
                            }
                            
                            // Here JudgeID is jdg+1, so the first FormA is written as 1.
                            for(int jdg = 0; jdg < numJudges; ++jdg)
                            {
                                pw.println("          <Judge JudgeID=\"" + (jdg+1) + "\">");
                                pw.print  ("            <Figures>");

                                for(int fig = 0; fig < 21; ++fig)
                                {
                                    // When a figure's average is 0.0, each judge prints 0.0 for
                                    // it, which hides that judge's own score or mark. Otherwise
                                    // each judge's own value is written, so a -1.0, -2.0 or -3.0
                                    // mark appears as it is among the other scores.
                                    if (avgs[fig] == 0.0)
                                        pw.print(avgs[fig] + " ");
                                    else
                                        pw.print(formAs[jdg].getScore(fig) + " ");
                                }  
                                
                                pw.println("</Figures>");
                                pw.println("          </Judge>");
                            }
                            
                            // The penalty is 0.0 unless load() returns true. A pilot with no saved
                            // penalty for this flight still gets a Penalty element.
                            double pen = 0.0;
                            final Penalty penalty = new Penalty(path, pilot, flt);
                        
                            if (penalty.load())
                                pen = penalty.getPenalty();                            
                            
                            pw.println("          <Penalty>" + pen + "</Penalty>");
                            pw.println("        </Pilot>");
                        }
                        
                        pw.println("      </Flight>");
                    }
                }
                
                pw.println("    </Category>");
            }
        }
        
        pw.println("  </Scores>");                   // close scores
        pw.println("</ContestResults>");
        return true;
    }
    
    /**
     * Asks for a file name, recomputes standings and writes a text or HTML results file. The
     * suggested name is path, a slash, the contest name without spaces, and ".txt" or ".html"; for
     * example "data/SpringFling.txt". Returns the name the user chose, or null if cancelled, and
     * returns the name even when writing failed.
     */
    public String export(final BitSet[] flts, boolean textFile)
    {
        String fName = path + "/";
        final String contestName = contest.getName();
        
        for (int i = 0; i < contestName.length(); ++i)
        {
            final char c = contestName.charAt(i);
            if (c != ' ')
                fName += c;
        }
        
        if (textFile)
            fName += ".txt";
        else
            fName += ".html";
        
        // The user can change the whole path. Cancelling returns null before standings are
        // computed, so the model is left untouched.
        fName = JOptionPane.showInputDialog(null, "Export File Name: ", fName);
        
        if (fName == null)
        {
            return fName;           // user canceled
        }
            
        // standings.calc fills in the pilots' results, which both writers read for ranking. It
        // runs only for categories that have at least one flight selected, with that category's
        // BitSet.
        for(int cat = 0; cat <= 5; ++cat)
            if (flts[cat].cardinality() > 0)
                standings.calc(cat, flts[cat]);
        
        // FileNotFoundException is caught before IOException because it is a subclass. In that
        // case the file is created explicitly and the whole write is tried once more.
        try (final FileWriter fw = new FileWriter(fName)) {
            if (textFile)
                exportTxt(fw, flts);
            else
                exportHTML(fw, flts);
            
            fw.flush();
        } catch (final FileNotFoundException e) {
            try {
                final File newFile = new File(fName);
                newFile.createNewFile();
                
                try (final FileWriter fw = new FileWriter(newFile)) {
                    if (textFile)
                        exportTxt(fw, flts);
                    else
                        exportHTML(fw, flts);

                    fw.flush();
                } 
            } catch (final IOException _e) {
                JOptionPane.showMessageDialog(null, _e.getMessage(), "Error - Zip", JOptionPane.ERROR_MESSAGE);
                _e.printStackTrace();
            }
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Zip", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        
        return fName;
    }
    
    /**
     * Writes tab-separated sections in this order: one ranked table per selected category 0..4,
     * then the Category.FOUR_MINUTE table, the Grass Roots, Collegiate Series and First Time
     * tables, and the judging and assistant summaries. Returns false after showing an error dialog
     * if a write fails; the caller does not look at the result.
     */
    private boolean exportTxt(final FileWriter fw, final BitSet[] flts)
    {
        // Scores and percentages in the category tables are formatted with exactly two decimals
        // and no grouping, so 1234.5 becomes "1234.50". The other tables print the raw double.
        final DecimalFormat sf = new DecimalFormat("####0.00");
        // Holds pilots whose last name ends in " (patch)" while one category is ranked. It is
        // emptied before the next category starts, so patch pilots never show up under another
        // category.
        final LinkedList<Pilot> patchList = new LinkedList<>();
        
        try
        {
            fw.write(contest.getName() + ", " + contest.getCity() + ", " + contest.getState() + "  " + contest.getDate() + "\n\n");
            
            // Only categories 0..4 get this full table with Known, Freestyle, Unknown1, Unknown2,
            // Total and %pp columns. Category.FOUR_MINUTE gets its own shorter table below.
            for(int cat = 0; cat <= 4; ++cat)      // powered results
            {
                if (flts[cat].cardinality() != 0)
                {
                    fw.write(Category.name[cat] + "\n");
                    fw.write("\tPilot\tIAC Number\tChapter\tMake\tModel\tNNumber\tKnown\tFreestyle\tUnknown1\tUnknown2\tTotal\t%pp\n");
                    
                    final LinkedList<Pilot> scores = new LinkedList<>();
                    
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                        scores.add(pilots.getPilotByNdx(cat, plt));
                    
                    // A selected category with no pilots gets only its title, its header and a
                    // blank line.
                    if (scores.size() == 0)
                    {
                        fw.write("\n");
                    }
                    else
                    {
                        // A selection sort by total score[4]: each pass takes the highest total
                        // left and removes it. Because the test is a strict >, equal totals keep
                        // list order. For example, totals 300, 450, 450 come out as the first 450,
                        // then the second 450, then 300, numbered 1 to 3.
                        int i = 1;
                        while (scores.size() > 0)
                        {
                            Pilot p1 = scores.get(0);
                        
                            for(int j = 1; j < scores.size(); ++j)
                            {
                                final Pilot p2 = scores.get(j);
                                
                                if (p2.results.score[4] > p1.results.score[4])
                                    p1 = p2;
                            }
                        
                            // A patch pilot is taken out of the ranking without using up a place
                            // number. With A 500, B (patch) 480 and C 470, A is 1 and C is 2, and
                            // B is printed after them with no place.
                            if (p1.id.name.last.endsWith(" (patch)"))
                            {
                                patchList.add(p1);
                            }
                            else
                            {
                                String iacNum = "";
                                
                                if (p1.id.iacNum >= 0)
                                    iacNum = Integer.toString(p1.id.iacNum);
                                
                                fw.write(i++ + "\t" + p1.id.name.get() + "\t" + iacNum + "\t" + p1.id.chapter + "\t" + p1.aircraft.make + "\t"+ p1.aircraft.model + "\t" +
                                            p1.aircraft.nNum + "\t" + sf.format(p1.results.score[0]) + "\t" + sf.format(p1.results.score[1]) + "\t" + 
                                            sf.format(p1.results.score[2]) + "\t" + sf.format(p1.results.score[3]) + "\t" + 
                                            sf.format(p1.results.score[4]) + "\t" + sf.format(p1.results.pp[4]) + "%\n");
                            }
                            
                            scores.remove(p1);
                        }
                        
                        // Patch pilots were added in descending total order, so they print in that
                        // order, with the place column left empty.
                        while (patchList.size() > 0)
                        {
                            final Pilot p = patchList.removeFirst();
                            String iacNum = "";
                        
                                if (p.id.iacNum >= 0)
                                    iacNum = Integer.toString(p.id.iacNum);
                            
                            fw.write("\t" + p.id.name.get() + "\t" + iacNum + "\t" + p.id.chapter + "\t" + p.aircraft.make + "\t"+ p.aircraft.model + "\t" +
                                        p.aircraft.nNum + "\t" + sf.format(p.results.score[0]) + "\t" + sf.format(p.results.score[1]) + "\t" + 
                                        sf.format(p.results.score[2]) + "\t" + sf.format(p.results.score[3]) + "\t" + 
                                        sf.format(p.results.score[4]) + "\t" + sf.format(p.results.pp[4]) + "%\n");
                        }

                        fw.write("\n");
                    }
                }
            }
            
            // This section is written only when at least one Category.FOUR_MINUTE flight is
            // selected and the category has pilots. Ranking still uses score[4], but the table
            // prints score[0] and pp[0] without formatting.
            if (flts[Category.FOUR_MINUTE].cardinality() > 0)     // 4 minute results
            {
                final LinkedList<Pilot> scores = new LinkedList<>();
                
                for (int plt = 0; plt < pilots.getNumPilots(Category.FOUR_MINUTE); ++plt)
                    scores.add(pilots.getPilotByNdx(Category.FOUR_MINUTE, plt));

                if (scores.size() > 0)
                {
                    fw.write("Four Minute\n");
                    fw.write("\tPilot\tIAC Number\tChapter\tMake\tModel\tNNumber\tTotal\t%pp\n");

                    // Rows are written only if flight 0 is selected. If only other flights are
                    // selected, the title and header still appear, followed by a blank line and no
                    // rows.
                    if (flts[Category.FOUR_MINUTE].get(0))
                    {
                        final BitSet _flts = new BitSet(4);
                        _flts.set(0);

                        int i = 1;
                        while (scores.size() > 0)
                        {
                            Pilot p1 = scores.get(0);

                            for(int j = 1; j < scores.size(); ++j)
                            {
                                final Pilot p2 = scores.get(j);

                                if (p2.results.score[4] > p1.results.score[4])
                                    p1 = p2;
                            }

                            String iacNum = "";

                            if (p1.id.iacNum >= 0)
                                iacNum = Integer.toString(p1.id.iacNum);

                            fw.write(i++ + "\t" + p1.id.name.get() + "\t" + iacNum + "\t" + p1.id.chapter + "\t" + p1.aircraft.make + "\t"+ p1.aircraft.model + "\t" +
                                                  p1.aircraft.nNum + "\t" + p1.results.score[0] + "\t" + p1.results.pp[0] + "%\n");
                            scores.remove(p1);
                        }
                    }

                    fw.write("\n");
                }
            }
            
            // One list is rebuilt for each of the three subcategory tables. Each table gathers
            // pilots from every selected category 0..4, so a Grass Roots pilot in any of those
            // categories is ranked against all the others.
            LinkedList<Pilot> scores = new LinkedList<>();
            
            // Grass Roots collects subCat[GRASS_ROOTS] pilots across categories 0..4 and ranks them by
            // percentage (pp[4]), not by total. Patch pilots are left out entirely.
            for (int cat = 0; cat <= 4; ++cat)     // Grass Roots
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.GRASS_ROOTS] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }                
            }
            
            if (scores.size() > 0)
            {
                fw.write("Grass Roots\n");
                fw.write("\tPilot\tIACNumber\t%pp\n");
                
                // The same selection sort as above, but on pp[4], so pilots from different
                // categories are compared by percentage. Equal percentages keep the order in which
                // they were gathered.
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write(i++ + "\t" + p1.id.name.get() + "\t" + iacNum + "\t" + p1.results.pp[4] + "%\n");
                    scores.remove(p1);
                }
                
                fw.write("\n");
            }
            
            scores = new LinkedList<>();
            
            // Collegiate Series uses subCat[COLLEGIATE] with the same percentage ranking and patch
            // exclusion.
            for (int cat = 0; cat <= 4; ++cat)      // Collegiate Series
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.COLLEGIATE] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }                
            }
            
            if (scores.size() > 0)
            {
                fw.write("Collegiate Series\n");
                fw.write("\tPilot\tIAC Number\t%pp\n");
                
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write(i++ + "\t" + p1.id.name.get() + "\t" + iacNum + "\t" + p1.results.pp[4] + "%\n");
                    scores.remove(p1);
                }
                
                fw.write("\n");
            }
            
            scores = new LinkedList<>();
            
            // First Time uses subCat[FIRST_TIME] and also prints each pilot's category from id.cat.
            for (int cat = 0; cat <= 4; ++cat)      // First Time
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.FIRST_TIME] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }                
            }
            
            if (scores.size() > 0)
            {
                fw.write("First Time\n");
                fw.write("\tPilot\t\tIACNumber\tCategory\t%pp\n");
                
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write(i++ + "\t" + p1.id.name.get() + "\t" + iacNum + "\t" + Category.name[p1.id.cat] + "\t" + p1.results.pp[4] + "%\n");
                    scores.remove(p1);
                }
                
                fw.write("\n");
            }
            
            // Summarize the number of flights each person judged, e.g. C-P3 J-S12
            fw.write("Judging Summary\n");
            fw.write("Name\tIACNumber\tFlights\n");
            // Keyed by name.get(), so people with the same full name are merged into one row.
            // Someone who judged in several categories or flights adds to the same RecurEntry.
            HashMap<String, RecurEntry> judgesHt = new HashMap<>();
            
            for(int cat = 0; cat <= 5; ++cat)
            {
                if (flts[cat].cardinality() != 0)
                {
                    String f;
                    // The column code starts as the upper-cased first letter of the category name.
                    // A name starting with "F" is mapped to "U4M" instead, which catHT places in
                    // column 7.
                    String c = String.valueOf(Category.name[cat].charAt(0)).toUpperCase();
                
                    if (c.equalsIgnoreCase("F"))
                        c = "U4M";
                
                    for(int flt = 0; flt <= 3; ++flt)
                    {
                        if (flts[cat].get(flt))
                        {
                            f = new String();
                            
                            // The F suffix is added only for codes "A" and "U", when the flight's
                            // name starts with 'F'. Those flights are then counted separately:
                            // "AF" is column 4 and "UF" column 6, instead of 3 and 5.
                            if ((c.equalsIgnoreCase("A") || c.equalsIgnoreCase("U")) &&
                                 Flight.name[flt].charAt(0) == 'F')
                            {
                                f = "F";
                            }
                            
                            // Each judge in a flight is credited with that flight's count of
                            // flights flown, not with 1. A chief judging a flight in which 7 pilot
                            // flights were flown gains 7 in its CHIEF_JUDGE cell.
                            final int numFlts = pilots.getNumFltsFlown(cat, flt);
                            final int numJudges = judges.getNumJudges(cat, flt);
                        
                            for(int j = 0; j <= numJudges; ++j)         // == to get chief judge
                            {
                                Id jdg = judges.getJudge(cat, flt, j);
                            
                                if (jdg.name.length() > 0)
                                {
                                    RecurEntry re = judgesHt.get(jdg.name.get());
                                
                                    if (re == null)
                                    {
                                        re = new RecurEntry(jdg);
                                        judgesHt.put(jdg.name.get(), re);
                                    }
                                
                                    // Since the F suffix is added before the lookup, two flights
                                    // of the same category can add to different columns. For
                                    // example, "A" gives 3 and "AF" gives 4.
                                    final int ndx = catHT.getInt((c+f).trim());

                                    // Slot 0 goes into the chief row and every other slot into the
                                    // judge row. One person can therefore have counts in both
                                    // rows, printed for example as "C-P3 J-S12".
                                    if (j == 0)
                                        re.data[CHIEF_JUDGE][ndx] += numFlts;
                                    else
                                        re.data[JUDGE][ndx] += numFlts;
                                        
                                    // The entry keeps the last Id seen for this name, so its
                                    // printed IAC number comes from the last slot where the name
                                    // appeared.
                                    re.id = jdg;
                                }
                            }
                        }
                    }
                }
            }
            
            // HashMap.values() follows no set order, so summary rows do not come out in name or
            // insertion order.
            Collection<RecurEntry> jdgs = judgesHt.values();
            
            for (final RecurEntry re : jdgs)
            {
                String iacNum = "";
                    
                if (re.id.iacNum >= 0)
                    iacNum = Integer.toString(re.id.iacNum);
                
                fw.write(re.id.name.get() + "\t" + iacNum + "\t");
                
                // Only the two judge rows are printed here. Each non-zero cell becomes prefix +
                // code + count, for example "J-S12 ", and zero cells are skipped.
                for (int i = 0; i <= JUDGE; ++i)
                {
                    for (int j = 0; j < 8; ++j)
                    {
                        if (re.data[i][j] > 0)
                            fw.write(judgePosn[i] + catPosn[j] + re.data[i][j] + " ");
                    }
                }
                
                fw.write("\n");
            }
            
            fw.write("\n");
            
            fw.write("Assistant Summary\n");
            fw.write("Name\tIACNumber\tFlights\n");
            // A fresh map, so assistant counts are never mixed with the judge counts gathered
            // above, even for a person who did both jobs.
            judgesHt = new HashMap<>();
            
            for(int cat = 0; cat <= 5; ++cat)
            {
                if (flts[cat].cardinality() != 0)
                {
                    String f;
                    String c = String.valueOf(Category.name[cat].charAt(0)).toUpperCase();
                
                    if (c.equalsIgnoreCase("F"))
                        c = "U4M";
                
                    for(int flt = 0; flt <= 3; ++flt)
                    {
                        if (flts[cat].get(flt))
                        {
                            f = new String();
                            
                            if ((c.equalsIgnoreCase("A") || c.equalsIgnoreCase("U")) &&
                                 Flight.name[flt].charAt(0) == 'F')
                            {
                                f = "F";
                            }
                            
                            final int numFlts = pilots.getNumFltsFlown(cat, flt);
                            final int numJudges = judges.getNumJudges(cat, flt);
                        
                            // Assistant counts add the slot's modifier to the flights flown. For
                            // example, 10 flights with a modifier of 2 add 12. The slot-0
                            // assistant goes into the CHIEF_ASST row and every other slot into
                            // ASST_JUDGE.
                            for(int j = 0; j <= numJudges; ++j)         // == to get chief judge
                            {
                                Id asst = judges.getAssist(cat, flt, j);
                            
                                if (asst.name.length() > 0)
                                {
                                    RecurEntry re = judgesHt.get(asst.name.get());
                                
                                    if (re == null)
                                    {
                                        re = new RecurEntry(asst);
                                        judgesHt.put(asst.name.get(), re);
                                    }
                                
                                    final int ndx = catHT.getInt((c+f).trim());

                                    if (j == 0)
                                        re.data[CHIEF_ASST][ndx] += numFlts + judges.getModifier(cat, flt, j);
                                    else
                                        re.data[ASST_JUDGE][ndx] += numFlts + judges.getModifier(cat, flt, j);
                                        
                                    re.id = asst;
                                }
                            }
                            
                            // The chief's second assistant at index -1 is also counted in the
                            // CHIEF_ASST row, using that index's own modifier. A person who held
                            // both chief assistant slots gets both amounts added to the same cell.
                            Id asst = judges.getAssist(cat, flt, -1);
                            
                            if (asst.name.length() > 0)
                            {
                                RecurEntry re = judgesHt.get(asst.name.get());
                            
                                if (re == null)
                                {
                                    re = new RecurEntry(asst);
                                    judgesHt.put(asst.name.get(), re);
                                }
                            
                                final int ndx = catHT.getInt((c+f).trim());
                                re.data[CHIEF_ASST][ndx] += numFlts + judges.getModifier(cat, flt, -1);
                                re.id = asst;
                            }
                        }
                    }
                }
            }
            
            jdgs = judgesHt.values();
            
            for (final RecurEntry re : jdgs)
            {
                String iacNum = "";
                    
                if (re.id.iacNum >= 0)
                    iacNum = Integer.toString(re.id.iacNum);
                
                fw.write(re.id.name.get() + "\t" + iacNum + "\t");
                
                // Only the two assistant rows, CHIEF_ASST through ASST_JUDGE, are printed, so the
                // output uses the "CA-" and "AJ-" prefixes.
                for (int i = CHIEF_ASST; i <= ASST_JUDGE; ++i)
                {
                    for (int j = 0; j < 8; ++j)
                    {
                        if (re.data[i][j] > 0)
                            fw.write(judgePosn[i] + catPosn[j] + re.data[i][j] + " ");
                    }
                }
                
                fw.write("\n");
            }
            
            fw.write("\n");
        } catch (final IOException e) {
            // Any write failure stops the rest of the export. The caller still flushes and closes
            // the writer, so a partial file is left in place.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Export", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * Writes the same sections, rankings and summaries as exportTxt, laid out as an HTML page with
     * one bordered table per section. The only differences are the markup and the page header,
     * which shows the contest name, city, state and date. It returns false after an error dialog,
     * as exportTxt does.
     */
    private boolean exportHTML(final FileWriter fw, final BitSet[] flts)
    {
        final DecimalFormat sf = new DecimalFormat("####0.00");
        final LinkedList<Pilot> patchList = new LinkedList<>();
        
        try
        {
            // The page is a fixed set of HTML tags with plain string values put straight in. Names
            // and other fields are written exactly as they are stored.
            fw.write("<HTML>\n");
            
            fw.write("<HEAD>\n");
            fw.write("<TITLE>JaSPer Contest Results</TITLE>\n");
            fw.write("</HEAD>\n");
            
            // The logo and background image paths are relative. A browser resolves them against
            // the folder the exported file is saved in, so they show only if those files sit at
            // those relative places.
            fw.write("<HR>\n");
            fw.write("<FONT FACE=\"Space Toaster\" SIZE=\"6\">\n");
            fw.write("<IMG SRC=\"../IACLogo.jpg\" HEIGHT=\"64\" WIDTH=\"53\">JaSPer\n");
            fw.write("<FONT SIZE=\"5\">:" + contest.getName() + ", " + contest.getCity() + ", " + contest.getState() + "  " + contest.getDate() + "\n");
            fw.write("<HR>\n");
            
            fw.write("<BODY BACKGROUND=\"../../data/clouds.jpg\">\n");
            
            // Ranking, the patch handling and two-decimal formatting are the same as in the text
            // export, and each row becomes one table row.
            for(int cat = 0; cat <= 4; ++cat)      // powered results
            {
                if (flts[cat].cardinality() != 0)
                {
                    fw.write("<H2>" + Category.name[cat] + "</H2>\n");
                    fw.write("<TABLE BORDER=\"1\">\n");
                    fw.write("<TR><TH></TH><TH>Pilot</TH><TH>IAC Number</TH><TH>Chapter</TH><TH>Make</TH><TH>Model</TH><TH>NNumber</TH><TH>Known</TH><TH>Freestyle</TH><TH>Unknown1</TH><TH>Unknown2</TH><TH>Total</TH><TH>%pp</TH></tr>\n");
                    
                    final LinkedList<Pilot> scores = new LinkedList<>();
                    
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                        scores.add(pilots.getPilotByNdx(cat, plt));
                    
                    if (scores.size() == 0)
                    {
                        fw.write("\n");
                    }
                    else
                    {
                        int i = 1;
                        while (scores.size() > 0)
                        {
                            Pilot p1 = scores.get(0);
                        
                            for(int j = 1; j < scores.size(); ++j)
                            {
                                final Pilot p2 = scores.get(j);
                                
                                if (p2.results.score[4] > p1.results.score[4])
                                    p1 = p2;
                            }
                        
                            // A patch pilot takes no place number and is held back. After the
                            // ranked pilots, it gets a row whose first cell is empty.
                            if (p1.id.name.last.endsWith(" (patch)"))
                            {
                                patchList.add(p1);
                            }
                            else
                            {
                                String iacNum = "";

                                if (p1.id.iacNum >= 0)
                                    iacNum = Integer.toString(p1.id.iacNum);

                                fw.write("<TR>" +
                                            "<TD>" + i++ + "</TD>" + 
                                            "<TD>" + p1.id.name.get() + "</TD>" + 
                                            "<TD>" + iacNum + "</TD>" + 
                                            "<TD>" + p1.id.chapter + "</TD>" + 
                                            "<TD>" + p1.aircraft.make + "</TD>" + 
                                            "<TD>" + p1.aircraft.model + "</TD>" + 
                                            "<TD>" + p1.aircraft.nNum + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.score[0]) + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.score[1]) + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.score[2]) + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.score[3]) + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.score[4]) + "</TD>" + 
                                            "<TD>" + sf.format(p1.results.pp[4]) + "%</TD>" +
                                        "</TR>\n");
                            }
                                
                            scores.remove(p1);
                        }
                        
                        while (patchList.size() > 0)
                        {
                            final Pilot p = patchList.removeFirst();
                            String iacNum = "";
                        
                                if (p.id.iacNum >= 0)
                                    iacNum = Integer.toString(p.id.iacNum);
                            
                            fw.write("<TR>" +
                                        "<TD>" + "" + "</TD>" + 
                                        "<TD>" + p.id.name.get() + "</TD>" + 
                                        "<TD>" + iacNum + "</TD>" + 
                                        "<TD>" + p.id.chapter + "</TD>" + 
                                        "<TD>" + p.aircraft.make + "</TD>" + 
                                        "<TD>" + p.aircraft.model + "</TD>" + 
                                        "<TD>" + p.aircraft.nNum + "</TD>" + 
                                        "<TD>" + sf.format(p.results.score[0]) + "</TD>" + 
                                        "<TD>" + sf.format(p.results.score[1]) + "</TD>" + 
                                        "<TD>" + sf.format(p.results.score[2]) + "</TD>" + 
                                        "<TD>" + sf.format(p.results.score[3]) + "</TD>" + 
                                        "<TD>" + sf.format(p.results.score[4]) + "</TD>" + 
                                        "<TD>" + sf.format(p.results.pp[4]) + "%</TD></TR>\n");
                        }

                        fw.write("</TABLE>\n");
                    }
                }
            }
            
            // The table is opened and closed whenever Category.FOUR_MINUTE has pilots. Rows are
            // added only when flight 0 is selected, so otherwise an empty table with just its
            // header appears.
            if (flts[Category.FOUR_MINUTE].cardinality() > 0)     // 4 minute results
            {
                final LinkedList<Pilot> scores = new LinkedList<>();
                
                for (int plt = 0; plt < pilots.getNumPilots(Category.FOUR_MINUTE); ++plt)
                    scores.add(pilots.getPilotByNdx(Category.FOUR_MINUTE, plt));

                if (scores.size() > 0)
                {
                    fw.write("<H2>Four Minute</H2>\n");
                    fw.write("<TABLE BORDER=\"1\">\n");
                    fw.write("<TR><TH></TH><TH>Pilot</TH><TH>IAC Number</TH><TH>Chapter</TH><TH>Make</TH><TH>Model</TH><TH>NNumber</TH><TH>Total</TH><TH>%pp</TH></tr>\n");

                    if (flts[Category.FOUR_MINUTE].get(0))
                    {
                        final BitSet _flts = new BitSet(4);
                        _flts.set(0);

                        int i = 1;
                        while (scores.size() > 0)
                        {
                            Pilot p1 = scores.get(0);

                            for(int j = 1; j < scores.size(); ++j)
                            {
                                final Pilot p2 = scores.get(j);

                                if (p2.results.score[4] > p1.results.score[4])
                                    p1 = p2;
                            }

                            String iacNum = "";

                            if (p1.id.iacNum >= 0)
                                iacNum = Integer.toString(p1.id.iacNum);

                            fw.write("<TR>" +
                                        "<TD>" + i++ + "</TD>" + 
                                        "<TD>" + p1.id.name.get() + "</TD>" + 
                                        "<TD>" + iacNum + "</TD>" + 
                                        "<TD>" + p1.id.chapter + "</TD>" + 
                                        "<TD>" + p1.aircraft.make + "</TD>" + 
                                        "<TD>" + p1.aircraft.model + "</TD>" + 
                                        "<TD>" + p1.aircraft.nNum + "</TD>" + 
                                        "<TD>" + p1.results.score[0] + "</TD>" + 
                                        "<TD>" + p1.results.pp[0] + "%</TD>" + 
                                    "</TR>\n");
                            scores.remove(p1);
                        }
                    }

                    fw.write("</TABLE>\n");
                }
            }
            
            // The three subcategory tables gather and rank pilots by pp[4] in the same way as the
            // text export, across all selected categories 0..4, with patch pilots left out.
            LinkedList<Pilot> scores = new LinkedList<>();
            
            for (int cat = 0; cat <= 4; ++cat)     // Grass Roots
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.GRASS_ROOTS] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }                
            }
            
            if (scores.size() > 0)
            {
                fw.write("<H2>Grass Roots</H2>\n");
                fw.write("<TABLE BORDER=\"1\">\n");
                fw.write("<TR><TH></TH><TH>Pilot</TH><TH>IACNumber</TH><TH>%pp</TH><TR>\n");
                
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write("<TR>" +
                                "<TD>" + i++ + "</TD>" + 
                                "<TD>" + p1.id.name.get() + "</TD>" + 
                                "<TD>" + iacNum + "</TD>" + 
                                "<TD>" + p1.results.pp[4] + "%</TD>" + 
                                "</TR>\n");
                    scores.remove(p1);
                }
                
                fw.write("</TABLE>\n");
            }
            
            scores = new LinkedList<>();
            
            for (int cat = 0; cat <= 4; ++cat)      // Collegiate Series
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.COLLEGIATE] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }                
            }
            
            if (scores.size() > 0)
            {
                fw.write("<H2>Collegiate Series</H2>\n");
                fw.write("<TABLE BORDER=\"1\">\n");
                fw.write("<TR><TH></TH><TH>Pilot</TH><TH>IACNumber</TH><TH>%pp</TH><TR>\n");
                
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write("<TR>" +
                                "<TD>" + i++ + "</TD>" + 
                                "<TD>" + p1.id.name.get() + "</TD>" + 
                                "<TD>" + iacNum + "</TD>" + 
                                "<TD>" + p1.results.pp[4] + "%</TD>" + 
                                "</TR>\n");
                    scores.remove(p1);
                }
                
                fw.write("</TABLE>\n");
            }
            
            scores = new LinkedList<>();
            
            for (int cat = 0; cat <= 4; ++cat)      // First Time
            {
                if (flts[cat].cardinality() > 0)
                {
                    for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt)
                    {
                        final Pilot p = pilots.getPilotByNdx(cat, plt);
                    
                        if (p.subCat[Category.FIRST_TIME] && !p.id.name.last.endsWith(" (patch)"))
                            scores.add(p);
                    }
                }
            }
            
            if (scores.size() > 0)
            {
                fw.write("<H2>First Time</H2>\n");
                fw.write("<TABLE BORDER=\"1\">\n");
                fw.write("<TR><TH></TH><TH>Pilot</TH><TH>IACNumber</TH><TH>Category</TH><TH>%pp</TH><TR>\n");
                
                int i = 1;
                while (scores.size() > 0)
                {
                    Pilot p1 = scores.get(0);

                    for(int j = 1; j < scores.size(); ++j)
                    {
                        final Pilot p2 = scores.get(j);

                        if (p2.results.pp[4] > p1.results.pp[4])
                            p1 = p2;
                    }

                    String iacNum = "";

                    if (p1.id.iacNum >= 0)
                        iacNum = Integer.toString(p1.id.iacNum);

                    fw.write("<TR>" +
                                "<TD>" + i++ + "</TD>" + 
                                "<TD>" + p1.id.name.get() + "</TD>" + 
                                "<TD>" + iacNum + "</TD>" + 
                                "<TD>" + Category.name[p1.id.cat] + "</TD>" + 
                                "<TD>" + p1.results.pp[4] + "%</TD>" + 
                                "</TR>\n");
                    scores.remove(p1);
                }
                
                fw.write("</TABLE>\n");
            }
            
            // The judging summary uses the same counting as the text export. Each person's
            // position codes go into one cell, for example "C-P3 J-S12 ".
            fw.write("<H2>Judging Summary</H2>\n");
            fw.write("<TABLE BORDER=\"1\">\n");
            fw.write("<TR><TH>Name</TH><TH>IACNumber</TH><TH>Flights</TH><TR>\n");
            HashMap<String, RecurEntry> judgesHt = new HashMap<>();
            
            for(int cat = 0; cat <= 5; ++cat)
            {
                if (flts[cat].cardinality() != 0)
                {
                    String f;
                    String c = String.valueOf(Category.name[cat].charAt(0)).toUpperCase();
                
                    if (c.equalsIgnoreCase("F"))
                        c = "U4M";
                
                    for(int flt = 0; flt <= 3; ++flt)
                    {
                        if (flts[cat].get(flt))
                        {
                            f = new String();
                            
                            if ((c.equalsIgnoreCase("A") || c.equalsIgnoreCase("U")) &&
                                 Flight.name[flt].charAt(0) == 'F')
                            {
                                f = "F";
                            }
                            
                            final int numFlts = pilots.getNumFltsFlown(cat, flt);
                            final int numJudges = judges.getNumJudges(cat, flt);
                        
                            for(int j = 0; j <= numJudges; ++j)         // == to get chief judge
                            {
                                Id jdg = judges.getJudge(cat, flt, j);
                            
                                if (jdg.name.length() > 0)
                                {
                                    RecurEntry re = judgesHt.get(jdg.name.get());
                                
                                    if (re == null)
                                    {
                                        re = new RecurEntry(jdg);
                                        judgesHt.put(jdg.name.get(), re);
                                    }
                                
                                    final int ndx = catHT.getInt((c+f).trim());

                                    if (j == 0)
                                        re.data[CHIEF_JUDGE][ndx] += numFlts;
                                    else
                                        re.data[JUDGE][ndx] += numFlts;
                                        
                                    re.id = jdg;
                                }
                            }
                        }
                    }
                }
            }
            
            Collection<RecurEntry> jdgs = judgesHt.values();
            
            for (final RecurEntry re : jdgs)
            {
                String iacNum = "";
                    
                if (re.id.iacNum >= 0)
                    iacNum = Integer.toString(re.id.iacNum);
                
                fw.write("<TR>" +
                            "<TD>" + re.id.name.get() + "</TD>" + 
                            "<TD>" + iacNum + "<TD>");
                
                for (int i = 0; i <= JUDGE; ++i)
                {
                    for (int j = 0; j < 8; ++j)
                    {
                        if (re.data[i][j] > 0)
                            fw.write(judgePosn[i] + catPosn[j] + re.data[i][j] + " ");
                    }
                }
                
                fw.write("</TD></TR>\n");
            }
            
            fw.write("</TABLE>\n");
            
            fw.write("<H2>Assistant Summary</H2>\n");
            fw.write("<TABLE BORDER=\"1\">\n");
            fw.write("<TR><TH>Name</TH><TH>IACNumber</TH><TH>Flights</TH><TR>\n");
            // The assistant table gets its own map and uses the same count plus modifier rule,
            // including the chief's second assistant at index -1.
            judgesHt = new HashMap<>();
            
            for(int cat = 0; cat <= 5; ++cat)
            {
                if (flts[cat].cardinality() != 0)
                {
                    String f;
                    String c = String.valueOf(Category.name[cat].charAt(0)).toUpperCase();
                
                    if (c.equalsIgnoreCase("F"))
                        c = "U4M";
                
                    for(int flt = 0; flt <= 3; ++flt)
                    {
                        if (flts[cat].get(flt))
                        {
                            f = new String();
                            
                            if ((c.equalsIgnoreCase("A") || c.equalsIgnoreCase("U")) &&
                                 Flight.name[flt].charAt(0) == 'F')
                            {
                                f = "F";
                            }
                            
                            final int numFlts = pilots.getNumFltsFlown(cat, flt);
                            final int numJudges = judges.getNumJudges(cat, flt);
                        
                            for(int j = 0; j <= numJudges; ++j)         // == to get chief judge
                            {
                                Id asst = judges.getAssist(cat, flt, j);
                            
                                if (asst.name.length() > 0)
                                {
                                    RecurEntry re = judgesHt.get(asst.name.get());
                                
                                    if (re == null)
                                    {
                                        re = new RecurEntry(asst);
                                        judgesHt.put(asst.name.get(), re);
                                    }
                                
                                    final int ndx = catHT.getInt((c+f).trim());

                                    if (j == 0)
                                        re.data[CHIEF_ASST][ndx] += numFlts + judges.getModifier(cat, flt, j);
                                    else
                                        re.data[ASST_JUDGE][ndx] += numFlts + judges.getModifier(cat, flt, j);
                                        
                                    re.id = asst;
                                }
                            }
                            
                            Id asst = judges.getAssist(cat, flt, -1);
                            
                            if (asst.name.length() > 0)
                            {
                                RecurEntry re = judgesHt.get(asst.name.get());
                            
                                if (re == null)
                                {
                                    re = new RecurEntry(asst);
                                    judgesHt.put(asst.name.get(), re);
                                }
                            
                                final int ndx = catHT.getInt((c+f).trim());
                                re.data[CHIEF_ASST][ndx] += numFlts + judges.getModifier(cat, flt, -1);
                                re.id = asst;
                            }
                        }
                    }
                }
            }
            
            jdgs = judgesHt.values();
            
            for (final RecurEntry re : jdgs)
            {
                String iacNum = "";
                    
                if (re.id.iacNum >= 0)
                    iacNum = Integer.toString(re.id.iacNum);
                
                fw.write("<TR>" +
                            "<TD>" + re.id.name.get() + "</TD>" + 
                            "<TD>" + iacNum + "<TD>");
                
                for (int i = CHIEF_ASST; i <= ASST_JUDGE; ++i)
                {
                    for (int j = 0; j < 8; ++j)
                    {
                        if (re.data[i][j] > 0)
                            fw.write(judgePosn[i] + catPosn[j] + re.data[i][j] + " ");
                    }
                }
                
                fw.write("</TD></TR>\n");
            }
            
            fw.write("</TABLE>\n");
            
            // The document is closed only on the success path. After an IOException the file ends
            // wherever writing stopped.
            fw.write("</BODY>\n");
            fw.write("</HTML>\n");
        } catch (final IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Export", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
}
