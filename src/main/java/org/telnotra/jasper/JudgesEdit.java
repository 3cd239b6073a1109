/*
 * A modal dialog edits, for each category and flight, eleven judges (a chief and ten numbered),
 * their assistants with a modifier each, and one extra assistant with its own modifier. The data
 * lives in per-category, per-flight arrays, and only the selected cell is shown, so getGUI copies
 * the fields into the arrays before each switch and setGUI refills the fields after it. set loads
 * the arrays from a JudgesModel, get builds a new one from them, and show loads, selects and opens
 * the dialog. One events map turns each widget into an integer that the action, focus and key
 * handlers switch on, and Enter or Tab in an IAC number field looks the name up in the membership
 * list and moves focus on.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JudgesEdit implements ActionListener, ComponentListener,
		FocusListener, KeyListener {
	/**
	 * Flight button ids start at 10, so subtracting KNOWN gives the flight index: Freestyle 11 -
	 * 10 = 1, Unknown2 13 - 10 = 3. These ids, along with CANCEL, JUDGES and MEMBERS, share one
	 * switch in actionPerformed with the Category values, so they must stay distinct from them.
	 */
	private static final int KNOWN  = 10;
	private static final int FREESTYLE = KNOWN+1;
	private static final int UNKNOWN1 = KNOWN+2;
	private static final int UNKNOWN2 = KNOWN+3;
	private static final int CANCEL = KNOWN+5;
	private static final int JUDGES = KNOWN+6;
	private static final int MEMBERS = KNOWN+7;
	
	/**
	 * Events id of the text field that last gained focus, which the JUDGES and MEMBERS actions use
	 * to place a picked person. The buttons register no focus listener, so clicking them leaves
	 * this value as it was.
	 */
	private int focusNdx = -1;
	/**
	 * Category and flight indexes of the cell shown in the dialog, and every copy between the
	 * fields and the arrays goes through this pair.
	 */
	private int cat = 0;
	private int flt = 0;
	/**
	 * In each eleven-entry row, index 0 is the chief and 1 to 10 are the numbered judges, matching
	 * the field arrays.
	 */
	private final int[][][] modifier = new int[Category.CATS][Flight.FLTS][11];
	/**
	 * Modifier of the extra assistant, stored apart from the eleven and passed to the model with
	 * judge index -1, as cAssist is.
	 */
	private final int[][] cModifier = new int[Category.CATS][Flight.FLTS];
	private final Id[][][] judge = new Id[Category.CATS][Flight.FLTS][11];
	private final Id[][][] assist = new Id[Category.CATS][Flight.FLTS][11];
	private final Id[][] cAssist = new Id[Category.CATS][Flight.FLTS];
	private Members members = null;
	private JudgesApproved judges = null;
	/**
	 * Widget ids are judge numbers 0-10, assistant numbers 22-32, assistant names 33-43, spinners
	 * 44-54, the extra assistant's number 44 and name 45, plus the button ids.
	 */
	private final IntHashMap events = new IntHashMap();
	/**
	 * Saved dialog bounds, kept current by the component listener and applied in show, so the
	 * dialog reopens where it was left.
	 */
	private Winder winder = null;

	private JDialog dialog = null;
	private Frame parent = null;

	private final JButton saveBtn = new JButton("Save");
	private final JButton judgesBtn = new JButton("Approved Judges List");
	private final JButton membersBtn = new JButton("Membership List");
	private final JLabel jdgLbl[] = new JLabel[11];
	private final JTextField cAssistTxt = new JTextField(10);
	private final JTextField cAssistIACNumTxt = new JTextField(10);
	private final JTextField jdgIACNumTxt[] = new JTextField[11];
	private final JTextField assistTxt[] = new JTextField[11];
	private final JTextField assistIACNumTxt[] = new JTextField[11];
	private final JSpinner assistModSpnr[] = new JSpinner[11];
	private final JSpinner cAssistModSpnr = new JSpinner();
	private final JRadioButton catBtn[] = { new JRadioButton("Primary"),
			new JRadioButton("Sportsman"), new JRadioButton("Intermediate"),
			new JRadioButton("Advanced"), new JRadioButton("Unlimited"),
			new JRadioButton("FourMinute") };
	private final JRadioButton fltBtn[] = { new JRadioButton("Known"),
			new JRadioButton("Freestyle"), new JRadioButton("Unknown1"),
			new JRadioButton("Unknown2") };

	public JudgesEdit(JaSPerModel jasper) {
		judges = jasper.getApprovedJudges();
		members = jasper.getMembers();
		parent = jasper.getView();
		winder = jasper.getConfig().getWinder("JudgesEdit");
		for (int i = 0; i < 11; ++i) {
			jdgLbl[i] = new JLabel("", JLabel.CENTER);
			jdgIACNumTxt[i] = new JTextField(10);
			assistTxt[i] = new JTextField(10);
			assistIACNumTxt[i] = new JTextField(10);
			assistModSpnr[i] = new JSpinner();
			jdgIACNumTxt[i].addFocusListener(this);
			assistTxt[i].addFocusListener(this);
			assistIACNumTxt[i].addFocusListener(this);
			cAssistTxt.addFocusListener(this);
			cAssistIACNumTxt.addFocusListener(this);
		}
		JPanel wpane1 = new JPanel(new GridLayout(10, 1));
		wpane1.add(new JLabel());
		wpane1.add(new JLabel("Category", JLabel.CENTER));
		ButtonGroup catBtnGrp = new ButtonGroup();
		for (int i = 0; i <= Category.MAX; ++i) {
			catBtnGrp.add(catBtn[i]);
			catBtn[i].addActionListener(this);
			wpane1.add(catBtn[i]);
		}
		catBtn[cat].setSelected(true);
		JPanel wpane2 = new JPanel(new GridLayout(10, 1));
		wpane2.add(new JLabel());
		wpane2.add(new JLabel("Flight", JLabel.CENTER));
		ButtonGroup fltBtnGrp = new ButtonGroup();
		for (int i = 0; i <= Flight.MAX; ++i) {
			fltBtnGrp.add(fltBtn[i]);
			fltBtn[i].addActionListener(this);
			wpane2.add(fltBtn[i]);
		}
		fltBtn[flt].setSelected(true);
		JPanel wnpane = new JPanel(new GridLayout(1, 2));
		wnpane.add(wpane1);
		wnpane.add(wpane2);
		JPanel wspane = new JPanel(new GridLayout(1, 4));
		JPanel wpane = new JPanel(new GridLayout(2, 1));
		wpane.add(wnpane);
		wpane.add(wspane);

		// The three 13-row grids line up as a header row, the chief, a row that holds only the
		// extra assistant in the right grid, and then judges 1 to 10.
		JPanel cpane1 = new JPanel(new GridLayout(13, 1));
		cpane1.add(new JLabel());
		cpane1.add(new JLabel("Chief ", JLabel.CENTER));
		cpane1.add(new JLabel());
		for (int j = 1; j < 11; ++j)
			cpane1.add(new JLabel("#" + j + " ", JLabel.CENTER));
		JPanel cpane3 = new JPanel(new GridLayout(13, 2));
		cpane3.add(new JLabel("IAC Number", JLabel.CENTER));
		cpane3.add(new JLabel("Judge", JLabel.CENTER));
		cpane3.add(jdgIACNumTxt[0]);
		cpane3.add(jdgLbl[0]);
		cpane3.add(new JLabel());
		cpane3.add(new JLabel());
		for (int j = 1; j < 11; ++j) {
			cpane3.add(jdgIACNumTxt[j]);
			cpane3.add(jdgLbl[j]);
		}
		JPanel cpane4 = new JPanel(new GridLayout(13, 3));
		cpane4.add(new JLabel("IAC Number", JLabel.CENTER));
		cpane4.add(new JLabel("Assistant", JLabel.CENTER));
		cpane4.add(new JLabel("Modifiers", JLabel.CENTER));
		cpane4.add(assistIACNumTxt[0]);
		cpane4.add(assistTxt[0]);
		cpane4.add(assistModSpnr[0]);
		cpane4.add(cAssistIACNumTxt);
		cpane4.add(cAssistTxt);
		cpane4.add(cAssistModSpnr);
		cAssistTxt.addKeyListener(this);
		cAssistIACNumTxt.addKeyListener(this);
		for (int j = 1; j < 11; ++j) {
			cpane4.add(assistIACNumTxt[j]);
			cpane4.add(assistTxt[j]);
			cpane4.add(assistModSpnr[j]);
		}
		JPanel cpane2 = new JPanel(new GridLayout(1, 2));
		cpane2.add(cpane3);
		cpane2.add(cpane4);

		JPanel cpane = new JPanel(new BorderLayout());
		cpane.add(cpane1, BorderLayout.WEST);
		cpane.add(cpane2, BorderLayout.CENTER);

		// Placeholder Ids fill every cell so that setGUI and get find an object in each slot even
		// before set is called.
		for (int kat = 0; kat <= Category.MAX; ++kat) {
			for (int flyt = 0; flyt <= Flight.MAX; ++flyt) {
				for (int jdg = 0; jdg < 11; ++jdg) {
					judge[kat][flyt][jdg] = new Id();
					assist[kat][flyt][jdg] = new Id();
				}
				cAssist[kat][flyt] = new Id();
			}
		}
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);
		JPanel spane = new JPanel();
		spane.add(saveBtn);
		spane.add(cancelBtn);

		JPanel npane = new JPanel();
		npane.add(judgesBtn);
		npane.add(membersBtn);
		judgesBtn.addActionListener(this);
		membersBtn.addActionListener(this);
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(npane, BorderLayout.NORTH);
		panel.add(wpane, BorderLayout.WEST);
		panel.add(cpane, BorderLayout.CENTER);
		panel.add(spane, BorderLayout.SOUTH);
		dialog = new JDialog(parent, "Judges Editor", true);
		dialog.setContentPane(panel);
		dialog.addComponentListener(this);
		Util.setLookAndFeel(dialog);
		for (int i = 0; i < 11; ++i) {
			jdgIACNumTxt[i].addKeyListener(this);
			assistIACNumTxt[i].addKeyListener(this);
			assistTxt[i].addKeyListener(this);
			// Tab traversal is switched off on the number fields so that keyPressed receives Tab
			// and moves focus itself, after the name lookup.
			jdgIACNumTxt[i].setFocusTraversalKeysEnabled(false);
			assistIACNumTxt[i].setFocusTraversalKeysEnabled(false);
			cAssistIACNumTxt.setFocusTraversalKeysEnabled(false);
			// Ids step by 11 for each kind of field, which lets actionPerformed recover the row
			// with focusNdx % 11.
			events.putInt(jdgIACNumTxt[i], i);
			events.putInt(assistIACNumTxt[i], i + 22);
			events.putInt(assistTxt[i], i + 33);
			events.putInt(assistModSpnr[i], i + 44);
		}
		// These ids sit at 44 and 45, above every per-row text field id, so focusNdx >= 44 picks
		// the extra assistant in actionPerformed.
		events.putInt(cAssistIACNumTxt, 44);
		events.putInt(cAssistTxt, 45);
		events.putInt(cancelBtn, CANCEL);
		events.putInt(judgesBtn, JUDGES);
		events.putInt(membersBtn, MEMBERS);
		events.putInt(catBtn[0], Category.PRIMARY);
		events.putInt(catBtn[1], Category.SPORTSMAN);
		events.putInt(catBtn[2], Category.INTERMEDIATE);
		events.putInt(catBtn[3], Category.ADVANCED);
		events.putInt(catBtn[4], Category.UNLIMITED);
		events.putInt(catBtn[5], Category.FOUR_MINUTE);
		events.putInt(fltBtn[0], KNOWN);
		events.putInt(fltBtn[1], FREESTYLE);
		events.putInt(fltBtn[2], UNKNOWN1);
		events.putInt(fltBtn[3], UNKNOWN2);
	}

	/**
	 * Loads the model, then clicks the category and flight buttons so that actionPerformed sets
	 * cat and flt and refills the fields, and opens the modal dialog at the saved bounds.
	 */
	public void show(int _cat, int _flt, JudgesModel model) {
		// This is queued on the event thread so that the focus request is handled once the dialog
		// is up, because setVisible on a modal dialog blocks until it is hidden.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jdgIACNumTxt[0].grabFocus();
			}
		});
		set(model);
		// doClick fires the action even when the button is already selected. Its getGUI first
		// writes the fields that set has just filled back into the cell they came from.
		catBtn[_cat].doClick();
		fltBtn[_flt].doClick();
		dialog.setBounds(winder);
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.setVisible(false);
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Keeps winder in step with the dialog's position, so hiding and reopening the dialog keeps it
	 * in place.
	 */
	public void componentMoved(ComponentEvent e) {
		winder.x = dialog.getX();
		winder.y = dialog.getY();
	}

	/**
	 * Keeps winder in step with the dialog's size.
	 */
	public void componentResized(ComponentEvent e) {
		winder.width = dialog.getWidth();
		winder.height = dialog.getHeight();
	}

	/**
	 * Wraps every model entry in a new Id, with index -1 asking the model for the extra assistant
	 * and its modifier. It ends with setGUI so that the fields match the current cell.
	 */
	public void set(JudgesModel model) {
		for (int c = 0; c <= Category.MAX; ++c) {
			for (int f = 0; f <= Flight.MAX; ++f) {
				for (int j = 0; j < 11; ++j) {
					judge[c][f][j] = new Id(model.getJudge(c, f, j));
					assist[c][f][j] = new Id(model.getAssist(c, f, j));
					modifier[c][f][j] = model.getModifier(c, f, j);
				}
				cAssist[c][f] = new Id(model.getAssist(c, f, -1));
				cModifier[c][f] = model.getModifier(c, f, -1);
			}
		}
		setGUI();
	}

	private void setGUI() {
		for (int jdg = 0; jdg < 11; ++jdg) {
			jdgLbl[jdg].setText(judge[cat][flt][jdg].name.get());
			jdgIACNumTxt[jdg].setText("");
			// A negative IAC number leaves its field blank, so -1 shows as empty rather than as a
			// number.
			if (judge[cat][flt][jdg].iacNum >= 0)
				jdgIACNumTxt[jdg].setText(Integer
						.toString(judge[cat][flt][jdg].iacNum));
			assistTxt[jdg].setText(assist[cat][flt][jdg].name.get());
			assistIACNumTxt[jdg].setText("");
			if (assist[cat][flt][jdg].iacNum >= 0)
				assistIACNumTxt[jdg].setText(Integer
						.toString(assist[cat][flt][jdg].iacNum));
			assistModSpnr[jdg].setValue(modifier[cat][flt][jdg]);
			cAssistTxt.setText(cAssist[cat][flt].name.get());
			cAssistIACNumTxt.setText("");
			if (cAssist[cat][flt].iacNum >= 0)
				cAssistIACNumTxt.setText(Integer
						.toString(cAssist[cat][flt].iacNum));
			cAssistModSpnr.setValue(cModifier[cat][flt]);
		}
	}

	/**
	 * The shown cell's edits exist only in the widgets, so getGUI runs first, and then every cell
	 * is copied into a new model, using index -1 for the extra assistant.
	 */
	public JudgesModel get() {
		getGUI();
		JudgesModel model = new JudgesModel();
		for (int kat = 0; kat <= Category.MAX; ++kat) {
			for (int flyt = 0; flyt <= Flight.MAX; ++flyt) {
				for (int jdg = 0; jdg < 11; ++jdg) {
					model.setJudge(kat, flyt, jdg, judge[kat][flyt][jdg]);
					model.setAssist(kat, flyt, jdg, assist[kat][flyt][jdg]);
					model.setModifier(kat, flyt, jdg, modifier[kat][flyt][jdg]);
				}
				model.setAssist(kat, flyt, -1, cAssist[kat][flyt]);
				model.setModifier(kat, flyt, -1, cModifier[kat][flyt]);
			}
		}
		return model;
	}

	/**
	 * The IAC number a field holds, or -1 when it holds anything but digits, so that such text is
	 * no number and is not found, as an unknown number is not.
	 */
	private static int parseIacNum(String text) {
		// Capping the match at nine digits keeps parseInt from overflowing, since 999999999 fits
		// in an int and 9999999999 would not. An empty field also gives -1.
		return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
	}

	private void getGUI() {
		for (int jdg = 0; jdg < 11; ++jdg) {
			// Each Id is rebuilt from the shown text and tagged with cat. A cleared number field
			// reads back as -1, which setGUI then shows as empty.
			judge[cat][flt][jdg] = new Id(new Name(jdgLbl[jdg].getText()),
					cat, -1);
			judge[cat][flt][jdg].iacNum = parseIacNum(jdgIACNumTxt[jdg].getText());
			assist[cat][flt][jdg] = new Id(new Name(assistTxt[jdg].getText()),
					cat, -1);
			assist[cat][flt][jdg].iacNum = parseIacNum(assistIACNumTxt[jdg].getText());
			// The default JSpinner model holds Integer values, and setGUI stores Integers, which
			// is why the cast is made.
			modifier[cat][flt][jdg] = (Integer) assistModSpnr[jdg].getValue();
		}
		cAssist[cat][flt] = new Id(new Name(cAssistTxt.getText()), cat, -1);
		cAssist[cat][flt].iacNum = parseIacNum(cAssistIACNumTxt.getText());
		cModifier[cat][flt] = (Integer) cAssistModSpnr.getValue();
	}

	public void actionPerformed(ActionEvent evt) {
		int ndx;

		int id = events.getInt(evt.getSource());
		switch (id) {
		case Category.PRIMARY:
		case Category.SPORTSMAN:
		case Category.INTERMEDIATE:
		case Category.ADVANCED:
		case Category.UNLIMITED:
			// Shows Freestyle and the two Unknowns again, since the four-minute category hides
			// them.
			for (ndx = 1; ndx <= 3; ++ndx)
				fltBtn[ndx].setVisible(true);
			// getGUI must run before cat changes so that the edits land in the old cell, and
			// setGUI must run after so that the fields show the new one. In the other order, one
			// cell's fields would be copied into another.
			getGUI();
			cat = id;
			setGUI();
			break;
		// Four-minute has only the Known flight, so the other buttons are hidden and unselected
		// and flt is forced to Known before the refill.
		case Category.FOUR_MINUTE:
			for (ndx = 1; ndx <= 3; ++ndx) {
				fltBtn[ndx].setVisible(false);
				fltBtn[ndx].setSelected(false);
			}
			fltBtn[0].setSelected(true);
			getGUI();
			cat = id;
			flt = Flight.KNOWN;
			setGUI();
			break;
		case KNOWN:
		case FREESTYLE:
		case UNKNOWN1:
		case UNKNOWN2:
			getGUI();
			// For example, Unknown1 has id 12, which gives flt 2.
			flt = id - KNOWN;
			setGUI();
			break;
		case CANCEL:
			// Cancel only hides the dialog and builds no model.
			hide();
			break;
		case JUDGES:
			// Opens the approved judges list and reads its selection once show returns. A null
			// selection leaves every field as it was.
			judges.show(0, true);
			Id _id = judges.getSelected();
			if (_id != null) {
				// The target follows the last focused field: 44 or more is the extra assistant, 22
				// to 43 is an assistant's number or name, and anything lower is a judge number.
				if (focusNdx >= 44) {
					cAssistTxt.setText(_id.name.get());
					cAssistIACNumTxt.setText(Integer.toString(_id.iacNum));
					assistIACNumTxt[1].requestFocusInWindow();
				} else if (focusNdx >= 22) { // an assistant's number or name
					// focusNdx % 11 gives the row for both assistant ranges, so 24 and 35 both
					// give row 2. Focus then moves to the next row's number, wrapping from row 10
					// to row 0.
					ndx = focusNdx%11;
					assistTxt[ndx].setText(_id.name.get());
					assistIACNumTxt[ndx].setText(Integer.toString(_id.iacNum));
					assistIACNumTxt[(ndx+1)%11].requestFocusInWindow();
				} else {
					ndx = focusNdx%11;
					jdgLbl[ndx].setText(_id.name.get());
					jdgIACNumTxt[ndx].setText(Integer.toString(_id.iacNum));
					jdgIACNumTxt[(ndx+1)%11].requestFocusInWindow();
				}
			}
			break;
		case MEMBERS:
			// Places the pick the same way as JUDGES, but takes it from the membership list.
			members.show(Members.SELECT, true);
			_id = members.getSelected();
			if (_id != null) {
				if (focusNdx >= 44) {
					cAssistTxt.setText(_id.name.get());
					cAssistIACNumTxt.setText(Integer.toString(_id.iacNum));
					assistIACNumTxt[1].requestFocusInWindow();
				} else if (focusNdx >= 22) { // an assistant's number or name
					ndx = focusNdx%11;
					assistTxt[ndx].setText(_id.name.get());
					assistIACNumTxt[ndx].setText(Integer.toString(_id.iacNum));
					assistIACNumTxt[(ndx+1)%11].requestFocusInWindow();
				} else {
					ndx = focusNdx%11;
					jdgLbl[ndx].setText(_id.name.get());
					jdgIACNumTxt[ndx].setText(Integer.toString(_id.iacNum));
					jdgIACNumTxt[(ndx+1)%11].requestFocusInWindow();
				}
			}
			break;
		}
	}

	public void focusLost(FocusEvent e) {
	}

	public void focusGained(FocusEvent e) {
		// Only the text fields register this listener, so focusNdx always holds a text field's id.
		focusNdx = events.getInt(e.getSource());
	}

	public void setSaveListener(ActionListener handler) {
		// Save gets its behavior only from the handler given here, since this class adds no
		// listener of its own to it.
		saveBtn.addActionListener(handler);
	}
	
	public void keyTyped(KeyEvent kvt) {
	}

	public void keyReleased(KeyEvent kvt) {
	}

	/**
	 * Enter and Tab are consumed and routed by the source's events id, which sets the order: each
	 * judge number to the next, then each assistant's number to its name and on to the next row's
	 * number.
	 */
	public void keyPressed(KeyEvent kvt) {
		int keyCode = kvt.getKeyCode();
		if (KeyEvent.VK_ENTER == keyCode || KeyEvent.VK_TAB == keyCode) {
			kvt.consume();
			int ndx = events.getInt(kvt.getSource());
			if (ndx <= 10) {
				// The label is cleared first, so an empty number leaves the judge unnamed. Text
				// that is not digits reaches getName as -1.
				jdgLbl[ndx].setText("");
				String numStr = jdgIACNumTxt[ndx].getText();
				if (numStr.length() > 0) {
					int iacNum = parseIacNum(numStr);
					Name name = members.getName(iacNum);
					if (name == null) {
						JOptionPane
								.showMessageDialog(
										null,
										"IAC Number not found.\nIf valid, add to the Membership List",
										"Info", JOptionPane.INFORMATION_MESSAGE);
						// The method returns without moving focus, so an unknown number can be
						// corrected where it was typed.
						return;
					}
					jdgLbl[ndx].setText(name.first + " " + name.last);
				}
				// After the last judge, row 10, focus goes to the first assistant number.
				if (++ndx < 11)
					jdgIACNumTxt[ndx].requestFocusInWindow();
				else
					assistIACNumTxt[0].requestFocusInWindow();
			} else if (ndx <= 21) {
				int iacNum = Integer.parseInt(jdgIACNumTxt[ndx - 11].getText());
				members.put(iacNum, new Id(new Name(jdgLbl[ndx-11].getText()), 0, iacNum));
				jdgIACNumTxt[ndx - 11 + 1].requestFocusInWindow();
			} else if (ndx <= 32) {
				// Unlike the judge case, the name is not cleared first, so a blank number keeps
				// whatever name was typed. An unknown number warns and keeps focus.
				String numStr = assistIACNumTxt[ndx - 22].getText();
				if (numStr.length() > 0) {
					int iacNum = parseIacNum(numStr);
					Name name = members.getName(iacNum);
					if (name == null) {
						JOptionPane.showMessageDialog(null,
								"IAC Number not found in the Membership Database.",
								"Warning", JOptionPane.WARNING_MESSAGE);
						return;
					}
					assistTxt[ndx - 22].setText(name.first + " " + name.last);
				}
				assistTxt[ndx - 22].requestFocusInWindow();
			} else if (ndx < 43) {
				// Names in rows 0 to 9 (ids 33-42) move to the next row's number. Row 10's name,
				// id 43, falls through to the last branch.
				assistIACNumTxt[ndx - 33 + 1].requestFocusInWindow();
			} else if (ndx == 44) {
				// For the extra assistant, an unknown number only leaves the name blank, with no
				// message, and focus goes on to the name.
				cAssistTxt.setText("");
				String numStr = cAssistIACNumTxt.getText();
				if (numStr.length() > 0) {
					int iacNum = parseIacNum(numStr);
					Name name = members.getName(iacNum);
					if (name != null)
						cAssistTxt.setText(name.get());
				}
				cAssistTxt.requestFocusInWindow();
			} else if( ndx == 45 ){
				// Goes to assistant row 1, the row below the extra assistant in the grid.
				assistIACNumTxt[1].requestFocusInWindow();
			} else {
				// Only the last assistant name, id 43, reaches this branch, and it wraps focus to
				// the chief's number.
				jdgIACNumTxt[0].requestFocusInWindow();
			}
		}
	}
}
