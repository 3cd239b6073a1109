/*
 * A modal Swing editor for one pilot's judge score sheets in a chosen category and flight. It
 * shows a grid of up to ten judges by twenty figures plus a presentation row, penalty counters and
 * check boxes, and a small dialog for a four-minute elapsed time. Callers run set, setJudges and
 * setPilot before show: setPilot loads each active judge's FormA and the pilot's Penalty from
 * path, and show recomputes everything. Keystrokes in the grid become half-point scores or the
 * markers A, C and HZ, then move focus on, and each change reruns calcPenalties and calc to
 * refresh averages, totals and percentage. saveGUI writes the grid back, and Read Back speaks the
 * visible scores on a background thread.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormAsEdit implements FormAsGUI, ActionListener, ComponentListener, ChangeListener, KeyListener
{
	static private final int KNOWN       = 10;
	static private final int FREESTYLE   = 11;
	static private final int UNKNOWN1    = 12;
	static private final int UNKNOWN2    = 13;
	static private final int PILOTSLIST  = 14;
	static private final int FOUR_MIN    = 15;
	static private final int SAVE4       = 16;
	static private final int CANCEL4     = 17;
	static private final int READ_BACK4  = 18;
	static private final int CLEAR4      = 19;
	static private final int CANCEL      = 20;
	static private final int READ_BACK   = 21;
	static private final int CLEAR       = 22;
	static private final int HELP        = 23;

	/**
	 * Index into Category.name and Flight.name, and select the K factors, judge count and penalty
	 * values; set stores both and must run before setPilot.
	 */
	private int cat            = 0;
	private int flt            = 0;
	/**
	 * Set by actionPerformed when a Read Back toggle is released, and polled by the read-back
	 * thread after each field.
	 */
	private boolean stopReadBack = false;

	/**
	 * Directory handed to every FormA and Penalty; setPath turns null or empty text into "data".
	 */
	private String path               = "data";
	private Pilot pilot               = null;
	private KFactorsController kFactors = null;
	private JudgesController judges     = null;
	private Penalties penalties       = null;
	/**
	 * Bounds applied in show; componentMoved and componentResized copy the dialog's position and
	 * size back into it, so the editor reopens where it was left.
	 */
	private Winder winder             = null;
	/**
	 * Maps components to int IDs: score areas get judge*21+figure (0 to 209), check boxes 6 to 8,
	 * buttons the constants above. The ranges overlap, so the two kinds are told apart only by the
	 * listener that receives the event: score areas feed the key listener, buttons feed
	 * actionPerformed.
	 */
	private final IntHashMap events     = new IntHashMap();

	private JDialog dialog = null;
	private Frame parent   = null;
	private final JTextField penTxt  = new JTextField();
	/**
	 * Indexed [judge][figure]; figure 20 is the presentation row, and 0 to 19 are flight figures.
	 */
	private final JTextArea[][] scoreTxt = new JTextArea[10][21];
	private final JLabel pilotLbl       = new JLabel("",SwingConstants.CENTER);
	private final JLabel catLbl         = new JLabel("",SwingConstants.CENTER);
	private final JLabel fltLbl         = new JLabel("",SwingConstants.CENTER);
	private final JLabel fltAvgLbl      = new JLabel();
	private final JLabel ppPctLbl       = new JLabel();
	private final JLabel totalLbl       = new JLabel();
	private final JLabel ksTtlLbl       = new JLabel();
	private final JLabel prsntnLbl      = new JLabel("Prsntn ",SwingConstants.CENTER);
	private final JLabel jdgLbl[]       = new JLabel[10];
	private final JLabel jdgNumLbl[]    = new JLabel[10];
	private final JLabel figLbl[]       = new JLabel[20];
	private final JLabel avgLbl[]       = new JLabel[21];
	private final JLabel ksLbl[]        = new JLabel[21];
	private final JLabel jdgTtlLbl[]    = new JLabel[10];
	private final JLabel pen4MinLbl     = new JLabel("0:00",SwingConstants.CENTER);
	private final JSpinner penSpnrs[]   = new JSpinner[6];
	private final JCheckBox penCbs[]    = new JCheckBox[3];
	private final JButton saveBtn       = new JButton("Save");
	private final JButton cancelBtn     = new JButton("Cancel");
	private final JButton clearBtn      = new JButton("Clear");
	private final JButton helpBtn       = new JButton("Help");

	private final JButton pen4MinBtn    = new JButton("4 Min Time");
	private JDialog fourMinDlg          = null;
	private final JTextField pen4MinTxt = new JTextField(5);
	private final JTextField pen4SecTxt = new JTextField(5);
	private final JButton save4Btn   = new JButton("Save");
	private final JButton cancel4Btn = new JButton("Cancel");
	private final JButton clear4Btn  = new JButton("Clear");

	private final JToggleButton readBackBtn  = new JToggleButton("Read Back");
	private final JToggleButton readBack4Btn = new JToggleButton("Read Back");

    /**
     * Keys are the exact texts a score field shows ("7.5", "A", "HZ"), so readBack can look up a
     * clip straight from a field's text.
     */
    private final HashMap<String,Clip> wav = new HashMap<String,Clip>();

	public FormAsEdit(JaSPerModel jasper)
	{
		kFactors = jasper.getKFactors();
		judges   = jasper.getJudges();
		penalties= jasper.getPenalties();
		parent   = jasper.getView();
		winder   = jasper.getConfig().getWinder("FormAs");

		// Registers each area's grid ID, for example judge 3, figure 5 gives 3*21+5 = 68;
		// keyReleased recovers both with ndx%21 and (ndx/21)%10.
		for(int fig=0;fig<21;++fig)
		{
			for(int jdg=0;jdg<10;++jdg)
			{
				scoreTxt[jdg][fig]=new JTextArea();
				scoreTxt[jdg][fig].addKeyListener(this);
				events.putInt(scoreTxt[jdg][fig],(jdg*21)+fig);
			}
			avgLbl[fig]=new JLabel(" ");
			ksLbl[fig] =new JLabel(" ");
		}

		for(int pen=0;pen<=5;++pen)
			penSpnrs[pen]=new JSpinner(new SpinnerNumberModel(0,0,100,1));
		// penCbs[i] stands for penalty index i+6, the same index calcPenalties passes to
		// getPenalty and actionPerformed uses as its ID.
		for(int pen=6;pen<=8;++pen)
			penCbs[pen-6]=new JCheckBox(Penalties.name[pen]);

		penTxt.setText("");
		penTxt.addKeyListener(this);
		for(int jdg=0;jdg<10;++jdg)
		{
			jdgTtlLbl[jdg]=new JLabel(" ");
			jdgLbl[jdg] =new JLabel();
			jdgNumLbl[jdg] =new JLabel("Jdg "+(jdg+1));
		}

		JPanel cfpane = new JPanel(new GridLayout(12,1));
		cfpane.add(new JLabel());
		cfpane.add(new JLabel());
		cfpane.add(new JLabel("Pilot"));
		cfpane.add(pilotLbl);
		cfpane.add(new JLabel("Category"));
		cfpane.add(catLbl);
		cfpane.add(new JLabel("Flight"));
		cfpane.add(fltLbl);
		cfpane.add(new JLabel());
		cfpane.add(new JLabel());
		cfpane.add(new JLabel());
		cfpane.add(new JLabel());

		JPanel jdgPnl = new JPanel(new GridLayout(11,2));
		jdgPnl.add(new JLabel("Judges",SwingConstants.CENTER));
		for(int j=0;j<10;++j)
		{
			jdgPnl.add(jdgNumLbl[j]);
			jdgPnl.add(jdgLbl[j]);
		}

		JPanel wpane = new JPanel(new GridLayout(2,1));
		wpane.add(cfpane);
		wpane.add(jdgPnl);

		// Fourteen columns: figure labels, ten judge columns, averages, K factors and the flight
		// totals. Each column has 25 rows: a header, 21 figure rows and three footer rows.
		JPanel cpane = new JPanel(new GridLayout(1,14));

		JPanel cpane1 = new JPanel(new GridLayout(25,1));
		cpane1.add(new JLabel("Fig",SwingConstants.CENTER));
		for(int i=0;i<20;++i)
		{
			figLbl[i]=new JLabel(Integer.toString(i+1),SwingConstants.CENTER);
			cpane1.add(figLbl[i]);
		}
		cpane1.add(prsntnLbl);
		cpane1.add(new JLabel("Total ",SwingConstants.CENTER));
		cpane1.add(new JLabel());
		cpane1.add(new JLabel());
		cpane.add(cpane1);

		for(int jdg=0;jdg<10;++jdg)
		{
			JPanel jpane = new JPanel(new GridLayout(25,1));
			// Swing gives a component one parent, so adding jdgNumLbl here moves it out of jdgPnl
			// to head this judge's column.
			jpane.add(jdgNumLbl[jdg]);
			for(int fig=0;fig<21;++fig)
				jpane.add(scoreTxt[jdg][fig]);
			jpane.add(jdgTtlLbl[jdg]);
			jpane.add(new JLabel());
			jpane.add(new JLabel());
			cpane.add(jpane);
		}

		JPanel cpane12 = new JPanel(new GridLayout(25,1));
		cpane12.add(new JLabel("Avg."));
		for(int fig=0;fig<21;++fig)
			cpane12.add(avgLbl[fig]);
		cpane12.add(new JLabel("Max"));
		cpane12.add(new JLabel("Penalty "));
		cpane12.add(new JLabel("Total"));
		cpane.add(cpane12);

		JPanel cpane13 = new JPanel(new GridLayout(25,1));
		cpane13.add(new JLabel("Ks"));
		for(int fig=0;fig<21;++fig)
			cpane13.add(ksLbl[fig]);
		cpane13.add(ksTtlLbl);
		cpane13.add(new JLabel());
		cpane13.add(ppPctLbl);
		cpane.add(cpane13);

		JPanel cpane14 = new JPanel(new GridLayout(25,1));
		cpane14.add(new JLabel());
		for(int fig=0;fig<20;++fig)
			cpane14.add(new JLabel());
		cpane14.add(new JLabel("Avg"));
		cpane14.add(fltAvgLbl);
		cpane14.add(penTxt);
		cpane14.add(totalLbl);
		cpane.add(cpane14);

		JPanel spane = new JPanel();
		spane.add(readBackBtn);
		spane.add(saveBtn);
		spane.add(cancelBtn);
		spane.add(clearBtn);

        JPanel npane = new JPanel();
		npane.add(helpBtn);

		cancelBtn.addActionListener(this);
		helpBtn.addActionListener(this);
		readBackBtn.addActionListener(this);
		clearBtn.addActionListener(this);

		// Spinners report through stateChanged and check boxes through actionPerformed, and both
		// rerun calcPenalties then calc.
		JPanel eppane = new JPanel(new GridLayout(20,1));
		eppane.add(new JLabel("Penalties",SwingConstants.CENTER));
		eppane.add(new JLabel());
		eppane.add(new JLabel("Outs",SwingConstants.CENTER));
		eppane.add(penSpnrs[0]);
		eppane.add(new JLabel("Procedural",SwingConstants.CENTER));
		eppane.add(penSpnrs[1]);
		eppane.add(new JLabel("Lows",SwingConstants.CENTER));
		eppane.add(penSpnrs[2]);
		eppane.add(new JLabel("Highs",SwingConstants.CENTER));
		eppane.add(penSpnrs[3]);
		eppane.add(new JLabel("Jury",SwingConstants.CENTER));
		eppane.add(penSpnrs[4]);
		eppane.add(new JLabel(""));
		eppane.add(penCbs[2]);
		eppane.add(penCbs[1]);
		eppane.add(new JLabel(""));
		eppane.add(pen4MinBtn);
		eppane.add(pen4MinLbl);
		eppane.add(penCbs[0]);
		penSpnrs[0].addChangeListener(this);
		penSpnrs[1].addChangeListener(this);
		penSpnrs[2].addChangeListener(this);
		penSpnrs[3].addChangeListener(this);
		penSpnrs[4].addChangeListener(this);
		penCbs[2].addActionListener(this);
		penCbs[0].addActionListener(this);
		penCbs[1].addActionListener(this);

		pen4MinBtn.addActionListener(this);

		JPanel epane = new JPanel(new BorderLayout(3,3));
		epane.add(eppane,BorderLayout.NORTH);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(3,3));
		panel.add(wpane,BorderLayout.WEST);
		panel.add(cpane,BorderLayout.CENTER);
		panel.add(npane  ,BorderLayout.NORTH);
		panel.add(spane ,BorderLayout.SOUTH);
		panel.add(epane,BorderLayout.EAST);

		// Modal, so show's setVisible(true) blocks the caller until hide or Cancel closes the
		// dialog.
		dialog = new JDialog(parent,"Form A Editor",true);
		dialog.setContentPane(panel);
		dialog.addComponentListener(this);

		// Owned by the editor and modal too; open4Min blocks until its Save or Cancel hides it.
		fourMinDlg = new JDialog(dialog,"Four Minute Total Elapsed Time",true);
		JPanel _panel = new JPanel(new BorderLayout(2,2));
		JPanel cpnl = new JPanel(new GridLayout(2,2));
		cpnl.add(new JLabel("Minutes",SwingConstants.CENTER));
		cpnl.add(pen4MinTxt);
		cpnl.add(new JLabel("Seconds",SwingConstants.CENTER));
		cpnl.add(pen4SecTxt);
		JPanel spnl = new JPanel();
		spnl.add(readBack4Btn);
		spnl.add(save4Btn);
		spnl.add(cancel4Btn);
		spnl.add(clear4Btn);
		_panel.add(cpnl,BorderLayout.CENTER);
		_panel.add(spnl,BorderLayout.SOUTH);
		fourMinDlg.setContentPane(_panel);
		cancel4Btn.addActionListener(this);
		save4Btn.addActionListener(this);
		readBack4Btn.addActionListener(this);
		clear4Btn.addActionListener(this);

		Util.setLookAndFeel(dialog);

		events.putInt(cancelBtn,CANCEL);
		events.putInt(readBackBtn,READ_BACK);
		events.putInt(clearBtn,CLEAR);
		events.putInt(helpBtn,HELP);
		events.putInt(penCbs[0],6);
		events.putInt(penCbs[1],7);
		events.putInt(penCbs[2],8);
		events.putInt(pen4MinBtn,FOUR_MIN);
		events.putInt(save4Btn,SAVE4);
		events.putInt(cancel4Btn,CANCEL4);
		events.putInt(readBack4Btn,READ_BACK4);
		events.putInt(clear4Btn,CLEAR4);

		// Loads one clip per keyable value. All loads share one try, so a failure stops at that
		// file; later values then have no clip, and readBack passes over them.
		try
		{
			File loopFile = new File("./audio/0_0.wav");
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("0.0",clip);

			loopFile = new File("./audio/0_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("0.5",clip);

			loopFile = new File("./audio/1_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("1.0",clip);

			loopFile = new File("./audio/1_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("1.5",clip);

			loopFile = new File("./audio/2_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("2.0",clip);

			loopFile = new File("./audio/2_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("2.5",clip);

			loopFile = new File("./audio/3_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("3.0",clip);

			loopFile = new File("./audio/3_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("3.5",clip);

			loopFile = new File("./audio/4_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("4.0",clip);

			loopFile = new File("./audio/4_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("4.5",clip);

			loopFile = new File("./audio/5_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("5.0",clip);

			loopFile = new File("./audio/5_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("5.5",clip);


			loopFile = new File("./audio/6_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("6.0",clip);

			loopFile = new File("./audio/6_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("6.5",clip);

			loopFile = new File("./audio/7_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("7.0",clip);

			loopFile = new File("./audio/7_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("7.5",clip);

			loopFile = new File("./audio/8_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("8.0",clip);

			loopFile = new File("./audio/8_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("8.5",clip);
			loopFile = new File("./audio/9_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("9.0",clip);

			loopFile = new File("./audio/9_5.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("9.5",clip);

			loopFile = new File("./audio/10_0.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("10.0",clip);

			loopFile = new File("./audio/A.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("A",clip);

			loopFile = new File("./audio/C.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("C",clip);

			loopFile = new File("./audio/H.wav");
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(loopFile));
            wav.put("HZ",clip);
		}
		catch (UnsupportedAudioFileException | IOException | LineUnavailableException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lists the mapping keyReleased applies; shifted digit symbols and upper-case letters give the
	 * same values as the keys shown.
	 */
	public void help()
	{
		String str="\n"
			+"Key - Value\n"
			+"'`' -  0.0\n"
			+"Tab -  0.5\n"
			+"'1' -  1.0\n"
			+"'q' -  1.5\n"
			+"'2' -  2.0\n"
			+"'w' -  2.5\n"
			+"'3' -  3.0\n"
			+"'e' -  3.5\n"
			+"'4' -  4.0\n"
			+"'r' -  4.5\n"
			+"'5' -  5.0\n"
			+"'t' -  5.5\n"
			+"'6' -  6.0\n"
			+"'y' -  6.5\n"
			+"'7' -  7.0\n"
			+"'u' -  7.5\n"
			+"'8' -  8.0\n"
			+"'i' -  8.5\n"
			+"'9' -  9.0\n"
			+"'o' -  9.5 (the letter 'oh')\n"
			+"'0' - 10.0 (the number zero)\n"
			+" Sb -  0.0 (SpaceBar)\n"
			+"'A' - Average Figure\n"
			+"'H' - Hard Zero\n"
			+"'C' - Conference Average\n\n"
			+"Arrow Keys for Navigation\n\n";

		JOptionPane.showConfirmDialog(null,str,"JaSPer - Form A Data Entry Help",JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
	}

	public void set(int _cat,int _flt)
	{
		cat=_cat;flt=_flt;
	}

	/**
	 * Penalties go first because calc subtracts the penText value calcPenalties writes. calc
	 * parses every K label and reads pilot, so setPilot must have run before this.
	 */
	public void show()
	{
		calcPenalties();
		calc();
		dialog.setBounds(winder);
		dialog.setVisible(true);
	}

	public void hide()
	{
		dialog.setVisible(false);
	}

	public void setPath()
	{
		setPath("data");
	}

	public void setPath(String _path)
	{
		path=_path;
		if(path==null||path.length()<=0) path="data";
	}

	/**
	 * No pilot list is kept here; the pilot comes only through setPilot.
	 */
	public void setPilots(ArrayList<Pilot> ps,String pilotName) {}

	/**
	 * Hides all ten judge rows, then shows those whose last name is non-empty. A judge label's
	 * non-empty text is the marker that setPilot, saveGUI and the visibility logic use for an
	 * active judge. The list index is also the grid column, so at most ten entries fit.
	 */
	public void setJudges(ArrayList<Id> js)
	{
		for(int j=0;j<10;++j)
		{
			jdgLbl[j].setText("");
			jdgLbl[j].setVisible(false);
			jdgNumLbl[j].setVisible(false);
		}
		for(int j=0;j<js.size();++j)
		{
			Id id=js.get(j);
			if(id.name.last.length()>0)
			{
				jdgLbl[j].setText(" "+(j+1)+" "+id.name.get());
				jdgLbl[j].setVisible(true);
				jdgNumLbl[j].setVisible(true);
			}
		}
	}

	/**
	 * clearGUI(true) hides the whole grid first; this method then reveals only the rows and
	 * columns the K factors and active judges call for.
	 */
	public void setPilot(Pilot _pilot)
	{
		clearGUI(true);
		pilot=_pilot;
		pilotLbl.setText(pilot.id.name.get());
		catLbl.setText(Category.name[cat]);
		fltLbl.setText(Flight.name[flt]);

		for(int jdg=0;jdg<10;++jdg)
		{
			if(jdgLbl[jdg].getText().length()>0)
			{
				// Stored scores use -1, -2 and -3 for A, C and HZ; these are turned back into the
				// field texts that calc, readBack and saveGUI expect. A judge with no stored sheet
				// gets empty fields.
				FormA formA=new FormA(path,pilot,jdg,flt);
				if(formA.load())
				{
					for(int fig=0;fig<21;++fig)
					{
						if(formA.getScore(fig)==-1.0)
							scoreTxt[jdg][fig].setText("A");
						else
						if(formA.getScore(fig)==-2.0)
							scoreTxt[jdg][fig].setText("C");
						else
						if(formA.getScore(fig)==-3.0)
							scoreTxt[jdg][fig].setText("HZ");
						else scoreTxt[jdg][fig].setText(Double.toString(formA.getScore(fig)));
					}
				}
				else
				{
					for(int fig=0;fig<21;++fig)
						scoreTxt[jdg][fig].setText("");
				}
			}
			else jdgTtlLbl[jdg].setVisible(false);
		}

		// All 21 K labels get text even when hidden, because calc parses every one of them.
		int numKs=kFactors.getNumKs(cat,flt,pilot.num);
		int[] ks=kFactors.getKs(cat,flt,pilot.num);
		for(int fig=0;fig<21;++fig)
			ksLbl[fig].setText(Integer.toString(ks[fig]));

		// The last K belongs to presentation at row 20, so with 11 Ks figures 0 to 9 plus row 20
		// are shown. The four-minute category has no presentation row, so all of its Ks are
		// figures.
		int figsShown=numKs-1;
		if(cat==Category.FOUR_MINUTE) figsShown=numKs;
		for(int fig=0;fig<figsShown;++fig)
		{
			figLbl[fig].setVisible(true);
			avgLbl[fig].setVisible(true);
			ksLbl[fig].setVisible(true);
		}
		if(cat!=Category.FOUR_MINUTE) { avgLbl[20].setVisible(true); ksLbl[20].setVisible(true); prsntnLbl.setVisible(true); }
		for(int jdg=0;jdg<10;++jdg)
		{
			if(jdgLbl[jdg].getText().length()>0)
			{
				jdgTtlLbl[jdg].setVisible(true);
				for(int fig=0;fig<figsShown;++fig)
					scoreTxt[jdg][fig].setVisible(true);
				if(cat!=Category.FOUR_MINUTE) scoreTxt[jdg][20].setVisible(true);
			}
		}

		// Setting a spinner or check box to a different value fires stateChanged or
		// actionPerformed, which recompute penTxt from the controls, so the stored penalty total
		// can be replaced during this block.
		Penalty penalty=new Penalty(path,pilot,flt);
		if(penalty.load())
		{
			penTxt.setText(Integer.toString(penalty.getPenalty()));
			penSpnrs[0].setValue(penalty.getOuts());
			penSpnrs[1].setValue(penalty.getProcedural());
			penSpnrs[2].setValue(penalty.getLows());
			penSpnrs[3].setValue(penalty.getHighs());
			penSpnrs[4].setValue(penalty.getJury());
			pen4MinLbl.setText(penalty.get4MinTime());
			penCbs[0].setSelected(penalty.getDeadline());
			penCbs[2].setSelected(penalty.getLowLow());
			penCbs[1].setSelected(penalty.getZeroD());
		}
		else { penTxt.setText(""); pen4MinLbl.setText(""); }
			penTxt.setVisible(true);
		scoreTxt[0][0].requestFocusInWindow();
		calc();
	}

	/**
	 * With invisible true (setPilot) every score row, K label and total is hidden so setPilot can
	 * reveal what applies. With false (the Clear button) values are emptied but the layout and K
	 * values stay. Focus is queued with invokeLater so it runs after the current event finishes.
	 */
	private void clearGUI(boolean invisible)
	{
		for(int pen=0;pen<=4;++pen)
			penSpnrs[pen].setValue(0);
		for(int pen=6;pen<=8;++pen)
			penCbs[pen-6].setSelected(false);

		if(invisible) { for(int i=0;i<20;++i) figLbl[i].setVisible(false); }
		for(int i=0;i<10;++i)
		{
			jdgTtlLbl[i].setText("");
			if(invisible) jdgTtlLbl[i].setVisible(false);
		}
		for(int fig=0;fig<21;++fig)
		{
			for(int jdg=0;jdg<10;++jdg)
			{
				scoreTxt[jdg][fig].setText("");
				if(invisible) scoreTxt[jdg][fig].setVisible(false);
			}
			avgLbl[fig].setText("");
			if(invisible) { avgLbl[fig].setVisible(false); ksLbl[fig].setText(""); ksLbl[fig].setVisible(false); }
		}

		penTxt.setText("");
		pen4MinLbl.setText("");
		ksTtlLbl.setText("");
		ppPctLbl.setText("");
		fltAvgLbl.setText("");
		totalLbl.setText("");
		if(invisible) prsntnLbl.setVisible(false);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { scoreTxt[0][0].grabFocus(); }
		});
	}

	/**
	 * Writes the penalty record, then one FormA per active judge, encoding A, C and HZ as -1, -2
	 * and -3. Empty fields are not set on the FormA, and the judge name is stored as the label
	 * text, which includes its leading number.
	 */
	public void saveGUI()
	{
		Penalty penalty=new Penalty(path,pilot,flt);
		if(penTxt.getText().length()>0) penalty.setPenalty(Integer.parseInt(penTxt.getText()));
		penalty.setOuts((Integer)penSpnrs[0].getValue());
		penalty.setProcedural((Integer)penSpnrs[1].getValue());
		penalty.setLows((Integer)penSpnrs[2].getValue());
		penalty.setHighs((Integer)penSpnrs[3].getValue());
		penalty.setJury((Integer)penSpnrs[4].getValue());
		penalty.set4MinTime(pen4MinLbl.getText());
		penalty.setDeadline(penCbs[0].isSelected());
		penalty.setLowLow(penCbs[2].isSelected());
		penalty.setZeroD(penCbs[1].isSelected());
		penalty.save();

		for(int jdg=0;jdg<10;++jdg)
		{
			if(jdgLbl[jdg].getText().length()>0)
			{
				FormA formA=new FormA(path,pilot,jdg,flt);
				formA.setJudge(jdgLbl[jdg].getText());
				for(int fig=0;fig<21;++fig)
				{
					if(scoreTxt[jdg][fig].getText().length()>0)
					{
						if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("A"))
							formA.setScore(fig,-1.0);
						else
						if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("C"))
							formA.setScore(fig,-2.0);
						else
						if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("HZ"))
							formA.setScore(fig,-3.0);
						else formA.setScore(fig,Double.parseDouble(scoreTxt[jdg][fig].getText()));
					}
				}
				formA.save();
			}
		}
	}

	/**
	 * Per figure: averages the numeric scores, gives judges who entered A, C or HZ that average,
	 * and weights each judge's score by K. Then it sums the K totals, averages the judges' totals
	 * and derives the net total and percentage from penTxt. Figures whose fields are hidden but
	 * empty add nothing except their K.
	 */
	private void calc()
	{
		double ttlKs=0;
		double jdgTotals[]=new double[10];
		DecimalFormat fmt=new DecimalFormat("##0.00");

		for(int fig=0;fig<21;++fig)
		{
			int numAs=0,numCs=0,numHZs=0,numScrs=0;
			double avg=0,k;
			for(int jdg=0;jdg<10;++jdg)
			{
				if(scoreTxt[jdg][fig].getText().length()>0)
				{
					if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("A"))
						++numAs;
					else
					if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("C"))
						++numCs;
					else
					if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("HZ"))
						++numHZs;
					else { ++numScrs; avg+=Double.parseDouble(scoreTxt[jdg][fig].getText()); }
				}
			}
			// Hard zeros win only if they outnumber the C and numeric entries together: HZ, HZ,
			// 6.0 gives 2 > 1 and an average of 0; HZ, 6.0, 7.0 gives an average of 6.5.
			if(numHZs>(numCs+numScrs)) avg=0; else
			if(numScrs>0) avg/=numScrs;
			avgLbl[fig].setText(fmt.format(avg));

			k=Double.parseDouble(ksLbl[fig].getText());
			ttlKs+=k;
			// With an average of 0, no judge gets credit for the figure. For example, scores 7.0,
			// 8.0 and A with K 20 give an average of 7.5, so those judges are credited 140, 160
			// and 150.
			if(avg>0.0)
			{
				for(int jdg=0;jdg<10;++jdg)
				{
					if(scoreTxt[jdg][fig].getText().length()>0)
					{
						if(scoreTxt[jdg][fig].getText().equalsIgnoreCase("A")||
							scoreTxt[jdg][fig].getText().equalsIgnoreCase("C")||
							scoreTxt[jdg][fig].getText().equalsIgnoreCase("HZ"))
							jdgTotals[jdg]+=(avg*k);
						else jdgTotals[jdg]+=Double.parseDouble(scoreTxt[jdg][fig].getText())*k;
					}
				}
			}
		}
		// Known and Freestyle flights, and the Primary and Sportsman categories, use the fixed
		// maximum K. Other unknown flights are capped at it unless the pilot flies that unknown as
		// freestyle.
		if(flt==Flight.KNOWN||flt==Flight.FREESTYLE||cat==Category.PRIMARY||cat==Category.SPORTSMAN)
			ttlKs=kFactors.getMaxK(cat,flt);
		else
		if((flt==Flight.UNKNOWN1&&!pilot.freeUnkwn1)||(flt==Flight.UNKNOWN2&&!pilot.freeUnkwn2))
			ttlKs=Math.min(ttlKs,kFactors.getMaxK(cat,flt));
		ksTtlLbl.setText(Double.toString(ttlKs*10));
		double total=0.0;
		for(int jdg=0;jdg<10;++jdg)
		{
			jdgTtlLbl[jdg].setText(fmt.format(jdgTotals[jdg]));
			total+=jdgTotals[jdg];
		}

		// Dividing by the configured judge count gives the flight average; three judges totalling
		// 2400, 2500 and 2300 give 2400.
		total/=(double)judges.getNumJudges(cat,flt);
		fltAvgLbl.setText(fmt.format(total));
		int pen=0;
		if(penTxt.getText().length()>0)
			pen=Integer.parseInt(penTxt.getText());
		totalLbl.setText(fmt.format(Math.max(total-pen,0)));

		// The best possible total is ttlKs*10, so this equals net/(ttlKs*10)*100; ttlKs 300 and
		// net 2400 give 80.00%.
		ppPctLbl.setText(fmt.format((Math.max(total-pen,0)/ttlKs)*10)+"%");
	}

	/**
	 * Sums each spinner count times its per-category value, adds the value of each ticked box, and
	 * adds time penalties in the four-minute category. The result overwrites penTxt, including any
	 * typed total. The time label holds "m:ss".
	 */
	private void calcPenalties()
	{
		int penalty=0;
		for(int pen=0;pen<=4;++pen)
			penalty+=(Integer)penSpnrs[pen].getValue()*penalties.getPenalty(pen,cat);
		for(int pen=6;pen<=8;++pen)
			if(penCbs[pen-6].isSelected())
				penalty+=penalties.getPenalty(pen,cat);
		if(cat==Category.FOUR_MINUTE)
		{
			String str=pen4MinLbl.getText();
			if(str.length()>0)
			{
				int ndx=str.indexOf(":");
				double min=Double.parseDouble(str.substring(0,ndx));
				double sec=Double.parseDouble(str.substring(ndx+1,str.length()));
				double time=min+(sec/60.0);
				// Over four minutes costs 10 points per started second. 4:03 gives time 4.05 and
				// about 3 seconds over; truncating to thousandths keeps floating noise such as
				// 3.0000000000000027 from rounding up to 4 seconds, so the penalty is 30.
				if(time>4.0)
				{
					double pen=(time-4.0)*60.0;
					pen*=1000.0;pen=(int)pen;pen=pen/1000.0;
					pen=Math.ceil(pen);
					pen*=10;
					penalty+=(int)pen;
				}
				else
				if(time<3.5)
				{
					double pen=(3.5-time)*60.0;
					pen*=1000.0;pen=(int)pen;pen=pen/1000.0;
					pen=Math.ceil(pen);
					pen*=10;
					penalty+=(int)pen;
				}
			}
		}
		penTxt.setText(Integer.toString(penalty));
	}

	/**
	 * Plays a clip for each visible field, judge by judge and figure by figure, on a new thread so
	 * the dialog stays responsive. Each field waits 200 ms, then waits as long as its clip lasts.
	 */
	protected void readBack()
	{
		Runnable runnable=new Runnable()
		{
			public void run()
			{
				for(int jdg=0;jdg<10;++jdg)
					for(int fig=0;fig<21;++fig)
					{
						Clip clip=wav.get(scoreTxt[jdg][fig].getText());
						// A score with no clip, such as 7.3 typed without Enter, is passed over.
						if(scoreTxt[jdg][fig].isVisible()&&clip!=null)
						{
							clip.setFramePosition(0);
							Util.sleep(200);
							clip.start();
							Util.sleep(clip.getMicrosecondLength()/1000);
							clip.stop();
						}
						// Checked after every field, so stopping takes effect within one clip;
						// this path leaves the toggles as the user set them and focuses the field
						// reached.
						if(stopReadBack)
						{
							scoreTxt[jdg][fig].requestFocusInWindow();
							return;
						}
					}

				// Only a full pass resets both toggles, and it does so on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						readBackBtn.setSelected(false);
						readBack4Btn.setSelected(false);
						scoreTxt[0][0].requestFocusInWindow();
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Splits the stored "m:ss" text at the colon into the minute and second fields, or empties
	 * both when no time is stored.
	 */
	protected void open4Min()
	{
		String str=pen4MinLbl.getText();
		if(str.isEmpty())
		{
			pen4MinTxt.setText("");
			pen4SecTxt.setText("");
		}
		else
		{
			int ndx=str.indexOf(":");
			pen4MinTxt.setText(str.substring(0, ndx));
			pen4SecTxt.setText(str.substring(ndx+1, str.length()));
		}
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// The 275×125 dialog is placed near the screen centre.
		fourMinDlg.setBounds((screenSize.width-225)/2,(screenSize.height-100)/2,275,125);
		fourMinDlg.setVisible(true);
		pen4MinTxt.grabFocus();
	}

	/**
	 * The entered text is stored as it is, an empty part as 0 (m:00 or 0:ss), and no time as empty
	 * text.
	 * calcPenalties later parses it as numbers.
	 */
	protected void save4Min()
	{
		String min=pen4MinTxt.getText().trim(),sec=pen4SecTxt.getText().trim();
		pen4MinLbl.setText(min.isEmpty()&&sec.isEmpty()?"":(min.isEmpty()?"0":min)+":"+(sec.isEmpty()?"00":sec));
	}

	/**
	 * Cases fall through on purpose. SAVE4 stores the time, then closes the dialog like CANCEL4,
	 * and both then reach the penalty boxes' case and recompute, so a saved time changes the
	 * penalty at once.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		int id=events.getInt(evt.getSource());
		switch(id)
		{
			case KNOWN:
			case FREESTYLE:
			case UNKNOWN1:
			case UNKNOWN2:
			case PILOTSLIST:
			break;
			case FOUR_MIN:
				open4Min();
			break;
			case SAVE4:
				save4Min();
			case CANCEL4:
				fourMinDlg.setVisible(false);
			case 6: // penalty check boxes
			case 7:
			case 8:
				calcPenalties();
				calc();
			break;
			case READ_BACK4:
			case READ_BACK:
				// Both toggles share this: pressing starts a read-back, and releasing sets the
				// flag the running thread polls.
				JToggleButton btn=(JToggleButton)evt.getSource();
				stopReadBack=false;
				if(btn.isSelected()) readBack(); else stopReadBack=true;
			break;
			case CLEAR4: // the time dialog's Clear empties only the time
				pen4MinTxt.setText("");
				pen4SecTxt.setText("");
			break;
			case CLEAR:
				clearGUI(false);
			break;
			case CANCEL:
				hide();
			break;

			case HELP:
				help();
				return;
		}
	}

	/**
	 * The Save button gets no listener from this class; the handler given here decides what Save
	 * does, for example calling saveGUI.
	 */
	public void setSaveListener(ActionListener handler)
	{
		saveBtn.addActionListener(handler);
	}

	/**
	 * Fired by the penalty spinners; penalties must be recomputed before the totals that subtract
	 * them.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		calcPenalties();
		calc();
	}

	/***** componentListener interface *****/
	public void componentHidden(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e)
		{ winder.x=dialog.getX(); winder.y=dialog.getY(); }
	public void componentResized(ComponentEvent e)
		{ winder.width=dialog.getWidth(); winder.height=dialog.getHeight(); }

	/***** keyListener interface *****/
	boolean consume=false;
	/**
	 * Works with keyTyped through the shared consume flag. Enter and Tab are swallowed so a score
	 * area neither inserts them nor moves focus. Any key other than keypad digits, decimal, period
	 * or Backspace is flagged, so its character is not typed; keyReleased then writes the mapped
	 * value. The penalty field also lets the top-row digits through.
	 */
	@Override
	public void keyPressed(KeyEvent kvt)
	{
		if(kvt.getKeyCode()==KeyEvent.VK_ENTER||kvt.getKeyCode()==KeyEvent.VK_TAB) // intercept certain keys
			kvt.consume();
		if(kvt.getSource()==penTxt)
		{
			if(!((KeyEvent.VK_0<=kvt.getKeyCode()&&kvt.getKeyCode()<=KeyEvent.VK_9)
				||(KeyEvent.VK_NUMPAD0<=kvt.getKeyCode()&&kvt.getKeyCode()<=KeyEvent.VK_NUMPAD9)
				||kvt.getKeyCode()==KeyEvent.VK_DECIMAL||kvt.getKeyCode()==KeyEvent.VK_PERIOD||kvt.getKeyCode()==KeyEvent.VK_BACK_SPACE))
				consume=true;
			return; // the penalty field has its own filter
		}
		else
		if(!((KeyEvent.VK_NUMPAD0<=kvt.getKeyCode()&&kvt.getKeyCode()<=KeyEvent.VK_NUMPAD9)
			||kvt.getKeyCode()==KeyEvent.VK_DECIMAL||kvt.getKeyCode()==KeyEvent.VK_PERIOD||kvt.getKeyCode()==KeyEvent.VK_BACK_SPACE))
			consume=true;
	}

	/**
	 * Drops the character of a key keyPressed flagged, then clears the flag so the next key starts
	 * afresh.
	 */
	@Override
	public void keyTyped(KeyEvent kvt)
	{
		if(consume) // suppress certain keys
		{
			kvt.consume();
			consume=false;
		}
	}

	/**
	 * Enter rounds the current entry and moves on. Other keys in the penalty field recompute.
	 * Arrow keys move within the grid, and mapped keys write a score and advance. Keypad keys only
	 * type characters.
	 */
	@Override
	public void keyReleased(KeyEvent kvt)
	{
		if(kvt.getKeyCode()==KeyEvent.VK_ENTER)
		{
			kvt.consume();
			int ndx=0,fig=0,jdg=0;
			// Enter in the penalty field truncates it to a whole number ("12.7" becomes 12); ndx
			// stays 0, so focus then goes to the first score.
			if(kvt.getSource()==penTxt)
			{
				if(penTxt.getText().length()>0)
					penTxt.setText(Integer.toString((int)Float.parseFloat(penTxt.getText())));
			}
			else
			{
				ndx=events.getInt(kvt.getSource());
				fig=ndx%21;
				jdg=(ndx/21)%10;
				// A field holding A, C or HZ is left as it is.
				if(scoreTxt[jdg][fig].getText().length()>0&&!scoreTxt[jdg][fig].getText().matches("A|C|HZ"))
				{
					double score=Double.parseDouble(scoreTxt[jdg][fig].getText());
					// Rounds to the nearest 0.5. For example, 7.3 becomes (14.6+0.5)=15, then 7.5;
					// 7.2 becomes 14.9, truncated to 14, then 7.0.
					double rem=score-(int)score;
					if(rem!=0.0&&rem!=.5) score=(int)((score/.5)+.5)*((float).5);
					// Free entries are capped, so 12 becomes 10.0.
					if(score>10.0) score=10.0;
					scoreTxt[jdg][fig].setText(Double.toString(score));
				}
				if(++ndx>209) ndx=0; // past the last score - start over at the first
				else // skip hidden score fields
				{
					// Walks forward to the next visible field: down this judge's column, then to
					// the next judge's figure 0. For example, ID 20 (judge 0, presentation) moves
					// on to 21 (judge 1, figure 0). Running past 209 wraps to 0.
					fig=ndx%21;
					jdg=(ndx/21)%10;
					while(!scoreTxt[jdg][fig].isVisible())
					{
						if(++ndx>209){ ndx=0; break; }
						fig=ndx%21;
						jdg=(ndx/21)%10;
					}
				}
			}
			fig=ndx%21;
			jdg=(ndx/21)%10;
			scoreTxt[jdg][fig].requestFocusInWindow();
			calc();
		}
		else
		if(kvt.getSource()==penTxt)
		{
			if(penTxt.getText().length()>0)
				penTxt.setText(Integer.toString((int)Float.parseFloat(penTxt.getText())));
			calc();
		}
		else
		if(KeyEvent.VK_LEFT<=kvt.getKeyCode()&&kvt.getKeyCode()<=KeyEvent.VK_DOWN) // handle arrow keys
		{
			// Left and right change judge, up and down change figure, clamped to the grid; a
			// hidden target does not take focus, so focus stays where it was.
			int ndx=events.getInt(kvt.getSource());
			int fig=ndx%21;
			int jdg=(ndx/21)%10;
			switch(kvt.getKeyCode())
			{
				case KeyEvent.VK_LEFT:		--jdg; jdg=Math.max(jdg,0);
											scoreTxt[jdg][fig].requestFocusInWindow(); break;
				case KeyEvent.VK_RIGHT:		++jdg; jdg=Math.min(jdg,9);
											scoreTxt[jdg][fig].requestFocusInWindow(); break;
				case KeyEvent.VK_UP:		--fig; fig=Math.max(fig,0);
											scoreTxt[jdg][fig].requestFocusInWindow(); break;
				case KeyEvent.VK_DOWN:		++fig; fig=Math.min(fig,20);
											scoreTxt[jdg][fig].requestFocusInWindow(); break;
			}
		}
		else
		if(!(KeyEvent.VK_NUMPAD0<=kvt.getKeyCode()&&kvt.getKeyCode()<=KeyEvent.VK_DECIMAL)) // only accept normal key codes below here
		{
			// Keys with no mapping, such as Backspace, the period or Shift, reach the default
			// case, which leaves the field as typed and keeps focus in place.
			double score=0.0;
			switch(kvt.getKeyChar())
			{
				case ' ':case '`':case '~': score=0.0;break;
				case '!':case '1': score=1.0;break;
				case '@':case '2': score=2.0;break;
				case '#':case '3': score=3.0;break;
				case '$':case '4': score=4.0;break;
				case '%':case '5': score=5.0;break;
				case '^':case '6': score=6.0;break;
				case '&':case '7': score=7.0;break;
				case '*':case '8': score=8.0;break;
				case '(':case '9': score=9.0;break;
				case ')':case '0': score=10.0;break;
				case '\t': score=0.5;break;
				case 'Q':case 'q': score=1.5;break;
				case 'W':case 'w': score=2.5;break;
				case 'E':case 'e': score=3.5;break;
				case 'R':case 'r': score=4.5;break;
				case 'T':case 't': score=5.5;break;
				case 'Y':case 'y': score=6.5;break;
				case 'U':case 'u': score=7.5;break;
				case 'I':case 'i': score=8.5;break;
				case 'O':case 'o': score=9.5;break;
				case 'A':case 'a': score=-1.0;break;
				case 'c':case 'C': score=-2.0;break;
				case 'h':case 'H': score=-3.0;break;
				default: kvt.consume(); return;
			}

			int ndx=events.getInt(kvt.getSource());
			int fig=ndx%21;
			int jdg=(ndx/21)%10;

			// Writes the same texts setPilot shows, so calc, saveGUI and the clip lookup read them
			// back unchanged. For example, 'u' writes "7.5", then focus moves on.
			if(score==-1.0)
				scoreTxt[jdg][fig].setText("A");
			else
			if(score==-2.0)
				scoreTxt[jdg][fig].setText("C");
			else
			if(score==-3.0)
				scoreTxt[jdg][fig].setText("HZ");
			else scoreTxt[jdg][fig].setText(Double.toString(score));

			if(++ndx>209) // advance the index and scoreTxt indices before checking and possibly resetting them
				fig=jdg=0;
			else // index should never overrun the scoreTxt array
			{
				fig=ndx%21;
				jdg=(ndx/21)%10;
				while(!scoreTxt[jdg][fig].isVisible())
				{
					if(++ndx>209) { ndx=fig=jdg=0; break; }
					fig=ndx%21;
					jdg=(ndx/21)%10;
				}
			}
			scoreTxt[jdg][fig].requestFocusInWindow();
			calc();
		}
	}
}
