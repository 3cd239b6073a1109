/*
 * Builds the wrap-up panel and links its buttons to the finishing steps for a contest. Each action
 * is two-step: a button opens one of four flights-flown dialogs or the completion checklist, and
 * the OK listener of that dialog reads the chosen flights as a BitSet array and does the work. The
 * work is an online submission or an XML file export through standings, or a tab-delimited or HTML
 * export and a zip through the inherited WrapUpModel methods. The panel itself is reached through
 * getPanel, and a wait cursor shows while a submission runs.
 */
package org.telnotra.jasper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.BitSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/*=============================================================================
**  WrapUp
** 
** 
=============================================================================*/
public class WrapUp extends WrapUpModel
{
    /**
     * Set to this object in the constructor, so model.zip() and model.export() run the inherited
     * WrapUpModel code.
     */
    private WrapUpModel model = null;
    private WrapUpView  view = null;
    private CompletionView completion = null;
    /**
     * Four separate dialog instances, each bound to its own OK listener; which instance the user
     * confirms is what decides the kind of output produced.
     */
    private CatsFltsFlown submitFltsFlown = null;
    private CatsFltsFlown exportXMLFltsFlown = null;
    private CatsFltsFlown exportFltsFlown = null;
    private CatsFltsFlown exportHTMLFltsFlown = null;

    // =========================================================================
    // WrapUp
    // Submits results and exports results
    // =========================================================================
    public WrapUp(
        JaSPerModel _jasper)
    {
        // jasper and standings are not declared here; they come from WrapUpModel, and the
        // superclass constructor runs before the code below uses jasper.
        super(_jasper);
        model = this;

        // Flts Flown dialogs
        submitFltsFlown   = new CatsFltsFlown(jasper); 
        submitFltsFlown.setFltsFlownListener(new SubmitOkayListener());
        exportXMLFltsFlown = new CatsFltsFlown(jasper); 
        exportXMLFltsFlown.setFltsFlownListener(new ExportXMLOkayListener());
        exportFltsFlown   = new CatsFltsFlown(jasper); 
        exportFltsFlown.setFltsFlownListener(new ExportOkayListener());
        exportHTMLFltsFlown   = new CatsFltsFlown(jasper); 
        exportHTMLFltsFlown.setFltsFlownListener(new ExportHTMLOkayListener());

        // completion dlg
        completion = new CompletionView(jasper);
        completion.setCompletionListener(new CompletionListener());

        // Every button listener set here only opens a dialog; the real work sits in the OK and
        // completion listeners attached above.
        view = new WrapUpView();
        view.setCompleteListener(new CompleteListener());
        view.setSubmitListener(new SubmitListener());
        view.setExportXMLListener(new ExportXMLListener());
        view.setZipListener(new ZipListener());
        view.setExportListener(new ExportListener());
        view.setExportHTMLListener(new ExportHTMLListener());
        view.setVisible(true);
    }

    // =========================================================================
    // getPanel
    // =========================================================================
    public JPanel getPanel() { return view; }

