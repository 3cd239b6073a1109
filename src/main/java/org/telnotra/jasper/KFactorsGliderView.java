/*
 * Glider K-factor panel that keeps the inherited view unchanged.
 */
package org.telnotra.jasper;

public class KFactorsGliderView extends KFactorsView {

	private static final long serialVersionUID = 1L;

	public KFactorsGliderView() {
		super();
	}
	
} //KFactorsGliderView
