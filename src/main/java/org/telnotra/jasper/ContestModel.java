/*
 * Holds the details of one contest plus a map of contest list entries, and keeps both in two XML
 * files under a data directory. load clears the fields, then runs two inner SAX handlers, one per
 * file, which write directly into the outer fields and map and share one text buffer. save writes
 * both files back by string concatenation. importContests fetches a list from a URL into a temp
 * file and parses it into the map, putting the prior map back if that fails. The constructor
 * taking a JaSPerModel copies the type, comment, regions, view and config from it, and reading and
 * writing Contest.xml depend on the comment and regions it supplies.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContestModel {

    /**
     * Element names for both files: the capitalized group is read and written in Contest.xml, the
     * lowercase group in Contests.xml. toString yields the element name, which serves both as the
     * lookup key in each handler's tag map and as the text written between angle brackets, so
     * changing a constant's string changes the file format. DATE and DATE_LOWER differ only by
     * case; they don't collide because each handler holds only its own group in a case-sensitive
     * map.
     */
    private enum Tag {
        ID ("Id"),
        CDB_ID ("cdbId"),
        VERSION ("Version"),
        CONTEST_NAME("Contest"),
        CITY("City"),
        STATE("State"),
        DATE("Date"),
        DIRECTOR("Director"),
        HOST_CHAPTER("HostChapter"),
        REGION("Region"),
        IAC_FEE("IACFee"),
        COMPLETION_ITEMS("CompletionItemsChecked"),
        TYPE("Type"),
        COMMENT("Comment"),

        DATE_LOWER("date"),
        TITLE("title"),
        CONTEST_DIRECTOR("contest-director"),
        AIRPORT_ID("airport-id"),
        IACCDB_ID("iaccdb-id"),
        ;

        private final String name;

        private Tag(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }
    } //- Tag

    /**
     * Reads and writes the single-contest fields of this object from Contest.xml under path.
     */
    private final ContestIO contestIO = new ContestIO();
    protected final ContestsIO contestsIO = new ContestsIO();
    /**
     * List entries keyed by their cdbId; an entry parsed without an iaccdb-id element lands under
     * -1, and a later entry with the same id replaces the earlier one.
     */
    protected final Map<Integer, ContestEntry> contests = new HashMap<>();
    private final String CONTESTS_TEMP_FILENAME = "ContestsTemp.xml";
    /**
     * Age in days past which loading Contest.xml shows a warning dialog; nothing is removed.
     */
    private final Integer REMOVE_OLDER_THAN_DAYS = 30;

    private int id = 0; 
    /**
     * -1 stands for no cdbId, and reset() returns to it.
     */
    private int cdbId = -1;
    private int type = 0;
    private int region = 0;
    /**
     * Starting fee; reset() leaves this value as it is, so a fee from the previous contest
     * survives a reset.
     */
    private int iacFee = 65;
    private String name = "";
    private String date = "";
    private String city = "";
    private String state = "";
    private String director = "";
    private String hostChapter = "";
    /**
     * Directory holding both XML files and the temp file. Each load overwrites it, with null or
     * empty falling back to "data", and save and importContests use whatever the last load set.
     */
    private String path = "data";
    
    protected Component parent = null;
    /**
     * Set only by the JaSPerModel constructor; endElement and save for Contest.xml call through
     * this and regions.
     */
    private Comment comment = null;
    private Regions regions = null;
    protected Config config = null;
    /**
     * Bit i set means completion item i+1 is checked; the file stores the 1-based numbers.
     */
    private BitSet items = new BitSet();

    protected JaSPerModel jasper = null;
    /**
     * Text of the element being parsed, shared by both handlers: startElement replaces it,
     * characters appends each chunk, since a SAX parser may deliver one element's text in several
     * calls, and endElement reads it. Only one parse can run at a time.
     */
    private StringBuffer buf;

    public ContestModel() {}

    public ContestModel(JaSPerModel _jasper) {
        jasper = _jasper;
        this.type = jasper.getType();
        this.comment = jasper.getComment();
        this.regions = jasper.getRegions();
        this.parent = jasper.getView();
        this.config = jasper.getConfig();
    }

    public void setId(int _id) {
        this.id = _id;
    }

    public void setCdbId(int _cdbId) {
        this.cdbId = _cdbId;
    }

    protected void setName(String _name) {
        this.name = _name;
    }

    protected void setDate(String _date) {
        this.date = _date;
    }

    protected void setCity(String _city) {
         this.city = _city;
    }

    protected void setState(String _state) {
        this.state = _state;
    }

    protected void setDirector(String _director) {
        this.director = _director;
    }

    protected void setHostChapter(String _hostChapter) {
        this.hostChapter = _hostChapter;
    }

    protected void setRegion(int _region) {
        this.region = _region;
    }

    protected void setIACFee(int _iacFee) {
        this.iacFee = _iacFee;
    }

    protected void setItems(BitSet _items) {
        this.items = _items;
    }

    public int getId() {
        return this.id;
    }

    public int getCdbId() {
        return this.cdbId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * An empty date is replaced by today's date as MM/dd/yy and stored, so later calls, set()
     * copying from this object, and save all see the same value rather than a fresh one each time.
     */
    public String getDate() {
        if (this.date.isEmpty()) {
            Date d = Calendar.getInstance().getTime();
            Format timeFormat = new SimpleDateFormat("MM/dd/yy");
            this.date = timeFormat.format(d);
        }
        return this.date;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getDirector() {
        return this.director;
    }

    public String getHostChapter() {
        return this.hostChapter;
    }

    public int getRegion() {
        return this.region;
    }

    public int getIACFee() {
        return this.iacFee;
    }

    public BitSet getItems() {
        return this.items;
    }

    public Map<Integer, ContestEntry> getContests() {
        return this.contests;
    }

    /**
     * Any type other than Contest.GLIDER reads as "Powered".
     */
    public String getType() {
        return (this.type == Contest.GLIDER ? "Glider" : "Powered");
    }

    /**
     * Copies every contest field except type, comment and the contests map. The BitSet is assigned
     * rather than copied, so both models then share one items set, and getDate on c may first fill
     * c's empty date with today.
     */
    public void set(ContestModel c) {
        this.setId(c.getId());
        this.setCdbId(c.getCdbId());
        this.setName(c.getName());
        this.setCity(c.getCity());
        this.setState(c.getState());
        this.setDate(c.getDate());
        this.setDirector(c.getDirector());
        this.setHostChapter(c.getHostChapter());
        this.setRegion(c.getRegion());
        this.setItems(c.getItems());
        this.setIACFee(c.getIACFee());
    }

    /**
     * Returns the fields to their starting values, except iacFee, type, comment and the contests
     * map, which keep theirs.
     */
    public void reset() {
        this.setId(0);
        this.setCdbId(-1);
        this.setName("");
        this.setCity("");
        this.setState("");
        this.setDate("");
        this.setDirector("");
        this.setHostChapter("");
        this.setRegion(0);
        this.setItems(new BitSet());
    }

    /**
     * Resets first so a field missing from Contest.xml, or present but empty, ends at its starting
     * value instead of the previous contest's. The non-short-circuit & runs both loads even when
     * the first fails, and the result is true only when both files exist and parse: a missing
     * Contests.xml gives false although Contest.xml was read.
     */
    public boolean load(String path) {
        reset();
        return (this.contestIO.load(path) & this.contestsIO.load(path));
    }

    /**
     * Writes Contest.xml then Contests.xml into the directory from the last load; each shows its
     * own error dialog, and their boolean results are dropped here.
     */
    public void save() {
        this.contestIO.save();
        this.contestsIO.save();
    }

    /**
     * SAX handler that reads Contest.xml straight into the outer fields, and writer that puts them
     * back as one flat element per field under a ContestInfo root.
     */
    private class ContestIO extends DefaultHandler {

        private final String fileName = "Contest.xml";
        /**
         * Maps element name to Tag for the Contest.xml group only; endElement passes over any name
         * missing here, and lookups are case-sensitive.
         */
        private final HashMap<String, Enum> tags = new HashMap<>();

        public ContestIO() {
            tags.put(Tag.ID.toString(), Tag.ID);
            tags.put(Tag.CDB_ID.toString(), Tag.CDB_ID);
            tags.put(Tag.VERSION.toString(), Tag.VERSION);
            tags.put(Tag.CONTEST_NAME.toString(), Tag.CONTEST_NAME);
            tags.put(Tag.CITY.toString(), Tag.CITY);
            tags.put(Tag.STATE.toString(), Tag.STATE);
            tags.put(Tag.DATE.toString(), Tag.DATE);
            tags.put(Tag.DIRECTOR.toString(), Tag.DIRECTOR);
            tags.put(Tag.HOST_CHAPTER.toString(), Tag.HOST_CHAPTER);
            tags.put(Tag.IAC_FEE.toString(), Tag.IAC_FEE);
            tags.put(Tag.REGION.toString(), Tag.REGION);
            tags.put(Tag.COMPLETION_ITEMS.toString(), Tag.COMPLETION_ITEMS);
            tags.put(Tag.COMMENT.toString(), Tag.COMMENT);
            tags.put(Tag.TYPE.toString(), Tag.TYPE);
        } 

        public boolean load(String _path) {
            boolean result = true;

            ContestModel.this.path = _path;
            if (ContestModel.this.path == null || ContestModel.this.path.length() <= 0) {
                ContestModel.this.path = "data";
            }

            try {
                File file = new File(ContestModel.this.path + "/" + this.fileName);
                // A missing file gives false with no dialog, unlike a parse failure.
                if (!file.exists()) {
                    return false;
                }
                
                //- Check date of last modification of existing file
                long lastModified = file.lastModified();
                Date today = new Date();
                // Milliseconds since the last write, turned into days and rounded half up by
                // adding 0.5 before truncation: 30.4 days gives 30 and no warning, 30.6 gives 31
                // and the warning.
                int deltaDays = (int)(((today.getTime() - lastModified) / 1000. / 3600. / 24.) + 0.5);
                if (deltaDays > ContestModel.this.REMOVE_OLDER_THAN_DAYS) {
                    JOptionPane.showMessageDialog(null, "Reset JaSPer if starting a new contest", "Warning - " + deltaDays + " days since last saved" , JOptionPane.WARNING_MESSAGE);
                }

                try (FileInputStream is = new FileInputStream(file)) {
                    // Both external entity features are switched off before parsing, so external
                    // entity references are not included in the parsed text.
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.newSAXParser().parse(is, this);
                }
            }
            catch (ParserConfigurationException | SAXException | IOException e) {
                // Fields set before the failure keep the values read so far.
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + ContestModel.this.path + "/" + this.fileName, "Error - File Load Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return result;
        } 

        @Override
        public void startElement(String uri, String localName, String tagName, Attributes attr) {
            ContestModel.this.buf = new StringBuffer();
        } 

        @Override
        public void characters(char[] ch, int start, int length) {
            ContestModel.this.buf.append(ch, start, length);
        } 

        @Override
        public void endElement(String uri, String localName, String tagName) {
            // The root closes last and holds no value of its own; its name is matched ignoring
            // case, unlike the child names in the tag map.
            if (tagName.equalsIgnoreCase("ContestInfo")) {
                return;
            }
            String data = ContestModel.this.buf.toString();

            // An empty element leaves its field unchanged, so it keeps the default set by reset().
            // An element not among this file's tags is passed over.
            if (data.length() > 0 && tags.containsKey(tagName)) {
                switch ((Tag)tags.get(tagName)) {
                    case ID:
                        ContestModel.this.id = Integer.parseInt(data);
                        break;
                    case CDB_ID:
                        ContestModel.this.cdbId = Integer.parseInt(data);
                        break;
                    case CONTEST_NAME:
                        ContestModel.this.name = data;
                        break;
                    case CITY:
                        ContestModel.this.city = data;
                        break;
                    case STATE:
                        ContestModel.this.state = data;
                        break;
                    case DATE:
                        ContestModel.this.date = data;
                        break;
                    case DIRECTOR:
                        ContestModel.this.director = data;
                        break;
                    case HOST_CHAPTER:
                        ContestModel.this.hostChapter = data;
                        break;
                    case REGION:
                        // The file holds the region's name; getRegionId turns it back into the
                        // index that save looks up in Regions.name.
                        ContestModel.this.region = ContestModel.this.regions.getRegionId(data);
                        break;
                    case IAC_FEE:
                        ContestModel.this.iacFee = Integer.parseInt(data);
                        break;
                    case COMPLETION_ITEMS:
                        // convert "1 4 5 12" to BitSet
                        BitSet _items = new BitSet();
                        StringTokenizer tokenizer = new StringTokenizer(data);
                        while (tokenizer.hasMoreTokens()) {
                            int bit = Integer.parseInt(tokenizer.nextToken());
                            // Item numbers are 1-based in the file and 0-based in the set: "1 4 5
                            // 12" sets bits 0, 3, 4 and 11. Tokens split on whitespace, so the
                            // trailing space that save writes does no harm.
                            _items.set(bit - 1);
                        }
                        ContestModel.this.setItems(_items);
                        break;
                    case COMMENT:
                        // Comment text goes into the shared Comment object rather than a field of
                        // this class.
                        ContestModel.this.comment.set(data);
                        break;
                    case VERSION:
                    // Version is only written, and type comes from the JaSPerModel, so neither
                    // changes state on load.
                    case TYPE:
                        break;
                    default:
                        JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\n" + "File: " + ContestModel.this.path + "/" + this.fileName, "Warning - File Load Error", JOptionPane.WARNING_MESSAGE);
                }
            }
        } 

        public boolean save() {
            boolean result = true;
            try {
                    // A missing directory makes createNewFile or FileWriter throw IOException,
                    // which shows the save error dialog and returns false.
                    File file = new File(ContestModel.this.path + "/" + this.fileName);
                if (!file.exists()) {
                    file = new File(ContestModel.this.path + "/" + this.fileName);
                    file.createNewFile();
                }
                // FileWriter replaces the whole file; values are concatenated into tags by hand,
                // with escapeXML on text fields and numbers written as they are.
                try (FileWriter fw = new FileWriter(file)) {

                    fw.write("<ContestInfo>\n");
                    fw.write("  <" + Tag.ID.toString() + ">" + ContestModel.this.id + "</" + Tag.ID.toString() + ">\n");
                    fw.write("  <" + Tag.CDB_ID.toString() + ">" + ContestModel.this.cdbId + "</" + Tag.CDB_ID.toString() + ">\n");
                    fw.write("  <" + Tag.VERSION.toString() + ">" + "3.8.23" + "</" + Tag.VERSION.toString() + ">\n");
                    fw.write("  <" + Tag.CONTEST_NAME.toString() + ">" + Util.escapeXML(ContestModel.this.name) + "</" + Tag.CONTEST_NAME.toString() + ">\n");
                    fw.write("  <" + Tag.CITY.toString() + ">" + Util.escapeXML(ContestModel.this.city) + "</" + Tag.CITY.toString() + ">\n");
                    fw.write("  <" + Tag.STATE.toString() + ">" + Util.escapeXML(ContestModel.this.state) + "</" + Tag.STATE.toString() + ">\n");
                    fw.write("  <" + Tag.DATE.toString() + ">" + Util.escapeXML(ContestModel.this.date) + "</" + Tag.DATE.toString() + ">\n");
                    fw.write("  <" + Tag.DIRECTOR.toString() + ">" + Util.escapeXML(ContestModel.this.director) + "</" + Tag.DIRECTOR.toString() + ">\n");
                    fw.write("  <" + Tag.HOST_CHAPTER.toString() + ">" + Util.escapeXML(ContestModel.this.hostChapter) + "</" + Tag.HOST_CHAPTER.toString() + ">\n");
                    // Region 0 is left out, and load then keeps the 0 from reset(); any other
                    // index is written as its name.
                    if (ContestModel.this.region > 0) {
                        fw.write("  <" + Tag.REGION.toString() + ">" + Util.escapeXML(Regions.name[ContestModel.this.region]) + "</" + Tag.REGION.toString() + ">\n");
                    }
                    fw.write("  <" + Tag.IAC_FEE.toString() + ">" + ContestModel.this.iacFee + "</" + Tag.IAC_FEE.toString() + ">\n");
                    // With no items checked the element is omitted, which load also reads as an
                    // empty set.
                    if (ContestModel.this.items.cardinality() > 0) {
                        fw.write("  <" + Tag.COMPLETION_ITEMS.toString() + ">");
                        // size() is the set's capacity, at least one past the highest set bit, so
                        // every checked item is reached; bits 0 and 3 write "1 4 ".
                        for (int i = 0; i < ContestModel.this.items.size(); i++) {
                            if (ContestModel.this.items.get(i)) {
                                fw.write((i+1) + " ");
                            }
                        }
                        fw.write("</" + Tag.COMPLETION_ITEMS.toString() + ">\n");
                    }
                    // The comment element is written even when empty; load leaves the comment
                    // untouched for an empty element.
                    fw.write("  <" + Tag.COMMENT.toString() + ">" + Util.escapeXML(ContestModel.this.comment.get()) + "</" + Tag.COMMENT.toString() + ">\n");
                    fw.write("</ContestInfo>\n");
                    fw.flush();
                }
            }
            catch (IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + ContestModel.this.path + "/" + this.fileName, "Error - File Save Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return result;
        } 
    } //- ContestIO

    /**
     * SAX handler and writer for the contest list: each contest or item element becomes a
     * ContestEntry in the outer contests map, keyed by its cdbId. It reads Contests.xml, or,
     * through importContests, a downloaded list saved to a temp file.
     */
    protected class ContestsIO extends DefaultHandler {

        private static final String fileName = "Contests.xml";
        private final HashMap<String, Enum> tags = new HashMap<>();

        public ContestsIO() {
            tags.put(Tag.DATE_LOWER.toString(), Tag.DATE_LOWER);
            tags.put(Tag.TITLE.toString(), Tag.TITLE);
            tags.put(Tag.CONTEST_DIRECTOR.toString(), Tag.CONTEST_DIRECTOR);
            tags.put(Tag.AIRPORT_ID.toString(), Tag.AIRPORT_ID);
            tags.put(Tag.IACCDB_ID.toString(), Tag.IACCDB_ID);
        } 

        /**
         * Same flow as ContestIO.load without the age check. Entries are added without clearing
         * the map first, so ones already present remain unless an incoming entry has the same id.
         */
        public boolean load(String _path) {
            boolean result = true;

            ContestModel.this.path = _path;
            if (ContestModel.this.path == null || ContestModel.this.path.length() <= 0) {
                ContestModel.this.path = "data";
            }

            try {
                File file = new File(ContestModel.this.path + "/" + this.fileName);
                if (!file.exists()) {
                    return false;
                }

                try (FileInputStream is = new FileInputStream(file)) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.newSAXParser().parse(is, this);
                }
            }
            catch (ParserConfigurationException | SAXException | IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + ContestModel.this.path + "/" + this.fileName, "Error - File Load Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return result;
        } 

        /**
         * Parses a stream that the caller opens and closes; importContests is the caller here.
         */
        public boolean load(InputStream inStream) {
            boolean result = true;
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.newSAXParser().parse(inStream, this);
            }
            catch (ParserConfigurationException | SAXException | IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + ContestModel.this.path + "/" + this.fileName, "Error - File Load Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return result;
        } 

        /**
         * Entry being built from the child elements seen so far; it is put into the map and
         * replaced when its contest or item element closes.
         */
        private ContestEntry contestEntry = new ContestEntry();

        @Override
        public void startElement(String uri, String localName, String tagName, Attributes attr) {
            ContestModel.this.buf = new StringBuffer();
        } 

        @Override
        public void characters(char[] ch, int start, int length) {
            ContestModel.this.buf.append(ch, start, length);
        } 

        @Override
        public void endElement(String uri, String localName, String tagName) {
            // The container names contests and response carry no value and are passed over.
            if (tagName.equalsIgnoreCase("contests") || tagName.equalsIgnoreCase("response")) {
                return;
            }
            // Closing a contest or item stores the built entry under its cdbId, replacing any
            // entry already held under that id, then starts a fresh one so fields don't carry into
            // the next entry.
            if (tagName.equalsIgnoreCase("contest") || tagName.equalsIgnoreCase("item")) {
                ContestModel.this.contests.put(contestEntry.getCdbId(), contestEntry);
                contestEntry = new ContestEntry();
                return;
            }

            String data = ContestModel.this.buf.toString();
            // An element not among the list's tags, such as a field the downloaded list adds, is
            // passed over.
            if (data.length() > 0 && tags.containsKey(tagName)) {
                switch ((Tag)tags.get(tagName)) {
                    case IACCDB_ID:
                        contestEntry.setCdbId(Integer.parseInt(data));
                        break;
                    case DATE_LOWER:
                        // Parsing and reformatting as yyyy-MM-dd pads a single-digit month or day
                        // with a zero, and parse ignores text after the day, so a value with a
                        // trailing time keeps only the date. A value that doesn't parse prints a
                        // stack trace and leaves the entry's date empty.
                        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            contestEntry.setDate(dateFmt.format(dateFmt.parse(data)));
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case TITLE:
                        contestEntry.setContestName(data);
                        break;
                    case CONTEST_DIRECTOR:
                        contestEntry.setDirector(data);
                        break;
                    case AIRPORT_ID:
                        contestEntry.setAirportId(data);
                        break;
                    default:
                        JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\n" + "File: " + ContestModel.this.path + "/" + this.fileName, "Warning - File Load Error", JOptionPane.WARNING_MESSAGE);
                }
            }
        } 

        /**
         * Rewrites the whole list from the map, one contest element per entry, in HashMap
         * iteration order, which follows neither id nor date.
         */
        public boolean save() {
            boolean result = true;
            try {
                File file = new File(ContestModel.this.path + "/" + this.fileName);
                if (!file.exists()) {
                    file = new File(ContestModel.this.path + "/" + this.fileName);
                    file.createNewFile();
                }
                try (FileWriter fw = new FileWriter(file)) {
                    fw.append("<?xml version='1.0' encoding='iso-8859-1'?>\n");
                    fw.write("<contests>\n");
                    for (ContestEntry entry : ContestModel.this.contests.values()) {
                        fw.write("  <contest>\n");
                        fw.write("    <" + Tag.IACCDB_ID.toString() + ">" + entry.getCdbId() + "</" + Tag.IACCDB_ID.toString() + ">\n");
                        fw.write("    <" + Tag.DATE_LOWER.toString() + ">" + Util.escapeXML(entry.getDate()) + "</" + Tag.DATE_LOWER.toString() + ">\n");
                        fw.write("    <" + Tag.TITLE.toString() + ">" + Util.escapeXML(entry.getContestName()) + "</" + Tag.TITLE.toString() + ">\n");
                        fw.write("    <" + Tag.CONTEST_DIRECTOR.toString() + ">" + Util.escapeXML(entry.getDirector()) + "</" + Tag.CONTEST_DIRECTOR.toString() + ">\n");
                        fw.write("    <" + Tag.AIRPORT_ID.toString() + ">" + Util.escapeXML(entry.getAirportId()) + "</" + Tag.AIRPORT_ID.toString() + ">\n");
                        fw.write("  </contest>\n");
                    }
                    fw.write("</contests>\n");
                    fw.flush();
                }
            }
            catch (IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + ContestModel.this.path + "/" + this.fileName, "Error - File Save Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return result;
        }

        /**
         * Downloads the list at _url into the temp file under path, then rebuilds the contests map
         * from it. Contests.xml is not written here; save() must follow for the new list to
         * persist. Any failure shows a dialog and returns false, with the map holding the list it
         * had before the call.
         */
        public boolean importContests(String _url) {
            File file;

            //  DownLoad the contests list, store to temp file
            try {
                file = new File(ContestModel.this.path + "/" + CONTESTS_TEMP_FILENAME);
                if (!file.exists()) {
                    file.createNewFile();
                }
                URL url = new URL(_url);

                // The list is read as ISO-8859-1 and written back in the same charset, which maps
                // every byte to one char and back, so byte values pass through unchanged; only
                // line endings become the platform's.
                try (InputStream is = url.openStream();
                        InputStreamReader isr = new InputStreamReader(is, StandardCharsets.ISO_8859_1);
                        BufferedReader br = new BufferedReader(isr);
                        PrintWriter pw = new PrintWriter(file, "ISO-8859-1")) {

                    //  Skip leading lines that contain "xml", such as the declaration
                    String line = br.readLine();
                    // Every leading line containing "xml" in any case is dropped, the declaration
                    // among them. If the stream ends first, line becomes null, and the
                    // NullPointerException lands in the catch below with a dialog and false.
                    while (line.toLowerCase().contains("xml")) {
                        line = br.readLine();
                    }

                    // A fresh declaration matching the writer's charset replaces the dropped
                    // lines; the first kept line is written before the loop because it was already
                    // read.
                    pw.println("<?xml version='1.0' encoding='iso-8859-1'?>");
                    pw.println(line);
                    while ((line = br.readLine()) != null) {
                        pw.println(line);
                    }
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage() + "\nURL: " + _url, "Error - Unable to open streams/reader", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } 
            catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nURL: " + _url, "Error - Unable to import Contests", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //  Saved successfully, now store each contest in a hashmap
            Map<Integer, ContestEntry> contestsBak = new HashMap<>(ContestModel.this.contests);
            // The backup is copied before clearing so the old list can be put back whatever
            // happens during parsing.
            ContestModel.this.contests.clear();
            file = new File(ContestModel.this.path + "/" + CONTESTS_TEMP_FILENAME);
            try (InputStream is = new FileInputStream(file)) {
                // A failed load has shown its own error: what it put in goes, the old list comes back.
                if (!ContestModel.this.contestsIO.load(is)) {
                    ContestModel.this.contests.clear();
                    ContestModel.this.contests.putAll(contestsBak);
                    return false;
                }
            } 
            catch (Exception e) {
                // An open failure happens before any entry is parsed, so adding the backup to the
                // emptied map restores the old list.
                ContestModel.this.contests.putAll(contestsBak);
                JOptionPane.showMessageDialog(null, e.getMessage() + "\nURL: " + _url, "Error - Unable to open URL", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The temp file is removed only after a successful parse; on failure it stays under
            // path.
            file.delete();
            return true;
        }
    } 

    /**
     * Class to hold contest information
     */
    
    public class ContestEntry {

        /**
         * -1 means no id was read; the contests map files such an entry under -1.
         */
        private int cdbId = -1;
        private String date = "";

        private String contestName = "";
        private String director = "";
        private String airportId = "";

        // Getters/setters
        public int getCdbId() {
            return cdbId;
        }

        public void setCdbId(int cdbId) {
            this.cdbId = cdbId;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContestName() {
            return contestName;
        }

        public void setContestName(String contestName) {
            this.contestName = contestName;
        }

        public String getDirector() {
            return director;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getAirportId() {
            return airportId;
        }

        public void setAirportId(String airportId) {
            this.airportId = airportId;
        }

        @Override
        public String toString() {
            // The title alone, so anything that renders an entry as text shows the contest name.
            return contestName;
        }
    }
}
