/*
 * Holds the WebContainer thread pool name that AdminAgent looks up.
 */
package com.ibm.labtool;

public interface Constants {
	public static final String WEBCONTAINER = "WebContainer";
}
