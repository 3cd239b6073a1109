/*
 * Builds the paper bundles ("clipboards") for the starter, the corner, the chief judge and the
 * line judges, for the category and flight picked in the view. It also produces single filled
 * forms and opens blank forms. The constructor wires listeners into a ClipboardsView. The category
 * and flight buttons set the shared cat and flt fields, which every other listener then reads to
 * decide which forms to produce. Each clipboard's options live in a ClipboardStatus kept in
 * clipboardMap: toggles for B/C forms and Form A's, and the B/C pair counts. Check boxes and
 * spinners change these options, and the clipboard buttons read them. A clipboard run calls
 * Pdf.init() and then a chain of do... methods, each filling an FDF or opening a stored PDF to
 * view or print, so forms come out in the order of those calls.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.util.Pair;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller over the ClipboardsModel base. The base supplies jasper, forms, dataPath, frame,
 * pilots and judges, which this class uses but does not declare. Most do... methods are protected,
 * and each produces one form or one group of forms.
 */
public class ClipboardsController extends ClipboardsModel {

    /**
     * Keys of clipboardMap. STARTER and CORNER share one listener and differ only in which status
     * they read and whether the order of flight or the boundary worksheet is added.
     */
    private enum Clipboard {STARTER, CORNER, CHIEF_JUDGE, LINE_JUDGE};

    /**
     * Panel built in the constructor and returned by getPanel. It is also the parent for every
     * message dialog in the listeners.
     */
    private ClipboardsView view = null;
    private JudgesModel jdgModel = null;
    private OOFModel oofModel = null;

    /**
     * One mutable status per Clipboard value, all four put in the constructor, so get on any
     * Clipboard key never returns null. Listeners change the entries in place and never replace
     * them.
     */
    private final HashMap<Enum<?>, ClipboardStatus> clipboardMap = new HashMap<>();

    /**
     * Current category, set only by CatFltBtnsListener. It starts at 0 until a category button is
     * pressed, and it persists across clipboard runs.
     */
    private int cat = 0;
    /**
     * Current flight, set separately from cat. Choosing a category leaves the last flight in
     * place, and the FourMinute button clears the flight buttons in the view but does not change
     * this value.
     */
    private int flt = 0;

    
    public ClipboardsController(JaSPerModel jasper) {

        super(jasper);

        // Cached sub-models: jdgModel supplies judge and assistant names by index, and oofModel
        // supplies the pilot lists in flight order that every per-pilot loop walks.
        this.jdgModel = jasper.getJudges();
        this.oofModel = jasper.getOOF();
        
        // Constructor arguments in order are oof, boundary, chiefPenalty, formAs, formBCs, the B/C
        // pair count and the L/R pair count. All four entries start with formAs and formBCs off.
        // Starter and corner keep a pair count of 1, because no spinner here writes it; the chief
        // and line judge start at 2 until their spinners change it.
        clipboardMap.put(Clipboard.CORNER, new ClipboardStatus(true, false, false, false, false, 1, 0));
        clipboardMap.put(Clipboard.STARTER, new ClipboardStatus(false, true, false, false, false, 1, 0));
        clipboardMap.put(Clipboard.CHIEF_JUDGE, new ClipboardStatus(true, false, true, false, false, 2, 0));
        clipboardMap.put(Clipboard.LINE_JUDGE, new ClipboardStatus(false, false, false, true, false, 2, 0));

        // create the view
        view = new ClipboardsView(jasper);

        // add the listeners to view
        view.setCatFltBtnsListener(new CatFltBtnsListener());
        view.setKnownBtnsListener(new KnownBtnsListener());
        view.setPopulatedBtnsListener(new PopulatedBtnsListener());
        view.setBlankBtnsListener(new BlankBtnsListener());
        view.setStarterCornerBtnsListener(new StarterCornerBtnsListener());
        // One listener object handles both the chief judge buttons and its spinner, so clicks and
        // pair-count changes go through the same class.
        ChiefJudgeListener chiefJudgeListener = new ChiefJudgeListener();
        view.setChiefJudgeBtnsListener(chiefJudgeListener);
        view.setChiefJudgeSpnrListener(chiefJudgeListener);
        // Shared the same way as the chief judge listener; its spinner writes the LINE_JUDGE
        // status that both line judge listeners read.
        LineJudgeListener lineJudgeListener = new LineJudgeListener();
        view.setLineJudgeBtnsListener(lineJudgeListener);
        view.setLineJudgeSpnrListener(lineJudgeListener);
        // Registered for buttons only. It reads the same LINE_JUDGE status, so the Form A's toggle
        // and the pair count are shared with the assigned-judge buttons.
        NoLineJudgeListener noLineJudgeListener = new NoLineJudgeListener();
        view.setNoLineJudgeBtnsListener(noLineJudgeListener);

        // view it
        view.setVisible(true);
    }

    /**
     * The view is itself a JPanel, so the container embeds the view directly; the missing-forms
     * reports and cover pages also pass it as their parent.
     */
    public JPanel getPanel() {
        return view;
    }
    
    /**
     * Order matters: the model is reset first, then the view clears its widgets, and refreshGUI
     * runs last so the GUI reflects the reset model. refreshGUI has no effect at present. The cat
     * and flt fields and clipboardMap are not touched by reset.
     */
    @Override
    public void reset() {

        // reset the model
        super.reset();

        // tell view to reset the GUI
        view.reset();

        // update the view to reflect the current state of the model
        refreshGUI();
    }

    // Nothing to refresh
    public void refreshGUI() {
    }
    
