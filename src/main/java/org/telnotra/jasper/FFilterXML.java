package org.telnotra.jasper;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends in ".xml", in any case.
 */
public class FFilterXML implements FileFilter
{
	@Override
	public boolean accept(File f)
	{
		// Only the name is tested, so a directory named "x.xml" is accepted too.
		return f.getName().toLowerCase().endsWith(".xml");
	}
}
