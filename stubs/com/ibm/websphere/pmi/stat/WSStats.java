/* Stand-in for WebSphere's PMI WSStats, written for this project from how src/ calls it:
 * the statistics of one module, by id, and its sub-modules. */
package com.ibm.websphere.pmi.stat;

import com.ibm.ws.pmi.stat.StatisticImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSStats {
	private final String name;
	private final Map<Integer, StatisticImpl> statistics = new HashMap<Integer, StatisticImpl>();
	private final List<WSStats> subStats = new ArrayList<WSStats>();

	public WSStats(String name) {
		this.name = name;
	}

	public WSStats add(int id, StatisticImpl statistic) {
		statistics.put(id, statistic);
		return this;
	}

	public WSStats add(WSStats sub) {
		subStats.add(sub);
		return this;
	}

	public String getName() {
		return name;
	}

	public StatisticImpl getStatistic(int id) {
		return statistics.get(id);
	}

	/** The sub-module of that name, or null. */
	public WSStats getStats(String name) {
		for (WSStats sub : subStats) {
			if (sub.getName().equals(name)) {
				return sub;
			}
		}
		return null;
	}

	public WSStats[] getSubStats() {
		return subStats.toArray(new WSStats[0]);
	}
}
