/*
 * Runs the legacy K-factor screen in the same way as the glider one, except that it handles only
 * the Intermediate unknown K's. It uses the legacy edit dialog, checks only Intermediate totals,
 * and writes only Intermediate entries for each unknown flight. The controller is its own model,
 * and loading refreshes the display panel. The edit dialog's save button validates the edits and
 * copies them back, and form buttons open a forms dialog for the chosen category and flight.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class KFactorsLegacyController extends KFactorsController {
	
	/**
	 * Refers to this controller itself, so the listeners pass the controller as the model.
	 */
	private KFactorsModel model = null;
	private KFactorsView view = null;
	private KFactorsEdit edit = null;

	public KFactorsLegacyController(JaSPerModel _jasper) {
		super(_jasper);
		// These names must be set before any save, because save builds its output path from
		// dataPath and unKnownKsFName.
		knownKsFName = "KnownsLegacy.xml";
		unKnownKsFName = "UnKnownsLegacy.xml";
		model = this;
		view = new KFactorsLegacyView();
		view.setEditListener(new EditListener());
		view.setUnknown1FormsListener(new Unknown1FormsViewListener());
		view.setUnknown2FormsListener(new Unknown2FormsViewListener());
		// The legacy edit dialog disables the Advanced and Unlimited unknown fields and form
		// buttons, which matches the Intermediate-only check and save below.
		edit = new KFactorsLegacyEdit(Contest.LEGACY, jasper);
		edit.setUnknown1FormsListener(new Unknown1FormsEditListener());
		edit.setUnknown2FormsListener(new Unknown2FormsEditListener());		
		edit.setSaveListener(new SaveListener());		
		view.setVisible(true);
	} //KFactorsLegacyController
	
	@Override
	public JPanel getPanel() {
		return view;
	}
	
	@Override
	public void reset() {
		super.reset();
		view.reset();
	} //reset
	
	@Override
	public boolean load() {
		return load("data");		
	} //load #1
	
	@Override
	public boolean load(String path) {
		boolean result = super.load(path);
		// view.set receives this, the same object as model, and runs even if the inherited load
		// failed.
		view.set(this);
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
				// For each of Unknown1 and Unknown2, only the Intermediate total is compared with
				// getMaxK. The first over-limit total shows an error and returns before any edits
				// reach the model.
				double maxK = getMaxK(Category.INTERMEDIATE, flt);
				if (edit.getTotalKs(Category.INTERMEDIATE, flt) > maxK) {
					JOptionPane.showMessageDialog(view,
							Category.name[Category.INTERMEDIATE] + " " + Flight.name[flt] +
							" total K's exceed allowable of " + maxK + "\n",
							"Error - Total K's exceed allowable",
							JOptionPane.ERROR_MESSAGE);
					return;
				} //if -- total K's exceed max allowed
			} //for		
			// This point is reached only after both flights pass; the edits then go into the
			// model, the panel is redrawn and the dialog is hidden.
			model.setEdited(edit.get());
			view.set(model);					
			edit.hide();
		} //actionPerformed
		
	} //SaveListener
	
	private class Unknown1FormsViewListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The clicked button's action command is mapped to the category index that the
			// read-only forms window uses for Unknown1.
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
			// truncates it. If the directory is missing, createNewFile throws an IOException,
			// which is handled below.
			File file = new File(dataPath + "/" + unKnownKsFName);
			if (!file.exists()) { //file doesn't exist - ensure it does going forward
				file = new File(dataPath + "/" + unKnownKsFName);
				file.createNewFile();
			}
			try (FileWriter fw = new FileWriter(file)) {
				fw.write("<UnKnownsLegacy>\n");
				fw.write("  <Unknown1>\n");
				fw.write("    <Intermediate>\n");
				fw.write("      <KFactors>");
				// Only category index 2, written as Intermediate, is saved for each flight, so any
				// other categories' K's and form names never reach this file.
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[0][2][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				fw.write("      <FormA>" + formFileNames[2][2][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[2][2][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[2][2][2] + "</FormC>\n");
				fw.write("    </Intermediate>\n");
				fw.write("  </Unknown1>\n");
				fw.write("  <Unknown2>\n");
				fw.write("    <Intermediate>\n");
				fw.write("      <KFactors>");
				for (int i = 0; i < 21; i++) {
					fw.write(unKnownKs[1][2][i] + " ");
				} //for
				fw.write("</KFactors>\n");
				// formFileNames takes the category first and then 3 for Unknown2, whereas
				// unKnownKs uses the flight-first order [1][2].
				fw.write("      <FormA>" + formFileNames[2][3][0] + "</FormA>\n");
				fw.write("      <FormB>" + formFileNames[2][3][1] + "</FormB>\n");
				fw.write("      <FormC>" + formFileNames[2][3][2] + "</FormC>\n");
				fw.write("    </Intermediate>\n");
				fw.write("  </Unknown2>\n");				
				fw.write("</UnKnownsLegacy>\n");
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
	
} //KFactorsLegacyController
