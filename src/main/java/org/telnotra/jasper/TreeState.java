package org.telnotra.jasper;

import javax.swing.JTree;

/**
 * Expands or collapses every row of a tree.
 */
public class TreeState
{
	/**
	 * With expanded true every row is expanded, nested ones included; with false every row is
	 * collapsed. An empty tree is left as it is.
	 */
	public static void setTreeState(JTree tree, boolean expanded)
	{
		// The expand loop rereads getRowCount on every pass; a count cached before the loop would
		// stop short of the rows that expanding adds.
		if (expanded)
		{
			// The row count grows as rows open, so the loop reaches the nested ones.
			for (int row = 0; row < tree.getRowCount(); ++row)
				tree.expandRow(row);
		}
		else
		{
			// From the bottom up, so each node is collapsed before its parent hides it.
			for (int row = tree.getRowCount() - 1; row >= 0; --row)
				tree.collapseRow(row);
		}
	}
}
