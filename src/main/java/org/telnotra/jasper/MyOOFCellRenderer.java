package org.telnotra.jasper;

import javax.swing.DefaultListCellRenderer;

/**
 * Cell renderer of the three Order of Flight lists (order numbers, pilots, aircraft). Every cell
 * is drawn as DefaultListCellRenderer draws it, so the rows of the three lists stay aligned.
 */
public class MyOOFCellRenderer extends DefaultListCellRenderer {

	/**
	 * Fixed serial version for this serializable Swing component.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param flag true for the aircraft list, false for the numbers and pilots; it changes
	 *             nothing in the drawing.
	 */
	public MyOOFCellRenderer(boolean flag) {
	}
}
