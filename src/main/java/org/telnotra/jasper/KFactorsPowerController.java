/*
 * Runs the Powered variant of the K-factor screen: it is itself the model, set to read
 * KnownsPowered.xml and UnKnownsPowered.xml, and it owns a read-only view panel and an edit
 * dialog. Button listeners built in the constructor open the edit dialog or the forms dialogs for
 * a category named in the action command. Saving in the edit dialog checks each Unknown total
 * against the loaded MaxKs limits, then copies the edited Unknown K's into this model and
 * refreshes the view. save() writes the Unknown K's and FormA to FormC names back as XML in the
 * layout that load() parses.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Concrete Controller for Powered k-factors. 
 */
public class KFactorsPowerController extends KFactorsController 
{
   /**
    * Points to this controller itself, so the inner listeners can hand the model to the dialogs.
    */
   private KFactorsModel model = null;
   private KFactorsView view = null;
   private KFactorsEdit edit = null;

   public KFactorsPowerController(JaSPerModel _jasper)
   {
      super(_jasper);
      // Set after the superclass constructor; they take effect at the next load or save.
      knownKsFName = "KnownsPowered.xml";
      unKnownKsFName = "UnKnownsPowered.xml";
      model = this;
      // The view shows model data only after load() calls view.set.
      view = new KFactorsPowerView();
      view.setEditListener(new EditListener());
      view.setUnknown1FormsListener(new Unknown1FormsViewListener());
      view.setUnknown2FormsListener(new Unknown2FormsViewListener());
      view.setVisible(true);
      // The edit dialog is built for powered contests and gets its own forms and save listeners.
      edit = new KFactorsEdit(Contest.POWERED, jasper);
      edit.setUnknown1FormsListener(new Unknown1FormsEditListener());
      edit.setUnknown2FormsListener(new Unknown2FormsEditListener());
      edit.setSaveListener(new SaveListener());
   }
   
   @Override
   public JPanel getPanel()
   {
      return view;
   }
   
   @Override
   public void reset()
   {
      // Clears the model's unknown data and form names first, then the panel's display.
      super.reset();
      view.reset();
   }
   
   /**
    * Load Powered data.
    * 
    * @return True if load was successful.
    */
   @Override
   public boolean load()
   {
      return load("data");
   }
   
   /**
    * Load Powered data.
    * 
    * @return True if load was successful.
    */
   @Override
   public boolean load(String path)
   {
      // The view is refreshed even when the load returns false, so it shows whatever data the
      // parse left behind.
      boolean result = super.load(path);
      
      view.set(this); // after load is complete
      
      return result;
   }
   
   class EditListener implements ActionListener
      {
         @Override
         public void actionPerformed(ActionEvent e) 
         {  
            // Opens the edit dialog on this model's current data.
            edit.show(model);
         }
      }
   
