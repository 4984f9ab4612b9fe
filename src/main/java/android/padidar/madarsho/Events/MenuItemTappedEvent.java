/*
 * Immutable holder for one NavigationMenuItem, set once through the only constructor.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.ViewModels.NavigationMenuItem;

public class MenuItemTappedEvent {
	public final NavigationMenuItem item;

	public MenuItemTappedEvent(NavigationMenuItem item) {
		this.item = item;
	}
}
