/* Stand-in for the IBM JVM's com.ibm.jvm.Trace, written for this project from how src/ calls it. */
package com.ibm.jvm;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Trace {
	private static final List<String> options = new ArrayList<String>();

	/** Adds the option to the trace options in force. */
	public static synchronized void set(String option) {
		options.add(option);
	}

	/** Writes the trace options in force to a Snap trace file. */
	public static synchronized void snap() throws FileNotFoundException {
		try (PrintWriter out = new PrintWriter(Dump.file("Snap", "trc"))) {
			for (String option : options) {
				out.println(option);
			}
		}
	}
}
