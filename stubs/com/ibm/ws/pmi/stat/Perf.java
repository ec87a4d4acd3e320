/* Stand-in for WebSphere's PMI Perf MBean, written for this project from how src/ invokes it.
 * It answers each module that src/ reads, built from this JVM's live figures and PmiRequestFilter's. */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Map;

/**
 * Builds answers from this JVM and PmiRequestFilter rather than WebSphere's live PMI data, reading
 * only each descriptor's first path element and ignoring the recursive flag; unknown modules give
 * null, and pool sizes and most pool usage are fixed.
 */
public class Perf implements PerfMBean {

	public WSStats[] getStatsArray(StatDescriptor[] descriptors, Boolean recursive) {
		WSStats[] stats = new WSStats[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			stats[i] = module(descriptors[i].getPath()[0]);
		}
		return stats;
	}

	private WSStats module(String name) {
		WSStats stats = new WSStats(name);
		if (name.equals("jvmRuntimeModule")) {
			MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
			return stats.add(1, new BoundedRangeStatisticImpl(heap.getCommitted() / 1024, heap.getMax() / 1024))
					.add(3, new CountStatisticImpl(heap.getUsed() / 1024));
		} else if (name.equals("systemModule")) {
			com.sun.management.OperatingSystemMXBean os = ManagementFactory.getPlatformMXBean(com.sun.management.OperatingSystemMXBean.class);
			return stats.add(1, new CountStatisticImpl(Math.round(os.getCpuLoad() * 100)));
		} else if (name.equals("threadPoolModule")) {
			return stats.add(pool("WebContainer", PmiRequestFilter.serving.get(), 50)).add(pool("ORB.thread.pool", 0, 50))
					.add(pool("MessageListenerThreadPool", 0, 50)).add(pool("Default", 0, 20));
		} else if (name.equals("webAppModule")) {
			WSStats servlets = new WSStats("webAppModule.servlets");
			for (Map.Entry<String, long[]> entry : PmiRequestFilter.requests.entrySet()) {
				long[] f = entry.getValue();
				synchronized (f) {
					servlets.add(new WSStats(entry.getKey()).add(11, new CountStatisticImpl(f[0]))
							.add(13, new TimeStatisticImpl(f[0], f[1], f[2], f[3])));
				}
			}
			return stats.add(new WSStats("ProblemDiagnosticsLabToolkit#ProblemDiagnosticsLabToolkitWeb.war").add(servlets));
		}
		return null;
	}

	private static WSStats pool(String name, long used, long size) {
		return new WSStats(name).add(4, new BoundedRangeStatisticImpl(used, size));
	}
}
