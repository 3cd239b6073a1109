package org.telnotra.jasper;

/**
 * Forms table for powered contests, also used for legacy contests.
 */
public class FormsPowered extends Forms {

	public FormsPowered(JaSPerModel jasper) {
		// Read from data/FormsPowered.xml unless load is given another directory.
		super(jasper, "FormsPowered.xml");
	}
}
