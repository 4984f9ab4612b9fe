/*
 * Immutable holder for one NavigationMenuItem, given directly or taken from a MenuItemTappedEvent.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.ViewModels.NavigationMenuItem;

public class MenuItemTappedEvent2 {

	public final NavigationMenuItem item;

	public MenuItemTappedEvent2(NavigationMenuItem item) {
		this.item = item;
	}

	/**
	 * Shares the same item reference; a null e throws NullPointerException.
	 */
	public MenuItemTappedEvent2(MenuItemTappedEvent e) {
		this.item = e.item;
	}
}
