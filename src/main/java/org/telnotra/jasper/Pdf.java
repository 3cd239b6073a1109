package org.telnotra.jasper;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Hands PDF and FDF files to the PDF reader, started with a path relative to the working
 * directory. The reader is not waited on; only a failure to start it is reported.
 */
public final class Pdf {

	/**
	 * Resolved against the working directory, whose parent must hold Adobe/Reader. From anywhere
	 * else the start fails and the error dialog appears.
	 */
	private static final String READER = "../Adobe/Reader/AcroRd32.exe";

	private Pdf() {
	}

	/**
	 * Nothing is kept between documents, so there is nothing to reset before a batch.
	 */
	public static void init() {
	}

	public static void view(Component parent, String fileName) {
		start(parent, fileName, "/o", "/s");
	}

	public static void print(Component parent, String fileName) {
		start(parent, fileName, "/h", "/p");
	}

	public static void doIt(Component parent, String fileName, boolean view) {
		if (view)
			view(parent, fileName);
		else
			print(parent, fileName);
	}

	/**
	 * The options come before the file name. The process is dropped, so the reader's own errors
	 * never reach here.
	 */
	private static void start(Component parent, String fileName, String opt1, String opt2) {
		try {
			new ProcessBuilder(READER, opt1, opt2, fileName).start();
		}
		catch (IOException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage() + "\nFile: " + fileName,
					"JaSPer - PDF Display Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
