/*
 * Base SAX handler for derived models, holding the contest, pilots, judges, forms and main window
 * fetched once from the JaSPerModel at construction, plus a data directory that defaults to data
 * and can be changed with setPath.
 */
package org.telnotra.jasper;

import java.awt.Frame;

import org.xml.sax.helpers.DefaultHandler;

public class ClipboardsModel extends DefaultHandler
{
  protected Frame frame = null;
  protected JaSPerModel jasper = null;
  protected Contest contest = null;
  protected PilotsController pilots = null;
  protected Forms forms = null;
  protected JudgesController judges = null;
  protected String dataPath = "data";

  public ClipboardsModel (JaSPerModel jasper)
  {
    this.jasper = jasper;
    this.contest = jasper.getContest();
    this.pilots = jasper.getPilots();
    this.judges = jasper.getJudges();
    this.forms = jasper.getForms();
    this.frame = jasper.getView();
  }

  public void setPath (final String path)
  {
    this.dataPath = path;
  }

  public void reset ()
  {
    // override at derived class
  }
}
