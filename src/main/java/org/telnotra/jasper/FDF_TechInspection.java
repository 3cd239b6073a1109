/*
 * Builds an FDF file that fills in the Technical Inspection PDF form for one pilot, then hands
 * that file to Pdf for printing or viewing. The constructor takes the contest, the form's PDF file
 * name and the parent frame from the model. setPath builds the FDF path inside the pilot's
 * directory, so it must run before genFDF, print or view, which all use that path. genFDF fills
 * the contest, pilot and aircraft fields and sets every checklist box to Off.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FDF_TechInspection
{
	private static final String FORM_NAME         = "Technical Inspection";
	
	private String              fdfName           = "";
	private String              pdfName           = "";
	private Pilot               p                 = null;
	private Contest             contest           = null;
	private Component           frame             = null;
	
	public FDF_TechInspection(JaSPerModel jasper, Pilot _p)
	{
		contest = jasper.getContest();
		// The PDF name comes from the model's forms map under FORM_NAME and is written into the /F
		// entry, which tells the viewer which form the FDF fills.
		pdfName = jasper.getForms().get(FORM_NAME);
		frame   = jasper.getFrame();

		p = _p;
	}
	
	public void setPath(String dataPath)
	{
		String pilotDir = PilotsModel.createPilotDir(dataPath, p);
		// For last name Last, first name First and IAC number 1234 this gives
		// pilotDir/Last_First_1234_TechInspection.fdf.
		fdfName = pilotDir + File.separator + p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum + "_TechInspection.fdf";
	}

	public void genFDF()
	{
		try
		{
			File file = new File(fdfName);
	
			if (!file.exists())
			{
				file = new File(fdfName);
				file.createNewFile();
			}
			
			// FileWriter truncates an existing file, so each call rewrites the FDF from scratch.
			try (FileWriter fw = new FileWriter(fdfName))
			{
				fw.write("%FDF-1.2\n");
				fw.write("1 0 obj\n");
				fw.write("<</FDF\n");
				fw.write("	<</Fields\n");
				fw.write("		[\n");
				// Text fields take their value as a parenthesised string, while Type and Category
				// below use the /Name form, which FDF uses for button and choice states.
				fw.write("			<</T(ContestName)/V(" + contest.getName() + ")>>\n");
				fw.write("			<</T(ContestLocation)/V(" + contest.getCity() + ")>>\n");
				fw.write("			<</T(ContestDate)/V(" + contest.getDate() + ")>>\n");
				fw.write("			<</T(PilotName)/V(" + p.id.name.get() + ")>>\n");
				fw.write("			<</T(IACNumber)/V(" + p.id.iacNum + ")>>\n");
				fw.write("			<</T(Type)/V/" + contest.getType() + ">>\n");
				fw.write("			<</T(Category)/V/" + Category.name[p.id.cat] + ">>\n");
				fw.write("			<</T(AircraftMakeModel)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n");
				fw.write("			<</T(AircraftNNumber)/V(" + p.aircraft.nNum + ")>>\n");
				// Each inspection checkbox is written as /Off, so the form opens with the whole
				// checklist unticked.
				fw.write("			<</T(IACCard)/V/Off>>\n");
				fw.write("			<</T(RecreationCertificate)/V/Off>>\n");
				fw.write("			<</T(Medical)/V/Off>>\n");
				fw.write("			<</T(Registration)/V/Off>>\n");
				fw.write("			<</T(ProofOfInsurance)/V/Off>>\n");
				fw.write("			<</T(Airworthiness)/V/Off>>\n");
				fw.write("			<</T(Annual)/V/Off>>\n");
				fw.write("			<</T(OperatingLimits)/V/Off>>\n");
				fw.write("			<</T(ChuteRepack)/V/Off>>\n");
				fw.write("			<</T(WeightAndBalance)/V/Off>>\n");
				fw.write("			<</T(MechCockpit)/V/Off>>\n");
				fw.write("			<</T(MechTailPlay)/V/Off>>\n");
				fw.write("			<</T(MechElevatorRudder)/V/Off>>\n");
				fw.write("			<</T(MechElevatorTrim)/V/Off>>\n");
				fw.write("			<</T(MechTailWiresStruts)/V/Off>>\n");
				fw.write("			<</T(MechTailDebris)/V/Off>>\n");
				fw.write("			<</T(MechLeadingEdges)/V/Off>>\n");
				fw.write("			<</T(MechWrinkles)/V/Off>>\n");
				fw.write("			<</T(MechOverallCondition)/V/Off>>\n");
				fw.write("			<</T(MechAilerons)/V/Off>>\n");
				fw.write("			<</T(MechFlyingWiresStruts)/V/Off>>\n");
				fw.write("			<</T(MechPropSpinner)/V/Off>>\n");
				fw.write("			<</T(MechCowl)/V/Off>>\n");
				fw.write("			<</T(MechExhaust)/V/Off>>\n");
				fw.write("			<</T(MechFuelLeaks)/V/Off>>\n");
				fw.write("			<</T(MechOilLeaks)/V/Off>>\n");
				fw.write("			<</T(MechWiresHoses)/V/Off>>\n");
				fw.write("			<</T(MechGear)/V/Off>>\n");
				fw.write("			<</T(MechTailWheel)/V/Off>>\n");
				fw.write("			<</T(MechBrakes)/V/Off>>\n");
				fw.write("			<</T(MechTires)/V/Off>>\n");
				fw.write("			<</T(MechWheelPants)/V/Off>>\n");
				fw.write("		]\n");
				// The form path is relative to the FDF file: two directories up, then Forms.
				fw.write("		/F(../../Forms/" + pdfName + ")\n");
				fw.write("	>>\n");
				fw.write(">>\n");
				fw.write("endobj\n");
				fw.write("trailer\n");
				fw.write("<</Root 1 0 R>>\n");
				fw.write("%%EOF\n");

				fw.flush();
			}
		}
		catch (IOException e)
		{
			// Write errors are reported in a dialog and not thrown, so the caller cannot tell from
			// the call whether the file was written.
			JOptionPane.showMessageDialog(frame, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void print()
	{
		// Both print and view pass the FDF path, not the PDF path.
		Pdf.print(frame, fdfName);
	}
	
	public void view()
	{
		Pdf.view(frame, fdfName);
	}
}
