/*
 * Wraps one MadarshoMegaItem, which its only constructor requires and stores as given.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.ViewModels.MadarshoMegaItem;

public class DetailPageSelected {
	public MadarshoMegaItem item;

	public DetailPageSelected(MadarshoMegaItem madarshoMegaItem) {
		item = madarshoMegaItem;
	}
}
