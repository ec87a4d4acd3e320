/* Stand-in for WebSphere's PMI StatDescriptor, written for this project from how src/ calls it. */
package com.ibm.websphere.pmi.stat;

public class StatDescriptor {
	private final String[] path;

	/** path names a module, then its sub-modules. */
	public StatDescriptor(String[] path) {
		this.path = path;
	}

	public String[] getPath() {
		return path;
	}
}
