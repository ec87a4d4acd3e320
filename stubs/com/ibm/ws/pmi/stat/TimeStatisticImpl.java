/* Stand-in for WebSphere's PMI TimeStatisticImpl, written for this project from how src/ calls it (times in milliseconds). */
package com.ibm.ws.pmi.stat;

public class TimeStatisticImpl extends StatisticImpl {
	private final long count;
	private final long totalTime;
	private final long min;
	private final long max;

	public TimeStatisticImpl(long count, long totalTime, long min, long max) {
		this.count = count;
		this.totalTime = totalTime;
		this.min = min;
		this.max = max;
	}

	public long getCount() {
		return count;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getMin() {
		return min;
	}

	public long getMax() {
		return max;
	}
}
