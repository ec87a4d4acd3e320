/* Stand-in for WebSphere's PMI CountStatisticImpl, written for this project from how src/ calls it. */
package com.ibm.ws.pmi.stat;

public class CountStatisticImpl extends StatisticImpl {
	private final long count;

	public CountStatisticImpl(long count) {
		this.count = count;
	}

	public long getCount() {
		return count;
	}
}
