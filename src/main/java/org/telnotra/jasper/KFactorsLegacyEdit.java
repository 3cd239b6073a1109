package org.telnotra.jasper;

public class KFactorsLegacyEdit extends KFactorsEdit {

	/**
	 * Advanced (3) and unlimited (4) unknown inputs are disabled for both rounds so only
	 * intermediate values can be edited.
	 */
	public KFactorsLegacyEdit(int contestType, JaSPerModel jasper) {
		super(contestType, jasper);
		
		//disable text for advanced & unlimited rounds
		for (int cat = Category.ADVANCED; cat <= Category.UNLIMITED; cat++) {
			for (int fig = 0; fig < 21; fig++) {
				unKnownKsTxt[0][cat][fig].setEnabled(false);
				unKnownKsTxt[1][cat][fig].setEnabled(false);
			} //for					
		} //for (fig's not needed for legacy advanced & unlimited)
		
		//disable buttons for advanced & unlimited rounds
		advUnkwn1FormsBtn.setEnabled(false);
		unlUnkwn1FormsBtn.setEnabled(false);
		advUnkwn2FormsBtn.setEnabled(false);
		unlUnkwn2FormsBtn.setEnabled(false);
		
	} //KFactorsLegacyEdit
	
} //KFactorsLegacyEdit
