/*
 * Turns the judges' saved score forms and penalties for one category into rounded flight scores
 * and percentages, ranks the pilots, and keeps the ranked table as eight index-aligned string
 * lists whose first entry is a column title. refresh runs calc and rebuilds those lists. The two
 * email senders and the Printable print method then read the lists, together with the category and
 * flight set stored by the last refresh, so refresh must run before them. Separately, write
 * serializes the whole contest as XML: judges, pilots, K factors and raw scores for every
 * category. submitIACCDB either posts that XML through ClientPost or saves it to a file. The
 * currPilot field is the row cursor for the email loops and for page printing alike.
 */
package org.telnotra.jasper;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

/**
 * Acts as its own Printable: print(int, BitSet) hands this object to a PrinterJob, which then
 * calls print(Graphics, PageFormat, int) one or more times per page index.
 */
public class StandingsModel implements Printable {

    /**
     * Directory passed to FormA and Penalty when loading the saved judge forms and penalties;
     * setPath keeps it non-empty.
     */
    private String path = "data";
    /**
     * Read once from the configuration in the constructor and used both to build the post URL and
     * in the error dialogs.
     */
    private String iaccdbURL = "";   // CDB submission path

    /**
     * Category and flight set from the most recent refresh. The email methods read cat for the
     * category name and the pilot lookup. Flight bits 0 to 3 map to the Known, Free, Unknown1 and
     * Unknown2 columns, matching the clearing order at the end of refresh.
     */
    private int cat = 0;
    private BitSet flts = new BitSet();

    /**
     * Collaborators are fetched from the JaSPerModel once, in the constructor, and never re-read.
     * If the model later hands out different objects, this class keeps using the ones it captured.
     */
    private Contest contest = null;
    private PilotsController pilots = null;
    private KFactorsController kFactors = null;
    private JudgesController judges = null;
    protected JaSPerModel jasper = null;
    private Comment comment = null;

    public StandingsModel(JaSPerModel _jasper) {
        jasper = _jasper;

        // jasper.getConfig() is dereferenced directly, so the model must already have a
        // configuration when this object is built.
        iaccdbURL = jasper.getConfig().getIaccdbURL();
        contest = jasper.getContest();
        pilots = jasper.getPilots();
        kFactors = jasper.getKFactors();
        judges = jasper.getJudges();
        comment = jasper.getComment();
    }

    public void setPath() {
        setPath("data");
    }

    /**
     * A null or empty argument falls back to "data", so path is never empty after this call;
     * setPath() with no argument gives the same result.
     */
    public void setPath(String _path) { // set data path
        path = _path;
        if ((path == null) || (path.length() == 0)) {
            path = "data";
        }
    }

    /**
     * Parallel result columns built by refresh. Index 0 holds the column title and index n holds
     * the n-th row, with ranked pilots first and "patch" pilots after them. The list for an unused
     * flight is emptied completely, title included, so every reader tests size() > 0 before
     * indexing into it.
     */
    final private ArrayList<String> pilotVec = new ArrayList<>();
    final private ArrayList<String> knownVec = new ArrayList<>();
    final private ArrayList<String> freeVec = new ArrayList<>();
    final private ArrayList<String> unknown1Vec = new ArrayList<>();
    final private ArrayList<String> unknown2Vec = new ArrayList<>();
    final private ArrayList<String> totalVec = new ArrayList<>();
    final private ArrayList<String> percentVec = new ArrayList<>();
    final private ArrayList<String> chapterVec = new ArrayList<>();

    /**
     * These getters return the live lists themselves, so a later refresh changes what a caller
     * already holds.
     */
    public ArrayList<String> getPilots() {
        return pilotVec;
    }

    public ArrayList<String> getKnowns() {
        return knownVec;
    }

    public ArrayList<String> getFrees() {
        return freeVec;
    }

    public ArrayList<String> getUnknowns1() {
        return unknown1Vec;
    }

    public ArrayList<String> getUnknowns2() {
        return unknown2Vec;
    }

    public ArrayList<String> getTotals() {
        return totalVec;
    }

    public ArrayList<String> getPercents() {
        return percentVec;
    }

    public ArrayList<String> getChapters() {
        return chapterVec;
    }

    public String getIaccdbURL() {
        return iaccdbURL;
    }

    /**
     * Resets every pilot's results for the category. Then, for each flight set in flts that has at
     * least one judge, it recomputes the pilot's flight score, K total and percentage, adding them
     * into slot 4 as the overall figures. Results are written into the Pilot objects owned by
     * pilots, and the returned list holds those same objects in index order. The parameters shadow
     * the cat and flts fields.
     */
    public LinkedList<Pilot> calc(int cat, BitSet flts) {

        Pilot pilot;
        FormA[] forms;
        double pen, avg;
        double[] avgs;
        int numScrs, numHZs, numCs, numAs;
        int numJudges;
        int[] ks;
        Penalty penalty;
        int maxK;

        //
        // Clear results
        //
        for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt) {
            pilot = pilots.getPilotByNdx(cat, plt);
            pilot.results.clear();
        }

