/* Stand-in for WebSphere's AdminServiceFactory, written for this project from how src/ calls it.
 * On first use it registers the PMI Perf MBean of this server. */
package com.ibm.websphere.management;

import com.ibm.ws.pmi.stat.Perf;

import javax.management.ObjectName;

public class AdminServiceFactory {
	private static AdminService adminService;

	public static synchronized AdminService getAdminService() {
		if (adminService == null) {
			AdminService as = new AdminService();
			try {
				as.server.registerMBean(new Perf(), new ObjectName(new StringBuffer("WebSphere:type=Perf,node=")
						.append(as.getNodeName()).append(",process=").append(as.getProcessName()).toString()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			adminService = as;
		}
		return adminService;
	}
}
