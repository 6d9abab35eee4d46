/*
 * Lists the app's activity states, each carrying a label equal to its name. It also maps elapsed
 * times to a background state, parses names and hands out copies of the value list.
 */
package unnamed;

public enum ForegroundState {

	FOREGROUND("FOREGROUND"),

	BACKGROUND_HIGH("BACKGROUND_HIGH"),

	BACKGROUND_LOW("BACKGROUND_LOW"),

	BACKGROUND_SLEEP("BACKGROUND_SLEEP");

	public final String label;

	private ForegroundState(String label) {
		this.label = label;
	}

	/** Picks a background state from the time elapsed since the two given timestamps and the configured limits. */
	public static ForegroundState fromElapsedTimes(long lastNetworkTime, long lastBackgroundTime) {
		NavigationSettings config = NavigationSettings.getInstance();
		long lowMaxNetworkLimitMs = (long)config.highMaxNetworkLimitInSec * 1000;
		long lowMaxBackgroundLimitMs = (long)config.highMaxBackgroundLimitInSec * 1000;
		long mediumMaxNetworkLimitMs = (long)config.lowMaxNetworkLimitInSec * 1000;
		long mediumMaxBackgroundLimitMs = 1000L * (long)config.lowMaxBackgroundLimitInSec;

		// Durations are wall-clock milliseconds, so both arguments must be currentTimeMillis-style
		// timestamps; a timestamp in the future gives a negative duration, which passes any
		// non-negative limit.
		long currentTimestamp = System.currentTimeMillis();
		long durationNetworkMs = currentTimestamp - lastNetworkTime;
		long durationBackgroundMs = currentTimestamp - lastBackgroundTime;

		// Both durations must be strictly under their limits; e.g. with limits of 60 s and 300 s,
		// elapsed times of 30 000 and 100 000 ms give BACKGROUND_HIGH, but exactly 60 000 ms falls
		// through. FOREGROUND is never returned.
		if (durationNetworkMs < lowMaxNetworkLimitMs && durationBackgroundMs < lowMaxBackgroundLimitMs) {
			return BACKGROUND_HIGH;
		}
		if (durationNetworkMs < mediumMaxNetworkLimitMs && durationBackgroundMs < mediumMaxBackgroundLimitMs) {
			return BACKGROUND_LOW;
		}
		return BACKGROUND_SLEEP;

	}

	public static ForegroundState parse(final String name) {
		// Throws IllegalArgumentException for an unknown name and NullPointerException for null.
		return Enum.valueOf(ForegroundState.class, name);
	}

	public static ForegroundState[] getAll() {
		// Returns a separate array, so a caller can change it without affecting other callers.
		return ForegroundState.values().clone();
	}

}
