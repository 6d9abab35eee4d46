/*
 * Fluent query interface whose setters and cell-adding methods return the query itself, so calls
 * can be chained.
 */
package com.talvimex.locserver.client.protocol;

public interface LocationQuery {
	public abstract LocationQuery setCmcc(int cmcc);

	public abstract LocationQuery setCmnc(int cmnc);

	public abstract LocationQuery addGsmCell(long cellId, double signalStrength);

	public abstract LocationQuery addGsmCell(NetworkCell networkCell);

	public abstract LocationQuery addWifiCell(long cellId, double signalStrength);

	public abstract LocationQuery addWifiCell(NetworkCell networkCell);
}
