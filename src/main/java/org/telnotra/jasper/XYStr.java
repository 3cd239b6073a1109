/*
 * A mutable record of an integer x, y position and a string; its fields are public, and the
 * constructors fill them through the set overloads.
 */
package org.telnotra.jasper;

/*=============================================================================
**  XYStr ...
** 
** 
=============================================================================*/
public class XYStr
{
    public String str = null;
    public int x = 0;
    public int y = 0;

    // =========================================================================
    // XYStr
    // =========================================================================
    public XYStr  () {}
    /**
     * The string stays null when only coordinates are given.
     */
    public XYStr  (int _x, int _y) { set(_x, _y); } 
    public XYStr  (int _x, int _y, String _str) { set(_x, _y, _str); } 

    // =========================================================================
    // set
    // =========================================================================
    final public void set(int _x, int _y) 
    {
        x = _x;
        y = _y;
    }
    final public void set(int _x, int _y, String _str) 
    {
        x = _x;
        y = _y;
        str = _str;
    }

    // =========================================================================
    // toString
    // =========================================================================
    public String toString() 
    {
        // getClass() reports the runtime class, so a subclass prints its own name; a default
        // object gives "XYStr: org.telnotra.jasper.XYStr x: 0", a tab, "y: 0", a tab, "str:null"
        // and a newline.
        return 
            "XYStr: " +
            getClass().getName() + " x: " + x + "\ty: " + y + "\tstr:" + str + "\n";
    }

}
