/*
 * Keeps the approved judges in a map keyed by IAC number. It reads them from an XML file in a data
 * directory and can refresh them from a remote XML feed. They are shown in a dialog as a tree
 * grouped under letter nodes A to Z plus "Other". The class is its own SAX handler for the local
 * file: startElement opens an Id at each Judge, characters gathers text into a shared buffer, and
 * endElement fills the Id and passes it to put, which updates both the map and the tree. Button
 * sources map to int codes through an IntHashMap and are dispatched in actionPerformed. SELECT
 * rebuilds an Id from the tree label, so the "Last, First - number" label written by put must stay
 * parseable.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JudgesApproved extends DefaultHandler implements ActionListener {
	/**
	 * Element names matched by the case-sensitive switch in endElement, unlike the Judge,
	 * ApprovedJudges and Name checks, which ignore case.
	 */
	private static final String IACNumber = "IACNumber";

	private static final String Name = "Name";
	private static final String LastName = "Last";
	private static final String FirstName = "First";
	private static final String JudgeType = "JudgeType";
	private static final String EMail = "email";

	/**
	 * Codes stored in the events map and read back in actionPerformed; IMPORT has no button here
	 * and is reached only through addEvent.
	 */
	public static final int SELECT = 0;
	public static final int CANCEL = 1;
	public static final int CLOSE = 2;
	public static final int SEARCH0 = 3;
	public static final int SEARCH1 = 4;
	public static final int IMPORT = 5;

	private static final String FILENAME_XML = "JudgesApproved.xml";
	private final HashMap<String,Enum> tags = new HashMap<>();
	private final HashMap<String,Enum> emportTags = new HashMap<>();

	/**
	 * The Id being filled during a parse, shared by this handler and the inner importer; replaced
	 * at each judge start tag.
	 */
	private Id judge = null;
	/**
	 * Result of the last SELECT; cleared on every action, so Cancel or Close leave it null.
	 */
	private Id selected = null;
	/**
	 * Directory holding the XML file, set by setPath or load and reused by save.
	 */
	private String path = "data";
	private JudgesApprovedSearch searchJudge = null;
	private Config config = null;

	/**
	 * One entry per IAC number; a later put with the same number replaces the earlier Id.
	 */
	private final HashMap<Integer,Id> judges = new HashMap<>();
	private final IntHashMap events = new IntHashMap();

	private JDialog dialog = null;
	private Frame parent = null;
	/**
	 * Content pane reused by every dialog; show adds one button row in the south and hide removes
	 * both.
	 */
	private final JPanel panel = new JPanel(new BorderLayout(3,3));
	private final JPanel sPane0 = new JPanel();
	private final JPanel sPane1 = new JPanel();

	private JTree tree = null;
	private DefaultTreeModel model = null;
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Judges");
	/**
	 * Group nodes: indexes 0 to 25 hold 'A' to 'Z', and 26 holds "Other".
	 */
	private final DefaultMutableTreeNode[] letters = new DefaultMutableTreeNode[27];
	private final JButton selectBtn = new JButton("Select");
	private final JButton cancelBtn = new JButton("Cancel");
	private final JButton closeBtn = new JButton("Close");
	private final JButton search0Btn = new JButton("Search");
	private final JButton search1Btn = new JButton("Search");
	/**
	 * Text of the current element, replaced at each start tag, so a parent's text is dropped once
	 * a child opens.
	 */
	private StringBuffer buf;

	public JudgesApproved(JaSPerModel jasper) {
		parent = jasper.getView();
		config = jasper.getConfig();

		searchJudge = new JudgesApprovedSearch(parent);
		searchJudge.setSearchListener(new SearchListener());

		sPane0.add(selectBtn);
		sPane0.add(search0Btn);
		sPane0.add(cancelBtn);
		selectBtn.addActionListener(this);
		search0Btn.addActionListener(this);
		search1Btn.addActionListener(this);
		cancelBtn.addActionListener(this);
		closeBtn.addActionListener(this);

		sPane1.add(search1Btn);
		sPane1.add(closeBtn);

		// Character 65 + i gives 'A' for i = 0 up to 'Z' for i = 25.
		for (int i = 0; i < 26; i++) {
			letters[i] = new DefaultMutableTreeNode(Character.valueOf((char)(i+65)));
			root.add(letters[i]);
		}
		letters[26] = new DefaultMutableTreeNode("Other");
		root.add(letters[26]);

		model = new DefaultTreeModel(root);
		tree = new JTree(model);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		panel.add(new JScrollPane(tree),"Center");

		events.putInt(selectBtn,SELECT);
		events.putInt(search0Btn,SEARCH0);
		events.putInt(search1Btn,SEARCH1);
		events.putInt(cancelBtn,CANCEL);
		events.putInt(closeBtn,CLOSE);
	}

	/**
	 * Maps any further event source to a code handled by actionPerformed.
	 */
	public void addEvent(Object obj,Integer integer) {
		events.putInt(obj,integer);
	}

	public void setPath() {
		setPath("data");
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns null when no judge has that number.
	 */
	public Id get(int iacNum) {
		return judges.get(iacNum);
	}

	public Name getName(int iacNum) {
		Id id = judges.get(iacNum);
		if (id == null) {
			return null;
		}
		return id.name;
	}

	/**
	 * Stores the Id and keeps the tree in step, returning the node that now shows this judge.
	 */
	public DefaultMutableTreeNode put(Integer iacNum,
									  Id id) {
		judges.put(iacNum,id);

		// Update tree
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(id.name.last + ", " + id.name.first + " - " + iacNum);
		// The uppercased initial minus 65 picks the group: 'S' gives 18. Characters after 'Z'
		// clamp to 26, "Other".
		char c = Character.toUpperCase(id.name.last.charAt(0));
		int ndx = c - 65;
		ndx = Math.min(ndx,26);
		DefaultMutableTreeNode letterNode = letters[ndx];
		int i = -1;
		String compareId;
		String name;
		// Find the sorted insert position, or an existing entry with the same IAC number
		do {
			i++;
			if (i >= letters[ndx].getChildCount()) {
				break;
			}
			DefaultMutableTreeNode compareNode =
					(DefaultMutableTreeNode)letterNode.getChildAt(i);
			compareId = (String)compareNode.getUserObject();

			String[] tokens = compareId.split("[-]");
			Integer num = Integer.valueOf(tokens[tokens.length-1].trim());
			name = id.name.last + ", " + id.name.first;
			// A matching number relabels the node in place and returns it without moving or
			// selecting it, so a renamed judge keeps its old position.
			if (num.equals(iacNum)) {
				compareNode.setUserObject(name + " - " + iacNum);
				return compareNode;
			}
		} while (name.compareToIgnoreCase(compareId) >= 0);
		try {
			model.insertNodeInto(node,letters[ndx],i);
		} catch (Exception ex) {
			Logger.getLogger(JudgesApproved.class.getName()).log(Level.SEVERE,null,ex);
			System.out.println(iacNum + "\t" + id);
		}
		// Each inserted node is selected and scrolled to, so during a load the selection moves
		// with every judge read.
		TreeNode[] nodes = model.getPathToRoot(node);
		tree.setSelectionPath(new TreePath(nodes));
		tree.scrollPathToVisible(new TreePath(nodes));

		return node;
	}

	/**
	 * Selects the first node in the letter group whose text before the comma equals lastName,
	 * ignoring case; nothing changes when no entry matches.
	 */
	public void find(String lastName) {
		if (lastName == null || lastName.isEmpty()) {
			return;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(lastName);
		char c = Character.toUpperCase(lastName.charAt(0));
		int ndx = c - 65;
		ndx = Math.min(ndx,26);
		// An initial below 'A' gives a negative index and ends the search.
		if (ndx < 0) {
			return;
		}
		boolean found = false;
		DefaultMutableTreeNode letterNode = letters[ndx];
		int i = 0;
		while (i < letters[ndx].getChildCount()) {
			DefaultMutableTreeNode compareNode =
					(DefaultMutableTreeNode)letterNode.getChildAt(i++);
			String compareId = (String)compareNode.getUserObject();
			// For "Smith, Ann - 12" the comma is at 5, so the compared last name is "Smith".
			int commaNdx = compareId.indexOf(",");
			if (lastName.compareToIgnoreCase(compareId.substring(0,commaNdx)) == 0) {
				found = true;
				break;
			}
		}
		// The loop advanced i past the match, hence i-1.
		if (found) {
			DefaultMutableTreeNode compareNode =
					(DefaultMutableTreeNode)letterNode.getChildAt(i-1);
			TreeNode[] nodes = model.getPathToRoot(compareNode);
			tree.setSelectionPath(new TreePath(nodes));
			tree.scrollPathToVisible(new TreePath(nodes));
		}
	}

	public Id getSelected() {
		return selected;
	}

	/**
	 * SELECT adds the Select, Search and Cancel row, and CLOSE adds the Search and Close row;
	 * other modes show no buttons. Each call builds a new 300 by 600 dialog centred on the screen.
	 */
	public void show(int mode,
					 boolean modal) {
		switch (mode) {
		case SELECT:
			panel.add(sPane0,"South");
			break;
		case CLOSE:
			panel.add(sPane1,"South");
			break;
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialog = new JDialog(parent,"Approved Judges",modal);
		dialog.setContentPane(panel);
		dialog.setBounds((screenSize.width-300)/2,(screenSize.height-600)/2,300,600);
		dialog.setVisible(true);
		Util.setLookAndFeel(dialog);
	}

	/**
	 * Must follow show, which creates the dialog. Removing both rows lets the next show add the
	 * one its mode needs.
	 */
	public void hide() {
		panel.remove(sPane0);
		panel.remove(sPane1);
		dialog.setVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		selected = null;

		switch (events.getInt(evt.getSource())) {
		case SELECT:
			TreePath tp = tree.getSelectionPath();
			if (tp != null) {
				String childId = tp.getLastPathComponent().toString();
				// Splitting on comma and hyphen turns "Smith, Ann - 12" into three tokens. A
				// letter node such as "A" gives one token and leaves selected null.
				StringTokenizer tokens = new StringTokenizer(childId,",-");
				if (tokens.countTokens() == 3) {
					String lastName = tokens.nextToken().trim();
					String firstName = tokens.nextToken().trim();
					String iacNum = tokens.nextToken().trim();
					selected = new Id(new Name(firstName,lastName),1,Integer.parseInt(iacNum));
				}
			}
			break;
		// Search keeps this dialog open by returning before hide.
		case SEARCH0:
		case SEARCH1:
			searchJudge.show();
			return;
		case IMPORT: {
			// Reads the feed from the configured URL, then collapses the tree and reopens the
			// root.
			JudgesApprovedImporterXML importer = new JudgesApprovedImporterXML();
			importer.emport(config.getApprovedJudgesURL(),parent);
			TreeState.setTreeState(tree,false);
			tree.expandRow(0);
			return;
		}
		case CANCEL:
		case CLOSE:
			break;
		// Unmapped sources return without closing the dialog.
		default:
			return;
		}
		hide();
	}

	/**
	 * Runs on Enter in the search field or on its Search button: it selects the match, then closes
	 * the search dialog.
	 */
	class SearchListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			find(searchJudge.getLastName());
			searchJudge.hide();
		}
	}

	/* Load/Save Approved Judges */
	public boolean load() {
		return load("data");
	}

	/**
	 * The map and every letter group are emptied before the file is read, so a failed read leaves
	 * an empty list.
	 */
	public boolean load(String _path) {
		boolean result = true;
		path = _path;
		// A null or empty path falls back to "data".
		if (path == null || path.length() <= 0) {
			path = "data";
		}
		judges.clear();
		for (int i = 0; i < letters.length; i++) {
			letters[i].removeAllChildren();
		}
		model.reload(root);

		try (InputStream inputStream = new FileInputStream(path + "/" + FILENAME_XML)) {
			result = loadXMLFile(inputStream);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					e.getMessage() + "\nFile: " + path + "/" + FILENAME_XML,
					"Error - File Load",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		// Collapsing all rows and expanding row 0 leaves only the letter groups visible.
		TreeState.setTreeState(tree,false);
		tree.expandRow(0);
		return result;
	}

	/**
	 * Parse errors show a dialog and end the program with status 1, so this returns only after a
	 * complete parse.
	 */
	private boolean loadXMLFile(InputStream inputStream) {
		boolean result = true;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.newSAXParser().parse(inputStream,this);
		} catch (ParserConfigurationException|SAXException|IOException e) {
			JOptionPane.showMessageDialog(null,
					e.getMessage() + "\nFile: " + path + "/" + FILENAME_XML,
					"Error - File Load",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			System.exit(1);
		}
		return result;
	}

	@Override
	public void startElement(String uri,
							 String localName,
							 String tagName,
							 Attributes attr) {

		if (tagName.equalsIgnoreCase("Judge")) {
			judge = new Id();
		}
		buf = new StringBuffer();
	}

	@Override
	public void characters(char[] ch,
						   int start,
						   int length) {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri,
						   String localName,
						   String tagName) {
		// Wrapper closers carry no value; Name only wraps Last and First.
		if (tagName.equalsIgnoreCase("ApprovedJudges") || tagName.equalsIgnoreCase("Name")) {
			return;
		}
		if (tagName.equalsIgnoreCase("Judge")) {
			// The judge's number, read from its IACNumber element, becomes the map key.
			put(judge.iacNum,judge);
			return;
		}

		String data = buf.toString();
		// Any other tag, or a known tag in different case, shows an error dialog for that element,
		// and parsing goes on.
		switch (tagName) {
		case IACNumber:
			judge.iacNum = Integer.parseInt(data);
			break;
		case LastName:
			// Hyphens become spaces, so the only hyphen in a tree label is the one before the
			// number, which put and actionPerformed split on.
			judge.name.last = data.replace("-", " ");
			break;
		case FirstName:
			judge.name.first = data.replace("-", " ");
			break;
		case JudgeType:
			judge.judgeType = data;
			break;
		default:
			JOptionPane.showMessageDialog(null,
					"Invalid XML entry: " + data + "\nFile: " + path + "/" + FILENAME_XML,
					"Error - File Load",
					JOptionPane.ERROR_MESSAGE);
			break;
		}
	}

	/**
	 * Writes every judge back in the layout load reads; it returns false only when an IOException
	 * occurs.
	 */
	public boolean save() {
		boolean result = true;
		PrintWriter pw;

		try {
			File file = new File(path + "/" + FILENAME_XML);
			if (!file.exists()) {
				file.createNewFile();
			}
			pw = new PrintWriter(file,"ISO-8859-1");
			pw.println("<?xml version='1.0' encoding='iso-8859-1'?>");
			pw.write("<ApprovedJudges>\n");

			// Entries are written in map iteration order, not in tree order.
			ArrayList<Id> ids = new ArrayList<>(judges.values());
			Id id;
			while (ids.size() > 0) {
				id = ids.remove(0);
				pw.write("  <Judge>\n");
				pw.write("    <IACNumber>" + id.iacNum + "</IACNumber>\n");
				pw.write("    <Name>\n");
				// Names are escaped for XML; the judge type is written as stored.
				pw.write("      <Last>" + Util.escapeXML(id.name.last) + "</Last>\n");
				pw.write("      <First>" + Util.escapeXML(id.name.first) + "</First>\n");
				pw.write("    </Name>\n");
				pw.write("    <JudgeType>" + id.judgeType + "</JudgeType>\n");
				pw.write("  </Judge>\n");
			}
			pw.write("</ApprovedJudges>\n");
			pw.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					e.getMessage() + "\nFile: " + path + "/" + FILENAME_XML,
					"Error - File Save",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Parses the remote feed into the outer judge field and put. It accepts both the
	 * ApprovedJudges/Judge layout and the response/item layout.
	 */
	private class JudgesApprovedImporterXML extends DefaultHandler {
		private StringBuffer buf;

		public JudgesApprovedImporterXML() {
		}

		/**
		 * Returns false only when the user declines the prompt; a failed fetch or parse still
		 * returns true after its error dialog.
		 */
		public boolean emport(String urlName,Frame parent) {
			boolean result = true;

			int res = JOptionPane.showConfirmDialog(parent,"Approved Judges Database","Import",JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.OK_OPTION) {
				return false;
			}
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Shallow copy of the map taken before parsing; on failure the map is restored from
			// it.
			HashMap<Integer,Id> judgesBak = new HashMap<>(judges);
			try {
				URL url = new URL(urlName);
				try (InputStream inStr = url.openStream()) {
					InputSource is = new InputSource(inStr);
					// The stream is read as ISO-8859-1 whatever the feed declares.
					is.setEncoding("ISO-8859-1");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// Remote data: do not resolve external entities
					spf.setFeature("http://xml.org/sax/features/external-general-entities",false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
					spf.newSAXParser().parse(is,this);
				}
				JOptionPane.showMessageDialog(parent,"Approved Judges have been updated","List of Approved Judges",JOptionPane.INFORMATION_MESSAGE);
			} catch (ParserConfigurationException|SAXException|IOException e) {
				judges.clear();
				judges.putAll(judgesBak);
				TreeState.setTreeState(tree,false);
				tree.expandRow(0);
				JOptionPane.showMessageDialog(parent,
						e.getMessage() + "\nURL: " + config.getApprovedJudgesURL(),
						"Error - Opening Approved Judges XML File",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} finally {
				parent.setCursor(Cursor.getDefaultCursor());
			}
			return result;
		}

		private void handle(Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			System.exit(1);
		}

		@Override
		public void startElement(String uri,
								 String localName,
								 String tagName,
								 Attributes attrs) {

			// The buffer is reset before wrapper tags are skipped, so text never carries over
			// between elements.
			buf = new StringBuffer();
			if (tagName.equalsIgnoreCase("ApprovedJudges") || tagName.equalsIgnoreCase("response")) {
				return;
			}
			if (tagName.equalsIgnoreCase("judge") || tagName.equalsIgnoreCase("item")) {
				judge = new Id();
			}
		}

		@Override
		public void characters(char[] ch,
							   int start,
							   int length) {
			buf.append(ch, start, length);
		}

		@Override
		public void endElement(String uri,
							   String localName,
							   String tagName) {
			if (tagName.equalsIgnoreCase("ApprovedJudges") || tagName.equalsIgnoreCase("response")) {
				return;
			}
			if (tagName.equalsIgnoreCase("Judge") || tagName.equalsIgnoreCase("item")) {
				put(judge.iacNum,judge);
				return;
			}

			int ndx;
			String data = buf.toString();
			switch (tagName) {
			case IACNumber:
				judge.iacNum = Integer.parseInt(data);
				break;
			// The whole name arrives in one element and is split here.
			case Name:
				ndx = data.indexOf(" ");
				// Takes the first space as the split between first and last name; a value with no
				// space is all last name. Digits are stripped from both parts, and hyphens become
				// spaces, as the loader turns them, for the tree label.
				judge.name.first = data.substring(0,Math.max(ndx,0));
				judge.name.first = judge.name.first.replaceAll("\\d","").replace("-"," ").trim();
				// "Ann Marie Smith" has its first space at 3, giving first "Ann" and last "Marie
				// Smith". "Smith" has no space, so ndx is -1, first is empty and the substring
				// from 0 keeps the whole value as last.
				judge.name.last = data.substring(ndx+1,data.length());
				judge.name.last = judge.name.last.replaceAll("\\d","").replace("-"," ").trim();
				break;
			case JudgeType:
				judge.judgeType = data;
				break;
			// Email is accepted and ignored.
			case EMail:
				break;
			default:
				JOptionPane.showMessageDialog(null,
						"Invalid XML entry: " + data + "\nURL: " + config.getApprovedJudgesURL(),
						"Error - Approved Judges Import",
						JOptionPane.ERROR_MESSAGE);
				break;
			}
		}

	}

}
