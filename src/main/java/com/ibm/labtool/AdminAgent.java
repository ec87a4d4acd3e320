/*
 * Reads performance monitoring data from the application server's Perf MBean and formats it as
 * JavaScript-style object literal strings for memory, thread pools and JSP response times. On the
 * first query it picks a connection: in a process whose type is "ManagedProcess" it uses the
 * deployment manager's AdminClient, and otherwise it uses the local AdminService. It also records
 * the node and process names, which scope later MBean queries. getStats builds stat descriptors,
 * calls getStatsArray on the first matching Perf MBean and returns WSStats trees that the public
 * getters walk by name and statistic number. When security is enabled, both the connection setup
 * and the MBean call run as the system subject.
 */
package com.ibm.labtool;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.stat.BoundedRangeStatisticImpl;
import com.ibm.ws.pmi.stat.CountStatisticImpl;
import com.ibm.ws.pmi.stat.StatisticImpl;
import com.ibm.ws.pmi.stat.TimeStatisticImpl;
import com.ibm.ws.security.core.SecurityContext;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.ServletException;

public class AdminAgent {
	/**
	 * After initialization at most one of ac and as is non-null, because each branch nulls the
	 * other, so every query goes through a single route.
	 */
	private AdminClient ac = null;
	private AdminService as = null;
	private ArrayList config;
	/**
	 * Node and process names captured during initialization; when non-null they narrow the Perf
	 * MBean query pattern.
	 */
	private String node = null;
	private String process = null;

	/**
	 * Returns at once if either handle is set, so the connection is resolved once per instance. A
	 * PrivilegedActionException is only printed and can leave both handles null, which getMBean
	 * then reports as not initialized.
	 */
	private void initClient() throws AdminException {
		if (as != null || ac != null)
			return;

		if (SecurityContext.isSecurityEnabled()) {
			
			// Inside run the local variable as shadows the field, so the fields are assigned
			// through setAc and setAs.
			PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					AdminService as = AdminServiceFactory.getAdminService();
					String procType = as.getProcessType();
					node = as.getNodeName();
					process = as.getProcessName();
					// A managed process queries through the deployment manager's client; any other
					// process type uses its own AdminService.
					if (procType.equals("ManagedProcess")) {
						setAc(as.getDeploymentManagerAdminClient());
						setAs(null);
					} else {
						setAs(as);
						setAc(null);
					}

					return null;
				}
			};

