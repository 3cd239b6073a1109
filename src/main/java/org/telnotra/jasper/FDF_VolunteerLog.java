/*
 * Builds an FDF file that fills the Volunteer Log PDF form with the chief judge, assistants and
 * flight judges for one category. The constructor reads the form name, frame, judges and contest
 * type from the model once. setPath sets the data directory, and genFDF derives the file name from
 * it. doIt, print and view then open that file, so genFDF must run before them.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FDF_VolunteerLog
{
	private static final String FORM_NAME         = "Volunteer Log";
	private static final String FDF_DIR           = "/Forms/FDF";
	
	/**
	 * Default data directory until setPath replaces it.
	 */
	private String              dataPath          = "data";
	private String              fdfName           = "";
	private String              pdfName           = "";
	private String              type              = "";
	
	private Component           parentComponent   = null;
	private JudgesController    judges            = null;
	
	public FDF_VolunteerLog(JaSPerModel jasper)
	{
		pdfName = jasper.getForms().get(FORM_NAME);
		parentComponent = jasper.getFrame();
		judges = jasper.getJudges();
		// The contest type is read only at construction, so a later type change in the model is
		// not reflected here.
		type = Contest.typeName[jasper.getType()];
	}
	
	public void setPath(String _dataPath)
	{
		dataPath = _dataPath;
	}
	
	public void genFDF(Component parent, int currCat, int currFlt)
	{
		// The passed component replaces the model's frame for both error dialogs and the later
		// print or view calls.
		parentComponent = parent;
		// A category named Advanced would give data/Forms/FDF/VolunteerLog_Adv.fdf, one file per
		// category, shared by all flights.
		fdfName         = dataPath + FDF_DIR + File.separator + "VolunteerLog_" + Category.name[currCat].substring(0, 3) + ".fdf";
		
		try
		{
			File file = new File(fdfName);
	
			if (!file.exists())
			{
				file = new File(fdfName);
				file.createNewFile();
			}
			
			try (FileWriter fw = new FileWriter(fdfName))
			{
				fw.write("%FDF-1.2\n");
				fw.write("1 0 obj\n");
				fw.write("<</FDF\n");
				fw.write("	<</Fields\n");
				fw.write("		[\n");
				fw.write("		<</T(Category)/V(" + Category.name[currCat] + ")>>\n");
				fw.write("		<</T(Type)/V(" + type + ")>>\n");
				// The chief judge and both chief assistants are taken from the current flight, at
				// index 0 and -1 as passed to the judges controller.
				fw.write("		<</T(ChiefJudge)/V(" + judges.getJudge(currCat, currFlt, 0).name.get() + ")>>\n");
				fw.write("		<</T(ChiefJudgeAssistant0)/V(" + judges.getAssist(currCat, currFlt, 0).name.get() + ")>>\n");
				fw.write("		<</T(ChiefJudgeAssistant1)/V(" + judges.getAssist(currCat, currFlt, -1).name.get() + ")>>\n");

				// Writes five judge and assistant pairs for each flight, 20 pairs in all, each
				// flight's fields filled with that flight's judges 1 to 5.
				for (int i = 0; i < Flight.FLTS; i++)
				{
					for (int j = 0; j < 5; j++)
					{
						// Field names join a 0-based slot with the flight name; for example, slot
						// 0 of Known is Judge0Known, filled from judge index 1.
						fw.write("		<</T(Judge" + j + Flight.name[i] + ")/V(" + judges.getJudge(currCat, i, j + 1).name.get() + ")>>\n");
						fw.write("		<</T(Assistant" + j + Flight.name[i] + ")/V(" + judges.getAssist(currCat, i, j + 1).name.get() + ")>>\n");
					}
				}
				
				fw.write("	]\n");
				// Here the form path is one directory up from the FDF file, which itself lies
				// under Forms/FDF.
				fw.write("	/F(../" + pdfName + ")\n");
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
			JOptionPane.showMessageDialog(parentComponent, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Chooses the on-screen view when true and the printer otherwise, using the fdfName set by the
	 * last genFDF call.
	 */
	public void doIt(boolean view)
	{
		if (view)
			view();
		else
			print();
	}
	
	public void print()
	{
		Pdf.print(parentComponent, fdfName);
	}
	
	public void view()
	{
		Pdf.view(parentComponent, fdfName);
	}
}
