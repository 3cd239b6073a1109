/*
 * Abstract KFactorsModel that also supplies an editing panel and an argument-free load; reset and
 * load(String) just call the model's versions.
 */
package org.telnotra.jasper;

import javax.swing.JPanel;

public abstract class KFactorsController extends KFactorsModel {

  public KFactorsController(JaSPerModel _jasper) { 
    super(_jasper);
  }
  
  public abstract JPanel getPanel();
 
  public void reset() { 
    super.reset(); 
  }
  
  public abstract boolean load();
      
  public boolean load(String filename) { return super.load(filename); }
}
