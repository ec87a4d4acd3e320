/* Stand-in for WebSphere's AdminClient, written for this project from how src/ calls it:
 * a JMX client of this JVM's platform MBeanServer. */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class AdminClient {
	protected final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

	public Set queryNames(ObjectName name, QueryExp query) {
		return server.queryNames(name, query);
	}

	public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws JMException {
		return server.invoke(name, operation, params, signature);
	}
}
