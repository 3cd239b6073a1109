package org.telnotra.jasper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Encapsulates x,y -> string info for printing an ArrayList<XYStr> of rows and columns
public class PrintTable extends ArrayList<XYStr> implements Comparator<XYStr> {
    private static final long serialVersionUID = 1L;
    private static final int FONT_SIZE = 10;


    // methods
    public PrintTable() {
        super();
    }


    public void add(int x, int y, String str) {
        add(new XYStr(x, y, str));
    }


    // sort the entries by row, then by column
    private void sort() {
        Collections.sort(this, this);
    }


    // Comparator<XYStr> methods
    public int compare(XYStr xyz1, XYStr xyz2) {
        if (xyz1.y < xyz2.y) return -1;
        if (xyz1.y == xyz2.y && xyz1.x < xyz2.x) return -1;
        if (xyz1.y == xyz2.y && xyz1.x == xyz2.x) return 0;
        return 1;
    }


    public String toString() {
        String str = "";
        for (int i = 0; i < size(); i++)
            str += get(i).toString();
        return str;
    }


    /**
     * The table must hold at least one entry, because get(0) is read before the loop. xys always
     * holds the entry the next pass will handle.
     */
    public void print(Graphics g) {
        sort();
        g.setColor(Color.black);
        g.setFont(new Font("Courier New", Font.BOLD, FONT_SIZE));

        XYStr xys = get(0);
        for (int i = 0; i < size(); i++) {
            if (xys.str != null) {
                int y = xys.y;
                String str = new String();
                // Pads with spaces up to column x. Text that already reaches past x gets no
                // padding, so "AB" at column 0 followed by "C" at column 4 gives "AB  C", while at
                // column 1 it gives "ABC".
                for (int j = str.length(); j < xys.x; j++) str += " ";
                str += xys.str;

                // look for columns of data to print on the same line
                for (int j = i + 1; j < size() && (xys = get(j)).y == y && xys.str != null; j++, i++) {
                    for (int k = str.length(); k < xys.x; k++) str += " ";
                    str += xys.str;
                }
                // Rows are FONT_SIZE pixels apart, so row 3 is drawn with its baseline at y = 30.
                g.drawString(str, 0, y * FONT_SIZE);
            } else {
                // an entry without a string marks a circle
                g.drawArc(xys.x * FONT_SIZE, xys.y * FONT_SIZE, FONT_SIZE + 2, FONT_SIZE + 2, 0, 360);
                if (i + 1 < size()) xys = get(i + 1);
            }
        }
    }


    // prints the table to standard output
    public void print() {
        sort();
        XYStr xys = get(0);
        for (int i = 0; i < size(); i++) {
            if (xys.str != null) {
                int y = xys.y;
                String str = new String();
                for (int j = str.length(); j < xys.x; j++) str += " ";
                str += xys.str;

                // look for columns of data to print on the same line
                for (int j = i + 1; j < size() && (xys = get(j)).y == y && xys.str != null; j++, i++) {
                    for (int k = str.length(); k < xys.x; k++) str += " ";
                    str += xys.str;
                }
                System.out.println(str);
            } else if (i + 1 < size())
                xys = get(i + 1);
        }
    }
}
