/*
 * Turns the judges' saved score forms for one category, flight and pilot into a report. The report
 * can be printed, sent through the printer from the view action, emailed as HTML over SMTP, or
 * exported as a tab-separated file whose cells hold spreadsheet formulas. Callers first pick the
 * category, flight and pilot through the setters; the report methods read those fields and load
 * FormA and Penalty data under the data path. Grades of -1.0, -2.0 and -3.0 are markers shown as
 * A, C and HZ, and every report averages each figure's real grades under the same HZ rule. For
 * rankings, calc fills a table of all pilots that the Printable callback later reads through
 * shared fields.
 */
package org.telnotra.jasper;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

public class FormAsModel implements Printable {
    
    /**
     * Category index; it selects the entry of Category.name and is passed to every judge, pilot
     * and K-factor lookup.
     */
    private int cat = 0;
    /**
     * Flight index; it selects the entry of Flight.name, the slot in the pilot's flown-flags
     * array, and which FormA and Penalty records are loaded.
     */
    private int flt = 0;
    /**
     * Pilot whose report is built; the public per-pilot entry points, except the Printable
     * callback, return early while it is null.
     */
    private Pilot pilot = null;

    /**
     * Root folder for score data; reset and erase scan its Scores subfolder for XML files, and
     * FormA and Penalty are given this same root.
     */
    protected String path = "data";
    
    protected Contest contest = null;
    protected PilotsController pilots = null;
    protected KFactorsController kFactors = null;
    protected JudgesController judges = null;
    
    /**
     * Model that supplies the contest, the three controllers, the view frame and the selected
     * printer.
     */
    protected JaSPerModel jasper = null;
    /**
     * Frame whose cursor shows the wait state while an email is being sent.
     */
    protected Frame parent = null;
    
    /**
     * Takes the model's objects once, at construction, so the report methods work with these
     * references rather than asking the model again.
     */
    public FormAsModel(JaSPerModel _jasper) {
        
        jasper = _jasper;
        contest = jasper.getContest();
        pilots = jasper.getPilots();
        kFactors = jasper.getKFactors();
        judges = jasper.getJudges();
        
        parent = jasper.getView();
    }
    
    public void setCat (int category) { this.cat = category; }
    public int getCat() { return this.cat; }
    public void setFlt (int flight) { this.flt = flight; }
    public int getFlt() { return this.flt; }
    public void setPilot (Pilot p) { this.pilot = p; }
    public Pilot getPilot () { return this.pilot; }
    
    public void setPath() { setPath("data"); }
    /**
     * Stores the new root and then falls back to the default folder for null or empty input, so
     * path never ends up null or empty after either overload.
     */
    public void setPath(String newPath) { 
        this.path = newPath; 
        
        if (path == null || path.length() == 0) { this.path = "data"; } 
    }
    
    /**
     * Erases all score form data.
     */
    public void reset() {
        // A missing or unreadable Scores folder makes listFiles return null, and the method then
        // does nothing; failed deletions are not reported.
        File myFiles = new File(this.path + "/Scores");
        File[] files = myFiles.listFiles(new FFilterXML());
        if (files == null) { return; }
        for (File file : files) {
            file.delete();
        }
    }
    
    /**
     * Records in the pilot's per-flight array whether the current flight was flown; the flight
     * index has to lie within that array.
     */
    public void pilotFlewFlt (boolean flag) {
        
        if (pilot == null) { return; }
        
        this.pilot.flt[this.flt] = flag;
    }
    
    /**
     * The order matters: zeroFlt marks the flight as flown, so the flag has to be cleared after
     * it, not before.
     */
    public void didntFly() {
        zeroFlt();
        pilotFlewFlt(false);
    }
    
    /**
     * Sets the stored penalty to 0 and every score slot to 0.0 for the current pilot and flight,
     * changing only records that already load.
     */
    public void zeroFlt() {

        if (pilot == null) { return; }

        // Marks the flight as flown first; didntFly depends on calling this method before it
        // clears the flag.
        pilotFlewFlt(true);
        
        Penalty penalty = new Penalty (this.path, pilot, this.flt);
        if (penalty.load()) {
            penalty.setPenalty(0);
            penalty.save();
        }
        
        // Tries judge indexes 0 to 9 whatever the flight's judge count is; a form that does not
        // load is skipped, not created.
        for (int jdg=0; jdg<10; jdg++) {
            FormA formA = new FormA (this.path, pilot, jdg, flt);
            if (formA.load()) {
                // All 21 slots are zeroed, figures in 0 to 19 and presentation in slot 20,
                // whatever the flight's figure count.
                for (int fig=0; fig<21; fig++) { formA.setScore(fig, 0.0); }
                formA.save();
            }
        }
    }
    
    
    /**
     * Logs the server reply line that is waiting, if any, with a step number: no reply comes while
     * the message is sent, between DATA and the end dot. A reply with an error code (4xx or 5xx)
     * throws, so the send fails. The pause paces the next command behind the server.
     */
    private void printResponse(BufferedReader br, int num, boolean pause) throws Exception
    {
        // ready() reports only input that can be read without blocking, so a reply that has not
        // arrived yet is passed over rather than waited for.
        String response = br.ready() ? br.readLine() : null;
        if (response != null) {
            System.out.println(num + ": " + response);
            // For example a reply of '535 failed' throws here, and the exception reaches
            // sendToPilot's catch, which reports a connectivity error.
            if (response.matches("[45]\\d\\d.*")) { throw new Exception(response); }
        }
        
        // The 100 ms sleep follows the read, so each call paces the next command whether or not a
        // line was found.
        if (pause) { Thread.sleep(100); }
    }
    
    /*
     * Emails the pilot's preliminary flight scores (SMTP on port 587, upgraded with STARTTLS).
     */
    public boolean sendToPilot(ActionEvent evt) {
        
        // The pilot must be set before anything is sent; without one the method returns false and
        // no dialog appears.
        if (this.pilot == null) { return false; }
        // CR and LF are stripped so the address cannot add extra protocol lines when it is put
        // into the RCPT command; an address that is empty after trimming stops the send before any
        // connection.
        String address = pilot.id.email.trim().replaceAll("[\r\n]", "");
        if (address.length() == 0) { return false; }

        // The send time is taken once, before connecting, and formatted as a date only, in US
        // English default style, for the DATE header.
        Date dDate = new Date();
        DateFormat dFormat = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.US);
        
        // Port 587 begins in plain text; TLS is added later on the same socket after the STARTTLS
        // command.
        int SMTPPort = 587;
        String SMTPServer = "smtp.mail.me.com";
        
