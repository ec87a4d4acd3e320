/*
 * A load-generating worker that owns its own HttpClient and a single GET request. It executes the
 * request invokeTimes times, releasing the connection and sleeping thinkTime milliseconds after
 * each call. Response bodies are not inspected; progress and errors go to standard output.
 */
package com.ibm.labtool;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;

public class HTTPGetThread extends Thread {

	private HttpClient httpClient;
	private GetMethod httpGet;
	private int id;
	/**
	 * Defaults give one request and no pause; the setters must be called before start to affect
	 * the loop.
	 */
	private long invokeTimes = 1;
	private int thinkTime = 0;
	
	public HTTPGetThread(String uriToGet, int id) {
		this.httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
		this.httpGet = new GetMethod(uriToGet);
		// Connection: close asks the server to close the connection after each response, so each
		// repetition opens a new one.
		this.httpGet.setRequestHeader("Connection", "close");
		this.id = id;
	}
	
	public void run() {
		try {
	    	for (long l = 0; l < invokeTimes; l++) {
		    	System.out.println(new StringBuffer(String.valueOf(this.id)).append(" - about to get something from ").append(this.httpGet.getURI()).toString());
		    	this.httpClient.executeMethod(this.httpGet);
		    	this.httpGet.releaseConnection();
		    	if (thinkTime > 0) {
		    	    Thread.sleep(thinkTime);	
		    	}
		    	System.out.println(new StringBuffer(String.valueOf(this.id)).append(" - get executed").toString());
	    	}
		}
		catch (Exception e) {
	    	// Any exception aborts the request and leaves the loop, so the remaining repetitions
	    	// are not sent.
	    	this.httpGet.abort();
	    	System.out.println(new StringBuffer(String.valueOf(this.id)).append(" - error: ").append(e).toString());
		}
		finally {
			this.httpGet.releaseConnection();
		}	
	}

	public long getInvokeTimes() {
		return invokeTimes;
	}

	public void setInvokeTimes(long invokeTimes) {
		this.invokeTimes = invokeTimes;
	}

	public int getThinkTime() {
		return thinkTime;
	}

	public void setThinkTime(int thinkTime) {
		this.thinkTime = thinkTime;
	}
}
