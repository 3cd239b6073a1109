/*
 * Holds the names and index numbers of the contest categories and of a separate set of
 * sub-categories, and maps each name to its index. Both sets are numbered 0 to 5, so PRIMARY and
 * COLLEGIATE share the value 0. The name and subName arrays are indexed by those same values, and
 * the constructor loads all twelve names into the inherited map. getNdx resolves only main
 * category names.
 */
package org.telnotra.jasper;

public class Category extends IntHashMap
{
  private static final long serialVersionUID = 1L;

  public static final int PRIMARY         = 0;
  public static final int SPORTSMAN       = 1;
  public static final int INTERMEDIATE    = 2;
  public static final int ADVANCED        = 3;
  public static final int UNLIMITED       = 4;
  public static final int FOUR_MINUTE     = 5;
  /**
   * MAX is the highest category index and CATS the number of categories, used to size per-category
   * arrays.
   */
  public static final int MAX             = 5;
  public static final int CATS            = 6;

  public static final int COLLEGIATE      = 0;
  public static final int FIRST_TIME      = 1;
  public static final int GRASS_ROOTS     = 2;
  public static final int PATCH           = 3;
  public static final int REGIONAL_SERIES = 4;
  public static final int NON_COLLEGIATE  = 5;
  public static final int SUB_CAT_MAX     = 5;
  public static final int SUB_CATS        = 6;


  public static final String primary="Primary";
  public static final String sportsman="Sportsman";
  public static final String intermediate="Intermediate";
  public static final String advanced="Advanced";
  public static final String unlimited="Unlimited";
  public static final String four_minute="FourMinute";

  public static final String collegiate="CollegiateSeries";
  public static final String nonCollegiate = "NonCollegiate";
  public static final String firstTime="FirstTime";
  public static final String grassRoots="GrassRoots";
  public static final String patch="Patch";
  public static final String regionalSeries="RegionalSeries";


  /**
   * Array order matches the index constants, so name[ADVANCED] is "Advanced".
   */
  public static final String[] name = new String[] {primary, sportsman, intermediate, advanced, unlimited, four_minute};
  public static final String[] subName = new String[] {collegiate, firstTime, grassRoots, patch, regionalSeries, nonCollegiate};

  public Category ()
  {
    putInt(primary, PRIMARY);
    putInt(sportsman, SPORTSMAN);
    putInt(intermediate, INTERMEDIATE);
    putInt(advanced, ADVANCED);
    putInt(unlimited, UNLIMITED);
    putInt(four_minute, FOUR_MINUTE);

    putInt(collegiate, COLLEGIATE);
    putInt(firstTime, FIRST_TIME);
    putInt(grassRoots, GRASS_ROOTS);
    putInt(patch, PATCH);
    putInt(regionalSeries, REGIONAL_SERIES);
    putInt(nonCollegiate, NON_COLLEGIATE);
  }

  /**
   * Names must match exactly, case included; any other string, including a sub-category name such
   * as "Patch", gives -1, and a null argument throws NullPointerException from the string switch.
   */
  public static int getNdx (final String catName)
  {
    switch (catName)
    {
      case primary:     return Category.PRIMARY;
      case sportsman:   return Category.SPORTSMAN;
      case intermediate:return Category.INTERMEDIATE;
      case advanced:    return Category.ADVANCED;
      case unlimited:   return Category.UNLIMITED;
      case four_minute: return Category.FOUR_MINUTE;
      default:          return -1;
    }
  }
}
