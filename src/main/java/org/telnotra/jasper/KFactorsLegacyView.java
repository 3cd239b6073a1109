package org.telnotra.jasper;

public class KFactorsLegacyView extends KFactorsView {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Hides everything but the intermediate category so the legacy screen shows only what its
	 * controller saves.
	 */
	public KFactorsLegacyView() {
		super();
		
		//hide primary
		primLbl.setVisible(false);
		
		//hide sportsman
		spoLbl.setVisible(false);
		
		//hide labels for advanced & unlimited rounds
		advLbl.setVisible(false);
		advU1Lbl.setVisible(false);
		advU2Lbl.setVisible(false);
		unlLbl.setVisible(false);
		unlU1Lbl.setVisible(false);
		unlU2Lbl.setVisible(false);
		fourMinLbl.setVisible(false);
		
		//hide known K's of unused categories and unknown K's for advanced & unlimited (U1 && U2) rounds
		for (int fig = 0; fig < 21; fig++) {
			// Known rows 0, 1, 3, 4 and 5 are hidden, leaving only row 2 (intermediate).
			knownKsLbl[0][fig].setVisible(false);
			knownKsLbl[1][fig].setVisible(false);
			knownKsLbl[3][fig].setVisible(false);
			knownKsLbl[4][fig].setVisible(false);
			knownKsLbl[5][fig].setVisible(false);
			unKnownKsLbl[0][3][fig].setVisible(false);
			unKnownKsLbl[1][3][fig].setVisible(false);
			unKnownKsLbl[0][4][fig].setVisible(false);
			unKnownKsLbl[1][4][fig].setVisible(false);
		} //for
		
		//hide totals
		totalsLbl[0].setVisible(false);
		// Totals 2, 6 and 9 stay visible; the rest belong to hidden categories or rounds.
		totalsLbl[1].setVisible(false);
		totalsLbl[3].setVisible(false);
		totalsLbl[4].setVisible(false);
		totalsLbl[5].setVisible(false);
		totalsLbl[ADV_U1].setVisible(false);
		totalsLbl[UNLTD_U1].setVisible(false);
		totalsLbl[ADV_U2].setVisible(false);
		totalsLbl[UNLTD_U2].setVisible(false);
			
		//hide Unknown Forms Buttons
		advUnknown1FormsBtn.setVisible(false);
		unlUnknown1FormsBtn.setVisible(false);
		advUnknown2FormsBtn.setVisible(false);
		unlUnknown2FormsBtn.setVisible(false);

	} //KFactorsLegacyView
	
} //KFactorsLegacyView
