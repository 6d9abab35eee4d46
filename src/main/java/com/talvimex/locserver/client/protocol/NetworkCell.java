package com.talvimex.locserver.client.protocol;

/**
 * A cell (GSM cell id or Wi-Fi BSSID) with its signal level, as sent in a query.
 */
public class NetworkCell {
	/**
	 * Both values are fixed at construction. A cell id or a BSSID is held as a long.
	 */
	private final long id;
	private final double level;

	public NetworkCell(long id, double level) {
		this.id = id;
		this.level = level;
	}

	public long getId() {
		return id;
	}

	public double getLevel() {
		return level;
	}
}
