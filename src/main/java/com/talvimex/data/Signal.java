package com.talvimex.data;

/**
 * A radio signal (cell or Wi-Fi) by id with its level; repeated readings are summed in avg and
 * counted, then calculateMean() turns the sum into their mean, which becomes the level.
 */
public class Signal {
	private final long id;
	private double level;
	private double avg;
	/**
	 * Starts at 1 because the constructor's level is already the first reading in avg.
	 */
	private int count = 1;

	public Signal(long id, double level) {
		this.id = id;
		this.level = level;
		this.avg = level;
	}

	public long getId() {
		return id;
	}

	public double getLevel() {
		return level;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public void countUp() {
		count++;
	}

	/**
	 * Readings -60 and -70: setAvg(-130) and countUp give a count of 2, so the level becomes -65.
	 * The mean is then the first reading of the next round.
	 */
	public void calculateMean() {
		level = avg / count;
		avg = level;
		count = 1;
	}

	@Override
	public String toString() {
		return "Signal [id=" + id + ", level=" + level + "]";
	}
}
