/*
 * Keeps the membership roster as a map from IAC number to Id records, mirrored in a JTree whose
 * root holds 26 letter nodes A to Z plus an "Other" node. load fills both from an optional
 * tab-separated text file and then the XML file in a data directory, with this class serving as
 * its own SAX handler, and save writes the map back out as that XML file. The inner importer reads
 * a membership XML feed from a URL and merges it in through the same put method. show opens a
 * dialog over the tree, and actionPerformed maps each button back to an integer code to decide
 * what to do. The loading flag starts true and is cleared only at the end of load, so the getters,
 * show, import and save all wait until a load has finished.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Members extends DefaultHandler implements ActionListener {

    /**
     * Tag names of the local XML file; save writes exactly these names and endElement below
     * matches them case-sensitively, so the two must change together.
     */
    private static final String IACNum = "IACNum";
    private static final String ExpireDate = "ExpireDate";
    private static final String LastName = "Last";
    private static final String FirstName = "First";
    private static final String Address1 = "Address1";
    private static final String Address2 = "Address2";
    private static final String City = "City";
    private static final String State = "State";
    private static final String Zip = "Zip";
    private static final String EMail = "Email";
    private static final String Phone = "Phone";
    private static final String Cell = "Cell";
    private static final String CurrentJudge = "CurrentJudge";
    private static final String JudgeType = "JudgeType";
    
    /**
     * Tag names expected in the imported feed, matched by the importer's endElement.
     */
    private static final String IACDash = "IAC-Number";
    private static final String Name = "Name";
    private static final String name = "name";
    private static final String Email = "Email";
    private static final String Zip_Code = "Zip-Code";
    private static final String Country = "Country";
    private static final String Current_Judge = "Current-Judge";
    private static final String Judge_Type = "Judge-Type";
    private static final String Cell_Phone = "Cell-Phone"; 
    
    /**
     * Action codes, numbered 0 to 6 in order; they are the values stored in events and also the
     * mode argument of show.
     */
    public static final int SELECT  = 0;
    public static final int ADD     = SELECT + 1;
    public static final int CANCEL  = ADD + 1;
    public static final int CLOSE   = CANCEL + 1;
    public static final int SEARCH0 = CLOSE + 1;
    public static final int SEARCH1 = SEARCH0 + 1;
    public static final int IMPORT  = SEARCH1 + 1;

    /**
     * Both files are looked up under path, which load sets and which defaults to "data".
     */
    private static final String FILENAME = "members.txt"; 
    private static final String FILENAME_XML = "Members.xml";
    private final HashMap<String,Enum>  tags          = new HashMap();
    private final HashMap<String,Enum>  emportTags    = new HashMap();
   
    private Id                          member        = null;
    private Id                          selected      = null;
    private String                      path          = "data";
    private MembersAdd                  addMember     = null;
    private MembersSearch               searchMember  = null;
    private Config                      config        = null;
    /**
     * Roster keyed by IAC number; each entry also has one child node under a letter node of the
     * tree.
     */
    private final HashMap<Integer,Id>   members       = new HashMap();
    /**
     * Maps a button or other event source to one of the action codes above; actionPerformed reads
     * it back with getInt.
     */
    private final IntHashMap            events        = new IntHashMap();
    /**
     * True until the first load completes, and set back to true for the whole of every later load.
     */
    private boolean                     loading       = true;


    private JDialog                   dialog        = null;
    private Frame                     parent        = null;
    private final JPanel              panel         = new JPanel(new BorderLayout(3,3));
    private final JPanel              sPane0        = new JPanel();
    private final JPanel              sPane1        = new JPanel();
    private JTree                     tree          = null;
    private DefaultTreeModel          model         = null;
    private final DefaultMutableTreeNode     root          = new DefaultMutableTreeNode("Members");
    /**
     * Index 0 to 25 holds the node for 'A' to 'Z', and index 26 holds "Other"; put and find
     * compute the same index from a last name's first letter.
     */
    private final DefaultMutableTreeNode[]   letters       = new DefaultMutableTreeNode[27];
    private final JButton             selectBtn     = new JButton("Select");
    private final JButton             add1Btn       = new JButton("Add");
    private final JButton             add2Btn       = new JButton("Add");
    private final JButton             cancelBtn     = new JButton("Cancel");
    private final JButton             closeBtn      = new JButton("Close");
    private final JButton             search0Btn    = new JButton("Search");
    private final JButton             search1Btn    = new JButton("Search");
    
    /**
     * Collects the character data since the most recent start tag; it is reset on every
     * startElement.
     */
    private StringBuffer         buf;
        
    /**
     * Constructor for Members
     * @param jasper application model
     */
    public Members(JaSPerModel jasper){
      
        // Both helper dialogs report back through the inner listeners, which call put and find on
        // this instance.
        this.parent      = jasper.getView();
        this.config      = jasper.getConfig();
        this.addMember   = new MembersAdd(this.parent);
        this.addMember.setSaveListener(new AddListener());
        this.searchMember   = new MembersSearch(this.parent);
        this.searchMember.setSearchListener(new SearchListener());

        this.sPane0.add(this.selectBtn);
        this.sPane0.add(this.add1Btn);
        this.sPane0.add(this.search0Btn);
        this.sPane0.add(this.cancelBtn);
        this.selectBtn.addActionListener(this);
        this.add1Btn.addActionListener(this);
        this.add2Btn.addActionListener(this);
        this.search0Btn.addActionListener(this);
        this.search1Btn.addActionListener(this);
        this.cancelBtn.addActionListener(this);
        this.closeBtn.addActionListener(this);
       
        this.sPane1.add(this.add2Btn);
        this.sPane1.add(this.search1Btn);
        this.sPane1.add(this.closeBtn);

        // Builds the fixed letter nodes once; load later empties their children but never replaces
        // them.
        for(int i=0; i<26; i++) {
            this.letters[i] = new DefaultMutableTreeNode((char)(i+'A'));
            this.root.add(this.letters[i]);
        }
        // The catch-all node takes any last name whose uppercased first character comes after 'Z'.
        this.letters[26] = new DefaultMutableTreeNode("Other");
        this.root.add(this.letters[26]);
        this.model  = new DefaultTreeModel(this.root);
        this.tree   = new JTree(this.model);

        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.panel.add(new JScrollPane(this.tree), BorderLayout.CENTER);
        // Add and Search each appear on both button panels, so two buttons share each of those
        // codes.
        this.events.putInt(this.selectBtn, SELECT);
        this.events.putInt(this.add1Btn, ADD);
        this.events.putInt(this.add2Btn, ADD);
        this.events.putInt(this.search0Btn, SEARCH0);
        this.events.putInt(this.search1Btn, SEARCH1);    
        this.events.putInt(this.cancelBtn, CANCEL);
        this.events.putInt(this.closeBtn, CLOSE);
    }
    
    /**
     * Lets other components route their own events here, which is how a source can reach IMPORT, a
     * code that no button in this class is given.
     */
    public void addEvent(Object source, Integer eventId){
        this.events.putInt(source, eventId);
    }

    /**
     * Polls every 100 ms until loading is false, then looks the number up; it returns null for an
     * unknown number.
     */
    public Id get(int iacNum){
        
        while(loading == true)
            Util.sleep(100);

        return members.get(iacNum);
    }

    /**
     * Waits for loading like get; it returns null when the number is not in the roster.
     */
    public Name getName(int iacNum){

        while(loading == true)
            Util.sleep(100);

        Id m = members.get(iacNum);
        if(m == null)
            return null;
        
        return m.name;
    }
    
    /**
     * Waits for loading like get; it returns null for an unknown member, and otherwise whatever
     * email the record holds.
     */
    public String getEmail(int iacNum){

        while(loading == true)
            Util.sleep(100);

        Id m = members.get(iacNum);
        if(m == null)
            return null;
        
        return m.email;
    }    
    
    /**
     * Adds or updates a member in both the map and the tree, keeping each letter's children
     * ordered by "Last, First". The node text has the form "Last, First - number", and later code
     * depends on that layout.
     */
    public DefaultMutableTreeNode put(Integer iacNum, Id id){

        String name = "";
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(id.name.last + ", " + id.name.first + " - " + iacNum);
        // The letter index is the uppercased first character minus 'A': "smith" gives 'S', which
        // is 18. An empty last name makes charAt throw.
        char c      = Character.toUpperCase(id.name.last.charAt(0));
        int ndx     = ((int)c) - ((int)'A');
        // Characters after 'Z' are clamped into "Other": 'É' is 201, 201 - 65 = 136, which becomes
        // 26.
        ndx         = Math.min(ndx, 26);
        // Characters before 'A', such as digits or a space, give a negative index: '9' is 57 - 65
        // = -8. Such a member gets a warning and is stored in neither the map nor the tree.
        if(ndx < 0){
            JOptionPane.showMessageDialog(this.parent, id.name.last + ", " + id.name.first + "\nIAC #: " + id.iacNum, "Invalid Member Last Name - Not Processed", JOptionPane.WARNING_MESSAGE);

            return null;
        }

        // The map is updated before the tree scan, so the record is replaced even when an existing
        // node is only renamed.
        members.put(iacNum, id);

        DefaultMutableTreeNode letterNode = letters[ndx];
        int i = -1;
        // Scans the letter's children in order. It stops at a node with the same number, or at the
        // first node that sorts after the new name, whose index becomes the insertion point.
        while(++i < letters[ndx].getChildCount()){

            DefaultMutableTreeNode compareNode = (DefaultMutableTreeNode)letterNode.getChildAt(i);
            String compareId     = (String)compareNode.getUserObject();         
            //
            // If iacNum matches update node user object only
            //
            // NOTE: the iacNum MUST BE the last token of the node text
            //
            String[] tokens = compareId.split("[-]");
            // Takes the text after the last '-' as the number: "Smith, John - 123" gives 123.
            Integer num = Integer.valueOf(tokens[tokens.length-1].trim());        
            name = id.name.last +", " + id.name.first;
            if(num.equals(iacNum)){
                compareNode.setUserObject(name + " - " + iacNum);
                return compareNode;
            }
            // The comparison ignores case and runs against the whole node text, number included:
            // "Brown, Al" sorts before "Smith, John - 123", so the scan stops there.
            if(name.compareToIgnoreCase(compareId) < 0)
                break;        
        }

        try {
            // Inserting through the model, not the node, fires the events that make the JTree
            // redraw.
            model.insertNodeInto(node, letters[ndx], i);
        }
        catch(Exception ex) {
            Logger.getLogger(Members.class.getName()).log(
                Level.SEVERE, null, ex);
            System.out.println(iacNum + "\t" + id);
        }

        // Every put selects and reveals the node just inserted, including each record added during
        // load.
        TreeNode[] nodes = model.getPathToRoot(node);
        this.tree.setSelectionPath(new TreePath(nodes));
        this.tree.scrollPathToVisible(new TreePath(nodes)); 

        return node;
    }    

    
    /**
     * Selects the first node under the matching letter whose text before its first comma equals
     * lastName, ignoring case. If nothing matches, or the first character comes before 'A', the
     * selection is left as it was.
     */
    public void find(String lastName){

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(lastName);
        // The index is worked out as in put; an empty lastName makes charAt throw.
        char c      = Character.toUpperCase(lastName.charAt(0));
        int ndx     = ((int)c) - ((int)'A');
        ndx         = Math.min(ndx, 26);
        if(ndx < 0)
            return;
        DefaultMutableTreeNode compareNode = null;
        String compareId = null;
        boolean found = false;

        DefaultMutableTreeNode letterNode = letters[ndx];
        int i = 0;
        while(i < letters[ndx].getChildCount()){

            compareNode = (DefaultMutableTreeNode)letterNode.getChildAt(i++);
            compareId = (String)compareNode.getUserObject();
            // Node text always holds a comma because put builds it as "Last, First - number".
            int ndx2 = compareId.indexOf(",");
            if(lastName.compareToIgnoreCase(compareId.substring(0, ndx2)) == 0){
                found = true;
                break;
            } // if(lastName.compare.....
        } // while(i < letters[ndx].getChildCount())
        if(found){
            // i was already advanced past the matching child, so the match sits at i - 1.
            compareNode = (DefaultMutableTreeNode)letterNode.getChildAt(i - 1);
            TreeNode[] nodes = this.model.getPathToRoot(compareNode);
            this.tree.setSelectionPath(new TreePath(nodes));
            this.tree.scrollPathToVisible(new TreePath(nodes));
        }
        
    }   
    
    /**
     * Holds the member built by the last Select action; every button event first resets it to
     * null.
     */
    public Id getSelected(){
        return selected;
    }

    
    /**
     * mode SELECT adds the Select, Add, Search and Cancel row; mode CLOSE adds the Add, Search and
     * Close row; any other mode shows the tree with no buttons.
     */
    public void show(int mode, boolean modal){

        if(loading == true){
            this.parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            do
                Util.sleep(100);
            while(loading == true);
            this.parent.setCursor(Cursor.getDefaultCursor());
        }

        // hide removes both rows, so each show starts with no row attached and adds only the one
        // for its mode.
        switch(mode){
            case SELECT:
                this.panel.add(this.sPane0, BorderLayout.SOUTH);
                break;
            case CLOSE:
                this.panel.add(this.sPane1, BorderLayout.SOUTH);
                break;
            default:
                break;
        }

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        this.dialog = new JDialog(this.parent, "Membership", modal);
        this.dialog.setContentPane(panel);        
        // Centres a 300 by 600 dialog: on a 1920 by 1080 screen it is placed at x = 810, y = 240.
        this.dialog.setBounds((screenSize.width-300)/2,(screenSize.height-600)/2,300,600);
        // A new JDialog is made on every call. When modal is true, setVisible blocks until the
        // dialog is hidden, and only then does the look-and-feel call run.
        this.dialog.setVisible(true);
        Util.setLookAndFeel(this.dialog);
        
    }

    /**
     * Requires a prior show, since dialog is null until then.
     */
    public void hide(){
        this.panel.remove(this.sPane0);
        this.panel.remove(this.sPane1);      
        this.dialog.setVisible(false);
    }
    
    /**
     * Every action first clears selected, so getSelected returns a member only right after a
     * Select.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        
        //
        // Default
        //
        this.selected = null;

        //
        // Filter
        //
        int eid = this.events.getInt(evt.getSource());
        switch(eid){
        case SELECT:
            {
                // No selection leaves selected null, but the dialog still closes.
                TreePath tp = this.tree.getSelectionPath();
                if(tp != null){
                    // The node text is split on ',' and '-': "Smith, John - 123" gives "Smith", "
                    // John " and " 123".
                    StringTokenizer tokens = new StringTokenizer(tp.getLastPathComponent().toString(), ",-");
                    // The root and letter nodes give a single token, and a name holding an extra
                    // comma or hyphen gives more than three, so none of these sets selected.
                    if(tokens.countTokens() == 3){
                        String lastName = tokens.nextToken().trim();
                        String firstName = tokens.nextToken().trim();
                        String iacNum   = tokens.nextToken().trim();
                        // The Id is rebuilt from the node text alone, so it carries only the name
                        // and number, not the stored record.
                        this.selected = new Id(new Name(firstName, lastName), 1, Integer.parseInt(iacNum));
                    } // if(tokens.countTokens() ..
                }
            }
            this.hide();
            return;
        case ADD:
            this.addMember.show();
            return;
        case SEARCH0:
        case SEARCH1:
            this.searchMember.show();
            return;
        case IMPORT:
            // Import merges the feed into the current map and tree in memory; nothing reaches disk
            // until save runs.
            MemberImporterXML importer = new MemberImporterXML();
            importer.emport(this.config.getMembershipURL(), this.parent);
            // Resets the tree's expansion and then opens row 0, the root, so the letter nodes
            // show.
            TreeState.setTreeState(this.tree, false);
            this.tree.expandRow(0);
            return;
        case CANCEL:
        case CLOSE:
            this.hide();
            return;
        default:
            return;
        } // switch(eid)  
        
    } // actionPerformed()
    
    /**
     * Copies the Add dialog's record, adds or updates it through put, and closes that dialog.
     */
    class AddListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Id id = new Id(addMember.get());
            put(id.iacNum, id);

            addMember.hide();
        }        
    }

    /**
     * Runs find with the last name typed into the Search dialog, then closes that dialog.
     */
    class SearchListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String lastName = searchMember.getLastName();
            find(lastName);

            searchMember.hide();
        }        
    }    
    
    /**
     * Load membership from the default data directory
     * @return true on success
     */
    public boolean load(){
        // Uses the default directory "data".
        return load("data");
    }
    
    /**
     * Load membership from the text and XML member files
     * @param newPath the path to the member files directory
     * @return true on success
     */
    public boolean load(String newPath){
 
        // Raises loading first, so other threads calling the getters or show wait while the map
        // and tree are emptied and refilled.
        this.loading = true;
        this.path  	 = newPath;
        // A null or empty path falls back to "data".
        if(this.path == null || this.path.length() <= 0){
            this.path = "data";
        }
        // Empties every letter node but keeps the 27 letter nodes; reload tells the JTree that the
        // structure changed.
        this.members.clear();
        for(int i=0; i<27; i++)
            this.letters[i].removeAllChildren();
        this.model.reload(this.root);
      										//Load txt file first - then Xml - Xml info will overwrite Text info
   		File file = null;
    	try {		
			// The text file is optional and is skipped when it is absent. It is read first, so any
			// number also present in the XML is overwritten by put.
			file = new File(this.path + "/" + FILENAME);		
			if(file.exists()){				
				try (InputStream is = new FileInputStream(file)) {				
					// The bytes are decoded as ISO-8859-1.
					final InputStreamReader isr = new InputStreamReader(is,"ISO-8859-1");
    	            final BufferedReader br = new BufferedReader(isr);
    	            loadTxtFile(br);
    			}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null
        			, e.getMessage()
        			, "Error - Members Load"
        			, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
    	try {				
			// The XML file is required: when it is missing, FileNotFoundException is caught below
			// and reported, and the text-file records stay loaded.
			try (InputStream inputStream = new FileInputStream(this.path + "/" + FILENAME_XML)) {
				loadXMLFile(inputStream);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null
        			, e.getMessage()
        			+"\nFile: " + this.path + "/" + FILENAME_XML
        			, "Error - File Load"
        			, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
    	// Resets the expansion and opens the root row, as after an import.
    	TreeState.setTreeState(this.tree, false);
    	this.tree.expandRow(0);
    	// Clearing the flag releases every waiting caller. The method returns true whatever the
    	// two loads reported.
    	this.loading = false;
        return true;
    }

    /**
     * Each line must hold tab-separated last name, first name and IAC number. A blank or shorter
     * line, or one whose number is not a number, is passed over.
     */
    private boolean loadTxtFile(BufferedReader br){
    	
    	String line;
        boolean result = true;
        
        try{
        	while((line = br.readLine()) != null) {

        		// Only tabs and line breaks separate fields, so a first or last name may hold
        		// spaces.
        		StringTokenizer st  = new StringTokenizer(line, "\t\n\r\f");
        		if (st.countTokens() < 3) continue;
        		String  lastName  	= st.nextToken();
        		String  firstName 	= st.nextToken();
        		String  iacNum	  	= st.nextToken();   
        		// At most nine digits, so the value stays below 999,999,999 and always fits an
        		// int.
        		if (!iacNum.matches("\\d{1,9}")) continue;
        		// Each line goes through put, so a repeated number replaces the earlier line.
        		put(new Integer(iacNum)
        			, new Id(new Name(firstName, lastName)
        				, 0
        				, Integer.parseInt(iacNum)));
        	}
        }
        catch(IOException err){
            System.out.println(err.getMessage());
            err.printStackTrace();
            result = false;
        }
        return(result);
    
    }  // loadTxtFile
    	
    /**
     * Parses the stream with this object as the SAX handler, so the startElement, characters and
     * endElement below build the records.
     */
    private boolean loadXMLFile(InputStream infile){

        boolean result = true;
		
	try {
	    final SAXParserFactory factory = SAXParserFactory.newInstance();	    
	    // These three features stop the parser from reading external general entities, external
	    // parameter entities and an external DTD named in the file.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    final SAXParser        parser  = factory.newSAXParser();	    
	    // parse returns only after the whole document has been handled, so every Member has been
	    // put by then.
	    parser.parse(infile, this);
	}
	catch(ParserConfigurationException | SAXException | IOException e) {
	    JOptionPane.showMessageDialog(null
	    	, e.getMessage()
		+"\nFile: " + this.path + "/" + FILENAME_XML
	    	, "Error - File Load"
	    	, JOptionPane.ERROR_MESSAGE);
	    e.printStackTrace();
            // A parse or configuration error shows the message and then ends the whole process
            // with status 1.
            System.exit(1);
		}
        return(result);
    } //  loadXMLFile()
 
    /**
     * A new Id is started at each Member element; the leaf elements that follow fill it in until
     * the closing Member tag.
     */
    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attr){

        if(tagName.equalsIgnoreCase("Member"))
            this.member = new Id();	
        // The buffer is reset at every start tag, so for a leaf element it holds exactly that
        // element's text at the closing tag.
        this.buf = new StringBuffer();
    } // startElement()
    
    /**
     * SAX may deliver one element's text in several pieces, so the pieces are appended rather than
     * assigned.
     */
    @Override
    public void characters(char[] ch, int start, int length){    
        this.buf.append(ch, start, length);	
    } // characters()    
 
    @Override
    public void endElement(String uri, String localName, String tagName){
        
        // The closing tags of the containers Members and Name carry no value of their own and are
        // skipped, so they never reach the error case.
        if(tagName.equalsIgnoreCase("Members"))
            return;
        if(tagName.equalsIgnoreCase("Name"))
            return;
        // The closing Member tag hands the finished record to put, which adds it or updates the
        // entry with the same number.
        if(tagName.equalsIgnoreCase("Member")){
            put(this.member.iacNum, this.member);
            return;
        }
        String data = this.buf.toString();  
        // Leaf tags are matched case-sensitively against the constants, while the container checks
        // above ignore case.
        switch(tagName){

            case IACNum:
                // A value that is not a number throws NumberFormatException out of the parse.
                this.member.iacNum = Integer.parseInt(data);
                break;       
            case ExpireDate:
                this.member.expireDate = data;
                break;      
            case LastName:
                // Hyphens become spaces: a hyphen left in the node text would give SELECT's ',-'
                // split more than three tokens, and no member would be selected.
                this.member.name.last = data.replace("-", " ");
                break;         
            case FirstName:
                this.member.name.first = data.replace("-", " ");
                break;       
            case Address1:
                this.member.address1 = data;
                break; 
            case Address2:
                this.member.address2 = data;
                break;      
            case City:
                this.member.city = data;
                break;       
            case State:
                this.member.state = data;
                break; 
            case Zip:
                this.member.zip = data;
                break;        
            case EMail:
                this.member.email = data;
                break; 
            case Phone:
                this.member.phone = data;
                break;
            case Cell:
                this.member.cell = data;
                break;                      
            case CurrentJudge:
                this.member.currentJudge = data;
                break;        
            case JudgeType:
                this.member.judgeType = data;
                break;  
            default:
                // An unknown leaf tag is reported in a dialog and its value is dropped; parsing
                // goes on with the next element.
                JOptionPane.showMessageDialog(
                  null
                  , "Invalid XML entry: " + data
                  +"\nFile: " + this.path + "/" + FILENAME_XML
                  , "Error - File Load"
                  , JOptionPane.ERROR_MESSAGE);
                break;                                     
        } // switch
    } // endElement
 
    /**
     * A second SAX handler for the membership feed. It shares the outer member field and put, so
     * imported records join the same map and tree.
     */
    private class MemberImporterXML extends DefaultHandler{
        
        private StringBuffer    buf;       
       
        /**
         * 
         * @param urlName : URL used to locate xml file
         * @param parent : Calling frame
         * @return : true on success
         */
        public boolean emport(String urlName, Frame parent){

            // result is never set to false after this point; only declining the confirmation
            // returns false.
            boolean result = true;
            
            //
            // Wait for load to complete
            //
            if(loading == true){
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                do
                    Util.sleep(100);
                while(loading == true);
                parent.setCursor(Cursor.getDefaultCursor());
            }   // if(loading ...            
            //
            // Ask for confirmation before importing the xml file pointed to by urlName
            //
            int res = JOptionPane.showConfirmDialog(parent, "Membership Database", "Import", JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the box, cancels the import.
            if (res != JOptionPane.YES_OPTION) {
                return false;
            }
            // The wait cursor is restored in the finally block, whether parsing succeeds or fails.
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            //
            // Import xml file here
            //
            try{

                // urlName comes from config.getMembershipURL in actionPerformed. A malformed URL
                // throws MalformedURLException, an IOException, which the catch below handles.
                URL url = new URL(urlName);
                final InputStream inStr = url.openStream();
                final InputSource is    = new InputSource(inStr);
                // The encoding set on the InputSource is used to decode the stream, matching the
                // ISO-8859-1 used for the local files.
                is.setEncoding("ISO-8859-1");
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                final SAXParser         parser  = factory.newSAXParser();	
                // The external entity and DTD features are switched off, as in loadXMLFile.
                parser.parse(is, this);
                JOptionPane.showMessageDialog(parent, "Membership has been updated", "List of Membership", JOptionPane.INFORMATION_MESSAGE);
            } // try
            catch(ParserConfigurationException | SAXException | IOException e) {
                JOptionPane.showMessageDialog(parent
                        , e.getMessage() + "\nURL: " + config.getMembershipURL()
                        , "Error - Opening Membership XML File"
                        , JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
                // On failure the error is shown and the method returns without the success
                // message; records put before the error remain.
                return(result);
            } finally {
                parent.setCursor(Cursor.getDefaultCursor());
            } // Endof  try
            return(result);
        } // -  emport()
        
        private void handle(Exception ex){
            
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            System.exit(1);
        } // handle()
         
         /**
          * Unlike the outer handler, this one accepts both Member and item as a record element,
          * and Members and response as containers.
          */
         @Override
        public void startElement(String uri, String localName, String tagName, Attributes attrs){

            // The buffer is reset before the early returns, so every element starts with fresh
            // text.
            this.buf = new StringBuffer();            
            if(tagName.equalsIgnoreCase("Members"))
                return;
            if(tagName.equalsIgnoreCase("response"))
                return;
            // A new Id starts at Member or item, and the leaf elements up to the matching close
            // fill it in.
            if(tagName.equalsIgnoreCase("Member"))
                member = new Id();
            if(tagName.equalsIgnoreCase("item"))
                member = new Id();
            
            // For span elements every attribute value is printed to standard output; nothing is
            // stored.
            if(localName.equalsIgnoreCase("span") && attrs != null){
                
                final int len  = attrs.getLength();
                for (int i = 0; i < len; i++) {
               // Attribute name
                   String aname = attrs.getLocalName(i);
                   final String val = attrs.getValue(i); //Attribute value - if it's span - write out.
                   System.out.println(val);
                    
                }
            } 
            // For a elements only the href value is printed to standard output.
            if(localName.equalsIgnoreCase("a") && attrs != null){
                
                final int len  = attrs.getLength();
                for (int i = 0; i < len; i++) {
                // Attribute name
                    String aname = attrs.getLocalName(i);
                    final String val = attrs.getValue(i); // Attribute value - if it's a - write out..

                   if(aname.equalsIgnoreCase("href"))
                        System.out.println(val); 
               }
            } 
        } // startElement()

        @Override
         public void characters(char[] ch, int start, int length){    
             
            this.buf.append(ch, start, length);	
       } // characters()    

       /**
        * Member and item closings call put, and Members and response are skipped; every other
        * closing tag is treated as a leaf and matched by exact name.
        */
       @Override
       public void endElement(String uri, String localName, String tagName){
             
        if(tagName.equalsIgnoreCase("Members"))
            return;
        if(tagName.equalsIgnoreCase("response"))
            return;
        // put decides between adding and updating by number, so importing a member already on the
        // roster refreshes that record.
        if(tagName.equalsIgnoreCase("Member"))
            put(member.iacNum, member);
        else if(tagName.equalsIgnoreCase("item"))
            put(member.iacNum, member);
        else {      // Only Tags which are leaf elements
            
            String data = buf.toString();  
            // Several feed names map to one field: IAC-Number sets the number, name and Name set
            // the name, and Cell-Phone and Cell both set cell.
            switch(tagName){

                case IACDash:
                    member.iacNum = Integer.parseInt(data);
                    break;       
                case name:
                case Name:
                    // Splits at the first space: the first word is the first name and the rest is
                    // the last name. Digits are removed from both. A name with no space is all last
                    // name.
                    int ndx = data.indexOf(" ");
                    // "Mary Ann Lee" gives the first name "Mary" and the last name "Ann Lee";
                    // "Cher" gives an empty first name because Math.max turns -1 into 0.
                    member.name.first = data.substring(0, Math.max(ndx, 0));
                    member.name.first = member.name.first.replaceAll("\\d","").trim(); //strip off #s.
                    member.name.last = data.substring(ndx + 1, data.length());
                    member.name.last = member.name.last.replaceAll("\\d","").trim();
                    
                    // Name overrides for specific members
                    switch(member.iacNum){
                        // These overrides read member.iacNum, so they apply only when the record's
                        // IAC-Number element ended before its name element.
                        case 23015:
                            member.name.first = "Sunny";
                            break;
                        case 436188:
                            member.name.first = "Skyler";
                            break;  
                        case 437050:
                            member.name.last  = "Sample Sr";
                            break;    
                        case 438247:
                            member.name.last  = "Sample Jr";
                            break;        
                    }
                    break;       
                case Email:
                    member.email = data;
                    break;      
                case Address1:
                    member.address1 = data;
                    break;       
                case Address2:
                    member.address2 = data;
                    break; 
                case City:
                    member.city = data;
                    break;        
                case State:
                    member.state = data;
                    break; 
                case Zip_Code:
                    member.zip = data;
                    break;    
                case Phone:
                    member.phone = data;
                    break;
                case Cell_Phone:
                case Cell:
                    member.cell = data;
                    break;                      

                case Current_Judge:
                    member.currentJudge = data;
                    break;        
                case Judge_Type:
                    member.judgeType = data;
                    break;

                // Country is accepted and discarded, so it does not reach the error dialog.
                case Country:
                    break;

                // An unknown tag is reported with the feed URL; its value is dropped and parsing
                // goes on.
                default:
                    JOptionPane.showMessageDialog(
                      null
                      , "Invalid XML entry: " + data
                      +"\nURL: " + config.getMembershipURL()
                      , "Error - Membership Import"
                      , JOptionPane.ERROR_MESSAGE);
                    break;                                     
            } // switch
        }
    } // endElement
    
    } // class MemberImporterXML

    /**
     * Saves membership as XML to the working membership file in the data path.
     * See static declarations of tags for member record format
     * @return true on success
     */
    public boolean save(){
            //
            // Wait for load to complete
            //
            if(loading == true){
                // Waits, with a wait cursor, until any running load has finished, so a half-loaded
                // map is never written.
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                do
                    Util.sleep(100);
                while(loading == true);
                parent.setCursor(Cursor.getDefaultCursor());
            }
            
            boolean result = true;

    	try {
            File file;
            // The file is the same one load reads, so a saved roster is read back with these exact
            // tag names.
            file = new File(this.path + "/" + FILENAME_XML);
            if(!file.exists())
            	file.createNewFile();
    		// The writer's ISO-8859-1 charset matches the encoding named in the XML declaration.
    		PrintWriter pw = new PrintWriter(file,"ISO-8859-1");
    		pw.println("<?xml version='1.0' encoding='iso-8859-1'?>");
    		pw.write("<Members>\n");	
                // Members are written in the HashMap's own order, not sorted by name or number.
                List<Integer> keys = new ArrayList<>(this.members.keySet());
                List<Id> ids = new ArrayList<>(this.members.values());
                while(ids.size() > 0){                
                    // Removing from the front of the copied list leaves the map itself unchanged.
                    Id id = ids.remove(0); //Remove item from list and work with it.
                    pw.write( "  <Member>\n");	
                    pw.write( "    <IACNum>" + id.iacNum + "</IACNum>\n" );	
                    pw.write( "    <ExpireDate>" + id.expireDate + "</ExpireDate>\n" );	
                    pw.write( "    <Name>\n" );	
                    // Only the name, address and city fields go through Util.escapeXML. The other
                    // fields are written as they are, and null fields come out as the text "null".
                    pw.write( "      <Last>"+ Util.escapeXML(id.name.last) + "</Last>\n" );	
                    pw.write( "      <First>" + Util.escapeXML(id.name.first) + "</First>\n" );	
                    pw.write( "    </Name>\n" );	
                    pw.write( "    <Address1>" + Util.escapeXML(id.address1) + "</Address1>\n" );
                    pw.write( "    <Address2>" + Util.escapeXML(id.address2) + "</Address2>\n" );	
                    pw.write( "    <City>" + Util.escapeXML(id.city) + "</City>\n" );	
                    pw.write( "    <State>" + id.state + "</State>\n" );	
                    pw.write( "    <Zip>" + id.zip + "</Zip>\n" );	
                    pw.write( "    <Email>" + id.email + "</Email>\n" );	
                    pw.write( "    <Phone>" + id.phone + "</Phone>\n" );	
                    pw.write( "    <Cell>" + id.cell + "</Cell>\n" );	
                    pw.write( "    <CurrentJudge>" + id.currentJudge + "</CurrentJudge>\n" );	
                    pw.write( "    <JudgeType>" + id.judgeType + "</JudgeType>\n" ); 
                    pw.write( "  </Member>\n");	
    			
    		}		
    		// flush pushes the buffered text to the file; a write error inside PrintWriter does
    		// not raise an exception here.
    		pw.write("</Members>\n");			
    		pw.flush();				
    	} catch (IOException e) {
    		JOptionPane.showMessageDialog(null
	        			, e.getMessage()
	        			+"\nFile: " + this.path + "/" + FILENAME_XML
	        			, "Error - File Save"
	        			, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			// Only an IOException from creating or opening the file makes save return false.
			return false;
    	}	
    
   	
        return result;
    } // save()    
  
} // class Members
