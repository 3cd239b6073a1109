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
 * Class to create dialog box for adding a member to club roster.
 *
 */
public class MembersAdd implements ActionListener {
    private JDialog dialog = null;
    private Frame parent = null;
    
    private final JTextField firstNameTxt = new JTextField(20);
    private final JTextField lastNameTxt = new JTextField(20);
    private final JTextField iacNumTxt = new JTextField(10);
    
    private final JButton saveBtn = new JButton("Save");
    private final JButton cancelBtn = new JButton("Cancel");
    
    /**
     * Constructor - creates a dialog box for adding a new member to club roster.
     * @param _parent Container frame
     */
    public MembersAdd(Frame _parent) {
        parent = _parent;
        JPanel nPane = new JPanel();
        nPane.add(new JLabel("First Name"));
        nPane.add(firstNameTxt);
        nPane.add(new JLabel("Last Name"));
        nPane.add(lastNameTxt);
        nPane.add(new JLabel("IAC Number"));
        nPane.add(iacNumTxt);
        JPanel sPane = new JPanel();
        sPane.add(saveBtn);
        sPane.add(cancelBtn);
        // Only Cancel is routed to this object, which is why actionPerformed can hide
        // unconditionally.
        cancelBtn.addActionListener(this);
        
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        panel.add(nPane,BorderLayout.CENTER);
        panel.add(sPane,BorderLayout.SOUTH);
    
        // Modal dialog: setVisible(true) in show() blocks the caller until the dialog is hidden.
        dialog = new JDialog(parent, "Add a Member", true);
        dialog.setContentPane(panel);
        dialog.pack();
        Util.setLookAndFeel(dialog);
    }
    
    /**
     * Constructs and returns an instance of Id containing the name and IAC
     * number entered by the user.
     * @return An entry for the club roster
     */
    public Id get() {
        // Integer.parseInt throws NumberFormatException when the IAC number field is empty or not
        // a whole number, so callers must handle that before building the roster entry. The second
        // Id argument is always 0 here.
        return new Id(new Name(firstNameTxt.getText(), lastNameTxt.getText()), 0, 
                Integer.parseInt(iacNumTxt.getText()));
    }

    /**
     * Shows the dialog box
     */
    public void show() {
        // Fields are cleared on every show so a previous entry never carries over into the next
        // add.
        firstNameTxt.setText("");
        lastNameTxt.setText("");
        iacNumTxt.setText("");
        Dimension screenSize;
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 250x250 dialog using a 150 height offset, so it sits slightly low; on a
        // 1920x1080 screen the corner is (835, 465).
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
     * Implementation of ActionListener interface - passes Cancel button events
     * to hide() method.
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
    public void setSaveListener(ActionListener handler) {
        // Save is wired only to the outside handler; this class never hides the dialog on Save, so
        // the handler must call hide() itself.
        saveBtn.addActionListener(handler);
    }
}
