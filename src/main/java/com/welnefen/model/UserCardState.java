/*
 * Holds a single state string for a card request; it is null until set.
 */
package com.welnefen.model;

public class UserCardState {
	/** the card request's state **/
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