    /**
     * Turns a button's action command into a Flight or Category constant. Flight commands set only
     * flt and category commands set only cat, and an unmatched command changes neither.
     */
    private class CatFltBtnsListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            
            switch (e.getActionCommand()) {

                case "Known":
                    flt = Flight.KNOWN;
                    break;
                case "Freestyle":
                    flt = Flight.FREESTYLE;
                    break;
                case "Unknown1":
                    flt = Flight.UNKNOWN1;
                    break;
                case "Unknown2":
                    flt = Flight.UNKNOWN2;
                    break;
                case "Primary":
                    cat = Category.PRIMARY;
                    break;
                case "Sportsman":
                    cat = Category.SPORTSMAN;
                    break;
                case "Intermediate":
                    cat = Category.INTERMEDIATE;
                    break;
                case "Advanced":
                    cat = Category.ADVANCED;
                    break;
                case "Unlimited":
                    cat = Category.UNLIMITED;
                    break;
                // FourMinute has no flights of its own, so the flight buttons are cleared; every
                // later branch tests cat == FOUR_MINUTE before looking at flt.
                case "FourMinute":
                    cat = Category.FOUR_MINUTE;
                    view.clearFltBtns();
                    break;
            }
        }
    }

    /**
     * Produces one stored known form for the current category, always with Flight.KNOWN whatever
     * flight is selected. Form indices follow the same numbering used across the class: A is 0, B
     * is 1, C is 2, R is 3 and L is 4.
     */
    private class KnownBtnsListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The four-minute category has no known forms, so these buttons do nothing in it.
            if (cat == Category.FOUR_MINUTE) { // 4 Minute penalty form

                return;
            }

            switch (e.getActionCommand()) {

                case "Form A":

                    doKnownForm(cat, Flight.KNOWN, 0, true);
                    break;
                case "Form B":

                    doKnownForm(cat, Flight.KNOWN, 1, true);
                    break;
                case "Form C":

                    doKnownForm(cat, Flight.KNOWN, 2, true);
                    break;
                case "L Form":

                    doKnownForm(cat, Flight.KNOWN, 4, true);
                    break;
                case "R Form":

                    doKnownForm(cat, Flight.KNOWN, 3, true);
                    break;
            }
        } 
    }

    /**
     * Produces a single document for the current cat and flt, always on screen (view true),
     * without Pdf.init(), OOF or judge checks.
     */
    private class PopulatedBtnsListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            switch (e.getActionCommand()) {

                case "Order-of-Flight":

                    doOrderOfFlight(cat, flt, jasper, true);
                    break;
                case "Boundary Worksheet":

                    doBoundaryWksht(cat, flt, jasper, true);
                    break;
                case "Volunteer Log":

                    doVolunteerLog(cat, flt, jasper, true);
                    break;
            }
        }
    }

    /**
     * Opens a stored blank form. Most button labels are used as forms keys directly, but
     * "Registration Form" looks up "Registration" and "Chief Judge Penalty Form" looks up "Chief
     * Judge Penalty Worksheet".
     */
    private class BlankBtnsListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            String pdfName = "";
            switch (e.getActionCommand()) {

                case "Registration Form":
                    pdfName = forms.get("Registration");
                    break;
                case "Aircraft Review Form":
                    pdfName = forms.get("Aircraft Review Form");
                    break;
                case "Pilot Document Review Form":
                    pdfName = forms.get("Pilot Document Review Form");
                    break;
                case "Order-of-Flight":
                    pdfName = forms.get("Order-of-Flight");
                    break;
                case "Boundary Worksheet":
                    pdfName = forms.get("Boundary Worksheet");
                    break;
                case "Chief Judge Penalty Form":
                    pdfName = forms.get("Chief Judge Penalty Worksheet");
                    break;
                case "Grass Roots Form":
                    pdfName = forms.get("Grass Roots Form");
                    break;
                case "Four Minute Form A":
                    pdfName = forms.get("Four Minute Form A");
                    break;
                case "Volunteer Log":
                    pdfName = forms.get("Volunteer Log");
                    break;
                case "Registrar Checklist":
                    pdfName = forms.get("Registrar Checklist");
                    break;
            }
            // The path is built with "//" separators rather than File.separator, and it is opened
            // with Pdf.view, so blank forms can only be viewed from here, never printed.
            Pdf.view(frame, dataPath + "//Forms//" + pdfName);
        }
    }

    /**
     * Per-clipboard options with public fields that the listeners read and write in place; there
     * is one instance per Clipboard key in clipboardMap. As a non-static inner class it can only
     * be created with a controller instance.
     */
    protected class ClipboardStatus {

        public boolean oof = false;
        public boolean boundary = false;
        public boolean chiefPenalty = false;
        /**
         * Form A toggle; only the line judge check box changes it, and the line judge listeners
         * pass it into the per-pilot Form A steps.
         */
        public boolean formAs = false;
        /**
         * B/C toggle for the starter and corner check boxes. getMissingFreestyleForms also reads
         * it, together with numBCPairs.
         */
        public boolean formBCs = false;
        /**
         * How many copies of each B form and then each C form go into a clipboard. For line judges
         * the count applies once per judge. A value of 0 makes every copy loop skip.
         */
        public int numBCPairs = 0;

        ClipboardStatus(boolean oof, boolean boundary, boolean chiefPenalty, boolean formAs, boolean formBCs, int formBCPairs, int formLRPairs) {

            this.oof = oof;
            this.boundary = boundary;
            this.chiefPenalty = chiefPenalty;
            this.formAs = formAs;
            this.formBCs = formBCs;
            numBCPairs = formBCPairs;
        }
    }

    /**
     * Serves both the Starter and Corner panels: the action command selects the status, and the
     * button text selects the action. Output order in every branch: missing-forms report (if B/Cs
     * are on), the order of flight or boundary worksheet, then the B/C forms.
     */
    private class StarterCornerBtnsListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            // Every output here is built from the order of flight, so with no pilots nothing is
            // produced. The check box only keeps its setting, order of flight or not.
            if (!oofExists(cat, flt) && !((AbstractButton) e.getSource()).getText().equals("Form B/C Pairs")) {
                JOptionPane.showMessageDialog(view, "No Order of Flight");
                return;
            }
            // Any action command other than "Corner" is treated as the starter.
            Clipboard clipboard = Clipboard.STARTER;
            if (e.getActionCommand().equals("Corner")) {
                clipboard = Clipboard.CORNER;
            }
            ClipboardStatus status = clipboardMap.get(clipboard);

            // This local shadows the view field, so inside this method view means true for
            // on-screen and false for print. Any other label keeps the default of true.
            boolean view = true;
            AbstractButton btn = (AbstractButton) e.getSource();
            switch (btn.getText()) {

                case "Form B/C Pairs":
                    // The toggle returns at once without producing anything, and the check above
                    // lets it through even when there is no order of flight.
                    status.formBCs = !status.formBCs;
                    return;
                case "View Clipboard":
                    view = true;
                    break;
                case "Print Clipboard":
                    view = false;
                    break;
            }

            // Pdf.init() runs before any do... call in each clipboard run, and the toggle case
            // returns before reaching it.
            Pdf.init();
            // The branches are tested in order, so the category tests take precedence over flight.
            // Example: Primary in any flight goes to the known branch, and Sportsman with Known
            // selected also goes there because the Known test comes first.
            if (cat == Category.FOUR_MINUTE) {

                // Penalty
                if (clipboard == Clipboard.STARTER) {
                    doOrderOfFlight(cat, flt, jasper, view);
                }
            } else if ((cat == Category.PRIMARY) || (flt == Flight.KNOWN)) {
                
                // Only known forms (N.B. don't do list of form B's or C's that are expected)
                if (clipboard == Clipboard.STARTER) {
                    doOrderOfFlight(cat, flt, jasper, view);
                } else {
                    doBoundaryWksht(cat, flt, jasper, view);
                }
                // Starter and corner get exactly one B and one C, never numBCPairs copies of these
                // known forms.
                if (status.formBCs) {
                    doKnownForm(cat, Flight.KNOWN, 1, view);
                    doKnownForm(cat, Flight.KNOWN, 2, view);
                }
            } else if ((cat == Category.SPORTSMAN) || (flt == Flight.FREESTYLE)) {
                
                // Freestyle
                if (status.formBCs) {
                    doMissingFreestyleBsCs(cat, flt, view);
                }
                if (clipboard == Clipboard.STARTER) {
                    doOrderOfFlight(cat, flt, jasper, view);
                } else {
                    doBoundaryWksht(cat, flt, jasper, view);
                }
                if (status.formBCs) {
                    // Sportsman pilots not flying freestyle use the known sequence, so the known
                    // B/C is added; doFreestyleBsCs then adds freestyle B/Cs only for Sportsman
                    // pilots who do fly freestyle.
                    if (cat == Category.SPORTSMAN) {
                        doKnownForm(cat, Flight.KNOWN, 1, view);
                        doKnownForm(cat, Flight.KNOWN, 2, view);
                    }
                    doFreestyleBsCs(cat, flt, status.numBCPairs, view);
                }
            } else {
                
                // Unknowns (not Sportsman)
                boolean usingGlobalUnknowns = true;
                if (status.formBCs) {
                    usingGlobalUnknowns = doMissingUnknownBsCs(cat, flt, view, true);
                }
                if (clipboard == Clipboard.STARTER) {
                    doOrderOfFlight(cat, flt, jasper, view);
                } else {
                    doBoundaryWksht(cat, flt, jasper, view);
                }
                if (status.formBCs) {
                    // The shared unknown B/C files are added only when at least one pilot flies
                    // the shared unknown; free-unknown pilots get their own copies below.
                    if (usingGlobalUnknowns) {
                        doUnknownForm(cat, flt, 1, view);
                        doUnknownForm(cat, flt, 2, view);
                    }
                    // Intermediate is left out of the free unknown step; usingGlobalUnknowns also
                    // always returns true for Intermediate.
                    if (cat != Category.INTERMEDIATE) {
                        doFreeUnknownBsCs(cat, flt, status.numBCPairs, view);
                    }
                }
            }
        }
    }

    /**
     * Builds the chief judge clipboard. The spinner pair count drives everything, with no
     * check-box toggle. Output order is the missing-forms report, volunteer log, order of flight,
     * B/C copies, then one chief judge form per pilot.
     */
    private class ChiefJudgeListener implements ActionListener, ChangeListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            boolean viewBool = true;
            ClipboardStatus status = clipboardMap.get(Clipboard.CHIEF_JUDGE);

            // Check OOF exists
            if (!oofExists(cat, flt)) {
                JOptionPane.showMessageDialog(view, "No Order of Flight");
                return;
            }
            if (!judgesExist(cat, flt)) {
                JOptionPane.showMessageDialog(view, "No Judges Assigned");
                return;
            }

            AbstractButton btn = (AbstractButton) e.getSource();
            // Labels other than these two keep the default of true, so the clipboard is shown on
            // screen.
            switch (btn.getText()) {

                case "View Clipboard":
                    viewBool = true;
                    break;
                case "Print Clipboard":
                    viewBool = false;
                    break;
            }

            Pdf.init();
            // The branch tests follow the same order as the starter listener, so category tests
            // win over flight.
            if (cat == Category.FOUR_MINUTE) {

                // Penalty
                doVolunteerLog(cat, flt, jasper, viewBool);
                doOrderOfFlight(cat, flt, jasper, viewBool);
                doChiefs(cat, flt, viewBool);
            } else if ((cat == Category.PRIMARY) || (flt == Flight.KNOWN)) {
                // Only known forms (N.B. don't do list of form B's or C's that are expected)
                doVolunteerLog(cat, flt, jasper, viewBool);
                doOrderOfFlight(cat, flt, jasper, viewBool);
                // All B copies come before any C copy. Example: with numBCPairs 2 the output is B,
                // B, C, C, then the chief judge forms.
                if (status.numBCPairs > 0) {
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 1, viewBool);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 2, viewBool);
                    }
                }
                doChiefs(cat, flt, viewBool);
            } else if ((cat == Category.SPORTSMAN) || (flt == Flight.FREESTYLE)) {
                // Freestyle
                if (status.numBCPairs > 0) {
                    doMissingFreestyleBsCs(cat, flt, viewBool);
                }

                doVolunteerLog(cat, flt, jasper, viewBool);
                doOrderOfFlight(cat, flt, jasper, viewBool);
                if (status.numBCPairs > 0) {
                    if (cat == Category.SPORTSMAN) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 1, viewBool);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 2, viewBool);
                        }
                    }
                }
                // Adds each pilot's freestyle B/C copies, if any, followed by that pilot's chief
                // judge form, per pilot in flight order.
                doFreestyleBsCsChiefs(cat, flt, status, viewBool);
            } else {
                // Unknowns (Intermediate, Advanced, Unlimited)
                boolean usingGlobalUnknowns = true;
                // With a pair count of 0, usingGlobalUnknowns keeps its true default and nothing
                // is reported or copied, but the chief judge forms are still produced.
                if (status.numBCPairs > 0) {
                    usingGlobalUnknowns = doMissingUnknownBsCs(cat, flt, viewBool, true);
                }

                doVolunteerLog(cat, flt, jasper, viewBool);
                doOrderOfFlight(cat, flt, jasper, viewBool);
                if (status.numBCPairs > 0) {
                    if (usingGlobalUnknowns) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 1, viewBool);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 2, viewBool);
                        }
                    }
                }
                // Each pilot's chief judge form, after the pilot's own B/C copies if any.
                doChiefsFreeUnknownBsCs(cat, flt, status.numBCPairs, viewBool);
            }
        }

        /**
         * Called on each spinner change. The cast unboxes the spinner value, so the spinner must
         * hold Integer values or a ClassCastException follows.
         */
        @Override
        public void stateChanged(ChangeEvent e) {

            JSpinner spnr = (JSpinner) e.getSource();
            ClipboardStatus status = clipboardMap.get(Clipboard.CHIEF_JUDGE);
            status.numBCPairs = (int) spnr.getValue();
        }
    }

    /**
     * Builds one clipboard per assigned judge, numbered 1 to getNumJudges. Each clipboard opens
     * with a cover page naming the judge, followed by the forms that judge fills in.
     */
    private class LineJudgeListener implements ActionListener, ChangeListener {


        @Override
        public void actionPerformed(ActionEvent e) {

            boolean viewBool = true;
            ClipboardStatus status = clipboardMap.get(Clipboard.LINE_JUDGE);

            // The Form A's toggle also comes after these checks, so it cannot be changed until an
            // order of flight and judges exist.
            if (!oofExists(cat, flt)) {
                JOptionPane.showMessageDialog(view, "No Order of Flight");
                return;
            }
            if (!judgesExist(cat, flt)) {
                JOptionPane.showMessageDialog(view, "No Judges Assigned");
                return;
            }

            AbstractButton btn = (AbstractButton) e.getSource();
            // Writes the clicked label to standard output on every press, toggles included.
            System.out.println(btn.getText());
            switch (btn.getText()) {

                // ClickBox
                case "Form A's":
                    status.formAs = !status.formAs;
                    return;
                // The two label variants give the same result, so both cases share one branch.
                case "<html>View X Clipboard(s)<br>(no assigned Judges)</html>":
                case "View Clipboard(s)":
                    viewBool = true;
                    break;
                case "<html>Print X Clipboard(s)<br>(no assigned Judges)</html>":
                case "Print Clipboard(s)":
                    viewBool = false;
                    break;
            }
                        
            Pdf.init();
            // The four-minute clipboards ignore formAs and numBCPairs: each judge gets a cover
            // page and a four-minute Form A for every pilot.
            if (cat == Category.FOUR_MINUTE) {

                // four minute penalty
                int numJudges = judges.getNumJudges(cat, flt);
                for (int jdg = 1; jdg <= numJudges; jdg++) {

                    doLineJudgeCoverPage(cat, flt, jdg, viewBool);
                    doFourMinuteFormAs(cat, jdg, viewBool);
                }
            } else if ((cat == Category.PRIMARY) || (flt == Flight.KNOWN)) {

                // only known forms
                int numJudges = judges.getNumJudges(cat, flt);
                // Example: 3 judges, 2 pairs, formAs on and 5 pilots give each judge a cover, 2
                // Form B, 2 Form C and 5 Form A, 30 items in all.
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    doLineJudgeCoverPage(cat, flt, jdg, viewBool);
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 1, viewBool);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 2, viewBool);
                    }
                    if (status.formAs) {
                        doKnownFormAs(cat, flt, jdg, viewBool);
                    }
                }
            } else if ((cat == Category.SPORTSMAN) || (flt == Flight.FREESTYLE)) {

                // freestyle
                int numJudges = judges.getNumJudges(cat, flt);
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    doLineJudgeCoverPage(cat, flt, jdg, viewBool);
                    // The missing-freestyle report is rebuilt inside the judge loop, so it appears
                    // once in every judge's clipboard.
                    doMissingFreestyleForms(cat, flt, viewBool, status);
                    if (cat == Category.SPORTSMAN) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 1, viewBool);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 2, viewBool);
                        }
                    }
                    // Adds, per pilot, the freestyle B/C copies and then a Form A filled with this
                    // judge's details. doFreestyleForms adds that Form A whether or not formAs is
                    // set.
                    doFreestyleForms(cat, flt, jdg, viewBool, status);
                }
            } else {

                // unknowns
                int numJudges = judges.getNumJudges(cat, flt);
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    doLineJudgeCoverPage(cat, flt, jdg, viewBool);
                    // Reset for each judge, because doMissingUnknownForms recomputes it on each
                    // pass when B/C copies are wanted.
                    boolean usingGlobalUnknowns = true;
                    if (status.numBCPairs > 0) {
                        usingGlobalUnknowns = doMissingUnknownForms(cat, flt, viewBool, true);
                    }
                    if (usingGlobalUnknowns) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 1, viewBool);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 2, viewBool);
                        }
                    }
                    // Adds per-pilot forms: free-unknown pilots get their own B/C copies and Form
                    // A, and other pilots get the shared unknown Form A filled for this judge; the
                    // Form A's follow status.formAs.
                    doUnknownAsFreeUnknownAsBsCs(cat, flt, jdg, status.numBCPairs, viewBool, status.formAs);
                }
            }
        }

        /**
         * Only a spinner named "LineBC" changes the count; changes from spinners with any other
         * name are ignored.
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            
            ClipboardStatus status = clipboardMap.get(Clipboard.LINE_JUDGE);
            JSpinner spnr = (JSpinner) e.getSource();
            switch (spnr.getName()) {
                case "LineBC":
                    status.numBCPairs = (int) spnr.getValue();
                    break;
            }
        }
    }

    /**
     * Builds a chosen number of line judge clipboards with no judge names or numbers, using the
     * overloads that take no jdg. Unlike the assigned-judge listener, it does not check for an
     * order of flight or for judges.
     */
    private class NoLineJudgeListener implements ActionListener, ChangeListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            int numJudges;
            // The prompt runs before the label switch below, so even a Form A's click first asks
            // for a number and toggles only after a valid integer is entered.
            String num = JOptionPane.showInputDialog(view, "Number of Clipboards",
                    "JaSPer - Number of Judge(s)", JOptionPane.INFORMATION_MESSAGE);
            // Cancel gives null and an empty entry returns silently. A non-integer gets a message.
            // Zero or a negative count passes, so only Pdf.init() runs and the loops produce
            // nothing.
            if ((num != null) && (!num.isEmpty())) {

                try {
                    numJudges = Integer.parseInt(num);
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(view, "Invalid Entry - Not an integer");
                    return;
                }
            } else {

                return;
            }
            // Shadows the view field here too; the dialogs that need the panel run before this
            // line.
            boolean view = true;
            ClipboardStatus status = clipboardMap.get(Clipboard.LINE_JUDGE);

            AbstractButton btn = (AbstractButton) e.getSource();
            System.out.println(btn.getText());
            switch (btn.getText()) {

                // ClickBox
                case "Form A's":
                    status.formAs = !status.formAs;
                    return;
                case "<html>View X Clipboard(s)<br>(no assigned Judges)</html>":
                case "View Clipboard(s)":
                    view = true;
                    break;
                case "<html>Print X Clipboard(s)<br>(no assigned Judges)</html>":
                case "Print Clipboard(s)":
                    view = false;
                    break;
            }

            Pdf.init();
            if (cat == Category.FOUR_MINUTE) {

                // four minute penalty
                for (int jdg = 1; jdg <= numJudges; jdg++) {

                    // The jdg loop variable only counts copies: each pass produces the same
                    // unnamed cover page and blank four-minute Form A's.
                    doLineJudgeCoverPage(cat, flt, view);
                    doFourMinuteFormAs(cat, view);
                }
            } else if ((cat == Category.PRIMARY) || (flt == Flight.KNOWN)) {

                // only known forms
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    // Same layout as the assigned-judge known branch, but with a cover page that
                    // has no judge name and Form A's left blank.
                    doLineJudgeCoverPage(cat, flt, view);
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 1, view);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doKnownForm(cat, Flight.KNOWN, 2, view);
                    }
                    if (status.formAs) {
                        doKnownFormAs(cat, flt, view);
                    }
                }
            } else if ((cat == Category.SPORTSMAN) || (flt == Flight.FREESTYLE)) {

                // freestyle
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    doLineJudgeCoverPage(cat, flt, view);
                    // As in the assigned-judge listener, the missing report is repeated in every
                    // copy.
                    doMissingFreestyleForms(cat, flt, view, status);
                    if (cat == Category.SPORTSMAN) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 1, view);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doKnownForm(cat, Flight.KNOWN, 2, view);
                        }
                    }
                    // The overload without jdg leaves the Sportsman known Form A unfilled.
                    doFreestyleForms(cat, flt, view, status);
                }
            } else {

                // unknowns
                for (int jdg = 1; jdg <= numJudges; jdg++) {
                    doLineJudgeCoverPage(cat, flt, view);
                    boolean usingGlobalUnknowns = true;
                    // The missing report and usingGlobalUnknowns are recomputed for each copy.
                    if (status.numBCPairs > 0) {
                        usingGlobalUnknowns = doMissingUnknownForms(cat, flt, view, true);
                    }
                    if (usingGlobalUnknowns) {
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 1, view);
                        }
                        for (int i = 0; i < status.numBCPairs; i++) {
                            doUnknownForm(cat, flt, 2, view);
                        }
                    }
                    // The overload without jdg fills the shared unknown Form A with blank judge
                    // fields.
                    doUnknownAsFreeUnknownAsBsCs(cat, flt, status.numBCPairs, view, status.formAs);
                }
            }
        }

        /**
         * Not attached to any spinner by the constructor; it writes the same LINE_JUDGE count as
         * the line judge listener.
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            
            ClipboardStatus status = clipboardMap.get(Clipboard.LINE_JUDGE);
            JSpinner spnr = (JSpinner) e.getSource();
            switch (spnr.getName()) {
                case "LineBC":
                    status.numBCPairs = (int) spnr.getValue();
                    break;
            }
        }
    }

    /*
	 * Known Form PDFs
     */
    protected void doKnownForm(int cat, int flt, int frm, boolean view) {

        // The key joins category, flight and form names with spaces, as in "Primary Known Form B".
        // The callers always pass Flight.KNOWN, so only known forms are looked up.
        String formName = forms.get(Category.name[cat] + " " + Flight.name[flt] + " " + Forms.name[frm]);
        // Example: with the key "Primary Known Form B" mapping to a file name, the form is read
        // from dataPath/Forms/ plus that name, joined with File.separator.
        String fileName = dataPath + File.separator + "Forms" + File.separator + formName;
        File file = new File(fileName);
        // A form whose file is not on disk is skipped without a message, so the clipboard simply
        // comes out without it.
        if ((fileName != null) && (!fileName.isEmpty()) && (file.exists())) {

            Pdf.doIt(frame, fileName, view);
        }
    }

    /*
	 * Known FormA FDFs
     */
    protected void doKnownFormA(int cat, int flt, int jdg, Pilot p, boolean view) {

        // Get judge name (judges looked up by the selected category)
        Id id = jdgModel.getJudge(this.cat, flt, jdg);
        // id.name is read with get(), and judge index jdg matches the numbering on the line judge
        // cover pages.
        String judgeName = id.name.get();

        // Get assistant name
        id = jdgModel.getAssist(this.cat, flt, jdg);
        String assistName = id.name.get();

        // Find PDF
        String formName = Category.name[cat] + " " + "Known" + " " + "Form A";
        // The key is the category name followed by " Known Form A". The PDF path stays relative,
        // and the FDF gets its dataPath base separately through setPath.
        String pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);

        FDF_FormA formAFdf = new FDF_FormA(jasper, p, cat, flt, pdfFilename);
        formAFdf.setPath(dataPath);
        // Judge name, judge number as text and assistant name are filled before doIt decides
        // between view and print.
        formAFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
        formAFdf.doIt(view);
    }

    /**
     * Same as the overload above, but the three judge fields are filled with empty strings for an
     * unnamed clipboard.
     */
    protected void doKnownFormA(int cat, int flt, Pilot p, boolean view) {
        
        String formName = Category.name[cat] + " " + "Known" + " " + "Form A";

        String pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);
        FDF_FormA formAFdf = new FDF_FormA(jasper, p, cat, flt, pdfFilename);
        formAFdf.setPath(dataPath);
        formAFdf.genFDF("", "", "");
        formAFdf.doIt(view);
    }

    /**
     * One filled Form A per pilot in flight order. Names that getPilot does not find for this
     * category are skipped, so they leave no gap.
     */
    protected void doKnownFormAs(int cat, int flt, int jdg, boolean view) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);
            if (p != null) {
                doKnownFormA(cat, flt, jdg, p, view);
            }
        }
    }

    /**
     * Blank-judge counterpart of the loop above, with the same pilot order and skipping.
     */
    protected void doKnownFormAs(int cat, int flt, boolean view) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);
            if (p != null) {
                doKnownFormA(cat, flt, p, view);
            }
        }
    }

    /*
	 * Known L/R FDFs
     */
    protected void doKnownLForm(int cat, int flt, int jdg, Pilot p, int num, boolean view) {

        // Get judge name
        Id id = jdgModel.getJudge(this.cat, flt, jdg);
        // Fills the FDF once and sends it num times, so each copy carries the same judge and
        // assistant; with num 0 the lookups run but nothing is output.
        String judgeName = id.name.get();

        // Get assistant name
        id = jdgModel.getAssist(this.cat, flt, jdg);
        String assistName = id.name.get();

        // Find PDF
        String formName = Category.name[cat] + " " + "Known" + " " + "L Form";
        String pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);

        FDF_LForm lFormFdf = new FDF_LForm(jasper, p, cat, flt, pdfFilename);
        lFormFdf.setPath(dataPath);
        lFormFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
        for (int i = 0; i < num; i++) {
            lFormFdf.doIt(view);
        }
    }

    /**
     * frm picks the sheet: 3 is R and 4 is L, and any other value returns without output after the
     * judge lookups. Copies work as in doKnownLForm.
     */
    protected void doKnownLRForm(int frm, int cat, int flt, int jdg, Pilot p, int num, boolean view) {

        // Get judge name
        Id id = jdgModel.getJudge(this.cat, flt, jdg);
        String judgeName = id.name.get();

        // Get assistant name
        id = jdgModel.getAssist(this.cat, flt, jdg);
        String assistName = id.name.get();

        // Find PDF
        String formName;
        String pdfFilename;
        
        FDF_LRForm lrFormFdf;

        switch (frm) {
            case 3:
                formName = Category.name[cat] + " " + "Known" + " " + "R Form";
                pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);
                lrFormFdf = new FDF_RForm(jasper, p, cat, flt, pdfFilename);
                break;
            case 4:
                formName = Category.name[cat] + " " + "Known" + " " + "L Form";
                pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);
                lrFormFdf = new FDF_LForm(jasper, p, cat, flt, pdfFilename);
                break;
            default:
                return;
        }
        lrFormFdf.setPath(dataPath);
        lrFormFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
        for (int i = 0; i < num; i++) {
            lrFormFdf.doIt(view);
        }
    }

    /**
     * For each pilot in flight order the L copies come first, then the R copies.
     */
    protected void doKnownLRForms(int cat, int flt, int jdg, int num, boolean view) {
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                doKnownLRForm(4, cat, flt, jdg, p, num, view);
                doKnownLRForm(3, cat, flt, jdg, p, num, view);
            }
        }
    }

    /*
	 * Freestyle Form PDFs
     */
    protected void doFreestyleForm(int cat, int flt, int frm, Pilot p, boolean view) {

        // Per-pilot sequence files are indexed by flight and then by form (0 is A, 1 is B, 2 is C,
        // 3 is R, 4 is L), and they live in the pilot's own folder under dataPath.
        String formName = p.freeFormFileNames[flt][frm];
        String formFileName = PilotsModel.getPilotDirName(dataPath, p) + File.separator + formName;
        File file = new File(formFileName);
        // An empty or unset name, or a file that is not on disk, is skipped without notice;
        // getMissingFreestyleBsCs and getMissingFreestyleForms report those cases separately.
        if ((formName != null) && (!formName.isEmpty()) && (file.exists())) {

            Pdf.doIt(frame, formFileName, view);
        }
    }

    /**
     * In other categories every pilot gets copies; in Sportsman only pilots flying freestyle do.
     * Example: numBCPairs 1 gives B, C for the first pilot, then B, C for the next.
     */
    protected void doFreestyleBsCs(int cat, int flt, int numBCPairs, boolean view) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if ((cat != Category.SPORTSMAN) || (p.freestyle)) {
                    
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                }
            }
        }
    }

    /**
     * For each pilot: freestyle pilots' B/C copies, then the judge's Form A. A Sportsman pilot not
     * flying freestyle gets the known Form A filled for judge jdg, and every other pilot gets the
     * pilot's own freestyle Form A.
     */
    protected void doFreestyleForms(int cat, int flt, int jdg, boolean view, ClipboardStatus status) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if (p.freestyle) {
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                }
                if ((cat == Category.SPORTSMAN) && (!p.freestyle)) {
                    doKnownFormA(cat, flt, jdg, p, view);
                } else {
                    doFreestyleForm(cat, flt, 0, p, view);
                }
            }
        }
    }

    /**
     * Unnamed counterpart of the method above; the only change is that a Sportsman known Form A is
     * left without judge details.
     */
    protected void doFreestyleForms(int cat, int flt, boolean view, ClipboardStatus status) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if (p.freestyle) {
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                }
                if ((cat == Category.SPORTSMAN) && (!p.freestyle)) {
                    doKnownFormA(cat, flt, p, view);
                } else {
                    doFreestyleForm(cat, flt, 0, p, view);
                }
            }
        }
    }

    /**
     * The chief is judge index 0, and assistants are indexes 0 and -1. They are looked up once
     * before the loop and reused for every pilot. The chief's IAC number is always written, even
     * 0, while an assistant's is left blank when it is 0 or less.
     */
    protected void doFreestyleBsCsChiefs(int cat, int flt, ClipboardStatus status, boolean view) {

        Id id = jdgModel.getJudge(cat, flt, 0);
        String chiefJudgeName = id.name.get();
        String chiefJudgeIACNum = String.valueOf(id.iacNum);
        id = jdgModel.getAssist(cat, flt, 0);
        String asst1Name = id.name.get();
        String asst1IACNum = "";
        if (id.iacNum > 0) {
            asst1IACNum = String.valueOf(id.iacNum);
        }
        id = jdgModel.getAssist(cat, flt, -1);
        String asst2Name = id.name.get();
        String asst2IACNum = "";
        if (id.iacNum > 0) {
            asst2IACNum = String.valueOf(id.iacNum);
        }
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                // Each pilot's B/C copies are placed directly ahead of that pilot's chief judge
                // form.
                if (p.freestyle && (status.numBCPairs > 0)) {
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < status.numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                }
                doChief(cat, flt, p, view, chiefJudgeName, chiefJudgeIACNum, asst1Name, asst1IACNum, asst2Name, asst2IACNum);
            }
        }
    }

    protected void doMissingFreestyleBsCs(int cat, int flt, boolean view) {
        
        // The list always comes from the Freestyle flight, but the report title is built with the
        // selected flt.
        List<Pair> missingFreestyles = getMissingFreestyleBsCs(cat, Flight.FREESTYLE);
        if (!missingFreestyles.isEmpty()) {
            FDF_GenericReport missingFreesReport = new FDF_GenericReport(jasper);
            missingFreesReport.setPath(dataPath);
            missingFreesReport.genFDF(getPanel(), cat, flt,
                    Contest.typeName[jasper.getType()] + ": "
                    + Category.name[cat] + " " + Flight.name[flt],
                    "Missing Form B/C's", missingFreestyles);
            // Produced only when something is missing, so an empty list adds no page.
            missingFreesReport.doIt(view);
        }
    }

    /**
     * Lists one Pair of pilot name and form index (1 for B, 2 for C) for each unusable file.
     * Example: a pilot whose B is on disk but whose C name is empty yields just (name, 2). Only
     * pilots flying freestyle are checked, in flight order.
     */
    private List<Pair> getMissingFreestyleBsCs(int cat, int flt) {
        
        List<Pair> missing = new ArrayList<>();

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if ((p != null) && (p.freestyle)) {

                // Form B
                String freeBFileName = p.freeFormFileNames[flt][1];
                if ((freeBFileName != null) && (!freeBFileName.isEmpty())) {

                    String fileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + freeBFileName;
                    File file = new File(fileName);
                    if (!file.exists()) {

                        missing.add(new Pair(pilotName, 1));
                    }
                } else {

                    missing.add(new Pair(pilotName, 1));
                }

                // Form C
                String freeCFileName = p.freeFormFileNames[flt][2];
                if ((freeCFileName != null) && (!freeCFileName.isEmpty())) {

                    String fileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + freeCFileName;
                    File file = new File(fileName);
                    if (!file.exists()) {

                        missing.add(new Pair(pilotName, 2));
                    }
                } else {

                    missing.add(new Pair(pilotName, 2));
                }
            }
        }
        return missing;
    }

    protected void doMissingFreestyleForms(int cat, int flt, boolean view, ClipboardStatus status) {
        
        // The category alone selects the pilots to check; flt is only used in the report title.
        List<Pair> missingFreestyles = getMissingFreestyleForms(cat, status);
        if (!missingFreestyles.isEmpty()) {
            
            FDF_GenericReport missingFreesReport = new FDF_GenericReport(jasper);
            missingFreesReport.setPath(dataPath);
            missingFreesReport.genFDF(getPanel(), cat, flt,
                    Contest.typeName[jasper.getType()] + ": "
                    + Category.name[cat] + " " + Flight.name[flt],
                    "Missing Freestyle Forms", missingFreestyles);
            missingFreesReport.doIt(view);
        }
    }

    /**
     * Form A is checked only when formAs is set, and B/C only when formBCs is set or numBCPairs is
     * above 0. The line judge status never has formBCs set here, so for line judges the pair count
     * alone decides.
     */
    private List<Pair> getMissingFreestyleForms(int cat, ClipboardStatus status) {
        
        List<Pair> missing = new ArrayList<>();

        // Always checks the Freestyle flight
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, Flight.FREESTYLE);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if ((p != null) && (p.freestyle)) {

                // Form A
                if (status.formAs) {
                    String freeAFileName = p.freeFormFileNames[Flight.FREESTYLE][0];
                    if ((freeAFileName != null) && (!freeAFileName.isEmpty())) {

                        String fileName = PilotsModel.getPilotDirName(dataPath, p)
                                + File.separator + freeAFileName;
                        File file = new File(fileName);
                        if (!file.exists()) {

                            missing.add(new Pair(pilotName, 0));
                        }
                    } else {

                        missing.add(new Pair(pilotName, 0));
                    }
                }

                if (status.formBCs || status.numBCPairs > 0) {

                    // Form B
                    String freeBFileName = p.freeFormFileNames[Flight.FREESTYLE][1];
                    if ((freeBFileName != null) && (!freeBFileName.isEmpty())) {

                        String fileName = PilotsModel.getPilotDirName(dataPath, p)
                                + File.separator + freeBFileName;
                        File file = new File(fileName);
                        if (!file.exists()) {

                            missing.add(new Pair(pilotName, 1));
                        }
                    } else {

                        missing.add(new Pair(pilotName, 1));
                    }

                    // Form C
                    String freeCFileName = p.freeFormFileNames[Flight.FREESTYLE][2];
                    if ((freeCFileName != null) && (!freeCFileName.isEmpty())) {

                        String fileName = PilotsModel.getPilotDirName(dataPath, p)
                                + File.separator + freeCFileName;
                        File file = new File(fileName);
                        if (!file.exists()) {

                            missing.add(new Pair(pilotName, 2));
                        }
                    } else {

                        missing.add(new Pair(pilotName, 2));
                    }
                    
                }
            }
        }
        return missing;
    }


    /*
	 * Unknown Judge Form PDFs 
     */
    protected boolean doMissingUnknownBsCs(int cat, int flt, boolean view, boolean includeFreeUnknowns) {
        
        // Shared files are named category_flight_letter.pdf under dataPath/Forms/Unknowns; with
        // names Advanced and Unknown1 the B file is Advanced_Unknown1_B.pdf. Missing shared files
        // are listed under the category and flight, and a pilot's own files under the pilot name
        // with " Free" and the flight.
        List<Pair> missing = new ArrayList<>();
        
        // Shared files are only checked when some pilot flies the shared unknown, and the result
        // is returned so the caller can skip the shared B/C copies.
        boolean usingGlobalUnknowns = usingGlobalUnknowns(cat, flt);
        if (usingGlobalUnknowns) {

            // Form B
            String unknownFormBFileName
                    = Category.name[cat] + "_" + Flight.name[flt] + "_" + "B" + ".pdf";
            File file = new File(dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + unknownFormBFileName);
            if (!file.exists()) {

                missing.add(new Pair(Category.name[cat] + " " + Flight.name[flt], 1));
            }

            // Form C
            String unknownFormCFileName
                    = Category.name[cat] + "_" + Flight.name[flt] + "_" + "C" + ".pdf";
            file = new File(dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + unknownFormCFileName);
            if (!file.exists()) {

                missing.add(new Pair(Category.name[cat] + " " + Flight.name[flt], 2));
            }
        }
        if (includeFreeUnknowns) {

            List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
            for (String pilotName : pilotsOOFList) {
                Pilot p = pilots.getPilot(pilotName, cat);

                // && binds tighter than ||, so this reads as (Unknown1 and flies free Unknown1) or
                // (Unknown2 and flies free Unknown2). Any other flight matches no pilot.
                if ((p != null) && ((p.freeUnkwn1 && (flt == Flight.UNKNOWN1)) || (p.freeUnkwn2 && (flt == Flight.UNKNOWN2)))) {

                    // Form B
                    String formName = p.freeFormFileNames[flt][1];
                    String formFileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + formName;
                    File file = new File(formFileName);
                    // A null name still builds a path ending in "null", but the name test comes
                    // first, so a missing file name is reported.
                    if ((formName == null) || (formName.isEmpty()) || (!file.exists())) {

                        missing.add(new Pair(pilotName + " Free" + Flight.name[flt], 1));
                    }

                    // Form C
                    formName = p.freeFormFileNames[flt][2];
                    formFileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + formName;
                    file = new File(formFileName);
                    if ((formName == null) || (formName.isEmpty()) || (!file.exists())) {

                        missing.add(new Pair(pilotName + " Free" + Flight.name[flt], 2));
                    }
                }
            }
        }
        // The report is produced only if something is missing, but the flag is returned either
        // way.
        if (!missing.isEmpty()) {

            FDF_GenericReport missingUnknownsReport = new FDF_GenericReport(jasper);
            missingUnknownsReport.setPath(dataPath);
            missingUnknownsReport.genFDF(getPanel(), cat, flt,
                    Contest.typeName[jasper.getType()] + ": "
                    + Category.name[cat] + " Free/" + Flight.name[flt],
                    "Missing Form B/C's", missing);
            missingUnknownsReport.doIt(view);
        }
        return usingGlobalUnknowns;
    }
            
    /**
     * Same checks as doMissingUnknownBsCs plus Form A (index 0), both shared and per pilot; the
     * line judge listeners use this one because their clipboards carry Form A's.
     */
    protected boolean doMissingUnknownForms(int cat, int flt, boolean view, boolean includeFreeUnknowns) {

        List<Pair> missing = new ArrayList<>();

        boolean usingGlobalUnknowns = usingGlobalUnknowns(cat, flt);
        if (usingGlobalUnknowns) {

            // Form A
            String unknownFormAFileName
                    = Category.name[cat] + "_" + Flight.name[flt] + "_" + "A" + ".pdf";
            File file = new File(dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + unknownFormAFileName);
            if (!file.exists()) {

                missing.add(new Pair(Category.name[cat] + " " + Flight.name[flt], 0));
            }
            // Form B
            String unknownFormBFileName
                    = Category.name[cat] + "_" + Flight.name[flt] + "_" + "B" + ".pdf";
            file = new File(dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + unknownFormBFileName);
            if (!file.exists()) {

                missing.add(new Pair(Category.name[cat] + " " + Flight.name[flt], 1));
            }

            // Form C
            String unknownFormCFileName
                    = Category.name[cat] + "_" + Flight.name[flt] + "_" + "C" + ".pdf";
            file = new File(dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + unknownFormCFileName);
            if (!file.exists()) {

                missing.add(new Pair(Category.name[cat] + " " + Flight.name[flt], 2));
            }
        }
        if (includeFreeUnknowns) {

            List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
            for (String pilotName : pilotsOOFList) {
                Pilot p = pilots.getPilot(pilotName, cat);

                if ((p != null) && ((p.freeUnkwn1 && (flt == Flight.UNKNOWN1)) || (p.freeUnkwn2 && (flt == Flight.UNKNOWN2)))) {

                    // Form A
                    String formName = p.freeFormFileNames[flt][0];
                    String formFileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + formName;
                    File file = new File(formFileName);
                    if ((formName == null) || (formName.isEmpty()) || (!file.exists())) {

                        missing.add(new Pair(pilotName + " Free" + Flight.name[flt], 0));
                    }

                    // Form B
                    formName = p.freeFormFileNames[flt][1];
                    formFileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + formName;
                    file = new File(formFileName);
                    if ((formName == null) || (formName.isEmpty()) || (!file.exists())) {

                        missing.add(new Pair(pilotName + " Free" + Flight.name[flt], 1));
                    }

                    // Form C
                    formName = p.freeFormFileNames[flt][2];
                    formFileName = PilotsModel.getPilotDirName(dataPath, p)
                            + File.separator + formName;
                    file = new File(formFileName);
                    if ((formName == null) || (formName.isEmpty()) || (!file.exists())) {

                        missing.add(new Pair(pilotName + " Free" + Flight.name[flt], 2));
                    }
                }
            }
        }
        if (!missing.isEmpty()) {

            FDF_GenericReport missingUnknownsReport = new FDF_GenericReport(jasper);
            missingUnknownsReport.setPath(dataPath);
            missingUnknownsReport.genFDF(getPanel(), cat, flt,
                    Contest.typeName[jasper.getType()] + ": "
                    + Category.name[cat] + " Free/" + Flight.name[flt],
                    "Missing Form A/B/C's", missing);
            missingUnknownsReport.doIt(view);
        }
        return usingGlobalUnknowns;
    }

    /**
     * Intermediate always uses the shared forms. For Advanced and Unlimited it returns true at the
     * first listed pilot not flying a free unknown in this flight. Example: 3 Advanced pilots with
     * one not on free Unknown1 gives true. It returns false if every pilot flies free, if the list
     * is empty, or for any other category.
     */
    private boolean usingGlobalUnknowns(int cat, int flt) {
        
        if (cat == Category.INTERMEDIATE) {
            return true;
        }
        if ((cat == Category.ADVANCED) || (cat == Category.UNLIMITED)) {
            List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
            for (String pilotName : pilotsOOFList) {
                Pilot p = pilots.getPilot(pilotName, cat);
                if (p != null) {
                    if ((flt == Flight.UNKNOWN1) && !p.freeUnkwn1) {
                        return true;
                    } else if ((flt == Flight.UNKNOWN2) && !p.freeUnkwn2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * The letter comes from Forms.letter[frm], so with frm 1 and 2 this reads the same shared B
     * and C files that the missing-form checks test.
     */
    protected void doUnknownForm(int cat, int flt, int frm, boolean view) {
        
        String formName = Category.name[cat] + "_" + Flight.name[flt] + "_" + Forms.letter[frm]
                + ".pdf";
        String fileName = dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + formName;
        File file = new File(fileName);
        // A shared file that is not on disk is skipped silently; the missing report produced
        // earlier is what tells the user.
        if (file.exists()) {

            Pdf.doIt(frame, fileName, view);
        }
    }

    /*
	 * Unknown UForm FDFs
     */
    protected void doUnknownFormA(int cat, int flt, int jdg, Pilot p, boolean view) {

        // A pilot flying this free unknown gets the Form A from the pilot's own folder, with no
        // judge details.
        if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {

            doFreestyleForm(cat, flt, 0, p, view);
            return;
        }

        String pdfName
                = Category.name[cat] + "_" + Flight.name[flt] + "_" + "A" + ".pdf";
        String pdfFilename = dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + pdfName;
        File file = new File(pdfFilename);
        // When the shared Form A is not on disk this pilot gets nothing; the existence check uses
        // the full dataPath path, while the FDF gets a relative one.
        if (file.exists()) {

            // Get judge name (judges looked up by the selected category)
            Id id = jdgModel.getJudge(this.cat, flt, jdg);
            String judgeName = id.name.get();

            // Get assistant name
            id = jdgModel.getAssist(this.cat, flt, jdg);
            String assistName = id.name.get();

            // Find PDF
            pdfFilename = "..//..//Forms//Unknowns//" + File.separator + pdfName;

            FDF_FormA formAFdf = new FDF_FormA(jasper, p, cat, flt, pdfFilename);
            formAFdf.setPath(dataPath);
            formAFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
            formAFdf.doIt(view);
        }
    }

    protected void doUnknownFormA(int cat, int flt, Pilot p, boolean view) {

        // Same choice as the overload above, but the shared Form A is filled with empty judge
        // fields.
        if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {

            doFreestyleForm(cat, flt, 0, p, view);
            return;
        }

        String pdfName
                = Category.name[cat] + "_" + Flight.name[flt] + "_" + "A" + ".pdf";
        String pdfFilename = dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + pdfName;
        File file = new File(pdfFilename);
        if (file.exists()) {

            // Find PDF
            pdfFilename = "..//..//Forms//Unknowns//" + File.separator + pdfName;

            FDF_FormA formAFdf = new FDF_FormA(jasper, p, cat, flt, pdfFilename);
            formAFdf.setPath(dataPath);
            formAFdf.genFDF("", "", "");
            formAFdf.doIt(view);
        }
    }

    protected void doUnknownLForm(int cat, int flt, int jdg, Pilot p, boolean view) {

        // A free-unknown pilot gets the pilot's own L sheet (index 4); otherwise the shared L file
        // is filled for judge jdg if it exists.
        if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {

            doFreestyleForm(cat, flt, 4, p, view);
            return;
        }

        String pdfName
                = Category.name[cat] + "_" + Flight.name[flt] + "_" + "L" + ".pdf";
        String pdfFilename = dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + pdfName;
        File file = new File(pdfFilename);
        if (file.exists()) {

            // Get judge name (judges looked up by the selected category)
            Id id = jdgModel.getJudge(this.cat, flt, jdg);
            String judgeName = id.name.get();

            // Get assistant name
            id = jdgModel.getAssist(this.cat, flt, jdg);
            String assistName = id.name.get();

            // Find PDF
            pdfFilename = "..//..//Forms//Unknowns//" + File.separator + pdfName;

            FDF_LForm lFormFdf = new FDF_LForm(jasper, p, cat, flt, pdfFilename);
            lFormFdf.setPath(dataPath);
            lFormFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
            lFormFdf.doIt(view);
        }
    }

    protected void doUnknownRForm(int cat, int flt, int jdg, Pilot p, boolean view) {

        // Mirror of doUnknownLForm for the R sheet, index 3.
        if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {

            doFreestyleForm(cat, flt, 3, p, view);
            return;
        }

        String pdfName
                = Category.name[cat] + "_" + Flight.name[flt] + "_" + "R" + ".pdf";
        String pdfFilename = dataPath + File.separator + "Forms" + File.separator + "Unknowns" + File.separator + pdfName;
        File file = new File(pdfFilename);
        if (file.exists()) {

            // Get judge name (judges looked up by the selected category)
            Id id = jdgModel.getJudge(this.cat, flt, jdg);
            String judgeName = id.name.get();

            // Get assistant name
            id = jdgModel.getAssist(this.cat, flt, jdg);
            String assistName = id.name.get();

            // Find PDF
            pdfFilename = "..//..//Forms//Unknowns//" + File.separator + pdfName;

            FDF_RForm rFormFdf = new FDF_RForm(jasper, p, cat, flt, pdfFilename);
            rFormFdf.setPath(dataPath);
            rFormFdf.genFDF(judgeName, String.valueOf(jdg), assistName);
            rFormFdf.doIt(view);
        }
    }

    /**
     * Only free-unknown pilots of this flight get copies, all B before C per pilot; the shared
     * B/Cs are handled by doUnknownForm.
     */
    protected void doFreeUnknownBsCs(int cat, int flt, int numBCPairs, boolean view) {
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if ((p != null) && ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2)) {

                for (int i = 0; i < numBCPairs; i++) {
                    doFreestyleForm(cat, flt, 1, p, view);
                }
                for (int i = 0; i < numBCPairs; i++) {
                    doFreestyleForm(cat, flt, 2, p, view);
                }
            }
        }
    }

    /**
     * Same chief and assistant lookup as doChiefs. Each free-unknown pilot's own B/C copies come
     * directly before that pilot's chief judge form, and every listed pilot gets a chief judge
     * form.
     */
    protected void doChiefsFreeUnknownBsCs(int cat, int flt, int numBCPairs, boolean view) {

        // First determine Chief and Assistants names/IACNum
        Id id = jdgModel.getJudge(cat, flt, 0);
        String chiefJudgeName = id.name.get();
        String chiefJudgeIACNum = String.valueOf(id.iacNum);
        id = jdgModel.getAssist(cat, flt, 0);
        String asst1Name = id.name.get();
        String asst1IACNum = "";
        if (id.iacNum > 0) {
            asst1IACNum = String.valueOf(id.iacNum);
        }
        id = jdgModel.getAssist(cat, flt, -1);
        String asst2Name = id.name.get();
        String asst2IACNum = "";
        if (id.iacNum > 0) {
            asst2IACNum = String.valueOf(id.iacNum);
        }
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                }
                doChief(cat, flt, p, view, chiefJudgeName, chiefJudgeIACNum, asst1Name, asst1IACNum, asst2Name, asst2IACNum);
            }
        }
    }

    /**
     * Free-unknown pilots get their own B/C copies and, if formAs is set, their own Form A. Other
     * pilots get the shared Form A filled for judge jdg when formAs is set, and nothing otherwise.
     */
    protected void doUnknownAsFreeUnknownAsBsCs(int cat, int flt, int jdg, int numBCPairs, boolean view, boolean formAs) {
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {
                    
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                    if (formAs) {
                        doFreestyleForm(cat, flt, 0, p, view);
                    }
                } else {
                    if (formAs) {
                        doUnknownFormA(cat, flt, jdg, p, view);
                    }
                }
            }
        }
    }

    /**
     * Unnamed counterpart of the method above: the shared Form A is filled with blank judge
     * fields.
     */
    protected void doUnknownAsFreeUnknownAsBsCs(int cat, int flt, int numBCPairs, boolean view, boolean formAs) {
        
        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {
                    
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 1, p, view);
                    }
                    for (int i = 0; i < numBCPairs; i++) {
                        doFreestyleForm(cat, flt, 2, p, view);
                    }
                    if (formAs) {
                        doFreestyleForm(cat, flt, 0, p, view);
                    }
                } else {
                    if (formAs) {
                        doUnknownFormA(cat, flt, p, view);
                    }
                }
            }
        }
    }

    /**
     * Per pilot in flight order, numLRPairs L copies then numLRPairs R copies, taken from the
     * pilot's own files for free unknowns and from the shared unknown L/R forms filled for judge
     * jdg otherwise.
     */
    protected void doUnknownLsRsFreeUnknownLsRs(int cat, int flt, int jdg, int numLRPairs, boolean view) {

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                if ((flt == Flight.UNKNOWN1) && p.freeUnkwn1 || (flt == Flight.UNKNOWN2) && p.freeUnkwn2) {
                    for (int i = 0; i < numLRPairs; i++) {
                        doFreestyleForm(cat, flt, 4, p, view);
                    }
                    for (int i = 0; i < numLRPairs; i++) {
                        doFreestyleForm(cat, flt, 3, p, view);
                    }
                } else {
                    for (int i = 0; i < numLRPairs; i++) {
                        doUnknownLForm(cat, flt, jdg, p, view);
                    }
                    for (int i = 0; i < numLRPairs; i++) {
                        doUnknownRForm(cat, flt, jdg, p, view);
                    }
                }
            }
        }
    }

    /*
	 * 4 Minute penalty FDFs
     */
    protected void doFourMinuteFormAs(int cat, int jdg, boolean view) {

        // Get chief judge
        Id id = jdgModel.getJudge(this.cat, flt, 0);
        // There is no flight parameter, so the flt field is used for lookups and the pilot list;
        // the chief judge is index 0, and the form key is the category name plus " Form A" with no
        // flight.
        String chiefJudgeName = id.name.get();

        // Get judge name
        id = jdgModel.getJudge(this.cat, flt, jdg);
        String judgeName = id.name.get();

        // Find PDF
        String formName = Category.name[cat] + " " + "Form A";
        String pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                FDF_FourMinFormA formAFdf = new FDF_FourMinFormA(jasper, p, cat, flt, pdfFilename);
                formAFdf.setPath(dataPath);
                // Unlike the known Form A, the third field here carries the chief judge's name
                // rather than an assistant's.
                formAFdf.genFDF(judgeName, String.valueOf(jdg), chiefJudgeName);
                formAFdf.doIt(view);
            }
        }
    }

    /**
     * Blank-judge counterpart of the method above: one unfilled four-minute Form A per pilot, with
     * the pilot list still taken from the flt field.
     */
    protected void doFourMinuteFormAs(int cat, boolean view) {

        // Find PDF
        String formName = Category.name[cat] + " " + "Form A";
        String pdfFilename = "..//..//Forms//" + jasper.getForms().get(formName);

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                FDF_FourMinFormA formAFdf = new FDF_FourMinFormA(jasper, p, cat, flt, pdfFilename);
                formAFdf.setPath(dataPath);
                formAFdf.genFDF("", "", "");
                formAFdf.doIt(view);
            }
        }
    }

    /**
     * One chief judge form for one pilot. Category and flight are passed as names rather than
     * indexes, and the judge details come in as strings already formatted by the caller.
     */
    protected void doChief(int cat, int flt, Pilot p, boolean view,
            String chiefJudgeName, String chiefJudgeIACNum,
            String asst1Name, String asst1IACNum,
            String asst2Name, String asst2IACNum) {
        
        FDF_ChiefJudge chiefJdgPenFdf = new FDF_ChiefJudge(jasper, p,
                Category.name[cat], Flight.name[flt],
                chiefJudgeName, chiefJudgeIACNum, asst1Name, asst1IACNum, asst2Name, asst2IACNum);
        chiefJdgPenFdf.setPath(dataPath);
        chiefJdgPenFdf.genFDF();
        chiefJdgPenFdf.doIt(view);
    }

    /**
     * One chief judge form per listed pilot, in flight order; names are looked up once, with the
     * same IAC number rules as doFreestyleBsCsChiefs.
     */
    protected void doChiefs(int cat, int flt, boolean view) {
        
        // First determine Chief and Assistants names/IACNum
        Id id = jdgModel.getJudge(cat, flt, 0);
        String chiefJudgeName = id.name.get();
        String chiefJudgeIACNum = String.valueOf(id.iacNum);
        id = jdgModel.getAssist(cat, flt, 0);
        String asst1Name = id.name.get();
        String asst1IACNum = "";
        if (id.iacNum > 0) {
            asst1IACNum = String.valueOf(id.iacNum);
        }
        id = jdgModel.getAssist(cat, flt, -1);
        String asst2Name = id.name.get();
        String asst2IACNum = "";
        if (id.iacNum > 0) {
            asst2IACNum = String.valueOf(id.iacNum);
        }

        List<String> pilotsOOFList = oofModel.getPilotsList(cat, flt);
        for (String pilotName : pilotsOOFList) {
            Pilot p = pilots.getPilot(pilotName, cat);

            if (p != null) {
                doChief(cat, flt, p, view, chiefJudgeName, chiefJudgeIACNum, asst1Name, asst1IACNum, asst2Name, asst2IACNum);
            }
        }
    }

    /*
	 * Cover page for a line judge's clipboard
     */
    protected void doLineJudgeCoverPage(int cat, int flt, int jdg, boolean view) {
        
        // Example: jdg 2 gives the subtitle "Judge #2: " followed by that judge's name, under a
        // title built from the contest type, category and flight.
        FDF_GenericReport coverPage = new FDF_GenericReport(jasper);
        coverPage.setPath(dataPath);
        coverPage.genFDF(getPanel(), cat, flt,
                Contest.typeName[jasper.getType()] + ": "
                + Category.name[cat] + " " + Flight.name[flt],
                "Judge #" + jdg + ": " + jdgModel.getJudge(cat, flt, jdg).name.get(),
                "");
        coverPage.doIt(view);
    }

    /*
	 * Cover page for a line judge's clipboard (no assigned judge)
     */
    protected void doLineJudgeCoverPage(int cat, int flt, boolean view) {
        
        // Every copy gets the same page, with "Judge #" and no number or name after it.
        FDF_GenericReport coverPage = new FDF_GenericReport(jasper);
        coverPage.setPath(dataPath);
        coverPage.genFDF(getPanel(), cat, flt,
                Contest.typeName[jasper.getType()] + ": "
                + Category.name[cat] + " " + Flight.name[flt],
                "Judge #",
                "");
        coverPage.doIt(view);
    }

    /*
	 * Set up the Order-of-flight
     */
    protected void doOrderOfFlight(int cat, int flt, JaSPerModel jasper, boolean view) {

        // The table lists the pilots in order-of-flight order from oofModel; frame is passed to
        // genFDF.
        FDF_OrderOfFlight oofFdf = new FDF_OrderOfFlight(jasper);
        oofFdf.setPath(dataPath);
        oofFdf.genFDF(frame, cat, flt, oofModel.getPilotsList(cat, flt));
        oofFdf.doIt(view);
    }

    /*
	 * Set up the Boundary Worksheet
     */
    protected void doBoundaryWksht(int cat, int flt, JaSPerModel jasper, boolean view) {

        // The four-minute category has no boundary worksheet, so this returns before anything is
        // created.
        if (cat == Category.FOUR_MINUTE) {

            return;
        }

        FDF_Boundary cornerFdf = new FDF_Boundary(jasper);
        cornerFdf.setPath(dataPath);
        cornerFdf.genFDF(frame, cat, flt, oofModel.getPilotsList(cat, flt));
        // Unlike the other FDFs here, this one is sent to view() or print() directly rather than
        // through doIt.
        if (view) {

            cornerFdf.view();
        } else {

            cornerFdf.print();
        }
    }

    /*
	 * Set up the Volunteer Log
     */
    protected void doVolunteerLog(int cat, int flt, JaSPerModel jasper, boolean view) {

        // Filled from the category and flight alone; no pilot list is passed to genFDF.
        FDF_VolunteerLog volLog = new FDF_VolunteerLog(jasper);
        volLog.setPath(dataPath);
        volLog.genFDF(frame, cat, flt);
        volLog.doIt(view);
    }

    /**
     * Zero pilots in the order of flight for this category and flight counts as no order of
     * flight.
     */
    protected boolean oofExists(int cat, int flt) {

        return (oofModel.getNumPilots(cat, flt) != 0);
    }

    /**
     * Counts the assigned judges through the inherited judges field, not through jdgModel.
     */
    protected boolean judgesExist(int cat, int flt) {

        return (judges.getNumJudges(cat, flt) != 0);
    }
}
