/* Stand-in for WebSphere's AdminException, written for this project from how src/ uses it. */
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {
}
