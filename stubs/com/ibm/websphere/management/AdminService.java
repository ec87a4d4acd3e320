/* Stand-in for WebSphere's AdminService, written for this project from how src/ calls it:
 * the admin service of a stand-alone server, over this JVM's platform MBeanServer. */
package com.ibm.websphere.management;

public class AdminService extends AdminClient {

	public String getProcessType() {
		return "UnManagedProcess";
	}

	public String getNodeName() {
		return "localNode";
	}

	public String getProcessName() {
		return "server1";
	}

	public AdminClient getDeploymentManagerAdminClient() {
		return new AdminClient();
	}
}
