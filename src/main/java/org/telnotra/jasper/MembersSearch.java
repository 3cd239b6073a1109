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

/**
 * Class to provide dialog box for searching the club roster by last name.
 *
 */
public class MembersSearch implements ActionListener {
    private JDialog dialog = null;
    private Frame parent = null;
    
    private final JTextField lastNameTxt = new JTextField(20);
    
    private final JButton searchBtn = new JButton("Search");
    private final JButton cancelBtn = new JButton("Cancel");
    
    /**
     * Constructor - creates a dialog box for searching the club member roster by
     * last name.
     * @param _parent Container frame
     */
    public MembersSearch(Frame _parent) {
        parent = _parent;
        JPanel nPane = new JPanel();
        nPane.add(new JLabel("Last Name"));
        nPane.add(lastNameTxt);
        JPanel sPane = new JPanel();
        sPane.add(searchBtn);
        sPane.add(cancelBtn);
        // Only Cancel reaches actionPerformed, so any event received there means close the dialog.
        cancelBtn.addActionListener(this);
        
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        panel.add(nPane,BorderLayout.CENTER);
        panel.add(sPane,BorderLayout.SOUTH);
    
        // Modal, so show() does not return until the search handler or Cancel hides the dialog.
        dialog = new JDialog(parent, "Search for a Member", true);
        dialog.setContentPane(panel);
        dialog.pack();
        Util.setLookAndFeel(dialog);
    }
    
    /**
     * Get the last name specified by the user and return it.
     * @return The user defined last name to use in the search
     */
    public String getLastName() {
        return lastNameTxt.getText();
    }
    /**
     * Shows the dialog box
     */
    public void show() {
        // Clearing here means getLastName returns only what was typed during the current showing.
        lastNameTxt.setText("");
        Dimension screenSize;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Same placement as the add dialog: 250x250, centered horizontally and offset by 150
        // vertically.
        dialog.setBounds((screenSize.width-250)/2,(screenSize.height-150)/2,250,250);
        dialog.setVisible(true);
    }
    /**
     * Hides the dialog box
     */
    public void hide() {
        dialog.setVisible(false);
    }
    /**
     * Implementation of ActionListener interface - hides the dialog box for Cancel 
     * command button event
     * @param evt 
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        hide();
    }
    /**
     * Allows register of the same ActionListener used by the main GUI
     * @param handler The defined ActionListener to be used. 
     */
    public void setSearchListener(ActionListener handler) {
        // Registering on the text field too lets pressing Enter in the last name box run the same
        // search as the button.
        lastNameTxt.addActionListener(handler);
        searchBtn.addActionListener(handler);
    }
    
}
