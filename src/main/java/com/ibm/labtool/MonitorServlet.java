/*
 * Answers GET polls with a status string chosen by the module parameter, matched
 * case-insensitively. The choices are the thread pool plus ThreadMonitor's thread list, the memory
 * status, or the response status for a comma-separated list of URLs, all built by AdminAgent.
 */
package com.ibm.labtool;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MonitorServlet extends HttpServlet implements Servlet{

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		// These three headers stop browsers and proxies from caching, so each poll sees fresh
		// status.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		
		String module = request.getParameter("module");
	
		// A missing or unrecognised module leaves this empty, so an empty body is returned.
		String json = "";
		
		if (module != null && module.equalsIgnoreCase("thread")) {
			// The AdminAgent text and the thread list are inserted unchanged after the unquoted
			// keys threadPool and threadList.
			json = new StringBuffer("{threadPool: ").append(new AdminAgent().getThreadPoolStatus()).append(",").append("threadList: ").append(ThreadMonitor.getJson()).append("}").toString();
				
		} else if(module != null && module.equalsIgnoreCase("memory")) {
			json = new AdminAgent().getMemoryStatus();
			
		} else if(module != null && module.equalsIgnoreCase("response")) {
			String urls = request.getParameter("urls");
			// For example, urls=/a,/b yields the two entries /a and /b.
			String[] strs = urls.split(",");
			json = new AdminAgent().getResponseStatus(strs);	
		}
		
		response.getWriter().write(json);
				

	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
	}
	

}
