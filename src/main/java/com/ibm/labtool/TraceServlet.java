/*
 * On each GET, applies the comma-separated traceString entries as JVM trace settings through
 * com.ibm.jvm.Trace.set. It then starts ten threads that register as "sleeping" in ThreadMonitor
 * and sleep for 100 seconds, so they appear in the monitor's thread list. Nothing is written to
 * the response.
 */
package com.ibm.labtool;

import com.ibm.jvm.Trace;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TraceServlet extends HttpServlet implements Servlet{

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		
		String traceString = request.getParameter("traceString");
		if(traceString != null){
			parseString(traceString);
		}
		
		for ( int i= 0 ; i<10 ; i++){
			// The sleep call below is Thread.sleep in milliseconds. An interrupt ends the thread
			// without removing its status entry, which lasts until the thread is collected.
			Thread thread = new Thread(){
				public void run(){
					try {
						ThreadMonitor.registerThreadStatus("sleeping");
						sleep(100000);
					} catch (Exception e) {
						
					}
				}
			};
			
			thread.start();
		
		}
	}

	public void parseString(String s){
		// StringTokenizer skips empty tokens, so "a,,b" sets only a and b.
		StringTokenizer st = new StringTokenizer(s,",");
		while(st.hasMoreElements()){
			String str = st.nextToken();			
			System.out.println("Set Trace: " + str);
			Trace.set(str);
		}
	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
	}
	

}
