/*
 * A read-only comment panel. set shows the text in a disabled text area. Clicks on the Edit button
 * reach only the handlers added through setEditListener, so editing happens elsewhere.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentView extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JTextArea commentTxt = new JTextArea();
	private final JButton editBtn = new JButton("Edit");

	public CommentView(Frame parent) {
		
		// Disabled, so the user cannot type into the text here.
		commentTxt.setEnabled(false);
		
		JPanel spane = new JPanel();
		spane.add(editBtn);
		
		this.setLayout(new BorderLayout(3,3));
		this.add(new JScrollPane(commentTxt), BorderLayout.CENTER);
		this.add(spane, BorderLayout.SOUTH);
		Util.setLookAndFeel(this);
	}
		
	public void set(String comment) {
		commentTxt.setText(comment);
	}

	public void setEditListener(ActionListener handler) {
		editBtn.addActionListener(handler);
	}
}
