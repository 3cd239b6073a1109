package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Wrap Up tab: one button for each closing job. The work is done by the handlers WrapUp
 * registers.
 */
public class WrapUpView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JButton completeBtn = new JButton("Contest Completion");
	private final JButton submitBtn = new JButton("Submit");
	private final JButton exportXMLBtn = new JButton("Export XML");
	private final JButton zipBtn = new JButton("Zip");
	private final JButton exportBtn = new JButton("Export");
	private final JButton exportHTMLBtn = new JButton("Export HTML");

	/**
	 * The grid is fixed at 7 rows, so GridLayout works out 3 columns from the 21 cells. A seventh
	 * button would make 24 cells and 4 columns unless the row count is raised too.
	 */
	public WrapUpView() {

		// One blank row, then a row of filler, button, filler for each button.
		JPanel cpanel = new JPanel(new GridLayout(7, 3, 3, 3));
		cpanel.add(new JLabel());
		cpanel.add(new JLabel());
		cpanel.add(new JLabel());

		for (JButton btn : new JButton[] { completeBtn, submitBtn, exportXMLBtn, zipBtn, exportBtn, exportHTMLBtn }) {
			cpanel.add(new JLabel());
			cpanel.add(btn);
			cpanel.add(new JLabel());
		}

		// In the north part the buttons keep their own height.
		setLayout(new BorderLayout(3, 3));
		add(cpanel, BorderLayout.NORTH);

		Util.setLookAndFeel(this);
	}

	/**
	 * Each setter adds a listener rather than replacing one, so calling it twice leaves both
	 * handlers on the button.
	 */
	public void setCompleteListener(ActionListener handler) {
		completeBtn.addActionListener(handler);
	}

	public void setSubmitListener(ActionListener handler) {
		submitBtn.addActionListener(handler);
	}

	public void setExportXMLListener(ActionListener handler) {
		exportXMLBtn.addActionListener(handler);
	}

	public void setZipListener(ActionListener handler) {
		zipBtn.addActionListener(handler);
	}

	public void setExportListener(ActionListener handler) {
		exportBtn.addActionListener(handler);
	}

	public void setExportHTMLListener(ActionListener handler) {
		exportHTMLBtn.addActionListener(handler);
	}
}
