/*
 * Reads load settings from GET query parameters and passes one or two target URLs to
 * HTTPMultiThreadClient.HttpGet, then echoes each URL it used into the response. The parameter
 * defaults are set first. A fullUrl is passed on with only the URL. A uriPath is resolved against
 * this application's base URL and passed with the client count, repeat count and think time.
 */
package com.ibm.labtool;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpClientServlet extends HttpServlet implements Servlet{

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		
		String sClientNumber = request.getParameter("clientNumber");
		String sInvokeTimes = request.getParameter("invokeTimes");
		String sThinkTime = request.getParameter("thinkTime");
		
		// These defaults apply when a parameter is missing or empty. A non-numeric value makes
		// valueOf throw NumberFormatException instead.
		int clientNumber = 1;
		long invokeTimes = 1;
		int thinkTime = 0;
		
		if(sClientNumber != null && sClientNumber.length() != 0){
			clientNumber = Integer.valueOf(sClientNumber);
		}
		
		if(sInvokeTimes != null && sInvokeTimes.length() != 0){
			invokeTimes = Long.valueOf(sInvokeTimes);
		}
		
		if(sThinkTime != null && sThinkTime.length() != 0){
			thinkTime = Integer.valueOf(sThinkTime);
		}
		
		
		String fullUrl = request.getParameter("fullUrl");
		if(fullUrl != null && fullUrl.length() != 0){
			HTTPMultiThreadClient.HttpGet(fullUrl);			
			response.getWriter().write(fullUrl);	
		}
		
		String uriPath = request.getParameter("uriPath");	
		if(uriPath != null && uriPath.length() != 0){		
			String url = new StringBuffer(request.getRequestURL().substring(0,request.getRequestURL().indexOf(request.getServletPath()))).append("/").append(uriPath)
					.toString();
			
			HTTPMultiThreadClient.HttpGet(url, clientNumber, invokeTimes, thinkTime);
			
			response.getWriter().write(url);	
		}
	
		
	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
	}
}