    // =========================================================================
    // CompleteListener
    // =========================================================================
    private class CompleteListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // The saved checklist state is loaded first so the dialog shows what was last stored,
            // not what was left in it from an earlier unsaved edit.
            completion.loadItemsCheckedOff();
            completion.show();
        }
    }

    // =========================================================================
    // CompletionListener
    // =========================================================================
    private class CompletionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // Ticked items are stored before the dialog closes, which is what the next
            // loadItemsCheckedOff call reads back.
            completion.saveItemsCheckedOff();
            completion.hide();
        }
    }

    // =========================================================================
    // SubmitListener
    // =========================================================================
    private class SubmitListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            submitFltsFlown.show();
        }
    }

    // =========================================================================
    // SubmitOkayListener
    // =========================================================================
    private class SubmitOkayListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // The flight selection is read before the dialog is hidden.
            BitSet[] fltsFlown = submitFltsFlown.getFlts();
            submitFltsFlown.hide();

            // The notice is informational only; its return value is ignored, so submission goes
            // ahead whichever way the user closes it.
            JOptionPane.showConfirmDialog
            (
                null, "Results being submitted to:\nIACCDB: " + jasper.getConfig().getIaccdbURL(), 
                "JaSPer - Online Submission",
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.INFORMATION_MESSAGE
            );

            // The wait cursor covers the submit call, which runs on the event thread and blocks
            // the UI until it returns. Passing false and no file here contrasts with the XML
            // export, which passes true and the chosen file.
            view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            standings.submitIACCDB(fltsFlown, false, null); 
            view.setCursor(Cursor.getDefaultCursor());
        }
    }

    // =========================================================================
    // ExportXMLListener
    // =========================================================================
    private class ExportXMLListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            exportXMLFltsFlown.show();
        }
    }

    // =========================================================================
    // ExportXMLOkayListener
    // Delegate to standings to compute and export
    // =========================================================================
    private class ExportXMLOkayListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            BitSet[] fltsFlown = exportXMLFltsFlown.getFlts();
            exportXMLFltsFlown.hide();

            // defaults
            String fName = "ExportedXMLStream.xml";
            // The chooser starts in the platform's default directory with the suggested name
            // pre-filled; if the user cancels, the listener returns before any export.
            String myDocs = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();       
            JFileChooser chooser = new JFileChooser(fName);
            chooser.setCurrentDirectory(new File(myDocs));
            chooser.setSelectedFile(new File(fName));
            chooser.setFileFilter(new exportXMLStreamFilter());

            // get the user's confirmation
            if (chooser.showOpenDialog(view) != JFileChooser.APPROVE_OPTION) return;

            // replace backslashes with the platform separator
            String _path = chooser.getSelectedFile().getParent();
            // The parent path is rebuilt character by character with each backslash replaced by
            // File.separator; on a system whose separator is a backslash the path comes out
            // unchanged.
            String path = "";
            for (int i = 0; i < _path.length(); i++)
            {
                char c = _path.charAt(i);
                if (c == '\\')
                    path += File.separator;
                else
                    path += c;
            }
            fName = chooser.getSelectedFile().getName();

            // A missing name stops the export before any file is written.
            if (fName == null) return;

            // filename with path
            fName = path + File.separator + fName;

            // The same submitIACCDB call as online submission, but with true and the chosen file,
            // so the XML stream is written to that file.
            view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            standings.submitIACCDB(fltsFlown, true, new File(fName));
            view.setCursor(Cursor.getDefaultCursor());
        }
    }

    // =========================================================================
    // exportXMLStreamFilter
    // Shows directories and .xml files
    // =========================================================================
    class exportXMLStreamFilter extends FileFilter 
    {
        /**
         * Directories stay visible so the user can navigate; the extension match ignores case, so
         * "DATA.XML" is accepted. The filter only limits what is listed and does not add ".xml" to
         * a typed name.
         */
        public boolean accept(File f) 
        {
            return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
        }

        public String getDescription() { return ".xml"; }
    }

    // =========================================================================
    // ZipListener
    // =========================================================================
    private class ZipListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // zip returns the path of the archive; null or an empty string means there is nothing
            // to report, and no dialog is shown.
            String str = model.zip();
            if (str != null && str.length() > 0)
            {
                // Made absolute so the message shows the full location even when zip returns a
                // relative path.
                str = new File(str).getAbsolutePath();
                str = "\nJaSPer Data Files Zipped to: \n'" + str + "'\n\n";

                JOptionPane.showConfirmDialog
                (
                    null, str, "JaSPer - Zip Compression",
                    JOptionPane.DEFAULT_OPTION, 
                    JOptionPane.INFORMATION_MESSAGE
                );
            }
        }
    }

    // =========================================================================
    // ExportListener
    // =========================================================================
    private class ExportListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {

            exportFltsFlown.show();
        }
    }

    // =========================================================================
    // ExportOkayListener
    // =========================================================================
    private class ExportOkayListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // true selects the tab-delimited export and false, in the HTML listener, the HTML one.
            // A null result returns at once and leaves the flights dialog open; it is hidden only
            // after a successful export has been reported.
            String str = model.export(exportFltsFlown.getFlts(), true);
            if (str == null) return;

            str = new File(str).getAbsolutePath();
            JOptionPane.showConfirmDialog
            (
                null, 
                "\nExported to file:\n'" + str + "'  \n(tab delimited for import into MS Excel)\n\n", 
                "JaSPer - File Exporting",
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.INFORMATION_MESSAGE
            ); 
            exportFltsFlown.hide();
        }
    }

    // =========================================================================
    // ExportHTMLListener
    // =========================================================================
    private class ExportHTMLListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {

            exportHTMLFltsFlown.show();
        }
    }

    // =========================================================================
    // ExportHTMLOkayListener
    // =========================================================================
    private class ExportHTMLOkayListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // Same flow as the tab-delimited export but with false, so a null result also leaves
            // this dialog open.
            String str = model.export(exportHTMLFltsFlown.getFlts(), false);
            if (str == null) return;

            str = new File(str).getAbsolutePath();
            JOptionPane.showConfirmDialog
            (
                null, 
                "\nExported to HTML file:\n'" + str + "'\n\n", 
                "JaSPer - File Exporting",
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.INFORMATION_MESSAGE
            ); 
            exportHTMLFltsFlown.hide();
        }
    }
}
