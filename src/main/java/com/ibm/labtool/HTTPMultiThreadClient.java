/*
 * Starts HTTPGetThread workers without waiting for them: one per URI, one for a single URI, or
 * clientNumber identical workers with the given repetition count and think time.
 */
package com.ibm.labtool;

public class HTTPMultiThreadClient {
	
	/**
	 * Shared counter that gives each started worker an id; it only grows for the life of the
	 * class.
	 */
	static int threadNum = 0;
	
	public static void HttpGet(String[] urisToGet) {
		for (int i = 0;i < urisToGet.length; i++) {
	    	HTTPGetThread get = new HTTPGetThread(urisToGet[i], threadNum++);
	    	get.start();
		}
	}

	public static void HttpGet(String uriToGet) {
    	HTTPGetThread get = new HTTPGetThread(uriToGet, threadNum++);
    	get.start();
	}
	
	public static void HttpGet(String uriToGet, int clientNumber, long invokeTimes, int thinkTime) {
		for (int i = 0; i < clientNumber; i++) {
			HTTPGetThread get = new HTTPGetThread(uriToGet, threadNum++);
			get.setInvokeTimes(invokeTimes);
			get.setThinkTime(thinkTime);
			get.start();
		}
	}

}
