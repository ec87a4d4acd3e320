/* Stand-in for WebSphere's asynchbeans Work, written for this project from how src/ uses it. */
package com.ibm.websphere.asynchbeans;

public interface Work extends Runnable {
	void release();
}
