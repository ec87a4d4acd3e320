/*
 * A WebSphere asynchronous-bean Work unit that shows in ThreadMonitor as "running" while it sleeps
 * for the given milliseconds, then removes its entry.
 */
package com.ibm.labtool;

import com.ibm.websphere.asynchbeans.Work;

public class SampleWork implements Work {

	boolean released;	
	long sleepingTime = 0;
	
	public SampleWork(long sleepingTime){
		released = false;
		this.sleepingTime= sleepingTime;
	}
	
	synchronized boolean getReleased()
	{
		return released;
	}
	
	
	public void run() {
		try {
			ThreadMonitor.registerThreadStatus(Thread.currentThread(), "running");			


			if (sleepingTime != 0) { 
				Thread.sleep(sleepingTime);
			}
		} catch (Exception ie) {

		}finally{			
			// Runs even if the sleep is interrupted, so the entry is always removed.
			ThreadMonitor.removeThreadStatus(Thread.currentThread());
		}

	}

	synchronized public void release()
	{
		released = true;
	}
}