			try {
				SecurityContext.runAsSystem(action);
			} catch (PrivilegedActionException pae) {
				pae.printStackTrace();		
			}
			
		} else {
			// Same selection as the privileged branch, done directly when security is off.
			AdminService as = AdminServiceFactory.getAdminService();
			String procType = as.getProcessType();
			node = as.getNodeName();
			process = as.getProcessName();

			if (procType.equals("ManagedProcess")) {
				ac = as.getDeploymentManagerAdminClient();
				this.as = null;
			} else {
				this.as = as;
				ac = null;
			}
		}
	}

	/**
	 * Builds a JMX pattern in the WebSphere domain from whichever of type, node and process are
	 * set, and returns every matching name. For example, type Perf, node n1 and process s1 give
	 * WebSphere:type=Perf,node=n1,process=s1,*.
	 */
	private ObjectName[] getMBean(String type) throws Exception {
		if (ac == null && as == null) {
			initClient();
		}

		// Initialization can fail without throwing, so the handles are checked again before any
		// query.
		if (ac == null && as == null)
			throw new ServletException("Not initialized");

		StringBuffer buf = new StringBuffer();
		if (type != null) {
			// A comma is added only when something precedes it, so the key list never starts with
			// a comma.
			buf.append(((buf.length() > 0) ? "," : ""));
			buf.append("type=");
			buf.append(type);
		}
		if (node != null) {
			buf.append(((buf.length() > 0) ? "," : ""));
			buf.append("node=");
			buf.append(node);
		}
		if (process != null) {
			buf.append(((buf.length() > 0) ? "," : ""));
			buf.append("process=");
			buf.append(process);
		}

		// add * to buf anyway
		buf.append(((buf.length() > 0) ? "," : ""));
		// The trailing wildcard makes this a JMX property-list pattern, so MBeans carrying further
		// keys still match.
		buf.append("*");

		Set set = null;
		ObjectName on = new ObjectName(new StringBuffer("WebSphere:").append(buf.toString()).toString());
		if (ac != null) {
			set = ac.queryNames(on, null);
		} else if (as != null) {
			set = as.queryNames(on, null);
		}

		// The raw Set is copied element by element so each entry is cast to ObjectName.
		Object[] objArr = set.toArray();
		ObjectName[] arr = new ObjectName[objArr.length];
		for (int i = 0; i < objArr.length; i++)
			arr[i] = (ObjectName) objArr[i];
		return arr;
	}

	/**
	 * Asks the Perf MBean for one stats tree per module name, or for a single descriptor with a
	 * null path when modules is null. Returns null when no Perf MBean matches or when the
	 * privileged call fails.
	 */
	private WSStats[] getStats(String[] modules) throws Exception {
		ObjectName[] perf = getMBean("Perf");
		if (perf == null || perf.length == 0) {
			return null;
		}
		
		final Object[] parameters = new Object[2];
		StatDescriptor[] descriptors = null;

		if (modules != null) {
			descriptors = new StatDescriptor[modules.length];
			for (int k = 0; k < modules.length; k++) {
				descriptors[k] = new StatDescriptor(new String[] { modules[k] });
			}
		} else {
			descriptors = new StatDescriptor[] { new StatDescriptor(null) };
		}

		parameters[0] = descriptors;
		parameters[1] = new Boolean(true);

		// The JMX signature names the two parameter types in order: a StatDescriptor array in JVM
		// array notation, then Boolean.
		final String[] signature = { "[Lcom.ibm.websphere.pmi.stat.StatDescriptor;", "java.lang.Boolean" };
		WSStats[] wstats = null;

		if (SecurityContext.isSecurityEnabled()) { // invoke the Perf MBean as the system subject
			PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
				WSStats[] _wstats = null;

				public Object run() throws Exception {
					if (ac != null) {
						// Only perf[0] is queried even if the pattern matched several Perf MBeans.
						_wstats = (WSStats[]) ac.invoke(perf[0], "getStatsArray", parameters, signature);
					} else if (as != null) {
						_wstats = (WSStats[]) as.invoke(perf[0], "getStatsArray", parameters, signature);
					}
					return _wstats;
				}
			};

			try {
				// runAsSystem hands back the value returned by run, which is the stats array.
				wstats = (WSStats[]) SecurityContext.runAsSystem(action);
			} catch (PrivilegedActionException pae) {
				pae.printStackTrace();		
			}
		} else {
			if (ac != null) {
				wstats = (WSStats[]) ac.invoke(perf[0], "getStatsArray", parameters, signature);
			} else if (as != null) {
				wstats = (WSStats[]) as.invoke(perf[0], "getStatsArray", parameters, signature);
			}
		}

		return wstats;
	}

	/**
	 * Single-module wrapper that returns null for a null or empty result, and otherwise the first
	 * tree.
	 */
	private WSStats getStats(String moduleName) throws Exception {
		String[] list = { moduleName };
		WSStats[] wstats = getStats(list);
		if (wstats == null)
			return null;
		if (wstats.length == 0)
			return null;
		return wstats[0];
	}

	/**
	 * Returns text such as {MaxHeap: 4096,HeapSize: 2048,UsedHeap: 1500,CpuUsage: 12}, or {} when
	 * the JVM runtime stats are unavailable. CpuUsage is left out when the system stats or their
	 * statistic 1 are missing.
	 */
	public String getMemoryStatus() {
		String str = "";
		WSStats stats = null;
		WSStats systemStats = null;
		
		// Both lookups share one try, so an exception in the first skips the second and leaves
		// systemStats null.
		try {
			stats = getStats("jvmRuntimeModule");
			systemStats = getStats("systemModule");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (stats == null)
			return "{}";
		
		// Statistic 1 is cast to a bounded range, giving upper bound and current value, and
		// statistic 3 to a count; other types would raise ClassCastException.
		StatisticImpl heapSize = (StatisticImpl)stats.getStatistic(1);
		StatisticImpl usedMemory = (StatisticImpl)stats.getStatistic(3);
		str = new StringBuffer(str).append("MaxHeap: ").append(((BoundedRangeStatisticImpl) heapSize).getUpperBound()).toString();
		str = new StringBuffer(str).append(",HeapSize: ").append(((BoundedRangeStatisticImpl) heapSize).getCurrent()).toString();
		str = new StringBuffer(str).append(",UsedHeap: ").append(((CountStatisticImpl) usedMemory).getCount()).toString();
		
		if (systemStats == null) {
			return new StringBuffer("{").append(str).append("}").toString();
		}
		
		StatisticImpl cpuInfo = (StatisticImpl)systemStats.getStatistic(1);
		if (cpuInfo == null) {
			return new StringBuffer("{").append(str).append("}").toString();
		}
		
		str = new StringBuffer(str).append(",CpuUsage: ").append(((CountStatisticImpl) cpuInfo).getCount()).toString();
		return new StringBuffer("{").append(str).append("}").toString();
	}

	/**
	 * Reports used and size for four pools, each from statistic 4 of its substats, as an array of
	 * object literals. If any of the four pools is absent, the whole result is {} rather than a
	 * partial list.
	 */
	public String getThreadPoolStatus() {
		String str = "";
		WSStats stats = null;
		
		try {
			stats = getStats("threadPoolModule");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (stats == null)
			return "{}";
		
		WSStats wcst = stats.getStats(Constants.WEBCONTAINER);
		if (wcst == null)
			return "{}";
		StatisticImpl wcPoolSize = (StatisticImpl)wcst.getStatistic(4);
		
		WSStats orbst = stats.getStats("ORB.thread.pool");
		if (orbst == null)
			return "{}";
		StatisticImpl orbPoolSize = (StatisticImpl)orbst.getStatistic(4);
		
		WSStats msst = stats.getStats("MessageListenerThreadPool");
		if (msst == null)
			return "{}";
		StatisticImpl msPoolSize = (StatisticImpl)msst.getStatistic(4);
		
		WSStats dfst = stats.getStats("Default");
		if (dfst == null)
			return "{}";
		StatisticImpl dfPoolSize = (StatisticImpl)dfst.getStatistic(4);
		
		// used is the current value and size the upper bound of the same bounded range statistic.
		str = new StringBuffer(str).append("{name: 'WebContainer',used: ").append(((BoundedRangeStatisticImpl) wcPoolSize).getCurrent()).append(",size: ").append(((BoundedRangeStatisticImpl) wcPoolSize).getUpperBound()).append("}").toString();
		str = new StringBuffer(str).append(",{name: 'Orb',used: ").append(((BoundedRangeStatisticImpl) orbPoolSize).getCurrent()).append(",size: ").append(((BoundedRangeStatisticImpl) orbPoolSize).getUpperBound()).append("}").toString();
		str = new StringBuffer(str).append(",{name: 'Message Listener',used: ").append(((BoundedRangeStatisticImpl) msPoolSize).getCurrent()).append(",size: ").append(((BoundedRangeStatisticImpl) msPoolSize).getUpperBound()).append("}").toString();
		str = new StringBuffer(str).append(",{name: 'Default',used: ").append(((BoundedRangeStatisticImpl) dfPoolSize).getCurrent()).append(",size: ").append(((BoundedRangeStatisticImpl) dfPoolSize).getUpperBound()).append("}").toString();
		
		return new StringBuffer("[").append(str).append("]").toString();
	}

	/**
	 * Walks from the web module to this toolkit's war and its servlets, then builds one entry per
	 * URL name from the JSP at /data/<name>.jsp. Entries follow the input order, and the method
	 * returns {} if any level of that path is missing.
	 */
	public String getResponseStatus(String[] urls) {
		String str = "";
		WSStats stats = null;
		
		try {
			stats = getStats("webAppModule");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (stats == null)
			return "{}";
		
		WSStats appst = stats.getStats("ProblemDiagnosticsLabToolkit#ProblemDiagnosticsLabToolkitWeb.war");
		if (appst == null)
			return "{}";
		
		WSStats servletsst = appst.getStats("webAppModule.servlets");
		if (servletsst == null)
			return "{}";
		
		for (int i = 0; i < urls.length; i++) {
			WSStats jspst = servletsst.getStats(new StringBuffer("/data/").append(urls[i]).append(".jsp").toString());
			if (jspst == null) {
				// Only the first entry omits the leading comma; names without stats still get an
				// all-zero entry.
				if (i == 0) {
					str = new StringBuffer(str).append("{name: '").append(urls[i]).append("',count: 0,mean: 0,max: 0,min: 0}").toString();
				} else {
					// For urls {"a","b"} where b has no stats, the result ends with ,{name:
					// 'b',count: 0,mean: 0,max: 0,min: 0}].
					str = new StringBuffer(str).append(",{name: '").append(urls[i]).append("',count: 0,mean: 0,max: 0,min: 0}").toString();
				}
			} else {
				// Statistic 11 is read as a count and 13 as a time statistic. mean comes from
				// RTTimeStat, given the JSP path and the time statistic's count and total, and
				// mean, max and min are truncated to int.
				StatisticImpl count = (StatisticImpl)jspst.getStatistic(11);
				StatisticImpl time = (StatisticImpl)jspst.getStatistic(13);
				if (i == 0) {
					str = new StringBuffer(str).append("{name: '").append(urls[i]).append("',count: ").append(((CountStatisticImpl) count).getCount()).append(",mean: ").append((int)RTTimeStat.getResponseTime(new StringBuffer("/data/").append(urls[i]).append(".jsp").toString(),((TimeStatisticImpl) time).getCount(),((TimeStatisticImpl) time).getTotalTime())).append(",max: ").append((int)((TimeStatisticImpl) time).getMax()).append(",min: ").append((int)((TimeStatisticImpl) time).getMin()).append("}").toString();																							
				} else {
					str = new StringBuffer(str).append(",{name: '").append(urls[i]).append("',count: ").append(((CountStatisticImpl) count).getCount()).append(",mean: ").append((int)RTTimeStat.getResponseTime(new StringBuffer("/data/").append(urls[i]).append(".jsp").toString(),((TimeStatisticImpl) time).getCount(),((TimeStatisticImpl) time).getTotalTime())).append(",max: ").append((int)((TimeStatisticImpl) time).getMax()).append(",min: ").append((int)((TimeStatisticImpl) time).getMin()).append("}").toString();						
				}
			}
		}
		
		return new StringBuffer("[").append(str).append("]").toString();
	}
	
	/**
	 * Static, so it needs no MBean connection; it logs the URL and delegates to RTTimeStat.reset.
	 */
	public static void resetResponseStatus(String url) {
		System.out.println(new StringBuffer("******************Reset ").append(url).toString());
		RTTimeStat.reset(url);
	}

	/**
	 * Prints the count and names of the direct substats of the given tree.
	 */
	public void printSubStats(WSStats stats) {
		WSStats[] sts = stats.getSubStats();
		System.out.println(new StringBuffer("SubStats Count = ").append(sts.length).toString());
		for (int i = 0; i < sts.length; i++) {
			System.out.println(sts[i].getName());
		}
	}

	public AdminClient getAc() {
		return ac;
	}

	/**
	 * Also called from the privileged initialization action to set the field.
	 */
	public void setAc(AdminClient ac) {
		this.ac = ac;
	}

	public AdminService getAs() {
		return as;
	}

	public void setAs(AdminService as) {
		this.as = as;
	}
}
