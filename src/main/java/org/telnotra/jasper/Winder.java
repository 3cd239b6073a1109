/*
 * A java.awt.Rectangle that adds nothing of its own; its only constructor passes position and size
 * straight through.
 */
package org.telnotra.jasper;

import java.awt.Rectangle;

/*=============================================================================
**  Winder ...
** 
** 
=============================================================================*/
public class Winder extends Rectangle
{
    private static final long serialVersionUID = 1L;

    // =========================================================================
    // Winder
    // =========================================================================
    public Winder(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }
}
