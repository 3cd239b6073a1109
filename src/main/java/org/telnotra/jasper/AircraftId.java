package org.telnotra.jasper;

/**
 * AircraftId holds an aircraft's N number, Make and Model, where the Make
 * field should match one listed by Aircraft, and the Model field should match
 * a value for that Make in Aircraft.
 */
public class AircraftId
{
  /**
   * Defaults to just the prefix "N" and never null; the other fields default to empty.
   */
  public String nNum= "N";      // N + number
  public String make="";
  public String model="";
  public String engine="";
  public String type="";

  public AircraftId ()
  {
  }

  public AircraftId (final String nNum, final String make, final String model)
  {
    this.nNum= nNum;
    this.make= make;
    this.model= model;
  }

  /**
   * Copies every field, including engine and type, unlike the constructor.
   */
  public void set (AircraftId a)
  {
    nNum = a.nNum;
    make = a.make;
    model = a.model;
    engine = a.engine;
    type = a.type;
  }

  @Override
  public String toString ()
  {
    // only N Number, Make and Model are shown
    return "Aircraft: " + this.getClass().getName() + "\n  N Number: " + nNum + "\n"
      + "      Make: " + make + "\n"
      + "     Model: " + model + "\n";
  }
}
