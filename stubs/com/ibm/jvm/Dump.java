/* Stand-in for the IBM JVM's com.ibm.jvm.Dump, written for this project from how src/ calls it. */
package com.ibm.jvm;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Dump {

	/** A new file in the working directory named prefix.date.time.pid.extension. */
	static File file(String prefix, String extension) {
		return new File(new StringBuffer(prefix).append(new SimpleDateFormat(".yyyyMMdd.HHmmss.").format(new Date()))
				.append(ProcessHandle.current().pid()).append(".").append(extension).toString());
	}

	/** Writes the stacks of all live threads to a javacore text file. */
	public static void JavaDump() throws IOException {
		try (PrintWriter out = new PrintWriter(file("javacore", "txt"), "UTF-8")) {
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
				out.println(new StringBuffer("\"").append(entry.getKey().getName()).append("\" state: ").append(entry.getKey().getState()));
				for (StackTraceElement element : entry.getValue()) {
					out.println("\tat " + element);
				}
				out.println();
			}
		}
	}

	/** Writes the live objects of the heap to an hprof file. */
	public static void HeapDump() throws IOException {
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file("heapdump", "hprof").getPath(), true);
	}

	public static void SystemDump() {
		System.out.println("SystemDump: this JVM has no system dump; take a core dump with the operating system's tools");
	}
}