        // The nested try-with-resources blocks close the readers, writers and sockets in reverse
        // order of opening on every exit, including the early returns below.
        try (Socket smtpSocket = new Socket(SMTPServer, SMTPPort)) {
            
            try (DataOutputStream plainWriter = new DataOutputStream(smtpSocket.getOutputStream())) {
                try (BufferedReader plainReader = new BufferedReader(new InputStreamReader(smtpSocket.getInputStream()))) {
                
                    // The wait cursor is set only after the socket opens; the finally block
                    // restores the default cursor on every exit from the try.
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Waits for the server greeting with at most nine 100 ms sleeps: the loop ends
                    // as soon as input is ready or when ++i reaches 10.
                    int i = 0;
                    while (!plainReader.ready() && ++i < 10) { Thread.sleep(100); }
                    // If the greeting still has not arrived, the send stops with a timeout dialog
                    // and returns false before any command is written.
                    if (!plainReader.ready()) {
                        JOptionPane.showMessageDialog(
                            null, "Unable to email flight results to " + pilot.id.name.get() + "\n(" + pilot.id.email + ")" 
                                + "\n\nYou can try again", "Error - Connection to email server timed out", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
        
                    // The plain-text replies are drained on a separate thread by readInput, which
                    // stops after the third complete reply, so the two commands below can be
                    // written without waiting for answers.
                    Runnable work = new Runnable ()  {
                        @Override
                        public void run() {
                            readInput(plainReader);
                        }
                    };
                    Thread plainReplies = new Thread(work);
                    plainReplies.start();

                    // EHLO and STARTTLS are written back to back; readInput's count of three
                    // replies (greeting, EHLO, STARTTLS) holds only while exactly these two
                    // commands are sent in plain text.
                    plainWriter.writeBytes("EHLO WOPR" + '\r' + '\n');
                    plainWriter.writeBytes("STARTTLS" + '\r' + '\n');
                    // Initialising the TLS 1.3 context with three nulls makes it use the default
                    // key managers, trust managers and random source.
                    SSLContext sc = SSLContext.getInstance("TLSv1.3");
                    sc.init(null, null, null);
                    SSLSocketFactory ssf = sc.getSocketFactory();
                    // The TLS socket wraps the existing connection after STARTTLS. Passing true
                    // closes the underlying socket along with it. The server's certificate must
                    // name the mail host.
                    try (SSLSocket sslSocket = (SSLSocket) ssf.createSocket(
                            smtpSocket, SMTPServer, SMTPPort, true);) {
                        
                        // Setting the HTTPS endpoint identification before the handshake makes the
                        // host name check happen at startHandshake, against the server name passed
                        // when the socket was wrapped.
                        SSLParameters tlsParams = sslSocket.getSSLParameters();
                        tlsParams.setEndpointIdentificationAlgorithm("HTTPS");
                        sslSocket.setSSLParameters(tlsParams);
                        
                        try (DataOutputStream tlsWriter = new DataOutputStream(sslSocket.getOutputStream())) {
                            try (BufferedReader tlsReader = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()))) {
        
                                // The handshake waits until the plain replies, STARTTLS's last,
                                // have all been read.
                                plainReplies.join();
                                
                                // The handshake is started explicitly so that a certificate or
                                // protocol failure throws here, before any credentials are written
                                // to the TLS stream.
                                sslSocket.startHandshake();

                                // A second EHLO is needed because the session starts over once TLS
                                // is in place; the ten checks that follow each read at most one
                                // waiting line and then pause 100 ms.
                                tlsWriter.writeBytes("EHLO WOPR" + '\r' + '\n');
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                printResponse(tlsReader,0,true);  /* SMTP Reply Codes */
                                
                                // AUTH LOGIN takes the user name and then the password, each as
                                // one Base64 line answering a server prompt.
                                tlsWriter.writeBytes("AUTH LOGIN" + '\r' + '\n');
        
                                // Steps 1 to 3 in the console log follow the login exchange; a
                                // rejected login throws from one of these checks.
                                printResponse(tlsReader,1,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("QndhbmFCYXdiQGlDbG91ZC5jb20=" + '\r' + '\n');
        
                                printResponse(tlsReader,2,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("anB1dS1taWl3LXZzcWotbmVjZg==" + '\r' + '\n');
        
                                printResponse(tlsReader,3,true);  /* SMTP Reply Codes */
        
                                // MAIL FROM sets the envelope sender, which is separate from the
                                // From header written later inside the message.
                                tlsWriter.writeBytes("MAIL FROM: scorer@mail.example" + '\r' + '\n');
        
                                // The one-second sleeps before the MAIL, RCPT and DATA checks give
                                // the server time to answer, because printResponse reads only what
                                // has already arrived.
                                Thread.sleep(1000);
                                printResponse(tlsReader,4,true);  /* SMTP Reply Codes */
        
                                // Uses the address cleaned at the top of the method, not the raw
                                // field that the dialogs show.
                                tlsWriter.writeBytes("RCPT TO: " + address + '\r' + '\n');
        
                                Thread.sleep(1000);
                                printResponse(tlsReader,5,true);  /* SMTP Reply Codes */
        
                                // Once the server accepts DATA, every line sent up to the lone dot
                                // becomes message text, starting with the header lines below.
                                tlsWriter.writeBytes("DATA" + '\r' + '\n');
        
                                Thread.sleep(1000);
                                printResponse(tlsReader,6,true);  /* SMTP Reply Codes */
                                
                                // Header lines start here, and each one is followed by a reply
                                // check that mostly finds nothing, since the server stays silent
                                // during DATA.
                                tlsWriter.writeBytes("X-Mailer: Via Java" + '\r' + '\n');
        
                                printResponse(tlsReader,7,true);  /* SMTP Reply Codes */
        
                                printResponse(tlsReader,7,true);  /* SMTP Reply Codes */
        
                                // The date is formatted from the moment the method started, not
                                // when this header is written.
                                tlsWriter.writeBytes("DATE: " + dFormat.format(dDate) + '\r' + '\n');
        
                                printResponse(tlsReader,8,true);  /* SMTP Reply Codes */
        
                                printResponse(tlsReader,8,true);  /* SMTP Reply Codes */
        
                                // Header sender shown to the reader; it is written separately from
                                // the envelope sender given in MAIL FROM.
                                tlsWriter.writeBytes("From: scorer@mail.example" + '\r' + '\n');
        
                                printResponse(tlsReader,9,true);  /* SMTP Reply Codes */
        
                                // The To header carries the pilot's name rather than an address;
                                // delivery depends only on the RCPT command.
                                tlsWriter.writeBytes("To: " + pilot.id.name.first + " " + pilot.id.name.last + '\r' + '\n');
        
                                printResponse(tlsReader,10,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("Subject: Preliminary Scores" + '\r' + '\n');
        
                                printResponse(tlsReader,11,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("MIME-VERSION: 1.0" + '\r' + '\n');
                                
                                printResponse(tlsReader,12,true);  /* SMTP Reply Codes */
        
                                // writeBytes sends only the low eight bits of each char, so the
                                // text has to stay within single-byte characters for this charset
                                // declaration to hold.
                                tlsWriter.writeBytes("CONTENT-TYPE: TEXT/HTML; charset=\"ISO-8859-1\"" + '\r' + '\n');
        
                                printResponse(tlsReader,13,true);  /* SMTP Reply Codes */
                                
                                tlsWriter.writeBytes("CONTENT-TRANSFER-ENCODING: 7bit" + '\r' + '\n');
                                
                                printResponse(tlsReader,14,true);  /* SMTP Reply Codes */

                                // This empty line ends the header block; everything after it, up
                                // to the final dot, is the HTML body.
                                tlsWriter.writeBytes("" + '\r' + '\n');
        
                                printResponse(tlsReader,15,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("<!DOCTYPE html>" + '\r' + '\n');
        
                                printResponse(tlsReader,16,true);  /* SMTP Reply Codes */
                                
                                tlsWriter.writeBytes("<html lang=\"en\">" + '\r' + '\n');
                                
                                printResponse(tlsReader,17,true);  /* SMTP Reply Codes */
        
                                tlsWriter.writeBytes("<head>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<style>body {font-family:\"Courier New\";}</style>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<title>JaSPer</title>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("</head>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<body>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("" + '\r' + '\n');
        
                                // Loads one form per judge, indexes 0 to numJudges-1; load's
                                // result is not checked here.
                                int numJudges = judges.getNumJudges(this.cat, this.flt);
                                FormA[] formAs = new FormA[numJudges];
                                for (int j=0; j<numJudges; j++) {
                                    formAs[j] = new FormA(path, pilot, j, flt);
                                    formAs[j].load();
                                }
        
                                // Max K starts as the sum of the first numKs-1 figure K values
                                // plus the presentation K held in slot 20; for example K values
                                // 10, 15 and 20 with presentation 6 and numKs 4 give 51.
                                double maxK = 0.0;
                                int numKs = kFactors.getNumKs(cat, flt, pilot.num);
                                int[] ks = kFactors.getKs(cat, flt, pilot.num);
                                for (int k=0; k<numKs-1; k++) {  // All but Pres
                                    maxK += ks[k];
                                }
                                maxK += ks[20];  // + Pres
                                
                                // Four-minute flights take the category's Known max K outright.
                                // Other flights that are not Known or Freestyle, in categories
                                // other than Primary and Sportsman, cap the summed value at the
                                // table max for the first or second unknown unless the pilot's
                                // matching freeUnkwn flag is set. All remaining cases take the
                                // table value.
                                if (cat == Category.FOUR_MINUTE) { 
                                    maxK = kFactors.getMaxK(cat, Flight.KNOWN);
                                } else if ((flt != Flight.KNOWN) && (flt != Flight.FREESTYLE) && (cat != Category.PRIMARY) && (cat != Category.SPORTSMAN)) {
                                    if ((flt == Flight.UNKNOWN1) && (pilot.freeUnkwn1 == false)) {
                                        maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                                    } else if ((flt == Flight.UNKNOWN2) && (pilot.freeUnkwn2 == false)) {
                                        maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                                    }
                                } else {
                                    maxK = kFactors.getMaxK(cat, flt);
                                }
                               
                                // The report time uses the default locale with a short time part,
                                // unlike the US date used in the header.
                                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT);
        
                                tlsWriter.writeBytes("JaSPer IAC Contest Scoring System<br>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("Preliminary Scores<br>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes(df.format(new Date()) + "<br><br>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Pilot</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" +  pilot.id.name.get() + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Category</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + Category.name[this.cat] + "</td>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Flight</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + Flight.name[this.flt] + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("</table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Fig</td>" + '\r' + '\n');
        
                                // Each judge column is headed by the first letter of every word in
                                // the name, so a three-word name gives three letters; judges are
                                // looked up from 1 while forms are indexed from 0.
                                for (int j=0; j<numJudges; j++) {
                                    String name = new String();
                                    StringTokenizer t = new StringTokenizer (judges.getJudge(this.cat, this.flt, j+1).name.get());  // First middle last
                                    while (t.hasMoreTokens()) {
                                        name = name.concat(new String((t.nextToken()).substring(0,1)));
                                    }
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + name + "</td>" + '\r' + '\n');
                                }
        
                                tlsWriter.writeBytes("\t\t<td align=\"center\">Avg</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"center\">Ks</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"center\">AvgLost</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
        
                                // Four-minute flights always show ten figure rows and no
                                // presentation row; other flights show numKs-1 figure rows,
                                // followed by presentation from slot 20.
                                int loopKs = (cat == Category.FOUR_MINUTE) ? 10 : numKs-1;
                                double avg = 0.0;
                                double[] avgs = new double[21];
                                for (int k=0; k<loopKs; k++) {
                                    tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                    
                                    // The counters restart for each figure; numAs is counted, but
                                    // only HZ, C and real grades take part in the averaging rule.
                                    int numScrs = 0;
                                    int numHZs = 0;
                                    int numCs = 0;
                                    int numAs = 0;
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + (k+1) + "</td>" + '\r' + '\n');
                                    
                                    for (int j=0; j<numJudges; j++) {
                                        tlsWriter.writeBytes("\t\t<td align=\"right\">");
                                        // The markers are compared exactly: -1.0 prints A, -2.0
                                        // prints C and -3.0 prints HZ, and any other value counts
                                        // as a real grade.
                                        if (formAs[j].getScore(k) == -1.0) {
                                            tlsWriter.writeBytes("A");
                                            numAs++;
                                        } else if (formAs[j].getScore(k) == -2.0) {
                                            tlsWriter.writeBytes("C");
                                            numCs++;
                                        } else if (formAs[j].getScore(k) == -3.0) {
                                            tlsWriter.writeBytes("HZ");
                                            numHZs++;
                                        } else {
                                            // Real grades are printed in Double's default text
                                            // form, for example 8.5 or 10.0, without fixed
                                            // decimals.
                                            tlsWriter.writeBytes(formAs[j].getScore(k) + "");
                                            avg += formAs[j].getScore(k);
                                            numScrs++;
                                        }
                                        tlsWriter.writeBytes("</td>" + '\r' + '\n');
                                    }
                                    // Averaging rule: grades 8.0 and 9.0 with one C give 8.5,
                                    // while HZ, HZ and 7.0 give 0.0 because 2 > 0 + 1; a figure
                                    // with no real grade also averages 0.0.
                                    if (numHZs > numCs + numScrs || numScrs == 0) {
                                        avgs[k] = 0.0;
                                    } else {
                                        avgs[k] = avg / numScrs;
                                    }
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%5.2f", avgs[k]) + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%2d", ks[k]) + "</td>" + '\r' + '\n');
                                    
                                    // Points lost on a figure are (10 - average) x K; for example
                                    // an average of 8.5 with K 20 loses 30.00.
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%6.2f", (10.0 - avgs[k]) * ks[k]) + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                    
                                    // The running sum is cleared for the next figure, because avg
                                    // is declared outside the loop.
                                    avg = 0.0;
                                }
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                // Presentation is handled separately from the figure rows because
                                // its grades and K always sit in slot 20, after any unused figure
                                // slots.
                                if (cat != Category.FOUR_MINUTE) {
                                    int numScrs = 0;
                                    int numHZs = 0;
                                    int numCs = 0;
                                    int numAs = 0;
                                    avg = 0.0;
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"center\">Pre</td>" + '\r' + '\n');
                                    
                                    for (int j=0; j<numJudges; j++) {
                                        tlsWriter.writeBytes("\t\t<td align=\"right\">");
                                        if (formAs[j].getScore(20) == -1.0) {
                                            tlsWriter.writeBytes("A");
                                            numAs++;
                                        } else if (formAs[j].getScore(20) == -2.0) {
                                            tlsWriter.writeBytes("C");
                                            numCs++;
                                        } else if (formAs[j].getScore(20) == -3.0) {
                                            tlsWriter.writeBytes("HZ");
                                            numHZs++;
                                        } else {
                                            tlsWriter.writeBytes(formAs[j].getScore(20) + "");
                                            avg += formAs[j].getScore(20);
                                            numScrs++;
                                        }
                                        tlsWriter.writeBytes("</td>" + '\r' + '\n');
                                    }
                                    if (numHZs > numCs + numScrs || numScrs == 0) {
                                        avgs[20] = 0.0;
                                    } else {
                                        avgs[20] = avg / numScrs;
                                    }
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%5.2f", avgs[20]) + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%2d", ks[20]) + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%6.2f", (10.0 - avgs[20]) * ks[20]) + "</td></tr>" + '\r' + '\n');
                                    
                                }
        
                                tlsWriter.writeBytes("</table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<br>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"left\">Judge</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"left\">Score</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"left\">--------------------</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"center\">-------</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                // Each judge's flight score adds grade x K for every figure. Where
                                // the judge gave a marker, or the figure averages zero, the figure
                                // average x K is added instead; for example a C on a K-20 figure
                                // averaging 8.5 adds 170.
                                double total = 0.0;
                                for (int j=0; j<numJudges; j++) {
                                    
                                    double scr = 0.0;
                                    for (int fig=0; fig<loopKs; fig++) {
                                        // The negative check catches all three markers, so a
                                        // judge's A or C is filled with the figure average while
                                        // the real grades of the other judges stay as given.
                                        if ((avgs[fig] != 0.0) && !(formAs[j].getScore(fig) < 0.0)) {
                                            scr += formAs[j].getScore(fig) * ks[fig];
                                        } else {  // HZ/C/A
                                            scr += avgs[fig] * ks[fig];
                                        }
                                    }
                                    if ((avgs[20] != 0.0) && !(formAs[j].getScore(20) < 0.0)) {
                                        scr += formAs[j].getScore(20) * ks[20];
                                    } else {  // HZ/C/A
                                        scr += avgs[20] * ks[20];
                                    }
                                                                        
                                    total += scr;
                                    

                                    tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"left\">" + judges.getJudge(this.cat, this.flt, j+1).name.get() + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", scr) + "</td>" + '\r' + '\n');
                                    
                                    tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                }
        
                                // The raw score is the mean of the judges' totals; with no judges
                                // the division 0.0 / 0 yields NaN.
                                total = total / numJudges;
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                               
                                tlsWriter.writeBytes("\t\t<td></td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"center\">-------</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                               
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                tlsWriter.writeBytes("\t\t<td align=\"right\">Average</td>" + '\r' + '\n');
                                tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", total) + "</td>" + '\r' + '\n');
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                // load's result is not checked, so a pilot without a penalty
                                // record gets whatever getPenalty reports for an unloaded record.
                                Penalty penalty = new Penalty(path, pilot, flt);
                                penalty.load();
        
                                // The penalty comes off the averaged total and the result is
                                // floored at zero; for example 350.00 with a 400 penalty shows a
                                // score of 0.00.
                                total = total - penalty.getPenalty();
                                total = Math.max(total, 0.0);
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"right\">Penalty</td>" + '\r' + '\n');
                                
                                // The %2d conversion accepts only integral values, so the penalty
                                // appears as whole points followed by the literal text .00.
                                tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%2d.00", penalty.getPenalty()) + "</td>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"right\">Score</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", total) + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("\t\t<td align=\"right\">Max K</td>" + '\r' + '\n');
                                
                                // Max K times ten is the most a flight can score with every grade
                                // 10; for example 51 shows as 510.00.
                                tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", (maxK * 10.0)) + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("\t\t<td align=\"right\">%pp</td>" + '\r' + '\n');
                                
                                // %pp is total / maxK x 10, which is the score as a percentage of
                                // the maximum; 382.5 against a max K of 51 gives 75.00.
                                tlsWriter.writeBytes("\t\t<td align=\"right\">" + String.format("%7.2f", total / maxK * 10.0) + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("</table>" + '\r' + '\n');
        
                                tlsWriter.writeBytes("<br>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("<table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Contest</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + contest.getName() + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Location</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + contest.getCity() + ", " + contest.getState() + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Date</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + contest.getDate() + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t<tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>Director</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t\t<td>" + contest.getDirector() + "</td>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("\t</tr>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("</table>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("</body>" + '\r' + '\n');
                                
                                tlsWriter.writeBytes("</html>" + '\r' + '\n');
                                
                                // CRLF, a lone dot and CRLF end the message text; the server
                                // answers the whole message only after this.
                                tlsWriter.writeBytes("\r\n.\r\n");
                                
                                // QUIT follows without waiting for the end-of-message reply; the
                                // loop below reads every reply that is still pending.
                                tlsWriter.writeBytes("QUIT" + '\r' + '\n');
                                
                                String response;
                                // A short pause before reading; readLine then blocks until each
                                // line arrives or the server closes the connection.
                                Thread.sleep(100);
                                // Replies are read until the server closes the connection after
                                // QUIT. An error code or rejection text in any reply counts as a
                                // failed send.
                                while ((response = tlsReader.readLine()) != null) {
                                    System.out.println(response);
                                    Thread.sleep(100);
                                    // Besides 4xx and 5xx codes, two known rejection phrases count
                                    // as a bad address; the first match stops reading and returns
                                    // false.
                                    if (response.matches("[45]\\d\\d.*") || response.contains("recipient invalid domain") || response.contains("Not our Customer")) {
                                        JOptionPane.showMessageDialog(null, 
                                                "Unable to email flight results to " + pilot.id.name.get() + "\n(" + pilot.id.email + ")", 
                                                "Error - Invalid email address", JOptionPane.ERROR_MESSAGE);
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { 
            // Every exception lands here, including the 4xx or 5xx replies thrown by
            // printResponse, connection errors and TLS failures, so all of them show the same
            // connectivity dialog.
            JOptionPane.showMessageDialog(null, 
                    "Unable to email flight results to " + pilot.id.name.get() + "\n(" + pilot.id.email + ")" + "\n\n",  
                        "Email Server Connectivity Error.\n\nTry Again", JOptionPane.ERROR_MESSAGE);
            return false; 
        } finally {
            // Runs after the returns inside the try as well, so the cursor never stays in the wait
            // state.
            parent.setCursor(Cursor.getDefaultCursor());
        }

        // Success is reported only after the server has closed the connection without any reply
        // matching the error checks.
        JOptionPane.showMessageDialog(null, 
                "Flight Results Emailed to " + pilot.id.name.get() + "\n(" + pilot.id.email + ")" + "\n\n",  
                    "Flight Results Successfully Emailed", JOptionPane.INFORMATION_MESSAGE);
        return true;
    }
    
    /**
     * Sends the same report over implicit TLS on port 465. It writes all commands and the whole
     * message at once without reading replies in between, and checks the replies only after QUIT;
     * failures are printed as stack traces instead of shown in a dialog.
     */
    public boolean sendToPilot_iCloud(ActionEvent evt) {
        
        if (this.pilot == null) { return false; }
        // Uses the same address cleaning as sendToPilot: CR and LF are removed and an empty result
        // stops the send before connecting.
        String pilotEmail = pilot.id.email.trim().replaceAll("[\r\n]", "");
        if (pilotEmail.length() == 0) { return false; }

        Date dDate = new Date();
        DateFormat dFormat = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.US);
        
        int port = 465; // iCloud mail port 
        String server = "smtp.mail.me.com";
        String username = "scorer@mail.example";
        String password = "APP_SPECIFIC_PASSWORD"; // App Specific Password
        String bwanaBawbEmail = "scorer@mail.example";
        String subject = "Preliminary Scores";
        
        // The default factory uses the platform's default trust settings; the handshake runs
        // before any SMTP traffic, so even the greeting arrives encrypted.
        SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        try (SSLSocket socket = (SSLSocket) factory.createSocket(server, port)) {
            socket.startHandshake();  // proceed to TLS
            
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Autoflush sends each println at once; println ends lines with the system's line
            // separator rather than a fixed CRLF.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
            
            out.println("EHLO WOPR");
            out.println("AUTH LOGIN");
            // getBytes uses the platform default charset before the Base64 encoding.
            String encodedUser = Base64.getEncoder().encodeToString(username.getBytes());
            String encodedPass = Base64.getEncoder().encodeToString(password.getBytes());
            out.println(encodedUser);
            out.println(encodedPass);
            // Angle brackets around the envelope addresses follow the usual SMTP path form, unlike
            // the bare addresses sent by sendToPilot.
            out.println("MAIL FROM: <" + bwanaBawbEmail + ">");
            out.println("RCPT TO: <" + pilotEmail + ">");
            out.println("DATA");
            // The 250 ms pause gives the server time to reach the DATA state before the message
            // text follows the pipelined commands.
            Thread.sleep(250);
            StringBuffer strBuf = new StringBuffer();
            // Here we will construct the E-Mail message header
            strBuf.append("From: " + bwanaBawbEmail + "\r\n");
            strBuf.append("To: " + pilotEmail + "\r\n");
            strBuf.append("Subject: " + subject + "\r\n");
            strBuf.append("X-Mailer: Via Java\r\n");
            strBuf.append("DATE: " + dFormat.format(dDate) + "\r\n");
            strBuf.append("MIME-VERSION: 1.0\r\n");
            strBuf.append("CONTENT-TYPE: TEXT/HTML; charset=\"ISO-8859-1\"\r\n");
            strBuf.append("CONTENT-TRANSFER-ENCODING: 7bit\r\n");
            strBuf.append("\r\n"); // An empty line tells the server that it is the end of the header part
            strBuf.append("<!DOCTYPE html>\r\n");
            strBuf.append("<html lang=\"en\">\r\n");
            strBuf.append("<head>\r\n");
            strBuf.append("<style>body {font-family:\"Courier New\";}</style>\r\n");
            strBuf.append("<title>JaSPer</title>\r\n");
            strBuf.append("</head>\r\n");
            strBuf.append("\r\n");
            strBuf.append("<body>\r\n");
            strBuf.append("\r\n");
            
            // The table below follows the same rules as in sendToPilot: forms are indexed from 0,
            // judges are looked up from 1, and load results are not checked.
            int numJudges = judges.getNumJudges(this.cat, this.flt);
            FormA[] formAs = new FormA[numJudges];
            for (int j=0; j<numJudges; j++) {
                formAs[j] = new FormA(path, pilot, j, flt);
                formAs[j].load();
            }
            
            // Same max K rules as sendToPilot: the sum of the figure K values and the presentation
            // K, then a four-minute override, an unknown-flight cap or the table value.
            double maxK = 0.0;
            int numKs = kFactors.getNumKs(cat, flt, pilot.num);
            int[] ks = kFactors.getKs(cat, flt, pilot.num);
            for (int k=0; k<numKs-1; k++) {  // All but Pres
                maxK += ks[k];
            }
            maxK += ks[20];  // + Pres
            
            if (cat == Category.FOUR_MINUTE) { 
                maxK = kFactors.getMaxK(cat, Flight.KNOWN);
            } else if ((flt != Flight.KNOWN) && (flt != Flight.FREESTYLE) && (cat != Category.PRIMARY) && (cat != Category.SPORTSMAN)) {
                if ((flt == Flight.UNKNOWN1) && (pilot.freeUnkwn1 == false)) {
                    maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                } else if ((flt == Flight.UNKNOWN2) && (pilot.freeUnkwn2 == false)) {
                    maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                }
            } else {
                maxK = kFactors.getMaxK(cat, flt);
            }
           
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT);
            
            strBuf.append("JaSPer IAC Contest Scoring System<br>\r\n");
            strBuf.append("Preliminary Scores<br>\r\n");
            strBuf.append(df.format(new Date()) + "<br><br>\r\n");
            strBuf.append("<table>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Pilot</td>\r\n");
            strBuf.append("\t\t<td>" +  pilot.id.name.get() + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Category</td>\r\n");
            strBuf.append("\t\t<td>" + Category.name[this.cat] + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Flight</td>\r\n");
            strBuf.append("\t\t<td>" + Flight.name[this.flt] + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("</table>\r\n");
            strBuf.append("<table>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Fig</td>\r\n");

            for (int j=0; j<numJudges; j++) {
                String name = new String();
                StringTokenizer t = new StringTokenizer (judges.getJudge(this.cat, this.flt, j+1).name.get());  // First middle last
                while (t.hasMoreTokens()) {
                    name = name.concat(new String((t.nextToken()).substring(0,1)));
                }
                strBuf.append("\t\t<td align=\"right\">" + name + "</td>\r\n");
            }
            strBuf.append("\t\t<td align=\"center\">Avg</td>\r\n");
            strBuf.append("\t\t<td align=\"center\">Ks</td>\r\n");
            strBuf.append("\t\t<td align=\"center\">AvgLost</td>\r\n");
            strBuf.append("\t</tr>\r\n");

            // Ten figure rows for four-minute flights, otherwise numKs-1, with presentation added
            // only outside four-minute flights.
            int loopKs = (cat == Category.FOUR_MINUTE) ? 10 : numKs-1;
            double avg = 0.0;
            double[] avgs = new double[21];
            for (int k=0; k<loopKs; k++) {
                strBuf.append("\t<tr>\r\n");
                int numScrs = 0;
                int numHZs = 0;
                int numCs = 0;
                int numAs = 0;
                strBuf.append("\t\t<td align=\"right\">" + (k+1) + "</td>\r\n");
                for (int j=0; j<numJudges; j++) {
                    strBuf.append("\t\t<td align=\"right\">");
                    if (formAs[j].getScore(k) == -1.0) {
                        strBuf.append("A");
                        numAs++;
                    } else if (formAs[j].getScore(k) == -2.0) {
                        strBuf.append("C");
                        numCs++;
                    } else if (formAs[j].getScore(k) == -3.0) {
                        strBuf.append("HZ");
                        numHZs++;
                    } else {
                        strBuf.append(formAs[j].getScore(k) + "");
                        avg += formAs[j].getScore(k);
                        numScrs++;
                    }
                    strBuf.append("</td>\r\n");
                }
                // A figure averages 0.0 when HZ calls outnumber C calls plus real grades, or when
                // no judge gave a real grade.
                if (numHZs > numCs + numScrs || numScrs == 0) {
                    avgs[k] = 0.0;
                } else {
                    avgs[k] = avg / numScrs;
                }
                strBuf.append("\t\t<td align=\"right\">" + String.format("%5.2f", avgs[k]) + "</td>\r\n");
                strBuf.append("\t\t<td align=\"right\">" + String.format("%2d", ks[k]) + "</td>\r\n");
                strBuf.append("\t\t<td align=\"right\">" + String.format("%6.2f", (10.0 - avgs[k]) * ks[k]) + "</td>\r\n");
                strBuf.append("\t</tr>\r\n");
                
                avg = 0.0;
            }
            strBuf.append("\t<tr>\r\n");
            if (cat != Category.FOUR_MINUTE) {
                int numScrs = 0;
                int numHZs = 0;
                int numCs = 0;
                int numAs = 0;
                avg = 0.0;
                strBuf.append("\t\t<td align=\"center\">Pre</td>\r\n");
                for (int j=0; j<numJudges; j++) {
                    strBuf.append("\t\t<td align=\"right\">");
                    if (formAs[j].getScore(20) == -1.0) {
                        strBuf.append("A");
                        numAs++;
                    } else if (formAs[j].getScore(20) == -2.0) {
                        strBuf.append("C");
                        numCs++;
                    } else if (formAs[j].getScore(20) == -3.0) {
                        strBuf.append("HZ");
                        numHZs++;
                    } else {
                        strBuf.append(formAs[j].getScore(20) + "");
                        avg += formAs[j].getScore(20);
                        numScrs++;
                    }
                    strBuf.append("</td>\r\n");
                }
                if (numHZs > numCs + numScrs || numScrs == 0) {
                    avgs[20] = 0.0;
                } else {
                    avgs[20] = avg / numScrs;
                }
                strBuf.append("\t\t<td align=\"right\">" + String.format("%5.2f", avgs[20]) + "</td>\r\n");
                strBuf.append("\t\t<td align=\"right\">" + String.format("%2d", ks[20]) + "</td>\r\n");
                strBuf.append("\t\t<td align=\"right\">" + String.format("%6.2f", (10.0 - avgs[20]) * ks[20]) + "</td></tr>\r\n");
            }
            strBuf.append("</table>\r\n");
            strBuf.append("<br>\r\n");
            strBuf.append("<table>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"left\">Judge</td>\r\n");
            strBuf.append("\t\t<td align=\"left\">Score</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"left\">--------------------</td>\r\n");
            strBuf.append("\t\t<td align=\"center\">-------</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            double total = 0.0;
            for (int j=0; j<numJudges; j++) {
                
                double scr = 0.0;
                for (int fig=0; fig<loopKs; fig++) {
                    // Marker grades and zero-average figures are filled with the figure average x
                    // K, exactly as in the other reports.
                    if ((avgs[fig] != 0.0) && !(formAs[j].getScore(fig) < 0.0)) {
                        scr += formAs[j].getScore(fig) * ks[fig];
                    } else {  // HZ/C/A
                        scr += avgs[fig] * ks[fig];
                    }
                }
                if ((avgs[20] != 0.0) && !(formAs[j].getScore(20) < 0.0)) {
                    scr += formAs[j].getScore(20) * ks[20];
                } else {  // HZ/C/A
                    scr += avgs[20] * ks[20];
                }
                                                    
                total += scr;
                
                strBuf.append("\t<tr>\r\n");
                strBuf.append("\t\t<td align=\"left\">" + judges.getJudge(this.cat, this.flt, j+1).name.get() + "</td>\r\n");
                strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", scr) + "</td>\r\n");
                strBuf.append("\t</tr>\r\n");
            }

            // Mean of the judges' totals, before the penalty is subtracted and the floor at zero
            // applied.
            total = total / numJudges;
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td></td>\r\n");
            strBuf.append("\t\t<td align=\"center\">-------</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"right\">Average</td>\r\n");
            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", total) + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            Penalty penalty = new Penalty(path, pilot, flt);
            penalty.load();

            total = total - penalty.getPenalty();
            total = Math.max(total, 0.0);
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"right\">Penalty</td>\r\n");
            strBuf.append("\t\t<td align=\"right\">" + String.format("%2d.00", penalty.getPenalty()) + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"right\">Score</td>\r\n");
            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", total) + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"right\">Max K</td>\r\n");
            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", (maxK * 10.0)) + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td align=\"right\">%pp</td>\r\n");
            strBuf.append("\t\t<td align=\"right\">" + String.format("%7.2f", total / maxK * 10.0) + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("</table>\r\n");
            strBuf.append("<br>\r\n");
            strBuf.append("<table>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Contest</td>\r\n");
            strBuf.append("\t\t<td>" + contest.getName() + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Location</td>\r\n");
            strBuf.append("\t\t<td>" + contest.getCity() + ", " + contest.getState() + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Date</td>\r\n");
            strBuf.append("\t\t<td>" + contest.getDate() + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            strBuf.append("\t<tr>\r\n");
            strBuf.append("\t\t<td>Director</td>\r\n");
            strBuf.append("\t\t<td>" + contest.getDirector() + "</td>\r\n");
            strBuf.append("\t</tr>\r\n");
            // The body ends without its own line break; println adds one before the lone dot line.
            strBuf.append("</table></body></html>");
            out.println(strBuf.toString());
            out.println(".");
            out.println("QUIT");
            
            String response;
            // A pause before reading; the loop then takes every reply the server sent for the
            // pipelined commands until the connection closes.
            Thread.sleep(250);
            // Reads until the server closes the connection and checks each reply for an error code
            // (4xx or 5xx) or rejection of the recipient.
            while ((response = in.readLine()) != null) {
                if (response.matches("[45]\\d\\d.*") || response.contains("recipient invalid domain") || response.contains("Not our Customer")) {
                    JOptionPane.showMessageDialog(null, 
                            "Unable to email flight results to " + pilot.id.name.get() + "\n(" + pilot.id.email + ")", 
                            "Error - Invalid email address", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // On success the pilot's name and address go to standard output only; unlike sendToPilot,
        // no dialog is shown.
        System.out.println(pilot.id.name.get() + "\t" + pilot.id.email);
        return true;
    }
    
    /**
     * Reads single characters until the stream ends or the reply to STARTTLS has been read: the
     * third reply, after the greeting and EHLO's, whatever its wording. A reply ends with the line
     * whose code is followed by a space.
     */
    private static void readInput(BufferedReader br) {
        try {
            int input;
            String allInput = "";
            int replies = 0;
            while ((input=br.read())>=0) {  // running into EOF should be OK here!
                // allInput holds only the current line, because it is cleared at every newline
                // that does not end the count.
                allInput += (char)input;
                
                if (allInput.endsWith("\n")) {
                    // A space at index 3 marks a reply's last line, as in '250 OK' after
                    // '250-SIZE' lines; a line of three characters or fewer never counts.
                    if (allInput.length() > 3 && allInput.charAt(3) == ' ' && ++replies == 3) {
                        break;
                    }
                    allInput = "";
                }            
            }
        } catch (Exception e) {
            // Read errors are logged at SEVERE under another class's logger name; reaching end of
            // stream simply ends the loop without an error.
            Logger.getLogger(PilotsFormsEdit.class.getName()).log(Level.SEVERE, "My readInput message, dewd!", e);
        }
    }
        
    /**
     * Prints the negotiated cipher suite when a handshake completes; it runs only on a socket it
     * has been added to with addHandshakeCompletedListener.
     */
    class HandshakeListener implements HandshakeCompletedListener {
        @Override
        public void handshakeCompleted(HandshakeCompletedEvent e) {
            System.out.println("Handshake succesful!");
            System.out.println("Using cipher suite: " + e.getCipherSuite());
        }
    }
    
    /**
     * Deletes one pilot's score files across all flights: a file matches when its name starts with
     * the first letter of the pilot's category name and the text between the last 'P' and the last
     * '.' parses to the pilot's number.
     */
    public void erase (Pilot p) {
        
        // Uses the category stored with the pilot, not the cat field, so it works whatever
        // category is currently selected.
        char ch = Category.name[p.id.cat].charAt(0);
        
        File myFiles = new File(path + "/Scores");
        File[] files = myFiles.listFiles(new FFilterXML());
        if (files == null) { return; }
        for (File file : files) {
            
            // For a name such as X12P7.xml, x points at the last 'P' and y at the last '.', so the
            // number read is 7.
            String fName = file.getName();
            int x = fName.lastIndexOf('P');
            int y = fName.lastIndexOf('.');

            // format = CPx.xml
            if ((fName.charAt(0) == ch) &&
                (Integer.parseInt(fName.substring(x+1, y)) == p.num)) 
            { 
                // A name whose text between 'P' and '.' is not a number throws
                // NumberFormatException out of the method and stops the remaining deletions.
                file.delete(); 
            }
        }
    }
    
    /**
     * Builds a table with one row per pilot of the category and 22 columns: columns 0 to 20 hold
     * each figure's average x K, and column 21 holds the final score after the penalty, floored at
     * zero. The current pilot goes in row 0 so print can rank it against the other rows.
     */
    protected double[][] calc() {
        
        // Next row for pilots other than the current one; it starts at 1 because row 0 is kept for
        // the current pilot.
        int ndx = 1;
        double[][] scrs = new double[pilots.getNumPilots(this.cat)][22];
        
        int numJudges = judges.getNumJudges(this.cat, this.flt);
        // With no judges the table is returned all zeros, which also avoids dividing by zero
        // below.
        if (numJudges == 0) { return scrs; }
        for (int plt=0; plt<pilots.getNumPilots(this.cat); plt++) {
            Pilot p = pilots.getPilotByNdx(this.cat, plt);
            // Pilots with at most one K value are skipped but still use up a row, which stays all
            // zeros.
            if (kFactors.getNumKs(cat, flt, p.num) <= 1) { ndx++; continue; }  
            
            FormA[] forms = new FormA[numJudges];
            for (int jdg=0; jdg<numJudges; jdg++) { 
                forms[jdg] = new FormA(path, p, jdg, flt); 
                forms[jdg].load();
            }
        
            double[] avgs = new double[21];
            // All 21 slots are averaged whatever the category, unlike the report loops that stop
            // at the figure count; slots with K 0 add nothing to the products.
            for (int fig=0; fig<21; fig++) {
                double avg = 0.0;
                int numAs = 0;
                int numCs = 0;
                int numHZs = 0;
                int numScrs = 0;
                for (int jdg=0; jdg<numJudges; jdg++) {
                    
                    double score = forms[jdg].getScore(fig);
        
                    if (score == -1.0) { numAs++; } 
                    else if (score == -2.0) { numCs++; } 
                    else if (score == -3.0) { numHZs++; } 
                    else {
                        avg += score;
                        numScrs++;
                    }
                }
                // If HZ calls outnumber the C calls plus the real grades, or no judge gave a real
                // grade, the figure averages to zero. For example, with 3 judges giving HZ, HZ,
                // 8.5, the count is 2 > 0 + 1, so the figure scores 0.0.
                if (numHZs > (numCs + numScrs) || numScrs == 0) {
                    avgs[fig] = 0.0;
                } else {
                    avgs[fig] = avg / numScrs;
                }
            }
        
            int[] ks = kFactors.getKs(cat, flt, p.num);
            
            // The current pilot always goes in row 0
            int index = ndx;
            // Pilots are matched by identity, not equals. Decrementing ndx cancels the increment
            // at the end of the loop, so the next pilot takes the row this one did not use; for
            // example pilots A, B and C with B current land in rows 1, 0 and 2.
            if (this.pilot == p) {
                index = 0;
                ndx--;
            }
            for (int fig=0; fig<21; fig++) 
            { 
                // The figure columns hold average x K, the points earned, not the points lost
                // printed in the reports, so a higher value ranks better.
                scrs[index][fig] = avgs[fig] * ks[fig]; 
            }
            
            for (int jdg=0; jdg<numJudges; jdg++) {
                // The same fill rule as in the reports: marker grades and zero-average figures
                // take the figure average x K, then the sum of all judges is divided by the judge
                // count.
                for (int fig=0; fig<21; fig++) 
                { 
                    if ((avgs[fig] != 0.0) && !(forms[jdg].getScore(fig) < 0)) {  // !HZ
                        scrs[index][21] += forms[jdg].getScore(fig) * ks[fig]; 
                    } else {  // HZ or (C/A for specific judge)
                        scrs[index][21] += avgs[fig] * ks[fig];
                    }
                }
            }
            scrs[index][21] = scrs[index][21] / numJudges;
            
            double pen = 0.0;
            Penalty penalty = new Penalty(path, p, flt);
            // The penalty is used only when its record loads, and the result is floored at zero as
            // in the reports.
            if (penalty.load()) {
                pen = penalty.getPenalty();
            }
            scrs[index][21] = scrs[index][21] - pen;
            scrs[index][21] = Math.max(scrs[index][21], 0.0);
        
            ndx++;
        }
        return scrs;
    }
    
    /**
     * Set once page 0 has been drawn, so that the print system's requests for later pages get
     * NO_SUCH_PAGE.
     */
    private boolean printingDone = false;
    /**
     * Shared with the Printable callback: print(boolean) and view set this and the score table
     * before starting the job, and the callback reads both while drawing.
     */
    private boolean printRanking = false;
    
    /**
     * calc's table for the current category and flight, with row 0 for the current pilot; the
     * callback reads it only when rankings are on.
     */
    private double[][] scores = null;
    
    /**
     * <p>
     * Sends the current pilot's flight report to the Printer
     * </p>
     * @param  rankings allows/disallows ranking among pilots
     */
    public void print(boolean rankings) {
        
        if (pilot == null) { return; }
        
        printRanking = rankings;
        if (rankings) {
            // Ranking is refused for Freestyle when the category index is at least Intermediate's,
            // which depends on the order of the category constants.
            if ((this.flt == Flight.FREESTYLE) && (this.cat >= Category.INTERMEDIATE)) { 
                JOptionPane.showMessageDialog(null, Category.name[this.cat] + ": Freestyle Rankings are invalid comparisons", 
                    "Warning - Print Incompatibility", JOptionPane.WARNING_MESSAGE);
                return; 
            }
            // The table is computed once before the job starts, so every call the print system
            // makes to the callback ranks against the same data.
            scores = calc();
        }
        // The job uses the printer selected in the model; if it cannot be set, a warning is shown
        // and nothing prints.
        PrinterJob job = PrinterJob.getPrinterJob();
        
        try {
            job.setPrintService(jasper.getPrinter());
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
            return;
        }

        job.setPrintable(this, job.defaultPage());
        job.setCopies(1);
        
        // Determine printer orientation based on # of judges
        if (judges.getNumJudges(this.cat, this.flt) > 7) {
            // More than seven judges need a wider page, so a fresh landscape page format replaces
            // the default one given just above.
            PageFormat pgfmt = new PageFormat();
            pgfmt.setOrientation(PageFormat.LANDSCAPE); 
            job.setPrintable(this, pgfmt);
        }
        
        try {
            // Cleared before printing so that page 0 is drawn even when an earlier job left the
            // flag set.
            printingDone = false;
            job.print();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * <p>
     * prints the pilot's flight report.
     * </p>
     * @param  g graphics context for the print
     * @param  pf orientation/format of the page
     * @param  thisPage the current page number
     * @return  return the current status
     */
    @Override
    public int print(Graphics g, PageFormat pf, int thisPage)
            throws PrinterException {

        // The print system may request the same page more than once, so page 0 is always redrawn
        // while any later page ends the job once the report has been drawn.
        if ((thisPage > 0) && printingDone) {
            return NO_SUCH_PAGE;
        } 
        if (thisPage == 0) {
            printingDone = false;
        }
        
        // Positions are in PrintTable's own row and column units; cols has ten entries, so each
        // judge, up to ten, gets a column 8 units apart.
        int TOP_ROW = 8;
        int LEFT_COL = 12;
        int[] cols = new int[] {16, 24, 32, 40, 48, 56, 64, 72, 80, 88};
        
        int numJudges = judges.getNumJudges(this.cat, this.flt);  // Number Columns
        // The summary columns follow the judge columns; for example 5 judges give Avg at 56, Ks at
        // 61, AvLost at 65 and Rnk at 72.
        int avgCol = 16 + (8*numJudges);
        int kCol = avgCol + 5;
        int scrCol = kCol + 4;
        int rnkCol = scrCol + 7;
        
        // Formats: whole numbers for figure numbers, K values and ranks; two decimals for grades,
        // averages, scores and the percentage.
        DecimalFormat figKFmt = new DecimalFormat("##0");
        DecimalFormat scrFmt = new DecimalFormat("#0.00");
        DecimalFormat sFmt = new DecimalFormat("####0.00");
        DecimalFormat pFmt = new DecimalFormat("##0.00");

        FormA[] formAs = new FormA[numJudges];
        for (int j=0; j<numJudges; j++) {
            formAs[j] = new FormA(path, pilot, j, flt);
            formAs[j].load();
        }
        
        // Unlike the email, the K sum runs over the same figure count as the rows, ten for
        // four-minute flights, plus the presentation K.
        double maxK = 0.0;
        int numKs = kFactors.getNumKs(cat, flt, pilot.num);
        int[] ks = kFactors.getKs(cat, flt, pilot.num);
        int loopKs = (cat == Category.FOUR_MINUTE) ? 10 : numKs-1;
        for (int k=0; k<loopKs; k++) {
            maxK += ks[k];
        }
        maxK += ks[20];

        PrintTable pt = new PrintTable();
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT);
        
        int y = TOP_ROW;
        pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
        pt.add(LEFT_COL, y++, df.format(new Date()));
        y++;
        pt.add(LEFT_COL, y++, "Official Scores");
        y++;
        pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
        pt.add(LEFT_COL, y++, "Location - " + contest.getCity() + ", " + contest.getState());
        pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
        pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());
        y++;
        pt.add(LEFT_COL, y++, "Category - " + Category.name[this.cat]);
        pt.add(LEFT_COL, y++, "Pilot    - " + pilot.id.name.get());
        pt.add(LEFT_COL, y++, "Flight   - " + Flight.name[this.flt]);
        y++;
        // The Judges heading sits above the middle judge column, for example cols[2] when there
        // are 5 judges.
        pt.add(cols[numJudges/2], y++, "Judges");  // Centered
        pt.add(LEFT_COL, y, "Fig");
        // i restarts at 0 for each judge and moves one unit per initial, so a judge's initials sit
        // side by side starting at that judge's column.
        for (int j=0, i=0; j<numJudges; j++, i=0) {
            StringTokenizer t = new StringTokenizer (judges.getJudge(this.cat, this.flt, j+1).name.get());  // First middle last
            while (t.hasMoreTokens()) {
                pt.add(cols[j]+i++, y, (t.nextToken()).substring(0,1));
            }
        }
        pt.add(avgCol, y, "Avg"); 
        pt.add(kCol, y, "Ks"); 
        pt.add(scrCol, y, "AvLost");
        if (printRanking) {
            pt.add(rnkCol, y, "Rnk");
        }
        y++;

        double avg = 0.0;
        double[] avgs = new double[21];
        for (int k=0; k<loopKs; k++) {
            int numScrs = 0;
            int numHZs = 0;
            int numCs = 0;
            int numAs = 0;
            pt.add(LEFT_COL, y, figKFmt.format(k+1));
            for (int j=0; j<numJudges; j++) {
        
                double score = formAs[j].getScore(k);
                if (score == -1.0) {                    
                    pt.add(cols[j], y, "A");
                    numAs++;
                } else if (score == -2.0) {
                    pt.add(cols[j], y, "C");
                    numCs++;
                } else if (score == -3.0) {
                    pt.add(cols[j], y, "HZ");
                    numHZs++;
                } else {
                    pt.add(cols[j], y, scrFmt.format(score));
                    avg += score;
                    numScrs++;
                }
            }
            // A figure where no judge gave a real grade or HZ, whether all gave A or C or there
            // are no judges, stops the print with a warning; returning NO_SUCH_PAGE for page 0
            // prints nothing.
            if ((numHZs + numScrs) == 0) { 
                JOptionPane.showMessageDialog(null, "Unable to print. Figure " + (k+1) + " contains no data.", 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
                return NO_SUCH_PAGE;
            } 
            if (numHZs > (numCs + numScrs) || numScrs == 0) {
                avgs[k] = 0.0;
            } else {
                avgs[k] = avg / numScrs;
            }
            pt.add(avgCol, y, pFmt.format(avgs[k]));
            pt.add(kCol, y, figKFmt.format(ks[k]));
            pt.add(scrCol, y, scrFmt.format((10.0 - avgs[k]) * ks[k]));
            if (printRanking) {
                int rank = 1;
                // The rank is 1 plus the number of other pilots with a higher average x K for this
                // figure in calc's table, so ties share the better rank; for example others at 170
                // and 160 against 165 give rank 2.
                for (int i=1; i<pilots.getNumPilots(this.cat); i++) {
                    if (scores[i][k] > scores[0][k]) { rank++; }
                }
                pt.add(rnkCol, y, figKFmt.format(rank));
            }
            y++;
            avg = 0.0;
        }
        if (cat != Category.FOUR_MINUTE) {
            int numScrs = 0;
            int numHZs = 0;
            int numCs = 0;
            int numAs = 0;
            avg = 0.0;
            pt.add(LEFT_COL, y, "Pre ");
            for (int j=0; j<numJudges; j++) {
                
                double score = formAs[j].getScore(20);
                if (score == -1.0) {
                    pt.add(cols[j], y, "A");
                    numAs++;
                } else if (score == -2.0) {
                    pt.add(cols[j], y, "C");
                    numCs++;
                } else if (score == -3.0) {
                    pt.add(cols[j], y, "HZ");
                    numHZs++;
                } else {
                    pt.add(cols[j], y, scrFmt.format(score));
                    avg += score;
                    numScrs++;
                }
            }
            if ((numHZs + numScrs) == 0) { 
                JOptionPane.showMessageDialog(null, "Unable to print. Presentation contains no data.", 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
                return NO_SUCH_PAGE;
            } 
            if (numHZs > (numCs + numScrs) || numScrs == 0) {
                avgs[20] = 0.0;
            } else {
                avgs[20] = avg / numScrs;
            }
            // The presentation average uses the two-decimal grade format, while figure averages
            // use pFmt.
            pt.add(avgCol, y, scrFmt.format(avgs[20]));
            pt.add(kCol, y, figKFmt.format(ks[20]));
            pt.add(scrCol, y, scrFmt.format((10.0 - avgs[20]) * ks[20]));
            if (printRanking) {
                int rank = 1;
                // Presentation ranks come from column 20 of calc's table, the same slot the
                // presentation grades use.
                for (int i=1; i<pilots.getNumPilots(this.cat); i++) {
                    if (scores[i][20] > scores[0][20]) { rank++; }
                }
                pt.add(rnkCol, y, figKFmt.format(rank));
            }
            y++;
        }
        y++;
        pt.add(LEFT_COL, y, "Ttl ");
        double total = 0.0;
        for (int j=0; j<numJudges; j++) {
            
            double scr = 0.0;
            for (int fig=0; fig<loopKs; fig++) {
                // The same substitution as in the email: a judge's marker grade, or a figure whose
                // average is zero, counts as the figure average x K.
                if ((avgs[fig] != 0.0) && !(formAs[j].getScore(fig) < 0.0)) {  // Not HZ
                    scr += formAs[j].getScore(fig) * ks[fig];
                } else {  // HZ or (C/A for specific judge)
                    scr += avgs[fig] * ks[fig];
                }
            }
            if ((avgs[20] != 0.0) && !(formAs[j].getScore(20) < 0.0)) {  // Not HZ
                scr += formAs[j].getScore(20) * ks[20];
            } else {  // HZ or (C/A for specific judge)
                scr += avgs[20] * ks[20];
            }
            total += scr;
            pt.add(cols[j], y, sFmt.format(scr));
        }
        // The mean of the judges' totals is printed under the Ks column label, with its value in
        // the AvLost column.
        total = total / numJudges;
        pt.add(kCol, y,   "Avg" );
        pt.add(scrCol, y++, sFmt.format(total)); 
        
        Penalty penalty = new Penalty(path, pilot, flt);
        // load's result is not checked; the penalty is printed as a whole number before it is
        // subtracted.
        penalty.load();

        pt.add(kCol, y,   "Pen ");
        pt.add(scrCol, y++, figKFmt.format(penalty.getPenalty()));
        
        total = total - penalty.getPenalty();
        total = Math.max(total, 0.0);
        // The same cap rules as the email, except that four-minute flights have no case of their
        // own here and fall into whichever branch their flight and category select.
        if ((flt != Flight.KNOWN) && (flt != Flight.FREESTYLE) && (cat != Category.PRIMARY) && (cat != Category.SPORTSMAN)) {
            if ((flt == Flight.UNKNOWN1) && (pilot.freeUnkwn1 == false)) {
                maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
            } else if ((flt == Flight.UNKNOWN2) && (pilot.freeUnkwn2 == false)) {
                maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
            }
        } else {
            maxK = kFactors.getMaxK(cat, flt);
        }
        pt.add(kCol, y,   "Scr ");
        pt.add(scrCol, y++, sFmt.format(total));
        pt.add(kCol, y,   "Max ");
        pt.add(scrCol, y++, sFmt.format(maxK * 10.0));
        pt.add(kCol, y,   "%pp "); 
        // The same percentage as the email, total / maxK x 10, here followed by a percent sign.
        pt.add(scrCol, y++, pFmt.format(total / maxK * 10.0) + "% ");
        y++;
        pt.add(LEFT_COL, y++, "Judges");
        // Lists the judges numbered from 1, the same numbers used to look them up.
        for (int j=1; j<=numJudges; j++) {
            pt.add(LEFT_COL, y, Integer.toString(j));
            pt.add(LEFT_COL+4, y++, judges.getJudge(this.cat, this.flt, j).name.get());
        }

        // Everything collected in the table is drawn in one call, and only then is the page marked
        // as done.
        pt.print(g);
        printingDone = true;
        return PAGE_EXISTS;
    }


    /**
     * Runs the same ranking check, score table and printer job as print(boolean) for the current
     * pilot.
     */
    public void view(boolean rankings) {

        if (pilot == null) { return; }
        
        printRanking = rankings;
        if (rankings) {
            if ((this.flt == Flight.FREESTYLE) && (this.cat >= Category.INTERMEDIATE)) { 
                JOptionPane.showMessageDialog(null, Category.name[this.cat] + ": Freestyle Rankings are invalid comparisons", 
                    "Warning - Print Incompatibility", JOptionPane.WARNING_MESSAGE);
                return; 
            }
            scores = calc();
        }
        
        String catName = Category.name[this.cat];
        String fltName = Flight.name[this.flt];
        String pilotName = pilot.id.name.get();
        String fname = catName + fltName + pilotName + ".txt";
        fname = fname.replace(" ", "");
        
        // From here on the steps match print(boolean): the model's printer, landscape for more
        // than seven judges, and a reset of the done flag.
        PrinterJob job = PrinterJob.getPrinterJob();
        
        try {
            job.setPrintService(jasper.getPrinter());
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
            return;
        }

        job.setPrintable(this, job.defaultPage());
        job.setCopies(1);
        
        // Determine printer orientation based on # of judges
        if (judges.getNumJudges(this.cat, this.flt) > 7) {
            PageFormat pgfmt = new PageFormat();
            pgfmt.setOrientation(PageFormat.LANDSCAPE); 
            job.setPrintable(this, pgfmt);
        }
        
        try {
            printingDone = false;
            job.print();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), 
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
        }
    }

    
    /**
     * The spreadsheet column of a base-36 digit value, as Character.forDigit gives it up to 'z'
     * (10 is column a), going on past z with aa, ab, ...
     */
    private static String column(int digit) {
        // For example 10 gives a and 35 gives z; 36 gives aa because (36-36)/26 = 0 and (36-10)%26
        // = 0, and 62 gives ba.
        return (digit < 36 ? "" : String.valueOf(Character.forDigit(10 + (digit - 36) / 26, 36)))
            + Character.forDigit(10 + (digit - 10) % 26, 36);
    }

    /**
     * <p>
     * Export pilot's scores to a Excel compatible file.
     * </p>
     */
    protected void export() {
        
        // The suggested file name is the category and flight names followed by .txt; the user can
        // edit it, and a relative name resolves against the working folder.
        String fName = Category.name[this.cat] + Flight.name[this.flt] + ".txt";
        fName = JOptionPane.showInputDialog(null,  "File Name: ", fName);
        // showInputDialog returns null on Cancel or Close, which ends the export before any file
        // is touched.
        if (fName == null) { return; }  // Cancel or Close
        
        int numJudges = judges.getNumJudges(this.cat, this.flt);
        int numPilots = pilots.getNumPilots(this.cat);
        
        // Pilot slots are numbered from 1 to match the pilot loop below, so slot 0 of both arrays
        // stays null.
        FormA[][] formAs = new FormA[numJudges][numPilots+1];
        Penalty[] penalty = new Penalty[numPilots+1];
        // Every form and penalty is loaded before the file opens; load results are not checked.
        for (int i=1; i<=numPilots; i++) {
            Pilot p = pilots.getPilotByNdx(this.cat, i-1);
            for (int j=0; j<numJudges; j++) {
                formAs[j][i] = new FormA(path, p, j, this.flt);
                formAs[j][i].load();
            }
            penalty[i] = new Penalty(path, p, this.flt);
            penalty[i].load();
        }
        
        
        // Ks & Avg Columns
        //  0, 1, 2, ..., 20, Pre, K, Avg, Pen, Total, %pp
        //      |_________numJudges_x_3______
        //                                  |_last Colm
        String kCol = column(3*numJudges+1+10);
        // Each judge takes three columns (grade, weighted grade and an empty one) starting at b,
        // so the summary columns follow them; with 3 judges, K is column(20) = k, average l,
        // penalty m, total n and %pp o.
        String avgCol = column(3*numJudges+2+10);
        String penCol = column(3*numJudges+3+10);
        String totCol = column(3*numJudges+4+10);
        String pPCol  = column(3*numJudges+5+10);
        
        try {        
            
            File file = new File(fName);
            // FileWriter truncates an existing file, so previous contents are replaced rather than
            // appended to.
            if (!file.exists()) { file.createNewFile(); }
            try (FileWriter fw = new FileWriter(file)) {
                
                // Column Headers
                for (int i=1; i<=numJudges; i++) {
                    // Each judge's name heads that judge's grade column; the two following tabs
                    // skip the weighted and empty columns.
                    fw.write("\t" + judges.getJudge(this.cat, this.flt, i).name.get() + "\t\t");
                }
                fw.write("\tK\tAverage\tPenalty\tTotal/Max K\t%pp\n");

                // Pilots and Scores
                int row = 2;
                
                // Row 1 holds the headers, so the first figure row is row 2, and the row count
                // must match the lines written for the formula references to hold.
                for (int plt=1; plt<=numPilots; plt++) {
                    Pilot p = pilots.getPilotByNdx(this.cat, plt-1); 
                    // The pilot's name sits only on the first figure row; later figure rows leave
                    // column a empty.
                    fw.write(p.id.name.get());

                    int[] ks = kFactors.getKs(this.cat, this.flt, p.num);

                    int firstRow = row;
                    for (int fig=0; fig<21; fig++) {
                        
                        // Only figures with a nonzero K get a row, so row advances once per row
                        // written.
                        if (ks[fig] != 0) {
                            double avg = 0.0;
                            int numScrs = 0;
                            int numHZs = 0;
                            int numCs = 0;
                            int numAs = 0;
                            for (int jdg=0; jdg<numJudges; jdg++) {

                                double score = formAs[jdg][plt].getScore(fig);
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
                                if (numHZs > (numCs + numScrs) || numScrs == 0) { 
                                    avg = 0.0;
                                } else { 
                                    avg = avg / numScrs;
                                }
                            }
        
                            // Build average calculation string.
                            String str = "\t=AVERAGE(";
                            // col starts at 11, which is column b and the first judge's grade
                            // cell, and moves by 3 per judge; l counts the grades already listed
                            // so commas go between them.
                            for (int jdg=0, col=6+5, l=0; jdg<numJudges; jdg++, col+=3) {
                                // A figure averaging zero writes 0.0 into both of each judge's
                                // cells and a 0.0 average cell.
                                if (avg == 0.0) {  // (numHZs > (numCs + numScrs))
                                    fw.write("\t0.0\t0.0\t");
                                } else if (formAs[jdg][plt].getScore(fig) < 0.0) {
                                    // A judge's marker becomes references to the row's average
                                    // cell, so the weighted cell is average x K, as in the printed
                                    // reports.
                                    fw.write("\t=" + avgCol + row + "\t=" + avgCol + row + "*" + kCol + row + "\t");
                                } else {
                                    String c = column(col);
                                    // A real grade is written as a value, with its weighted cell
                                    // as a product, for example =b2*k2 for the first judge in row
                                    // 2.
                                    fw.write("\t" + formAs[jdg][plt].getScore(fig) + "\t=" + c + row + "*" + kCol + row + "\t");
                                    str += (l > 0 ? ", " : "") + c + row;
                                    l++;
                                }
                            }
                            
                            if (avg == 0.0) {
                                fw.write("\t" + ks[fig] + "\t0.0\n");
                            } else {
                                // The average formula lists only the real grades, for example
                                // =AVERAGE(b2, h2) when the middle of three judges gave a marker.
                                fw.write("\t" + ks[fig] + str + ")\n");
                            }
                            row++;
                        }
                    } // End Figure
                    
                    // Totals row
                    for (int jdg=0, col=6+6; jdg<numJudges; jdg++, col+=3) {
                        // Starting at 12, column c, each judge's SUM covers that judge's weighted
                        // cells from the pilot's first figure row to the last, for example
                        // =SUM(c2:c11).
                        String c = column(col);
                        fw.write("\t\t=SUM(" + c + firstRow + ":" + c + (row-1) + ")\t");
                    }
                    // Here max K starts from the sum of all 21 K values, then follows the same
                    // four-minute, unknown-cap and table rules as the email.
                    int maxK = java.util.Arrays.stream(ks).sum();
                    if (cat == Category.FOUR_MINUTE) {
                        maxK = kFactors.getMaxK(cat, Flight.KNOWN);
                    } else if ((flt != Flight.KNOWN) && (flt != Flight.FREESTYLE) && (cat != Category.PRIMARY) && (cat != Category.SPORTSMAN)) {
                        if ((flt == Flight.UNKNOWN1) && (p.freeUnkwn1 == false)) {
                            maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                        } else if ((flt == Flight.UNKNOWN2) && (p.freeUnkwn2 == false)) {
                            maxK = Math.min(maxK, kFactors.getMaxK(cat, flt));
                        }
                    } else {
                        maxK = kFactors.getMaxK(cat, flt);
                    }
                    // In the totals row the judges' sums land in columns c, f, i and so on, and
                    // the AVERAGE range c through the last judge's empty column holds only those
                    // sums; with 3 judges that is c to j.
                    String c1 = column(6+6);
                    String c2 = column(6+6+3*(numJudges-1)+1);
                    // The penalty value, the total floored at zero, and %pp follow; %pp divides
                    // the total by the max-K value written in the same column one row below and
                    // multiplies by 100.
                    fw.write("\t\t=AVERAGE(" + c1 + row + ":" + c2 + row + ")\t" + penalty[plt].getPenalty() + "\t=MAX(" 
                            + avgCol + row + "-" + penCol + row + ", 0)\t=(" + totCol + row + "/" + totCol + (row+1) + ") * 100.0\n");
                    // 3 x numJudges + 4 tabs place max K x 10 directly under the total cell, for
                    // example 13 tabs reach column n when there are 3 judges.
                    for (int i=0; i<3*numJudges+4; i++) { fw.write("\t"); }
                    fw.write((maxK * 10.0) + "\n");
                    
                    // Two extra rows per pilot cover the totals row and the max-K row, keeping the
                    // next pilot's formula references aligned.
                    row += 2;
                }
                fw.flush();
            } // Writer
            
        } catch (IOException exception) {
            // Only IOException is reported here, by showing its message; any other exception
            // leaves the method.
            JOptionPane.showMessageDialog(null, exception.getMessage(), "Error - File Export", JOptionPane.ERROR_MESSAGE);
        }
    }
}