   class SaveListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e) 
      { 
         // Checks Unknown1 and Unknown2 for Intermediate through Unlimited, which assumes those
         // constants are consecutive.
         for (int flt = Flight.UNKNOWN1; flt <= Flight.UNKNOWN2; flt++)
         for (int cat = Category.INTERMEDIATE; cat <= Category.UNLIMITED; cat++)
         {
            // The int limit becomes a double, so a limit of 420 shows as "420.0" in the message; a
            // total of 425 fails and 420 passes.
            double maxK = getMaxK(cat, flt);
            if (edit.getTotalKs(cat, flt) > maxK)
            {
               JOptionPane.showMessageDialog(view, Category.name[cat]+" "+Flight.name[flt]+
                                       " total K's exceed allowable of "+maxK+"\n",
                                       "Error - Total K's exceed allowable", JOptionPane.ERROR_MESSAGE);
               // The first total over its limit stops the save; nothing is copied, and the edit
               // dialog stays open for correction.
               return;
            }
         }

         // Only the Unknown K's are copied across by setEdited; the view is then refreshed and the
         // dialog hidden.
         model.setEdited(edit.get());
         view.set(model);
         edit.hide();
      }
   }
   
   private class Unknown1FormsViewListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e) 
      { 
         // The action command carries the category name, which getNdx turns into the index the
         // forms dialog uses.
         int catNdx = Category.getNdx(e.getActionCommand());
         KFactorsFormsView kfactorsFormsView = 
            new KFactorsFormsView(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN1, model);
         kfactorsFormsView.setVisible(true);
      }
   }
   
   private class Unknown2FormsViewListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e) 
      { 
         int catNdx = Category.getNdx(e.getActionCommand());
         KFactorsFormsView kfactorsFormsView = 
            new KFactorsFormsView(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN2, model);
         kfactorsFormsView.setVisible(true);
      }
   }
   
   private class Unknown1FormsEditListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e) 
      { 
         int catNdx = Category.getNdx(e.getActionCommand());
         KFactorsFormsEdit kfactorsFormsEdit = 
            new KFactorsFormsEdit(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN1, model);
         kfactorsFormsEdit.setVisible(true);
      }
   }
   
   private class Unknown2FormsEditListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e) 
      { 
         int catNdx = Category.getNdx(e.getActionCommand());
         KFactorsFormsEdit kfactorsFormsEdit = 
            new KFactorsFormsEdit(jasper.getView(), dataPath, catNdx, Flight.UNKNOWN2, model);
         kfactorsFormsEdit.setVisible(true);
      }
   }
   
   /**
    * Save Unknown data to file.
    * 
    * @return True if save was successful.
    */
   @Override
   public boolean save()
   {
      boolean result = true;
      try 
      {
         // The file name is the same one load() reads, so a saved file is loaded again on the next
         // start.
         File file = new File(dataPath+"/"+unKnownKsFName);
         if (!file.exists())
         {
            file = new File(dataPath + "/" + unKnownKsFName);
            file.createNewFile();
         }
            
         //save File
         try (FileWriter fw = new FileWriter(file))
         {
            // Element names and nesting must match the tags registered in the model, or load()
            // will skip what is written here.
            fw.write("<UnKnownsPowered>\n");

            // Unknown1
            fw.write("  <Unknown1>\n");
            fw.write("    <Intermediate>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[0][2][i]+" ");
            fw.write("</KFactors>\n");
            // Category indexes 2, 3 and 4 are paired with the Intermediate, Advanced and Unlimited
            // tags, flight slot 2 with Unknown1 and slot 3 with Unknown2; only FormA to FormC are
            // written, so R and L form names are not saved.
            fw.write("      <FormA>"+formFileNames[2][2][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[2][2][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[2][2][2]+"</FormC>\n");
            fw.write("    </Intermediate>\n");
            fw.write("    <Advanced>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[0][3][i]+" ");
            fw.write("</KFactors>\n");
            fw.write("      <FormA>"+formFileNames[3][2][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[3][2][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[3][2][2]+"</FormC>\n");
            fw.write("    </Advanced>\n");
            fw.write("    <Unlimited>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[0][4][i]+" ");
            fw.write("</KFactors>\n");
            fw.write("      <FormA>"+formFileNames[4][2][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[4][2][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[4][2][2]+"</FormC>\n");
            fw.write("    </Unlimited>\n");
            fw.write("  </Unknown1>\n");
            // Unknown2
            fw.write("  <Unknown2>\n");
            fw.write("    <Intermediate>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[1][2][i]+" ");
            fw.write("</KFactors>\n");
            fw.write("      <FormA>"+formFileNames[2][3][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[2][3][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[2][3][2]+"</FormC>\n");
            fw.write("    </Intermediate>\n");
            fw.write("    <Advanced>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[1][3][i]+" ");
            fw.write("</KFactors>\n");
            fw.write("      <FormA>"+formFileNames[3][3][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[3][3][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[3][3][2]+"</FormC>\n");
            fw.write("    </Advanced>\n");
            fw.write("    <Unlimited>\n");
            fw.write("      <KFactors>");
            for (int i = 0; i < 21; i++)
               fw.write(unKnownKs[1][4][i]+" ");
            fw.write("</KFactors>\n");
            fw.write("      <FormA>"+formFileNames[4][3][0]+"</FormA>\n");
            fw.write("      <FormB>"+formFileNames[4][3][1]+"</FormB>\n");
            fw.write("      <FormC>"+formFileNames[4][3][2]+"</FormC>\n");
            fw.write("    </Unlimited>\n");
            fw.write("  </Unknown2>\n");

            fw.write("</UnKnownsPowered>\n");
            fw.flush();
         }
      }        
      catch (IOException e) 
      {
         // Failure is reported in a dialog and as a false result; unlike load(), the process keeps
         // running.
         JOptionPane.showMessageDialog(null, e.getMessage()+"\nFile: "+dataPath+"/"+unKnownKsFName,
               "Error - File Save", JOptionPane.ERROR_MESSAGE);
         result = false;
      }
      return result;
   }
}
