/*
 * Implemented by the screens that FormAs fills with the judges, the pilots list and the current
 * pilot.
 */
package org.telnotra.jasper;

import java.util.ArrayList;

public interface FormAsGUI
{
	void setJudges(ArrayList<Id> judges);
	
	void setPilots(ArrayList<Pilot> pilots, String pilotName);
	void setPilot(Pilot pilot);
}
