package org.telnotra.jasper;

/**
 * Forms table for glider contests.
 */
public class FormsGlider extends Forms {

	public FormsGlider(JaSPerModel jasper) {
		// Read from data/FormsGliders.xml unless load is given another directory.
		super(jasper, "FormsGliders.xml");
	}
}
