/*
 * Holds an int index and a separate copy of a MadarshoSection, taking the index either as an int
 * or as a numeric string.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;

import com.google.gson.Gson;

public class GoToSectionEvent {
	public int index;
	public MadarshoSection section;

	public GoToSectionEvent() {
	}

	public GoToSectionEvent(int index,
	                        MadarshoSection section) {
		this.index = index;
		// The Gson round trip makes a deep copy, so later edits to the caller's section do not
		// reach this event; a null section stays null.
		this.section = new Gson().fromJson(new Gson().toJson(section),
				MadarshoSection.class);
	}

	public GoToSectionEvent(String index,
	                        MadarshoSection section) {
		// Throws NumberFormatException when index is null or not a decimal integer.
		this.index = Integer.parseInt(index);
		this.section = new Gson().fromJson(new Gson().toJson(section),
				MadarshoSection.class);
	}

}