        // Flight indexes run 0 to 3; index 4 of each results array holds the running overall total
        // for the pilot.
        for (int flt = 0; flt <= 3; flt++) // for each flight
        {

            if (flts.get(flt)) // used
            {
                numJudges = judges.getNumJudges(cat, flt);
                // A flight with no judges is skipped entirely. It adds nothing to the overall
                // totals, and its score and percentage keep their cleared values.
                if (numJudges == 0) {
                    continue; // no judges
                }

                for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt) {
                    pilot = pilots.getPilotByNdx(cat, plt);

                    // Get K factor
                    kFactors.getNumKs(cat, flt, pilot.num);
                    // ks holds one K per figure, and the loops below read indexes 0 to 20, so
                    // getKs must return at least 21 entries.
                    ks = kFactors.getKs(cat, flt, pilot.num);

                    // The flight's totalK becomes ten times the sum of the figure Ks; for example,
                    // Ks of 10, 15 and 20 with the rest 0 give 450.
                    for (int fig = 0; fig < 21; fig++) {
                        pilot.results.totalK[flt] += 10 * ks[fig];
                    }

                    // One form per judge for this pilot and flight, each loaded from path before
                    // any score is read.
                    forms = new FormA[numJudges];
                    for (int jdg = 0; jdg < numJudges; jdg++) {
                        forms[jdg] = new FormA(path, pilot, jdg, flt);
                        forms[jdg].load();
                    }

                    // avgs[fig] is the value credited to any judge who has no usable score for
                    // that figure, and it also decides whether the figure counts at all.
                    avgs = new double[21];
                    for (int fig = 0; fig < 21; fig++) {
                        avg = 0.0;
                        numScrs = numHZs = numCs = numAs = 0;
                        // Negative scores are markers, not grades. -1.0 counts toward numAs, -2.0
                        // toward numCs and -3.0 toward numHZs; any other value is a numeric score
                        // added into avg.
                        for (int jdg = 0; jdg < numJudges; jdg++) {
                            double score = forms[jdg].getScore(fig);
                            if (score == -1.0) {
                                numAs++;
                            } else if (score == -2.0) {
                                numCs++;
                            } else if (score == -3.0) {
                                numHZs++;
                            } else {
                                avg += score;
                                numScrs++;
                            }
                        }
                        // The figure is zeroed when HZ marks outnumber C marks plus numeric
                        // scores. Three judges giving -3.0, -3.0 and 8.0 yield numHZs 2 against 0
                        // + 1, so avgs is 0.0. With no numeric scores the average is also 0.0.
                        // Otherwise it is the mean of the numeric scores; 8.0 and 7.0 give 7.5.
                        if (numHZs > (numCs + numScrs)) {
                            avgs[fig] = 0.0;
                        } else if (numScrs == 0) {
                            avgs[fig] = 0.0;
                        } else {
                            avgs[fig] = avg / (double) numScrs;
                        }
                    }

                    // Each judge contributes score times K per figure. A judge's own non-negative
                    // score is used while the figure's average is non-zero; otherwise the average
                    // is used. With K 20 and scores 8.0, 7.0 and -1.0, the third judge gets 7.5,
                    // so the figure adds 160 + 140 + 150 = 450. A zero average forces every
                    // judge's contribution to zero, including real scores.
                    for (int jdg = 0; jdg < numJudges; jdg++) {
                        for (int fig = 0; fig < 21; fig++) {
                            if ((avgs[fig] != 0.0) && !(forms[jdg].getScore(fig) < 0.0)) {
                                pilot.results.score[flt] += forms[jdg].getScore(fig) * ks[fig];
                            } else {
                                pilot.results.score[flt] += avgs[fig] * ks[fig];
                            }
                        }
                    }
                    // The sum is divided by numJudges rather than by the count of numeric scores,
                    // because every judge slot above was filled with either the judge's own score
                    // or the average. The earlier 450 becomes 150.
                    pilot.results.score[flt] /= numJudges;

                    // The penalty stays 0.0 unless a saved penalty loads for this pilot and
                    // flight.
                    pen = 0.0;
                    penalty = new Penalty(path, pilot, flt);
                    if (penalty.load()) {
                        pen = penalty.getPenalty();
                    }
                    // Remove penalty value
                    pilot.results.score[flt] -= pen;
                    // The score is clamped at zero, so a penalty larger than the score cannot
                    // leave a negative flight score. This also keeps the rounding below correct,
                    // since the int cast truncates toward zero.
                    pilot.results.score[flt] = Math.max(pilot.results.score[flt], 0.0);

                    // Round to two decimal places
                    pilot.results.score[flt] *= 100.0;
                    pilot.results.score[flt] += 0.5;
                    pilot.results.score[flt] = (int) pilot.results.score[flt];
                    pilot.results.score[flt] /= 100.0;

                    // maxK is the percentage divisor. Known and Freestyle flights, and every
                    // flight in Primary or Sportsman, use the category maximum times ten. Unknown1
                    // and Unknown2 use the smaller of the pilot's own total and that maximum. A
                    // pilot who flew a free unknown keeps their own totalK for that flight.
                    maxK = pilot.results.totalK[flt];
                    if ((flt == Flight.KNOWN) || (flt == Flight.FREESTYLE) || (cat == Category.PRIMARY) || (cat == Category.SPORTSMAN)) {
                        maxK = kFactors.getMaxK(cat, flt) * 10;
                    } else if ((flt == Flight.UNKNOWN1) && !pilot.freeUnkwn1) {
                        maxK = Math.min(maxK, kFactors.getMaxK(cat, flt) * 10);
                    } else if ((flt == Flight.UNKNOWN2) && !pilot.freeUnkwn2) {
                        maxK = Math.min(maxK, kFactors.getMaxK(cat, flt) * 10);
                    }
                    // For example, a flight score of 1500 against a maxK of 2000 gives 75.0. A
                    // maxK of 0 makes this double division yield infinity or NaN rather than
                    // throw.
                    pilot.results.pp[flt] = (pilot.results.score[flt] / maxK) * 100.0;
                    // The overall percentage is recomputed after each flight from running sums,
                    // and totalK[4] accumulates maxK rather than the raw totalK. After Known at
                    // 1500 of 2000 and Free at 900 of 1000, it is 2400 / 3000 * 100 = 80.0.
                    pilot.results.totalK[4] += maxK;
                    pilot.results.score[4] += pilot.results.score[flt];
                    pilot.results.pp[4] = (pilot.results.score[4] / pilot.results.totalK[4]) * 100.0;
                }
            }
        }

        // A new list is built because refresh removes entries from what calc returns; the Pilot
        // objects themselves are shared with pilots.
        LinkedList<Pilot> pilotsList = new LinkedList<>();
        for (int plt = 0; plt < pilots.getNumPilots(cat); ++plt) {
            pilotsList.add(pilots.getPilotByNdx(cat, plt));
        }
        return (pilotsList);
    }

    /**
     * Stores the category and flight set for the later email and print calls, recomputes scores
     * with calc, and rebuilds all eight column lists. Returns false only when calc returns null,
     * leaving the lists as they were.
     */
    public boolean refresh(int _cat,
            BitSet _flts) {
        LinkedList<Pilot> scores;

        cat = _cat;
        flts = _flts;

        scores = calc(cat, flts);
        if (scores == null) {
            return (false);
        }

        // All lists are cleared together, and each gets exactly one entry per row below, which
        // keeps them index-aligned.
        pilotVec.clear();
        knownVec.clear();
        freeVec.clear();
        unknown1Vec.clear();
        unknown2Vec.clear();
        totalVec.clear();
        percentVec.clear();
        chapterVec.clear();

        // Add title row
        pilotVec.add("   Pilot");
        knownVec.add(" Known");
        freeVec.add(" Free");
        unknown1Vec.add(" UnKnwn1");
        unknown2Vec.add(" UnKnwn2");
        totalVec.add(" Total");
        percentVec.add("%pp");
        chapterVec.add("Chapter");

        // Holds the previous ranked total. Starting at -1.0 guarantees the first ranked pilot gets
        // place 1, because totals are never negative after the clamp in calc.
        double lastScore = -1.0;

        Pilot p1;
        Pilot p2;

        Pilot p;
        LinkedList<Pilot> patchList = new LinkedList<>();
        int i = 0;
        // sort list, add to vector
        while (scores.size() > 0) {
            // find first pilot
            p1 = scores.get(0);
            // Selection sort: each pass picks the highest remaining overall total and then removes
            // that pilot. The comparison is strictly greater, so the pilot earlier in list order
            // wins a tie.
            for (int j = 1; j < scores.size(); j++) {
                p2 = scores.get(j);
                if (p2.results.score[4] > p1.results.score[4]) {
                    p1 = p2;
                }
            }

            // If "patch" pilot, store for later and skip adding to main vector
            if (p1.id.name.last.endsWith(" (patch)")) {
                patchList.add(p1);
            } else {
                // Tied totals share a place, and the next distinct total takes the following
                // number: totals 500, 480, 480 and 450 get places 1, 2, 2 and 3.
                if (p1.results.score[4] != lastScore) {
                    i++; // count place
                }
                // The row text is the place padded by Util.fmt to width 2, a space, then the full
                // name. The email code later splits this text on whitespace and treats the first
                // token as the place.
                pilotVec.add(Util.fmt(i, 2) + " " + p1.id.name.get());
                knownVec.add(Util.fmt(p1.results.score[0], 8, 2));
                freeVec.add(Util.fmt(p1.results.score[1], 8, 2));
                unknown1Vec.add(Util.fmt(p1.results.score[2], 8, 2));
                unknown2Vec.add(Util.fmt(p1.results.score[3], 8, 2));
                totalVec.add(Util.fmt(p1.results.score[4], 8, 2));
                percentVec.add(Util.fmt(p1.results.pp[4], 5, 2));
                // An empty chapter is stored as a single space, so the row still has a chapterVec
                // entry at its index.
                if (p1.id.chapter.length() > 0) {
                    chapterVec.add(p1.id.chapter);
                } else {
                    chapterVec.add(" ");
                }
                lastScore = p1.results.score[4];
            }

            // remove(Object) drops the chosen pilot, so the list shrinks by one each pass and the
            // loop ends when it is empty.
            scores.remove(p1);
        }

        // Now handle "patch" pilots
        while (patchList.size() > 0) {
            // Patch pilots keep the order in which the sort reached them, which is descending
            // total. Their row text starts with three spaces instead of a place number.
            p = patchList.removeFirst();
            pilotVec.add("   " + p.id.name.get());
            knownVec.add(Util.fmt(p.results.score[0], 8, 2));
            freeVec.add(Util.fmt(p.results.score[1], 8, 2));
            unknown1Vec.add(Util.fmt(p.results.score[2], 8, 2));
            unknown2Vec.add(Util.fmt(p.results.score[3], 8, 2));
            totalVec.add(Util.fmt(p.results.score[4], 8, 2));
            percentVec.add(Util.fmt(p.results.pp[4], 5, 2));
            chapterVec.add(Util.fmt(p.id.chapter, 2));
        }

        // remove info if flight not used in contest
        if (!flts.get(0)) {
            // Clearing happens only after all rows are built, so the lists stayed aligned during
            // construction. An unused flight's column then disappears from printing and email.
            knownVec.clear();
        }
        if (!flts.get(1)) {
            freeVec.clear();
        }
        if (!flts.get(2)) {
            unknown1Vec.clear();
        }
        if (!flts.get(3)) {
            unknown2Vec.clear();
        }

        return true;
    }

    /* **********************************************************************************
     * E M A I L   P I L O T S
     * *********************************************************************************
     */

    public void emailPilot() {
        // Sends a message to each ranked pilot with an email address over one SMTP session that is
        // upgraded with STARTTLS. Each message carries the whole standings table from the lists
        // built by refresh, and cat from the last refresh picks the category. Exceptions at any
        // nesting level are printed to stderr and end the session, and the caller gets no result.
        Pilot pilot;
        String name;
        // The date is taken once, so every message's DATE header carries the same value.
        Date dDate = new Date();
        DateFormat dFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);

        // A connection to port 587 starts in plain text; TLS is layered onto the same socket
        // further down, after STARTTLS.
        final int SMTPPort = 587;
        final String SMTPServer = "smtp.comcast.net";

        // The nested try-with-resources blocks close their streams and sockets innermost first
        // when any level exits.
        try (Socket smtpSocket = new Socket(SMTPServer, SMTPPort)) {
            try (DataOutputStream smtpOut = new DataOutputStream(smtpSocket.getOutputStream())) {
                try (BufferedReader smtpIn = new BufferedReader(new InputStreamReader(smtpSocket.getInputStream()))) {
                    // If no response from server within 1 second, warn the user
                    int i = 0; // counter, max = 1 second (0.1 second x 10)
                    // Polls ready() every 100 ms. Because i is incremented before the test, the
                    // loop sleeps at most nine times, about 0.9 seconds in all.
                    while (!smtpIn.ready() && (++i < 10)) // wait for response or 1 second
                    {
                        Thread.sleep(100); // sleep 0.10 seconds
                    }
                    // The dialog only warns; execution continues and the commands below are still
                    // sent.
                    if (!smtpIn.ready()) // no response from server
                    {
                        JOptionPane.showMessageDialog(null,
                                "Unable to email flight results to " + Category.name[cat] + "\n\nYou can try again",
                                "Error - Connection to email server timed out",
                                JOptionPane.ERROR_MESSAGE);
                    }

                    // Create thread to read all server input
                    // Avoids situation in which server fills input buffer
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            readInput(smtpIn);
                        }
                    };
                    // The reader thread consumes the greeting and the replies to EHLO and
                    // STARTTLS, stopping after the third complete reply as readInput counts them.
                    Thread plainReplies = new Thread(runnable);
                    plainReplies.start();

                    // request STARTTLS
                    smtpOut.writeBytes("EHLO WOPR\r\n"); // handshake with SMTP server
                    smtpOut.writeBytes("STARTTLS\r\n"); // request connection to SSL

                    // get default SSLSocketFactory
                    SSLContext ctx = SSLContext.getInstance("TLSv1.2");
                    ctx.init(null, null, null);
                    SSLSocketFactory factory = ctx.getSocketFactory(); // default factory

                    // Wraps the already-connected plain socket. The last argument, true, makes
                    // closing the SSL socket also close smtpSocket. The server's certificate must
                    // name the mail host.
                    try (SSLSocket sslSocket = (SSLSocket) factory.createSocket(smtpSocket, SMTPServer, SMTPPort, true)) {
                        SSLParameters tlsParams = sslSocket.getSSLParameters();
                        tlsParams.setEndpointIdentificationAlgorithm("HTTPS");
                        sslSocket.setSSLParameters(tlsParams);

                        // From here every command goes through the TLS streams; the plain smtpOut
                        // and smtpIn are not used again.
                        try (DataOutputStream os = new DataOutputStream(sslSocket.getOutputStream())) {
                            try (BufferedReader is = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()))) {
                                plainReplies.join();  // the TLS handshake waits for the STARTTLS reply
                                sslSocket.startHandshake();  // start tls with client

                                // Establish authorization
                                os.writeBytes("EHLO WOPR\r\n");  // client handshake
                                os.writeBytes("AUTH LOGIN\r\n");
                                os.writeBytes("QndhbmFCYXdi=\r\n");
                                os.writeBytes("QENvbWNhc3Qy\r\n");

                                // currPilot, the same field the page printer uses, walks the rows
                                // from 1 so that the title row is skipped.
                                for (currPilot = 1; currPilot < pilotVec.size(); currPilot++) {
                                    // Prepare and send email for current pilot
                                    try {
                                        name = pilotVec.get(currPilot);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        continue;
                                    }
                                    // Drops the first token, the place number, and rejoins the
                                    // rest with single spaces; "  3 First Last" becomes "First
                                    // Last" after trim, ready for the lookup by name and category.
                                    StringTokenizer st = new StringTokenizer(name);
                                    name = "";
                                    String token = st.nextToken();   // skip pilot place number
                                    while (st.hasMoreElements()) {
                                        name += st.nextToken() + " ";
                                    }

                                    // A row whose name does not resolve to a pilot in this
                                    // category, or whose pilot has a blank email, is skipped
                                    // without sending anything.
                                    pilot = pilots.getPilot(name.trim(), cat);
                                    if (pilot == null) {
                                        continue;
                                    }
                                    if (pilot.id.email.trim().length() == 0) {
                                        continue; // no email address
                                    }
                                    // Envelope commands come first, then the header block. The
                                    // blank line written after the headers separates them from the
                                    // HTML body.
                                    os.writeBytes("MAIL From: scorer@mail.example\r\n");
                                    os.writeBytes("RCPT To: " + pilot.id.email + "\r\n");
                                    os.writeBytes("DATA\r\n");  // message body follows
                                    os.writeBytes("X-Mailer: Via Java\r\n"); // identify email sent from Java app
                                    // Current Date is mandatory in email header
                                    os.writeBytes("DATE: " + dFormat.format(dDate) + "\r\n"); // Header
                                    os.writeBytes("From: JaSPer <results@scoring.example>\r\n");
                                    os.writeBytes("To:  " + pilot.id.name.first + " " + pilot.id.name.last + "\r\n");
                                    os.writeBytes("Subject: Preliminary Standings\r\n");
                                    os.writeBytes("MIME-VERSION: 1.0\r\n");
                                    os.writeBytes("CONTENT-TYPE: TEXT/HTML; charset=\"ISO-8859-1\"\r\n");
                                    os.writeBytes("CONTENT-TRANSFER-ENCODING: 7bit\r\n");

                                    os.writeBytes("\r\n");
                                    os.writeBytes("<!DOCTYPE html>\r\n");
                                    os.writeBytes("<html lang=\"en\">\r\n");    // HTML message body
                                    os.writeBytes("\r\n");
                                    os.writeBytes("<head>\r\n");
                                    os.writeBytes("<style>body {font-family:\"Courier New\";}</style>\r\n");
                                    os.writeBytes("<title>JaSPer</title>\r\n");
                                    os.writeBytes("</head>\r\n");
                                    os.writeBytes("\r\n");
                                    os.writeBytes("<body>\r\n");
                                    os.writeBytes("\r\n");
                                    // The body's timestamp uses the default locale and the send
                                    // time of each message, unlike the US-locale DATE header.
                                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
                                    os.writeBytes("JaSPer IAC Contest Scoring System<br>\r\n");
                                    os.writeBytes("Preliminary Standings<br>\r\n");
                                    os.writeBytes(df.format(new Date()) + "<br><br>\r\n");
                                    os.writeBytes("Category - " + Category.name[cat] + "<br><br>\r\n");

                                    // Now format result into an HTML table
                                    os.writeBytes("<table>\r\n");
                                    os.writeBytes("\t<tr>\r\n");
                                    os.writeBytes("\t\t<td>Place</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"left\">Pilot</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">Known</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">Free</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">Unknown1</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">Unknown2</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">Total</td>\r\n");
                                    os.writeBytes("\t\t<td align=\"center\">%pp</td>\r\n");
                                    os.writeBytes("\t</tr>\r\n");

                                    // Loop to display scores
                                    for (int p = 1; p < pilotVec.size(); p++) {
                                        name = null;
                                        try {
                                            name = pilotVec.get(p);
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                        }
                                        os.writeBytes("\t<tr>\r\n");
                                        // The first token goes in the Place cell and the rest of
                                        // the words in the Pilot cell.
                                        st = new StringTokenizer(name);
                                        name = "";
                                        token = st.nextToken();   // Left justify pilot place number
                                        os.writeBytes("\t\t<td align=\"left\">" + token + "</td>\r\n");
                                        while (st.hasMoreElements()) {
                                            name += st.nextToken() + " ";
                                        }
                                        os.writeBytes("\t\t<td align=\"left\">" + name + "</td>\r\n");

                                        // Each stored column value is parsed back to a double and
                                        // reformatted to width 7 with two decimals. An emptied
                                        // list writes an empty cell, so the row keeps eight cells.
                                        // A NumberFormatException from a non-numeric entry is not
                                        // caught here and ends the session through the outer
                                        // handlers.
                                        if (knownVec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(knownVec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("\t\t<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        if (freeVec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(freeVec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        if (unknown1Vec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(unknown1Vec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("\t\t<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        if (unknown2Vec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(unknown2Vec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("\t\t<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        if (totalVec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(totalVec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("\t\t<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        // The percent column uses width 6 instead of 7.
                                        if (percentVec.size() > 0) {
                                            try {
                                                StringBuffer strBuf = new StringBuffer(percentVec.get(p));
                                                os.writeBytes("\t\t<td align=\"right\">" + String.format("%6.2f", (Double.parseDouble(strBuf.toString().trim()))) + "</td>\r\n");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                os.writeBytes("\t\t<td></td>\r\n");
                                            };
                                        } else {
                                            os.writeBytes("\t\t<td></td>\r\n");
                                        }

                                        os.writeBytes("\t</tr>\r\n");
                                    }   // results displayed

                                    os.writeBytes("</table>\r\n");
                                    os.writeBytes("</html>\r\n"); // HTML message body
                                    // CRLF, dot, CRLF terminates this message's DATA section, so
                                    // the next MAIL command starts a new message on the same
                                    // session.
                                    os.writeBytes("\r\n.\r\n"); // end of message data
                                }

                                // done with pilots etc.
                                os.writeBytes("QUIT\r\n");

                                String response; // results for sslSocket
                                while ((response = is.readLine()) != null) { // read until server acknowledges
                                    if (response.contains("Ok")) {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Exceptions from the TLS stage land here or in the two handlers
                            // below. All three only log, so the caller cannot tell that sending
                            // failed.
                            System.err.println("***** Exception: Quitting 1 *****");
                            System.err.flush();
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        System.err.println("***** Exception: Quitting 2 *****");
                        System.err.flush();
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("***** Exception: Quitting 3 *****");
            System.err.flush();
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same standings message as emailPilot, but opens a separate TLS connection on port
     * 465 for each row. Each connection authenticates with AUTH LOGIN, using Base64 of the
     * username and password constants, and the method pauses between steps and between pilots.
     * Results go to standard output and errors to stderr.
     */
    public void emailPilots_iCloud() {
        String name;
        Pilot pilot;

        Date dDate = new Date();
        DateFormat dFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);

        // iCloud
        final int port = 465;
        final String server = "smtp.mail.me.com";
        final String username = "scorer@cloud-mail.example";
        final String password = "<APP_SPECIFIC_PASSWORD>"; // iCloud app-specific password

        final String iacJaSPer = "IAC JaSPer";
        final String bwanaBawbEmail = "scorer@cloud-mail.example";
        final String subject = "Preliminary Standings";

        // Each iteration opens and closes its own socket, so an exception for one pilot ends only
        // that iteration and the loop moves to the next row.
        for (currPilot = 1; currPilot < pilotVec.size(); currPilot++) {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            try (SSLSocket socket = (SSLSocket) factory.createSocket(server, port)) {

                // Port 465 expects TLS from the first byte, so the handshake runs before any SMTP
                // command is written.
                socket.startHandshake();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // With autoflush on, each println sends its command at once.
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);

                // Commands are written without reading replies. The connection is opened and
                // authenticated before the row is checked, so rows that are skipped below still
                // cost a connection.
                out.println("EHLO WOPR");
                out.println("AUTH LOGIN");
                // getBytes() uses the platform default charset before Base64 encoding.
                String encodedUser = Base64.getEncoder().encodeToString(username.getBytes());
                String encodedPass = Base64.getEncoder().encodeToString(password.getBytes());
                out.println(encodedUser);
                out.println(encodedPass);

                // Prepare and send email for current pilot
                try {
                    name = pilotVec.get(currPilot);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // continue inside the try-with-resources still closes the socket before the
                    // next iteration.
                    continue;
                }
                StringTokenizer st = new StringTokenizer(name);
                name = "";
                String token = st.nextToken();   // skip pilot place number
                while (st.hasMoreElements()) {
                    name += st.nextToken() + " ";
                }

                pilot = pilots.getPilot(name.trim(), cat);
                if (pilot == null) {
                    continue;
                }
                if (pilot.id.email.trim().length() == 0) {
                    continue; // no email address
                }
                // Logs each recipient's name and address to standard output.
                System.out.println(name + "\t" + pilot.id.email);

                out.println("MAIL From: <" + bwanaBawbEmail + ">");
                out.println("RCPT To: <" + pilot.id.email + ">");
                out.println("DATA");
                // The half-second pause lets the server's reply to DATA arrive before the body is
                // written; in itself is never read.
                Thread.sleep(500);

                // The whole message, headers and HTML, is built in memory and then written with a
                // single println.
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("From: " + bwanaBawbEmail + "\r\n");
                strBuf.append("To:  " + pilot.id.email + "\r\n");
                strBuf.append("Subject: " + subject + "\r\n");
                strBuf.append("MIME-VERSION: 1.0\r\n");
                strBuf.append("CONTENT-TYPE: TEXT/HTML; charset=\"ISO-8859-1\"\r\n");
                strBuf.append("CONTENT-TRANSFER-ENCODING: 7bit\r\n");

                strBuf.append("\r\n");
                strBuf.append("<!DOCTYPE html>\r\n");
                strBuf.append("<html lang=\"en\">\r\n");    // HTML message body
                strBuf.append("<head>\r\n");
                strBuf.append("<style>body {font-family:\"Courier New\";}</style>\r\n");
                strBuf.append("<title>JaSPer</title>\r\n");
                strBuf.append("</head>\r\n");
                strBuf.append("\r\n");
                strBuf.append("<body>\r\n");
                strBuf.append("\r\n");
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
                strBuf.append("JaSPer IAC Contest Scoring System<br>\r\n");
                strBuf.append("Preliminary Standings<br>\r\n");
                strBuf.append(df.format(new Date()) + "<br><br>\r\n");
                strBuf.append("Category - " + Category.name[cat] + "<br><br>\r\n");

                // Now format results into an HTML table
                strBuf.append("<table>\r\n");
                strBuf.append("\t<tr>\r\n");
                strBuf.append("\t\t<td>Place</td>\r\n");
                strBuf.append("\t\t<td align=\"left\">Pilot</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">Known</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">Free</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">Unknown1</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">Unknown2</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">Total</td>\r\n");
                strBuf.append("\t\t<td align=\"center\">%pp</td>\r\n");
                strBuf.append("\t</tr>\r\n");
                // Loop to display scores
                for (int p = 1; p < pilotVec.size(); p++) {
                    name = null;
                    try {
                        name = pilotVec.get(p);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        continue;
                    }
                    strBuf.append("\t<tr>\r\n");
                    st = new StringTokenizer(name);
                    name = "";
                    token = st.nextToken();   // Left justify pilot place number
                    strBuf.append("\t\t<td align=\"left\">" + token + "</td > \r\n");
                    while (st.hasMoreElements()) {
                        name += st.nextToken() + " ";
                    }
                    strBuf.append("\t\t<td align=\"left\">" + name + "</td>\r\n");

                    if (knownVec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(knownVec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("\t\t<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    if (freeVec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(freeVec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    if (unknown1Vec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(unknown1Vec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("\t\t<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    if (unknown2Vec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(unknown2Vec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("\t\t<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    if (totalVec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(totalVec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("\t\t<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    if (percentVec.size() > 0) {
                        try {
                            StringBuffer buf = new StringBuffer(percentVec.get(p));
                            strBuf.append("\t\t<td align=\"right\">" + String.format("%6.2f", (Double.parseDouble(buf.toString().trim()))) + "</td>\r\n");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            strBuf.append("\t\t<td></td>\r\n");
                        };
                    } else {
                        strBuf.append("\t\t<td></td>\r\n");
                    }

                    strBuf.append("\t</tr>\r\n");
                }   // results displayed

                // Closes the table, body and html elements in one line.
                strBuf.append("</table></body></html>\r\n");
                out.println(strBuf.toString());
                // A line holding only "." ends the DATA section.
                out.println(".");

                // done with pilots and such
                out.println("QUIT");
                // A short pause after QUIT before the socket closes at the end of the try block.
                Thread.sleep(250);

            } catch (Exception ex) {
                System.err.println("***** Exception: Quitting 1 *****");
                ex.printStackTrace();
            }

            try {
                // A one-second gap before the next pilot's connection is opened.
                Thread.sleep(1000);
            } catch (Exception ex) {
                System.err.println("***** Exception: Quitting 2 *****");
                ex.printStackTrace();
            }
        }

    }

    // Reads every byte the server sends until the STARTTLS reply, so the server never blocks: the
    // third reply, after the greeting and EHLO's, whatever its wording. A reply ends with the line
    // whose code is followed by a space.
    private static void readInput(BufferedReader br) {
        try {
            int input;
            String allInput = "";
            int replies = 0;
            // read returns -1 at end of stream, which ends the loop early if the server closes
            // before three replies arrive.
            while ((input = br.read()) >= 0) {
                allInput += (char) input;
                if (allInput.endsWith("\n")) {
                    // A line such as "250-SIZE" continues a reply and is discarded, while "250 OK"
                    // ends one. A greeting "220 ..." counts 1, EHLO's final line counts 2 and the
                    // STARTTLS reply counts 3. Lines shorter than four characters never count.
                    if (allInput.length() > 3 && allInput.charAt(3) == ' ' && ++replies == 3) {
                        break;
                    }
                    // The buffer holds one line at a time and is reset after each newline.
                    allInput = "";
                }
            }
        } catch (Exception e) {
            System.out.println("***** Exception: readInput *****");
            e.printStackTrace();
        }
    }

    /* ************************************************************************************************
     * P O S T   I A C C D B
     * ***********************************************************************************************
     */
    /*
     * Upload contest results to CDB
     *			
     * @param	flts		BitSets of current Flights
     * @param	print		if True, write to file, not URL
     * @param	file		file to write to when print is set
     *			
     */
    public void submitIACCDB(BitSet[] flts, Boolean print, File file) {

        // writeResult is false when write rejects missing contest details; nothing is then posted,
        // saved or written to the file.
        boolean			writeResult;

        try {
            // The URL is built and the post stream opened even when print is set, so a malformed
            // iaccdbURL aborts file output as well.
            ClientPost post = new ClientPost(new URL(iaccdbURL));

            Writer w = post.startDataStream();
            PrintWriter pw = new PrintWriter(w);
            if (print) {
                // With print set, a file writer replaces the post stream. A FileNotFoundException
                // from opening the file lands in the IOException handler below.
                pw = new PrintWriter(file);
            }
            writeResult = write(pw, flts);
            if (!writeResult) 
            {
                return;
            }
            if (print) {
                pw.flush();
                return;
            }

            pw.flush();

            // On success, the contest records the id returned by ClientPost, and both the contest
            // and the JaSPerModel are saved. A later submission then writes that cdbId into
            // ContestInfo.
            if (post.postToCDB()) {
                System.out.printf("Submit Results: Success, CDB contest ID is %d\n", post.getCdbId());
                JOptionPane.showMessageDialog(null,
                        "Results were successfully posted to IACCDB",
                        "JaSPer",
                        JOptionPane.INFORMATION_MESSAGE);
                contest.setCdbId(post.getCdbId());
                contest.save(); // save modification
                jasper.save();
            } else {
                System.out.printf("Submit Results: Fail");
                JOptionPane.showMessageDialog(null,
                        "Results were NOT successfully posted to IACCDB",
                        "Post Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } catch (MalformedURLException err) {
            JOptionPane.showMessageDialog(null,
                    "Results were NOT successfully posted to IACCDB\n"
                    + "There's a problem with the connection (URL: " + iaccdbURL + ").",
                    "Post Error",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println(err.getMessage());
            err.printStackTrace();
        } catch (ConnectException ce) {
            JOptionPane.showMessageDialog(null,
                    "Results were NOT successfully submittedto IACCDB\n"
                    + "There was a connection problem (URL: " + iaccdbURL + ").\n"
                    + "Try again or use the zip option",
                    "Submission Error",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println(ce.getMessage());
            ce.printStackTrace();
        } catch (IOException err) {
            JOptionPane.showMessageDialog(null,
                    "Results were NOT successfully posted to IACCDB\n"
                    + "There's a general I/O problem (URL: " + iaccdbURL + ").",
                    "Post Error",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println(err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Writes contest results out as XML
     *
     */
    private boolean write(Writer pw,
            BitSet[] flts) 
    throws IOException {

        // First, check that we have the minimum information required
        if (contest.getName().isEmpty() || contest.getCity().isEmpty() || contest.getDirector().isEmpty() || contest.getState().isEmpty()) {
            // Returns false before writing anything, so the caller neither posts nor saves a
            // partial document.
            JOptionPane.showMessageDialog(null,
                    "Please verify contest name, city, director, and state",
                    "Invalid Contest Data",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The XML is hand-built. Text fields go through Util.escapeXML, while ids, numbers,
        // Regions names and Flight names are written as they are.
        pw.write("<?xml version=\"1.0\"?>\n");
        pw.write("<ContestResults>\n");
        pw.write("  <Version>\n");
        pw.write("     <XMLFormat>1.0</XMLFormat>\n");
        pw.write("     <JaSPer>3.8.23</JaSPer>\n");
        pw.write("     <Generated>" + (new Date()) + "</Generated>\n");
        pw.write("  </Version>\n");
        pw.write("  <ContestInfo>\n");
        pw.write("    <Id>" + contest.getId() + "</Id>\n");
        pw.write("    <cdbId>" + contest.getCdbId() + "</cdbId>\n");
        pw.write("    <Contest>" + Util.escapeXML(contest.getName()) + "</Contest>\n");
        pw.write("    <City>" + Util.escapeXML(contest.getCity()) + "</City>\n");
        // Only the first two characters of the state are written. A state shorter than two
        // characters makes substring throw StringIndexOutOfBoundsException, which neither this
        // method nor submitIACCDB catches.
        pw.write("    <State>" + Util.escapeXML(contest.getState().substring(0, 2)) + "</State>\n");
        pw.write("    <Date>" + Util.escapeXML(contest.getDate()) + "</Date>\n");
        pw.write("    <Director>" + Util.escapeXML(contest.getDirector()) + "</Director>\n");
        pw.write("    <HostChapter>" + Util.escapeXML(contest.getHostChapter()) + "</HostChapter>\n");
        // getRegion must return a valid index into Regions.name.
        pw.write("    <Region>" + Regions.name[contest.getRegion()] + "</Region>\n");
        pw.write("    <Type>" + Util.escapeXML(contest.getType()) + "</Type>\n");
        pw.write("    <Comment>" + Util.escapeXML(comment.get()) + "</Comment>\n");
        pw.write("  </ContestInfo>\n");
        // Add judge information
        pw.write("  <Judges>\n");
        Id id;
        int numJudges;
        // Categories 0 to 5 are written as CategoryID 1 to 6 and flights 0 to 3 as FlightID 1 to
        // 4. Every category gets a Category element, but a Flight element appears only where that
        // category's flight bit is set.
        for (int kat = 0; kat <= 5; kat++) {
            pw.write("    <Category CategoryID=\"" + (kat + 1) + "\">\n");
            for (int flt = 0; flt <= 3; flt++) {
                if (flts[kat].get(flt)) {
                    pw.write("      <Flight FlightID=\"" + (flt + 1) + "\">\n");
                    numJudges = judges.getNumJudges(kat, flt);
                    // The loop runs from 0 through numJudges inclusive and writes only entries
                    // with a non-empty name. The JudgeID attribute is the raw index jdg.
                    for (int jdg = 0; jdg <= numJudges; jdg++) {
                        id = judges.getJudge(kat, flt, jdg);
                        if (id.name.length() > 0) {
                            pw.write("        <Judge JudgeID=\"" + jdg + "\">\n");
                            pw.write("          <Name>\n");
                            pw.write("            <First>" + Util.escapeXML(id.name.first) + "</First>\n");
                            pw.write("            <Last>" + Util.escapeXML(id.name.last) + "</Last>\n");
                            pw.write("          </Name>\n");
                            if (id.iacNum >= 0) {
                                pw.write("          <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>\n");
                            }
                            // Each judge's own assistant, followed by the modifier stored for that
                            // judge index.
                            id = judges.getAssist(kat, flt, jdg);
                            if (id.name.length() > 0) {
                                pw.write("          <Assistant>\n");
                                pw.write("            <Name>\n");
                                pw.write("              <First>" + Util.escapeXML(id.name.first) + "</First>\n");
                                pw.write("              <Last>" + Util.escapeXML(id.name.last) + "</Last>\n");
                                pw.write("            </Name>\n");
                                if (id.iacNum >= 0) {
                                    pw.write("            <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>\n");
                                }
                                pw.write("            <Modifier>" + judges.getModifier(kat, flt, jdg) + "</Modifier>\n");
                                pw.write("          </Assistant>\n");
                            }
                            // Judge 0 may also carry the assistant stored at index -1, with that
                            // index's modifier.
                            if (jdg == 0) {
                                id = judges.getAssist(kat, flt, -1);
                                if (id.name.length() > 0) {
                                    pw.write("          <Assistant>\n");
                                    pw.write("            <Name>");
                                    pw.write("              <First>" + Util.escapeXML(id.name.first) + "</First>\n");
                                    pw.write("              <Last>" + Util.escapeXML(id.name.last) + "</Last>\n");
                                    pw.write("            </Name>");
                                    if (id.iacNum >= 0) {
                                        pw.write("            <IACNumber>" + Integer.toString(id.iacNum) + "</IACNumber>\n");
                                    }
                                    pw.write("            <Modifier>" + judges.getModifier(kat, flt, -1) + "</Modifier>\n");
                                    pw.write("          </Assistant>");
                                }
                            }
                            pw.write("        </Judge>\n");
                        }
                    }
                    pw.write("      </Flight>\n");
                }
            }
            pw.write("    </Category>\n");
        }
        pw.write("  </Judges>\n");

        // Add Pilot information
        Pilot p;
        BitSet tbs, fbs;
        boolean subCat;
        pw.write("  <Pilots>\n");
        for (int kat = 0; kat <= 5; kat++) {
            pw.write("    <Category CategoryID=\"" + (kat + 1) + "\">\n");
            int numPilots = pilots.getNumPilots(kat);
            for (int pid = 0; pid < numPilots; pid++) {
                p = pilots.getPilotByNdx(kat, pid);
                // Ignore pilots who aren't flying in this contest
                tbs = new BitSet(4);
                fbs = new BitSet(4);
                tbs.or(flts[kat]);
                for (int i = 0; i < 4; i++) {
                    fbs.set(i, p.flt[i]);
                }
                tbs.and(fbs);
                if (tbs.cardinality() == 0) {
                    continue;
                }
                pw.write("      <Pilot PilotID=\"" + p.num + "\">\n");
                if (p.id.iacNum >= 0) {
                    pw.write("        <IACNumber>" + Integer.toString(p.id.iacNum) + "</IACNumber>\n");
                }
                pw.write("        <Name>\n");
                pw.write("          <First>" + Util.escapeXML(p.id.name.first) + "</First>\n");
                pw.write("          <Last>" + Util.escapeXML(p.id.name.last) + "</Last>\n");
                pw.write("        </Name>\n");
                // Flight names are separated by spaces, with a trailing space before the closing
                // tag.
                pw.write("        <Flights>");
                for (int j = 0; j <= 3; j++) {
                    if (p.flt[j]) {
                        pw.write(Flight.name[j] + " ");
                    }
                }
                pw.write("</Flights>\n");
                pw.write("        <Chapter>" + Util.escapeXML(p.id.chapter) + "</Chapter>\n");
                pw.write("        <College>" + Util.escapeXML(p.college) + "</College>\n");
                // Each free program's 21 Ks are tagged with the FlightID they belong to: 2 for
                // Freestyle, 3 and 4 for the two unknowns.
                if (p.freestyle) {
                    pw.write("        <FreestyleKs FlightID=\"2\">");
                    for (int j = 0; j < 21; j++) {
                        pw.write(p.freeK[j] + " ");
                    }
                    pw.write("</FreestyleKs>\n");
                }
                if (p.freeUnkwn1) {
                    pw.write("        <FreestyleKs FlightID=\"3\">");
                    for (int j = 0; j < 21; j++) {
                        pw.write(p.freeUnkwn1K[j] + " ");
                    }
                    pw.write("</FreestyleKs>\n");
                }
                if (p.freeUnkwn2) {
                    pw.write("        <FreestyleKs FlightID=\"4\">");
                    for (int j = 0; j < 21; j++) {
                        pw.write(p.freeUnkwn2K[j] + " ");
                    }
                    pw.write("</FreestyleKs>\n");
                }
                // SubCategory is opened on the first set flag, so a pilot with no flags writes no
                // element.
                subCat = false;
                for (int j = 0; j < 6; j++) {
                    if (p.subCat[j]) {
                        if (!subCat) {
                            pw.write("        <SubCategory>");
                            subCat = true;
                        }
                        pw.write(Category.subName[j] + " ");
                    }
                }
                if (subCat) {
                    pw.write("</SubCategory>\n");
                }
                // The Aircraft block appears only when at least one of make, model or nNum is
                // non-empty.
                if ((p.aircraft.make.length() > 0) || (p.aircraft.model.length() > 0) || (p.aircraft.nNum.length() > 0)) {
                    pw.write("        <Aircraft>\n");
                    pw.write("          <Make>" + Util.escapeXML(p.aircraft.make) + "</Make>\n");
                    pw.write("          <Model>" + Util.escapeXML(p.aircraft.model) + "</Model>\n");
                    pw.write("          <NNumber>" + Util.escapeXML(p.aircraft.nNum) + "</NNumber>\n");
                    pw.write("        </Aircraft>");
                }

                pw.write("      </Pilot>\n");
            }
            pw.write("    </Category>\n");
        }
        pw.write("  </Pilots>\n");

        // Add Known K Factors for each category, note year
        pw.write("  <KnownKFactors>\n");
        // Known Ks for each of the six categories are taken from the entry for pilot number 0.
        pw.write("    <Year>" + kFactors.getYear() + "</Year>\n");
        for (int kat = 0; kat <= 5; kat++) {
            pw.write("    <Category CategoryID=\"" + (kat + 1) + "\">");
            int[] ks = kFactors.getKs(kat, Flight.KNOWN, 0);
            for (int f = 0; f < 21; f++) {
                pw.write(ks[f] + " ");
            }
            pw.write("</Category>\n");
        }
        pw.write("  </KnownKFactors>\n");

        // Add Unknown 1 & 2 K Factors for each category
        pw.write("  <UnKnownKFactors>\n");
        pw.write("    <One>\n");
        // Unknown Ks are written only for categories 2 to 4, which appear as CategoryID 3 to 5.
        for (int kat = 2; kat <= 4; kat++) {
            pw.write("      <Category CategoryID=\"" + (kat + 1) + "\">");
            int[] ks = kFactors.getKs(kat, Flight.UNKNOWN1, 0);
            for (int f = 0; f < 21; f++) {
                pw.write(ks[f] + " ");
            }
            pw.write("</Category>\n");
        }
        pw.write("    </One>\n");
        pw.write("    <Two>\n");
        for (int kat = 2; kat <= 4; kat++) {
            pw.write("      <Category CategoryID=\"" + (kat + 1) + "\">");
            int[] ks = kFactors.getKs(kat, Flight.UNKNOWN2, 0);
            for (int f = 0; f < 21; f++) {
                pw.write(ks[f] + " ");
            }
            pw.write("</Category>\n");
        }
        pw.write("    </Two>\n");
        pw.write("  </UnKnownKFactors>\n");

        // Write out scores section
        pw.write("  <Scores>\n");
        FormA[] formAs;
        double avg;
        int jdg, fig, numScrs, numHZs, numCs, numAs;
        for (int kat = 0; kat <= 5; kat++) {
            pw.write("    <Category CategoryID=\"" + (kat + 1) + "\">\n");
            for (int flt = 0; flt <= 3; flt++) {
                if (flts[kat].get(flt)) {
                    pw.write("      <Flight FlightID=\"" + (flt + 1) + "\">\n");
                    // Unlike the Pilots section, this lists every pilot of the category for each
                    // used flight, whether or not they flew it.
                    for (int plt = 0; plt < pilots.getNumPilots(kat); ++plt) {
                        Pilot pilot = pilots.getPilotByNdx(kat, plt);
                        pw.write("        <Pilot PilotID=\"" + (pilot.num) + "\">\n");
                        // Load judges forms for current category and flight and pilot
                        numJudges = judges.getNumJudges(kat, flt);
                        formAs = new FormA[numJudges];
                        for (jdg = 0; jdg < numJudges; ++jdg) {
                            formAs[jdg] = new FormA(path, pilot, jdg, flt);
                            formAs[jdg].load();
                        }
                        for (fig = 0; fig < 21; ++fig) {
                            avg = 0.0;
                            numScrs = numHZs = numCs = numAs = 0;
                            //
                            //  For each figure, calculate numScore, numHZ, numC, & numA
                            //
                            for (jdg = 0; jdg < numJudges; ++jdg) {
                                if (formAs[jdg].getScore(fig) == -1.0) {
                                    ++numAs;
                                } else if (formAs[jdg].getScore(fig) == -2.0) {
                                    ++numCs;
                                } else if (formAs[jdg].getScore(fig) == -3.0) {
                                    ++numHZs;
                                } else {
                                    avg += formAs[jdg].getScore(fig);
                                    ++numScrs;
                                }
                            }
                        }
                        // Now write out each judge's figure scores for the current pilot
                        for (jdg = 0; jdg < numJudges; ++jdg) {
                            pw.write("          <Judge JudgeID=\"" + (jdg + 1) + "\">\n");
                            pw.write("            <Figures>");
                            for (fig = 0; fig < 21; ++fig) {
                                pw.write(formAs[jdg].getScore(fig) + " ");
                            }
                            pw.write("</Figures>\n");
                            pw.write("          </Judge>\n");
                        }
                        // Print penalty value if entered
                        double pen = 0.0;
                        Penalty penalty = new Penalty(path, pilot, flt);
                        if (penalty.load()) {
                            pen = penalty.getPenalty();
                        }
                        pw.write("          <Penalty>" + pen + "</Penalty>\n");
                        pw.write("        </Pilot>\n");
                    }
                    pw.write("      </Flight>\n");
                }
            }
            pw.write("    </Category>\n");
        }
        pw.write("  </Scores>\n");

        // and finish off with the ending tag!
        pw.write("</ContestResults>\n");

        return true;
    }

    /* **********************************************************************************
     * P R I N T
     * *********************************************************************************
     */
    private int currCat = 0;
    /**
     * Set once the final page is drawn. The next request for any page after 0 then returns
     * NO_SUCH_PAGE, which ends the job.
     */
    private boolean printingDone = false;

    /**
     * Rebuilds the column lists for the category through refresh, then runs a print job on the
     * printer chosen in jasper, with this object as the Printable and the default page format.
     * Failures are shown in dialogs, and nothing is returned.
     */
    public void print(int kat,
            BitSet flts) {
        if (!refresh(kat, flts)) {
            return;
        }
        currCat = kat;    // for print() method

        // Print only required flights
        PrinterJob job = PrinterJob.getPrinterJob();

        try {
            // A PrinterException from setPrintService cancels printing before any page is
            // requested.
            job.setPrintService(jasper.getPrinter());
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Now print ...
        job.setPrintable(this, job.defaultPage());
        job.setCopies(1);

        try {
            // Cleared so that this job's later pages are not refused by the printingDone check in
            // print(Graphics, PageFormat, int).
            printingDone = false;
            job.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error - Print", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * currPilot is the next row to draw and is shared with the email loops. lastPage and pageStart
     * record the page index most recently started and the row it started at.
     */
    private int currPilot = 0;
    private int lastPage = -1;
    private int pageStart = 0;

    @Override
    public int print(Graphics g,
            PageFormat pf,
            int thisPage) throws PrinterException {
        // The job asks for each page twice (a look at the page, then the drawing), so every pass
        // over a page starts from the pilot that page began with.
        if (thisPage != lastPage) {
            // Avoids printing two copies - ugly hack
            if ((thisPage > 0) && printingDone) {
                return (Printable.NO_SUCH_PAGE);
            }
            lastPage = thisPage;
            pageStart = currPilot;
        }
        currPilot = pageStart;

        // Reset this pilot if first page
        if (thisPage == 0) {
            // Page 0 always starts at row 0, so the title row prints as the first table line.
            currPilot = 0;
            printingDone = false;
        }

        // Column and row positions passed to PrintTable. The header uses rows 8 to 18 and the
        // first table row lands at row 20; the header is redrawn on every page.
        final int TOP_ROW = 8;

        final int LEFT_COL = 12;
        final int CHAP_COL = 32;
        final int KNOWN_COL = 35;
        final int FREE_COL = 44;
        final int UNK1_COL = 53;
        final int UNK2_COL = 62;
        final int TOTAL_COL = 71;
        final int PCT_COL = 80;

        PrintTable pt = new PrintTable();

        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
        int y = TOP_ROW;

        pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
        pt.add(LEFT_COL, y++, df.format(new Date()));
        y++;
        pt.add(LEFT_COL, y++, "Official Results and Final Standings");
        y++;
        pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
        pt.add(LEFT_COL, y++, "Location - " + contest.getCity() + ", " + contest.getState());
        pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
        pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());
        y++;
        pt.add(LEFT_COL, y++, "Category - " + Category.name[currCat]);
        y++;

        String name;
        while (currPilot < pilotVec.size()) {
            // If we reach the end of the page then we'll
            // just pick up right here next time 'round
            if (y + 1 >= (pf.getImageableY() + pf.getImageableHeight()) / 10) {
                pt.print(g);
                // currPilot is left at the first undrawn row, which the next page index records as
                // its pageStart.
                return (Printable.PAGE_EXISTS);    // Inform the PrintJob of another page
            }

            name = "";    // something to use until we get the real value
            try {
                name = pilotVec.get(currPilot);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            // Names are cut to 19 characters and chapters, below, to 3, so they stay clear of the
            // next column.
            if (name.length() > 19) {
                name = name.substring(0, 19);
            }

            pt.add(LEFT_COL, y, name);
            StringBuffer strBuf = null;
            if (chapterVec.size() > 0) {
                try {
                    strBuf = new StringBuffer(chapterVec.get(currPilot));
                    strBuf = new StringBuffer(strBuf.substring(0, Math.min(strBuf.length(), 3)));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(CHAP_COL, y, strBuf.toString());
                }
            }
            if (knownVec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(knownVec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(KNOWN_COL, y, strBuf.toString());
                }
            }
            if (freeVec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(freeVec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(FREE_COL, y, strBuf.toString());
                }
            }
            if (unknown1Vec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(unknown1Vec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(UNK1_COL, y, strBuf.toString());
                }
            }
            if (unknown2Vec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(unknown2Vec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(UNK2_COL, y, strBuf.toString());
                }
            }
            if (totalVec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(totalVec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    pt.add(TOTAL_COL, y, strBuf.toString());
                }
            }
            if (percentVec.size() > 0) {
                strBuf = null;
                try {
                    strBuf = new StringBuffer(percentVec.get(currPilot));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                };
                if (strBuf != null) {
                    // "%" is appended to every percent entry, the title "%pp" included.
                    pt.add(PCT_COL, y, strBuf.toString() + "%");
                }
            }

            ++y;
            ++currPilot;    // prepare for next pilot
        }

        //
        // Add the signature portion
        //
        y++;
        y++;
        y++;
        y++;
        pt.add(LEFT_COL, y++, "Contest Director _____________________");

        y++;
        y++;
        y++;
        pt.add(LEFT_COL, y++, "     Chief Judge _____________________");

        //
        // Print this page and lose the table - we'll start over
        //
        pt.print(g);
        printingDone = true;    // Avoids printing two copies - ugly hack
        // PAGE_EXISTS is returned for the last page as well. The job then asks for the next index,
        // and the printingDone check at the top returns NO_SUCH_PAGE.
        return (Printable.PAGE_EXISTS);
    }

}
