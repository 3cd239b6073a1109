/*
 * Runs the glider K-factor screen. The controller acts as its own model, points the inherited
 * file-name fields at glider files, fills a display panel when it loads, and opens an edit dialog
 * from that panel. The edit dialog's save button checks each unknown flight and category against
 * the rule maximum. Only when every check passes does it copy the edits into the model and refresh
 * the panel. Form buttons on either window open a forms dialog for the chosen category and flight,
 * and save writes the unknown K's and form file names back as XML.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class KFactorsGliderController extends KFactorsController {
	
	/**
	 * Refers to this controller itself, set in the constructor, so the listeners and the forms
	 * windows receive the controller as the K-factor model.
	 */
	private KFactorsModel model = null;
	private KFactorsView view = null;
	private KFactorsEdit edit = null;
		
	public KFactorsGliderController(JaSPerModel _jasper) {
		super(_jasper);
		// These names must be set before any save, because save builds its output path from
		// dataPath and unKnownKsFName.
		knownKsFName = "KnownsGliders.xml";
		unKnownKsFName = "UnKnownsGliders.xml";
		model = this;
		view = new KFactorsGliderView();
		// The listeners are inner classes, so they read this controller's model, view and edit
		// fields and the inherited jasper and dataPath.
		view.setEditListener(new EditListener());
		view.setUnknown1FormsListener(new Unknown1FormsViewListener());
		view.setUnknown2FormsListener(new Unknown2FormsViewListener());
		view.setVisible(true);
		// The edit dialog is built once and reused; each EditListener click shows it again, filled
		// from the current model.
		edit = new KFactorsEdit(Contest.GLIDER, jasper);
		edit.setUnknown1FormsListener(new Unknown1FormsEditListener());
		edit.setUnknown2FormsListener(new Unknown2FormsEditListener());
		edit.setSaveListener(new SaveListener());
	}
	
	@Override
	public JPanel getPanel() {
		return view;
	}
	
	@Override
	public void reset() {
		// Clears the inherited model state first, then the panel.
		super.reset();
		view.reset();
	} //reset
	
	@Override
	public boolean load() {
		// With no argument, loading uses the "data" directory.
		return load("data");		
	} //load #1
	
	@Override
	public boolean load(String path) {
		boolean result = super.load(path);
		// The panel is refreshed from the model even when the inherited load fails, so it shows
		// whatever state that load left behind.
		view.set(model);
		return result;
	} //load #2
	
	class EditListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			edit.show(model);
		} //actionPerformed
		
	} //EditListener
	
	class SaveListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			//prevent save if total K's exceed maximum allowed by rules
			for (int flt = Flight.UNKNOWN1; flt <= Flight.UNKNOWN2; flt++) {
				// Every pair of flight (Unknown1 through Unknown2) and category (Intermediate
				// through Unlimited) is checked. The first total above getMaxK shows an error and
				// returns, which keeps the dialog open and leaves the model unchanged. For
				// example, a total of 42.0 against a maximum of 40.0 blocks the save.
				for (int cat = Category.INTERMEDIATE; cat <= Category.UNLIMITED; cat++) {
					double maxK = getMaxK(cat, flt);
					if (edit.getTotalKs(cat, flt) > maxK) {
						JOptionPane.showMessageDialog(view,
								Category.name[cat] + " " + Flight.name[flt] +
								" total K's exceed allowable of " + maxK + "\n",
								"Error - Total K's exceed allowable",
								JOptionPane.ERROR_MESSAGE);
						return;
					} //if -- total K's exceed max allowed
				} //for
			} //for		
			// This point is reached only after all checks pass; the edited values then go into the
			// model, the panel is redrawn and the dialog is hidden.
			model.setEdited(edit.get());
			view.set(model);					
			edit.hide();
		} //actionPerformed
		
	} //SaveListener
	
	private class Unknown1FormsViewListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Category.getNdx turns the clicked button's action command into the category index
			// that the read-only forms window uses for Unknown1.
			int catNdx = Category.getNdx(e.getActionCommand());
			KFactorsFormsView kfactorsFormsView = new KFactorsFormsView(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN1, model);
			kfactorsFormsView.setVisible(true);
		} //actionPerformed
		
	} //Unknown1FormsViewListener
	
	private class Unknown2FormsViewListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int catNdx = Category.getNdx(e.getActionCommand());
			KFactorsFormsView kfactorsFormsView = new KFactorsFormsView(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN2, model);
			kfactorsFormsView.setVisible(true);			
		} //actionPerformed
		
	} //Unknown2FormsViewListener
	
	private class Unknown1FormsEditListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int catNdx = Category.getNdx(e.getActionCommand());
			// The lookup matches the view listeners, but this one opens the editable forms dialog
			// for Unknown1.
			KFactorsFormsEdit kfactorsFormsEdit = new KFactorsFormsEdit(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN1, model);
			kfactorsFormsEdit.setVisible(true);
		} //actionPerformed
		
	} //Unknown1FormsEditListener
	
	private class Unknown2FormsEditListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int catNdx = Category.getNdx(e.getActionCommand());
			KFactorsFormsEdit kfactorsFormsEdit = new KFactorsFormsEdit(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN2, model);
			kfactorsFormsEdit.setVisible(true);			
		} //actionPerformed
		
	} //Unknown2FormsEditListener

	@Override
	public boolean save() {
		boolean result = true; //anticipate success
		try {
			// The file is rewritten in full on each save, since a FileWriter opened without append
			// truncates it. If the dataPath directory is missing, createNewFile throws an
			// IOException, which is handled below.
			File file = new File(dataPath + "/" + unKnownKsFName);
			if (!file.exists()) { //file doesn't exist - ensure it does going forward
				file = new File(dataPath + "/" + unKnownKsFName);
				file.createNewFile();
			}
			try (FileWriter fw = new FileWriter(file)) {
				fw.write("<UnKnownsGliders>\n");
				fw.write("  <Unknown1>\n");
				fw.write("    <Intermediate>\n");
				fw.write("      <KFactors>");
				// Each of the 21 Unknown1 K's at category index 2 is followed by a space, so the
				// list ends with a space just before the closing tag.
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[0][2][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				// formFileNames is indexed category first, then 2 for Unknown1, then 0 to 2 for
				// forms A to C, unlike the flight-first order of unKnownKs.
				fw.write("      <FormA>" + formFileNames[2][2][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[2][2][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[2][2][2] + "</FormC>\n");
				fw.write("    </Intermediate>\n");
				fw.write("    <Advanced>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[0][3][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[3][2][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[3][2][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[3][2][2] + "</FormC>\n");
				fw.write("    </Advanced>\n");
				fw.write("    <Unlimited>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[0][4][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[4][2][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[4][2][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[4][2][2] + "</FormC>\n");
				fw.write("    </Unlimited>\n");
				fw.write("  </Unknown1>\n");
				// Unknown2 repeats the same layout, with flight index 1 in unKnownKs and second
				// index 3 in formFileNames.
				fw.write("  <Unknown2>\n");
				fw.write("    <Intermediate>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[1][2][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[2][3][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[2][3][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[2][3][2] + "</FormC>\n");
				fw.write("    </Intermediate>\n");
				fw.write("    <Advanced>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[1][3][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[3][3][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[3][3][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[3][3][2] + "</FormC>\n");
				fw.write("    </Advanced>\n");
				fw.write("    <Unlimited>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[1][4][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[4][3][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[4][3][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[4][3][2] + "</FormC>\n");
				fw.write("    </Unlimited>\n");
				fw.write("  </Unknown2>\n");				
				fw.write("</UnKnownsGliders>\n");
				fw.flush();
			} //try-with-resources
		} catch (IOException e) {
			// On any I/O failure the user sees the exception message and the target path, and save
			// returns false.
			JOptionPane.showMessageDialog(null,
					e.getMessage() +
					"\nFile: " + dataPath + "/" + unKnownKsFName,
					"Error - File Save",
					JOptionPane.ERROR_MESSAGE);
			result = false;
		}
		return result;
	} //save
	
} //KFactorsGliderController
