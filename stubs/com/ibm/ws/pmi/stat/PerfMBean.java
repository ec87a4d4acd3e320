/* Stand-in for the management interface of WebSphere's PMI Perf MBean, written for this project from how src/ invokes it. */
package com.ibm.ws.pmi.stat;

import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;

public interface PerfMBean {
	WSStats[] getStatsArray(StatDescriptor[] descriptors, Boolean recursive);
}
