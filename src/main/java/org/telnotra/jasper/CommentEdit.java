/*
 * A modal dialog for editing a comment. show puts the given text into a scrollable text area and
 * opens the dialog at the bounds in the "Comment" Winder from Config; because the dialog is modal,
 * show does not return until the dialog is hidden. Cancel hides the dialog. Save acts only through
 * handlers a caller adds with setSaveListener, and those handlers read the text back with get.
 * Moving or resizing the dialog writes its position and size into that same Winder, so the next
 * show reopens it there.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentEdit
implements 
ActionListener, 
ComponentListener 
{
	private Winder winder = null;
	private JDialog dialog = null;
	private Frame parent = null;
	private final JTextArea commentTxt = new JTextArea();
	private final JButton saveBtn = new JButton("Save");
	
	public CommentEdit(
		JaSPerModel jasper
	) {
		this.parent = jasper.getView();
		this.winder = jasper.getConfig().getWinder("Comment");
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);
		
		JPanel spane = new JPanel();
		spane.add(saveBtn);
		spane.add(cancelBtn);
				
		JPanel panel = new JPanel(new BorderLayout(3,3));
		panel.add(new JScrollPane(commentTxt), BorderLayout.CENTER);
		panel.add(spane, BorderLayout.SOUTH);
		
		dialog = new JDialog(parent, "Comment Editor", true);
		dialog.setContentPane(panel);
		dialog.addComponentListener(this);
		Util.setLookAndFeel(dialog);
	}
	
	public String get() {
		return commentTxt.getText();
	}
	
	public void set(String s) {
		commentTxt.setText(s);
	}
	
	public void show(String _comment) {
		set(_comment);
		dialog.setBounds(winder);
		dialog.setVisible(true);
	}
	
	public void hide() {
		dialog.setVisible(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		hide();		
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {
		// This Winder is the object Config keeps under "Comment", so these updates are what
		// Config.save writes out.
		winder.x = dialog.getX();
		winder.y = dialog.getY();		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		winder.width = dialog.getWidth();
		winder.height = dialog.getHeight();		
	}	
	
	public void setSaveListener(ActionListener handler) {
		saveBtn.addActionListener(handler);
	}
}
