package org.telnotra.jasper;

import javax.swing.JComboBox;

/**
 * State drop-down: a blank entry, the two-letter codes of the 50 states and DC, then "Other".
 * The first entry is selected at start, so there is always a selection.
 */
public class States extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is the blank entry and "Other" is index 52. set and get work against this order.
	 */
	private static final String[] codes = { "", "AK", "AL", "AR", "AZ", "CA", "CO", "CT", "DC", "DE",
			"FL", "GA", "HI", "IA", "ID", "IL", "IN", "KS", "KY", "LA", "MA", "MD", "ME", "MI", "MN",
			"MO", "MS", "MT", "NC", "ND", "NE", "NH", "NJ", "NM", "NV", "NY", "OH", "OK", "OR", "PA",
			"RI", "SC", "SD", "TN", "TX", "UT", "VA", "VT", "WA", "WI", "WV", "WY", "Other" };

	public States() {
		super(codes);
	}

	/**
	 * Selects by index; 0 is the blank entry.
	 */
	public void set(int index) {
		// JComboBox rejects an index outside -1 to 52 with IllegalArgumentException, and -1 clears
		// the selection.
		setSelectedIndex(index);
	}

	/**
	 * Selects the entry equal to state. Text that is not an entry leaves the selection as it is.
	 */
	public void setText(String state) {
		setSelectedItem(state);
	}

	public String get() {
		return (String) getSelectedItem();
	}
}
