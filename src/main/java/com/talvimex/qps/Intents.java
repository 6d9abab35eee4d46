package com.talvimex.qps;

/**
 * Actions and extra names of the broadcasts sent by the positioning services.
 */
public class Intents {
	public static class Position {
		/**
		 * ordinal() follows declaration order, so new extras belong at the end.
		 */
		public enum Extras { LATITUDE, LONGITUDE, MAP, TIME, SOURCE }
	}

	public static class UnknwownPosition {
		public enum Extras { ERROR, WIFI_OFF }
	}
}
