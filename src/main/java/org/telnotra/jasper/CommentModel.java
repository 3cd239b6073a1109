/*
 * Holds one comment string, starting empty, with protected get and set.
 */
package org.telnotra.jasper;

public class CommentModel {
	private String comment = "";
	protected String get() { return comment; }
	protected void set(String _comment) { comment = _comment; }
}
