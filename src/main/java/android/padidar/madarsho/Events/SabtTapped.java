/*
 * Carries one UserChange, which the no-argument constructor leaves null.
 */
package android.padidar.madarsho.Events;

import android.padidar.madarsho.Dtos.UserChange;

public class SabtTapped {
	public UserChange userChange;

	public SabtTapped() {
	}

	public SabtTapped(UserChange userChange) {
		this.userChange = userChange;
	}
}
