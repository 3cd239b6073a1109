/*
 * Drives the order-of-flight screen. It extends the model, so the per-category, per-flight pilot
 * and aircraft lists it edits are inherited fields, and it owns the view whose buttons it listens
 * to. Each button is registered in an id map at construction. actionPerformed looks up the id of
 * the button that fired, changes the selected category or flight or edits the lists, and then
 * calls refreshGUI, which rebuilds the number, pilot and aircraft boxes for currCat and currFlt.
 * The pilot and aircraft lists are parallel: every insert, remove or shuffle touches both at the
 * same index, so entry i of one belongs with entry i of the other.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OOFController extends OOFModel implements ActionListener {

    /**
     * Ids 0 to 5 are stored straight into currCat by actionPerformed, so they also serve as
     * category indices into the pilot and aircraft arrays. Ids 6 to 9 are turned into Flight
     * constants before use.
     */
    private final int PRIMARY = 0;
    private final int SPORTSMAN = 1;
    private final int INTERMEDIATE = 2;
    private final int ADVANCED = 3;
    private final int UNLIMITED = 4;
    private final int FOURMINUTE = 5;
    private final int KNOWN = 6;
    private final int FREESTYLE = 7;
    private final int UNKNOWN1 = 8;
    private final int UNKNOWN2 = 9;
    private final int CREATE_GRP = 10;
    private final int DELETE_GRP = 11;
    private final int GENALL = 20;
    private final int GENFLT = 21;
    private final int GENCATFLT = 22;
    private final int ADDALL = 23;
    private final int ADDCAT = 24;
    private final int MOVETOP = 25;
    private final int MOVEUP = 26;
    private final int MOVEDN = 27;
    private final int MOVEBOT = 28;
    private final int REMOVE = 29;
    private final int OOF = 30;
    private final int BOUNDARY = 31;

    /**
     * Maps each registered button to its id so that one actionPerformed can serve every button
     * through a switch on the id.
     */
    private final IntHashMap events = new IntHashMap();

    private OOFModel model = null;
    private OOFView view = null;
    /**
     * Together with currFlt, picks which pilot[cat][flt] and aircraft[cat][flt] pair the view
     * shows and the edit buttons change.
     */
    private int currCat = 0;
    private int currFlt = 0;

    private int numCopies = 0;

    public OOFController(JaSPerModel jasper) {
        super(jasper);
        model = this;
        view = new OOFView(jasper.getView());
        
        // Routes the view's button events to actionPerformed, which needs the registrations below
        // to resolve each event source to an id.
        view.setBtnListener(this);
        view.setVisible(true);

        // Register the event handlers for all the buttons
        events.putInt(view.catBtn[0], PRIMARY);
        events.putInt(view.catBtn[1], SPORTSMAN);
        events.putInt(view.catBtn[2], INTERMEDIATE);
        events.putInt(view.catBtn[3], ADVANCED);
        events.putInt(view.catBtn[4], UNLIMITED);
        events.putInt(view.catBtn[5], FOURMINUTE);
        events.putInt(view.fltBtn[0], KNOWN);
        events.putInt(view.fltBtn[1], FREESTYLE);
        events.putInt(view.fltBtn[2], UNKNOWN1);
        events.putInt(view.fltBtn[3], UNKNOWN2);
        events.putInt(view.createGrpBtn, CREATE_GRP);
        events.putInt(view.deleteGrpBtn, DELETE_GRP);

        events.putInt(view.genAllBtn, GENALL);
        events.putInt(view.genAllBtn, GENALL);
        events.putInt(view.genAllBtn, GENALL);

        events.putInt(view.genFltBtn, GENFLT);
        events.putInt(view.genCatFltBtn, GENCATFLT);
        events.putInt(view.addAllBtn, ADDALL);
        events.putInt(view.addCatBtn, ADDCAT);
        events.putInt(view.moveTopBtn, MOVETOP);
        events.putInt(view.moveUpBtn, MOVEUP);
        events.putInt(view.moveDnBtn, MOVEDN);
        events.putInt(view.moveBotBtn, MOVEBOT);
        events.putInt(view.removeBtn, REMOVE);
        events.putInt(view.oofBtn, OOF);
        events.putInt(view.boundaryBtn, BOUNDARY);
    }

    public JPanel getPanel() {
        return view;
    }

    @Override
    public void reset() {
        // The inherited lists are cleared and the view is reset before the boxes are reloaded, so
        // the boxes show the emptied state.
        super.reset();
        view.reset();
        view.numbersList.setListData(numbers.toArray());
        view.pilotsList.setListData(pilot[currCat][currFlt].toArray());
        view.aircraftList.setListData(aircraft[currCat][currFlt].toArray());
        refreshGUI();
    }

    // Sync numbers box, currently selected pilot, and aircraft box to
    // order-of-flight arrays
    public void refreshGUI() {
        // The numbers box is rebuilt as 1..n for the n pilots in the current flight. For example,
        // three pilots give "1", "2", "3", which keeps it the same length as the pilot box.
        numbers.clear();
        for (int i = 1; i <= pilot[currCat][currFlt].size(); i++) {
            numbers.add(String.valueOf(i));
        }
        view.numbersList.setListData(numbers.toArray());
        view.numbersList.setCellRenderer(
                new MyOOFCellRenderer(false));
        view.pilotsList.setListData(pilot[currCat][currFlt].toArray());
        // Selecting index 0 makes the first pilot the target of the move and remove buttons after
        // every refresh.
        view.pilotsList.setSelectedIndex(0);
        view.pilotsList.setCellRenderer(
                new MyOOFCellRenderer(false));
        view.aircraftList.setListData(aircraft[currCat][currFlt].toArray());
        view.aircraftList.setCellRenderer(
                new MyOOFCellRenderer(true));
    }

    // Any pilots removed from the roster need to be removed from flights too
    public void remove(Pilot p) {
        String pilotName = p.id.name.get();
        // A pilot with no name is skipped, so no search is made for a blank name.
        if (pilotName.length() == 0) {
            return;
        }

        for (int cat = 0; cat <= Category.MAX; cat++) {
            for (int flt = 0; flt <= Flight.MAX; flt++) {
                for (int i = 0; i < pilot[cat][flt].size(); i++) {
                    String name = (String) pilot[cat][flt].get(i);
                    // Name strings come from Name.get, the same form the generate and add handlers
                    // store. Pilot and aircraft entries are removed at the same index to keep the
                    // two lists paired.
                    if (name != null && name.equals(pilotName)) {
                        pilot[cat][flt].remove(i);
                        aircraft[cat][flt].remove(i);
                    }
                }
            }
        }
        refreshGUI();
    }

    // Used to move a pilot up or down within an order-of-flight
    protected void movePilot(int fromNdx, int toNdx) {
        int num = pilot[currCat][currFlt].size();
        // Nothing happens with fewer than two pilots or with fromNdx -1, which is what
        // getSelectedIndex gives when nothing is selected.
        if (num < 2 || fromNdx < 0) {
            return;
        }

        // A negative target means the last slot, which is how MOVEBOT asks for the bottom. MOVEUP
        // on the first pilot also passes -1 and so sends it to the bottom. A target past the end
        // is limited to the last slot, so MOVEDN on the last pilot leaves it there.
        if (toNdx < 0) {
            toNdx = num - 1;
        } else if (toNdx > num - 1) {
            toNdx = num - 1;
        }

        // Removing first and then inserting at toNdx works because toNdx is at most num-1, a valid
        // insert position in the shortened list. For example, moving 0 to 2 in [A,B,C] gives [B,C]
        // and then [B,C,A].
        String pilotName = (String) pilot[currCat][currFlt].remove(fromNdx);
        String aircraftName = (String) aircraft[currCat][currFlt].remove(fromNdx);

        pilot[currCat][currFlt].add(toNdx, pilotName);
        aircraft[currCat][currFlt].add(toNdx, aircraftName);

        view.pilotsList.setListData(pilot[currCat][currFlt].toArray());
        view.aircraftList.setListData(aircraft[currCat][currFlt].toArray());

        // Selects the moved pilot by name and scrolls to it. Callers return rather than break, so
        // refreshGUI does not reset the selection to index 0.
        view.pilotsList.setSelectedValue(pilotName, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int id = events.getInt(e.getSource());
        switch (id) {
            case PRIMARY:
            case SPORTSMAN:
            case INTERMEDIATE:
            case ADVANCED:
            case UNLIMITED:
                // The first five categories show the flight buttons from FREESTYLE to MAX again,
                // undoing what the FOURMINUTE case hides.
                currCat = id;
                for (int f = Flight.FREESTYLE; f <= Flight.MAX; f++) {
                    view.fltBtn[f].setVisible(true);
                }
                break;
            case FOURMINUTE:
                // The FOURMINUTE category hides and clears the flight buttons from FREESTYLE
                // upward and forces the KNOWN flight, so only that flight can be chosen for it.
                currCat = id;
                for (int f = Flight.FREESTYLE; f <= Flight.MAX; f++) {
                    view.fltBtn[f].setVisible(false);
                    view.fltBtn[f].setSelected(false);
                }
                view.fltBtn[currFlt = Flight.KNOWN].setSelected(true);
                break;
            case KNOWN:
                currFlt = Flight.KNOWN;
                break;
            case FREESTYLE:
                currFlt = Flight.FREESTYLE;
                break;
            case UNKNOWN1:
                currFlt = Flight.UNKNOWN1;
                break;
            case UNKNOWN2:
                currFlt = Flight.UNKNOWN2;
                break;
            case GENALL: // Does NOT check if roster for cat has changed
                // Any answer other than Yes returns before the final refreshGUI, so the lists and
                // the display stay as they were.
                int response = JOptionPane.showConfirmDialog(view,
                        "Overwrite any existing Orders-of-Flight?",
                        "JaSPer - Confirm", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }

                // Every category and flight is rebuilt from the roster, and each flight gets its
                // own random shuffle, so the flights of one category usually differ in order.
                for (int cat = 0; cat <= Category.MAX; cat++) {
                    for (int flt = 0; flt <= Flight.MAX; flt++) {
                        ArrayList<String> pList = new ArrayList<>();
                        ArrayList<String> aList = new ArrayList<>();
                        pilot[cat][flt].clear();
                        aircraft[cat][flt].clear();
                        for (int i = 0; i < pilots.getNumPilots(cat); i++) {
                            Pilot p = pilots.getPilotByNdx(cat, i);
                            pList.add(p.id.name.get());
                            // A pilot with no aircraft number, make or model gets a single-space
                            // entry, so the aircraft list still has one entry per pilot. Otherwise
                            // the three fields are joined with spaces.
                            if (p.aircraft.nNum.length() <= 0
                                    && p.aircraft.make.length() <= 0
                                    && p.aircraft.model.length() <= 0) {
                                aList.add(" ");
                            } else {
                                aList.add(p.aircraft.nNum + " "
                                        + p.aircraft.make + " "
                                        + p.aircraft.model);
                            }
                        }
                        // The pilots are drawn at random without replacement: at each step one
                        // index is taken from the i entries left. Using the same ndx in both lists
                        // keeps each aircraft with its pilot. For example, with A,B,C, draws of 1,
                        // 0 and 0 give the order B,A,C.
                        for (int i = pList.size(); i > 0; i--) {
                            int ndx = ThreadLocalRandom.current().nextInt(0, i);
                            pilot[cat][flt].add(pList.remove(ndx));
                            aircraft[cat][flt]
                                    .add(aList.remove(ndx));
                        }
                    }
                }
                break;
            case GENFLT: // Does NOT check if roster for cat has changed
                response = JOptionPane.showConfirmDialog(view,
                        "Overwrite any existing Orders-of-Flight?",
                        "JaSPer - Confirm", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }

                // Only the currently selected flight is rebuilt, in every category, and the other
                // flights are left unchanged.
                for (int cat = 0; cat <= Category.MAX; cat++) {
                    ArrayList<String> pList = new ArrayList<>();
                    ArrayList<String> aList = new ArrayList<>();
                    pilot[cat][currFlt].clear();
                    aircraft[cat][currFlt].clear();
                    for (int i = 0; i < pilots.getNumPilots(cat); i++) {
                        Pilot p = pilots.getPilotByNdx(cat, i);
                        pList.add(p.id.name.get());
                        if (p.aircraft.nNum.length() <= 0
                                && p.aircraft.make.length() <= 0
                                && p.aircraft.model.length() <= 0) {
                            aList.add(" ");
                        } else {
                            aList.add(p.aircraft.nNum + " " + p.aircraft.make
                                    + " " + p.aircraft.model);
                        }
                    }
                    for (int i = pList.size(); i > 0; i--) {
                        int ndx = ThreadLocalRandom.current().nextInt(0, i);
                        pilot[cat][currFlt].add(pList.remove(ndx));
                        aircraft[cat][currFlt]
                                .add(aList.remove(ndx));
                    }
                }
                break;
            case GENCATFLT:
                // The confirmation is asked only when the current list already holds pilots, so an
                // empty flight is filled without a prompt.
                if (pilot[currCat][currFlt].size() > 0) {
                    response = JOptionPane.showConfirmDialog(view,
                            "An Order-of-Flight already exists. Continue?",
                            "JaSPer - Confirm", JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);

                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }
                }

                ArrayList<String> pList = new ArrayList<>();
                ArrayList<String> aList = new ArrayList<>();
                pilot[currCat][currFlt].clear();
                aircraft[currCat][currFlt].clear();

                for (int i = 0; i < pilots.getNumPilots(currCat); i++) {
                    Pilot p = pilots.getPilotByNdx(currCat, i);
                    pList.add(p.id.name.get());
                    if (p.aircraft.nNum.length() <= 0
                            && p.aircraft.make.length() <= 0
                            && p.aircraft.model.length() <= 0) {
                        aList.add(" ");
                    } else {
                        aList.add(p.aircraft.nNum + " " + p.aircraft.make + " " + p.aircraft.model);
                    }
                }

                for (int i = pList.size(); i > 0; i--) {
                    int ndx = ThreadLocalRandom.current().nextInt(0, i);
                    pilot[currCat][currFlt].add(pList.remove(ndx));

                    aircraft[currCat][currFlt].add(aList.remove(ndx));
                }
                break;
            // Presence is tested on the whole name, so a pilot whose name begins another listed
            // name is still added.
            case ADDALL: // Adds only pilots not already in the flight
                // New pilots are appended to the end of each flight without shuffling, so the
                // existing order is kept. A roster pilot is added to a flight only when its own
                // category, p.id.cat, equals the loop's category.
                for (int cat = 0; cat <= Category.MAX; cat++) {
                    for (int i = 0; i < pilots.getNumPilots(cat); i++) {
                        Pilot p = pilots.getPilotByNdx(cat, i);
                        String name = p.id.name.get();
                        for (int flt = 0; flt <= Flight.MAX; flt++) {
                            boolean inThisFlight = false;
                            for (int j = 0; j < pilot[cat][flt].size(); j++) {
                                if (((String) pilot[cat][flt].get(j))
                                        .equals(name)) {
                                    inThisFlight = true;
                                    break;
                                }
                            }

                            if (!inThisFlight) {
                                if (p.id.cat == cat) {
                                    pilot[cat][flt].add(name);
                                    if (p.aircraft.nNum.length() <= 0
                                            && p.aircraft.make.length() <= 0
                                            && p.aircraft.model.length() <= 0) {
                                        aircraft[cat][flt].add(
                                                " ");

                                    } else {
                                        aircraft[cat][flt].add(p.aircraft.nNum
                                                + " " + p.aircraft.make + " "
                                                + p.aircraft.model);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case ADDCAT: // Adds only pilots not already in the flight
                // Like ADDALL, but only for the current category. It checks every flight of that
                // category and appends any roster pilot whose name is not already listed.
                for (int i = 0; i < pilots.getNumPilots(currCat); i++) {
                    Pilot p = pilots.getPilotByNdx(currCat, i);
                    String name = p.id.name.get();
                    for (int flt = 0; flt <= Flight.MAX; flt++) {
                        boolean inThisFlight = false;
                        for (int j = 0; j < pilot[currCat][flt].size(); j++) {
                            if (((String) pilot[currCat][flt].get(j))
                                    .equals(name)) {
                                inThisFlight = true;
                                break;
                            }
                        }

                        if (!inThisFlight) {
                            pilot[currCat][flt].add(name);
                            if (p.aircraft.nNum.length() <= 0
                                    && p.aircraft.make.length() <= 0
                                    && p.aircraft.model.length() <= 0) {
                                aircraft[currCat][flt].add(
                                        " ");

                            } else {
                                aircraft[currCat][flt].add(p.aircraft.nNum + " "
                                        + p.aircraft.make + " "
                                        + p.aircraft.model);
                            }
                        }
                    }
                }
                break;
            case CREATE_GRP:
                break;
            case DELETE_GRP:
                break;
            case MOVETOP: {
                // Each move uses the selected pilot's index. These cases return rather than break
                // so that movePilot's selection of the moved pilot survives.
                int ndx = view.pilotsList.getSelectedIndex();
                movePilot(ndx, 0);
                return;
            }
            case MOVEUP: {
                int ndx = view.pilotsList.getSelectedIndex();
                movePilot(ndx, ndx - 1);
                return;
            }
            case MOVEDN: {
                int ndx = view.pilotsList.getSelectedIndex();
                movePilot(ndx, ndx + 1);
                return;
            }
            case MOVEBOT: {
                int ndx = view.pilotsList.getSelectedIndex();
                movePilot(ndx, -1);
                return;
            }
            case REMOVE: {
                int ndx = view.pilotsList.getSelectedIndex();

                // With an empty list or no selection there is nothing to remove, so the handler
                // leaves before the confirmation dialog.
                if (view.pilotsList.getModel().getSize() <= 0 || ndx == -1) {
                    return;
                }

                response = JOptionPane.showConfirmDialog(
                        view, "Remove selected pilot from this flight?",
                        "JaSPer - Confirm", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                if (response == JOptionPane.YES_OPTION) {
                    // The last number label is dropped because the pilot list shrinks by one,
                    // which keeps the numbers box matched to the pilot box. The pilot and aircraft
                    // entries are removed at the same index.
                    numbers.remove(numbers.get(numbers.size() - 1));
                    view.numbersList.setListData(numbers.toArray());
                    pilot[currCat][currFlt].remove(ndx);
                    aircraft[currCat][currFlt].remove(ndx);
                    view.pilotsList.setListData(
                            pilot[currCat][currFlt].toArray());
                    view.pilotsList.setSelectedIndex(0);
                    view.aircraftList.setListData(
                            aircraft[currCat][currFlt].toArray());
                }
                return;
            }
            case OOF: {
                // Builds the FDF_OrderOfFlight output for the current category and flight from the
                // current pilot list, using the model's data path, and then shows it with view().
                FDF_OrderOfFlight oofFdf = new FDF_OrderOfFlight(jasper);
                oofFdf.setPath(dataPath);
                oofFdf.genFDF(view, currCat, currFlt,
                        getPilotsList(currCat, currFlt)
                );
                oofFdf.view();
                break;
            }
            case BOUNDARY: {
                // Builds the FDF_Boundary output for the current category and flight from the
                // current pilot list, in the same way as the OOF case.
                FDF_Boundary boundaryFdf = new FDF_Boundary(jasper);
                boundaryFdf.setPath(dataPath);
                boundaryFdf.genFDF(view, currCat, currFlt,
                        getPilotsList(currCat, currFlt)
                );
                boundaryFdf.view();
                break;
            }
            default:
                break;
        }

        // Reached by every case that breaks, so any change of category, flight or list content is
        // shown in the boxes.
        refreshGUI();
    }

    @Override
    public boolean load(String _path) {
        // The display is refreshed after loading whatever the outcome, and the model's result is
        // passed back to the caller.
        boolean result = super.load(_path);
        refreshGUI();
        return result;
    }
}
