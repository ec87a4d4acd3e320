/* Stand-in for WebSphere's PMI BoundedRangeStatisticImpl, written for this project from how src/ calls it. */
package com.ibm.ws.pmi.stat;

public class BoundedRangeStatisticImpl extends StatisticImpl {
	private final long current;
	private final long upperBound;

	public BoundedRangeStatisticImpl(long current, long upperBound) {
		this.current = current;
		this.upperBound = upperBound;
	}

	public long getCurrent() {
		return current;
	}

	public long getUpperBound() {
		return upperBound;
	}
}
