/*
 * Static helpers that share no state: one switches Swing to the Nimbus look and feel and repaints
 * a component tree, the others escape XML characters, round numbers, pad or cut values to
 * fixed-width text, sleep without throwing and read a file extension. The decimal overload of fmt
 * builds on trim for its rounding.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/*******************************************************************************
 ** Util
 *******************************************************************************/
public class Util
{
    // =========================================================================
    // setLookAndFeel
    // =========================================================================
    static public void setLookAndFeel(Component cmpnt) 
    {
        // Any failure to load or install Nimbus is printed to stderr and swallowed, so the method
        // never throws and the previous look and feel stays in force.
        try
        {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
            // Components that already exist keep their old UI delegates until this walks the tree
            // under cmpnt and refreshes them.
            SwingUtilities.updateComponentTreeUI(cmpnt);
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e)
        {
            System.err.println("Unable to set system look and feel (" + e + ")");
            e.printStackTrace();
        }
    }

    // rounds to the nearest multiple of 0.5
    static public double _calcAvg(double avg) { return (int) (avg/0.5 + 0.5) * 0.5; }

    // =========================================================================
    // escapeXML
    // =========================================================================
    public static String escapeXML(String sin)
    {
        String sout = new String();
        // Null input gives an empty string rather than an exception.
        if (sin == null) return sout;

        for (int i = 0; i < sin.length(); i++)
        {
            char c = sin.charAt(i);
            // Each of the five XML special characters becomes its predefined entity and every
            // other character is copied unchanged, so "a<b" gives "a&lt;b". Ampersands are escaped
            // too, so text that already holds "&amp;" comes out as "&amp;amp;".
            switch (c)
            {
                case '\'':
                    sout += "&apos;";
                    break;
                case '&':
                    sout += "&amp;";
                    break;
                case '"':
                    sout += "&quot;";
                    break;
                case '<':
                    sout += "&lt;";
                    break;
                case '>':
                    sout += "&gt;";
                    break;
                default:
                    sout += c;
            }
        }
        return sout;
    }

    // =========================================================================
    // trim
    // =========================================================================
    public static double trim(double d, int dp)
    {
        // Rounds to dp decimal places by scaling, rounding and scaling back: d = 3.14159 with dp =
        // 2 gives round(314.159) = 314, then 314 / 100 = 3.14. A negative dp rounds to tens or
        // hundreds, so 1234 with dp = -2 gives 1200.
        double factor = Math.pow(10., dp);
        return (int) Math.round(d * factor) / factor;
    }

    // =========================================================================
    // fmt
    // =========================================================================
    public static String fmt(int i, int len)
    {
        // Left-pads with spaces up to len, so 42 with len 5 gives "   42"; a number longer than
        // len is returned whole.
        String s = "" + i;
        while (s.length() < len) s = " " + s;
        return s;
    }

    // =========================================================================
    // fmt
    // =========================================================================
    public static String fmt(double d, int len, int dp)
    {
        // With dp <= 0 the value is rounded to a whole number; otherwise trim rounds it and the
        // next loop appends zeros until the fraction has dp digits. For d = 2.5, dp = 2, len 6:
        // trim gives "2.5", one zero makes "2.50", two leading spaces make "  2.50".
        String fx = "" + (dp <= 0 ? "" + Math.round(d) : trim(d, dp));
        while (fx.substring(fx.indexOf(".") + 1, fx.length()).length() < dp) fx += "0";
        while (fx.length() < len) fx = " " + fx;
        return fx;
    }

    // =========================================================================
    // fmt
    // =========================================================================
    public static String fmt(String str, int len)
    {
        // Result is always exactly len characters: "abcdef" with len 4 gives "abcd", "abc" with
        // len 5 gives "abc" plus two trailing spaces.
        if (str.length() > len) return str.substring(0, len);
        String s = str;
        while (s.length() < len) s += " ";
        return s;
    }

    // =========================================================================
    // sleep
    // =========================================================================
    public static void sleep(long msec)
    {
        try {
            // An interrupt ends the sleep early; the exception is only printed, so the caller
            // cannot tell that less than msec elapsed.
            Thread.sleep(msec);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // getFileExtension
    // =========================================================================
    public static String getFileExtension(File file)
    {
        if (file == null) return "";
        String name = file.getName();
        int i = name.lastIndexOf('.');
        // Testing i > 0 rather than i >= 0 means a name with no dot, or one whose only dot is
        // first such as ".profile", yields "". Otherwise the text after the last dot is returned
        // without the dot and with its case kept, so "report.tar.gz" gives "gz".
        return i > 0 ? name.substring(i + 1) : "";
    }
}
