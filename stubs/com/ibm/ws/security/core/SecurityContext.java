/* Stand-in for WebSphere's security context, written for this project from how src/ calls it.
 * Security is on when the system property com.ibm.ws.security.enabled is true (off by default). */
package com.ibm.ws.security.core;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class SecurityContext {

	public static boolean isSecurityEnabled() {
		return Boolean.getBoolean("com.ibm.ws.security.enabled");
	}

	/** Runs the action; this host has no system subject to run it as. */
	public static Object runAsSystem(PrivilegedExceptionAction action) throws PrivilegedActionException {
		try {
			return action.run();
		} catch (Exception e) {
			throw new PrivilegedActionException(e);
		}
	}
}
