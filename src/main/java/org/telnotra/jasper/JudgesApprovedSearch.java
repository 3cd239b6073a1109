/*
 * Modal dialog that asks for a last name. show clears the field and blocks until the dialog is
 * hidden. The caller reads getLastName from the handler passed to setSearchListener, which fires
 * on Enter in the field or on the Search button. Cancel only hides the dialog.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JudgesApprovedSearch implements ActionListener {
	private JDialog dialog = null;
	private Frame parent = null;
	private final JTextField lastNameTxt = new JTextField(20);
	private final JButton searchBtn = new JButton("Search");
	private final JButton cancelBtn = new JButton("Cancel");

	public JudgesApprovedSearch(Frame _parent) {
		parent = _parent;

		JPanel nPane = new JPanel();
		nPane.add(new JLabel("Last Name"));
		nPane.add(lastNameTxt);

		JPanel sPane = new JPanel();
		sPane.add(searchBtn);
		sPane.add(cancelBtn);
		cancelBtn.addActionListener(this);

		JPanel panel = new JPanel(new BorderLayout(3,3));
		panel.add(nPane,"Center");
		panel.add(sPane,"South");

		// Built once and modal, so each show blocks its caller until hide.
		dialog = new JDialog(parent,"Search for a Judge",true);
		dialog.setContentPane(panel);
		dialog.pack();
		Util.setLookAndFeel(dialog);
	}

	public String getLastName() {
		return lastNameTxt.getText();
	}

	public void show() {
		lastNameTxt.setText("");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Sized 250 by 250 and centred on the screen on every show.
		dialog.setBounds((screenSize.width-250)/2,(screenSize.height-150)/2,250,250);
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.setVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		hide();
	}

	/**
	 * Search and Enter only reach this handler, so the handler must call hide itself; this class
	 * hides only on Cancel.
	 */
	public void setSearchListener(ActionListener handler) {
		lastNameTxt.addActionListener(handler);
		searchBtn.addActionListener(handler);
	}

}
