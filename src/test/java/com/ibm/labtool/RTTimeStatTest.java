/*
 * Checks how RTTimeStat.getResponseTime turns a page's running call count and total time into a
 * mean.
 */
package com.ibm.labtool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RTTimeStatTest {

	@Test
	public void meanCoversTheCallsSinceThePreviousPoll() {
		assertEquals(50, RTTimeStat.getResponseTime("/data/t.jsp", 2, 100));
		// (300 − 100) / (4 − 2) = 100, using only the calls since the previous poll.
		assertEquals(100, RTTimeStat.getResponseTime("/data/t.jsp", 4, 300));
		// no new calls: the last mean stays
		assertEquals(100, RTTimeStat.getResponseTime("/data/t.jsp", 4, 300));
		// the counter restarted: the mean of what it holds now
		assertEquals(30, RTTimeStat.getResponseTime("/data/t.jsp", 1, 30));
		// Zero calls yields 0 rather than dividing by zero.
		assertEquals(0, RTTimeStat.getResponseTime("/data/t.jsp", 0, 0));
		assertEquals(0, RTTimeStat.getResponseTime("/data/never.jsp", 0, 0));
	}

	@Test
	public void resetStartsTheMeanAfresh() {
		RTTimeStat.getResponseTime("/data/r.jsp", 10, 1000);
		AdminAgent.resetResponseStatus("/data/r.jsp");
		// After the reset the whole totals are used, 480 / 12 = 40, not the difference from the 10
		// / 1000 poll.
		assertEquals(40, RTTimeStat.getResponseTime("/data/r.jsp", 12, 480));
	}
}
