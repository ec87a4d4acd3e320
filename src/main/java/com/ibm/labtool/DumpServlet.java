/*
 * Triggers JVM diagnostic dumps on request. For each of snapDump, javaDump, heapDump and
 * systemDump set to true (any case), the matching dump is taken, in that fixed order. The response
 * reports true or false for each of the four.
 */
package com.ibm.labtool;

import com.ibm.jvm.Dump;
import com.ibm.jvm.Trace;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpServlet extends HttpServlet implements Servlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The cache headers stop browsers and proxies from serving a stored answer instead of
		// triggering new dumps.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
		// Builds one object literal with quoted values, such as {snapDump : 'true', javaDump :
		// 'false', heapDump : 'false', systemDump : 'false'}; only the last field closes the
		// brace.
		String json = "{";
		
		String snapDump = request.getParameter("snapDump");
		if (snapDump != null && snapDump.equalsIgnoreCase("true")) {
			Trace.snap();
			json = new StringBuffer(json).append("snapDump : 'true', ").toString();
		} else {
			json = new StringBuffer(json).append("snapDump : 'false', ").toString();
		}
		
		String javaDump = request.getParameter("javaDump");
		if (javaDump != null && javaDump.equalsIgnoreCase("true")) {
			Dump.JavaDump();
			json = new StringBuffer(json).append("javaDump : 'true', ").toString();
		} else {
			json = new StringBuffer(json).append("javaDump : 'false', ").toString();
		}
		
		String heapDump = request.getParameter("heapDump");
		if (heapDump != null && heapDump.equalsIgnoreCase("true")) {
			Dump.HeapDump();
			json = new StringBuffer(json).append("heapDump : 'true', ").toString();
		} else {
			json = new StringBuffer(json).append("heapDump : 'false', ").toString();
		}
		
		String systemDump = request.getParameter("systemDump");
		if (systemDump != null && systemDump.equalsIgnoreCase("true")) {
			Dump.SystemDump();
			json = new StringBuffer(json).append("systemDump : 'true'}").toString();
		} else {
			json = new StringBuffer(json).append("systemDump : 'false'}").toString();
		}
		
		response.getWriter().write(json);
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	}
}
