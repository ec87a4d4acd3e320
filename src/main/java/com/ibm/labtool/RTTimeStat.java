/*
 * Turns cumulative per-URL call counts and total times into an average response time over the
 * calls since the previous sample. A static map keeps the last sample and result for each URL;
 * getResponseTime reads and updates it, and reset zeroes it.
 */
package com.ibm.labtool;

import java.util.HashMap;

public class RTTimeStat{
	public long count = 0;
	public long time = 0;
	public long lastRT = 0;
	

	private static HashMap hm = new HashMap();
	
	RTTimeStat(long count, long time){
		this.count = count;
		this.time = time;
	}
	
	
	static long getResponseTime(String url,long count,long time){	
		long responseTime = 0 ;
		
		RTTimeStat obj = (RTTimeStat) hm.get(url);
		if (obj != null){// have cache info
			// There were no new calls since the last sample, so the previous average is repeated.
			if(count - obj.getCount()==0){
				//count没有增加，代表没有新的调用
				responseTime = obj.getLastRT();

				return responseTime;				
			}else if(count - obj.getCount()>0){
				//代表有新的调用
				responseTime = (time-obj.getTime())/(count-obj.getCount());
				
				//cache info
				obj.setCount(count);
				obj.setTime(time);
				obj.setLastRT(responseTime);

				return responseTime;
			}else{//count减少，说明计数已重新开始
				// A lower count means the counters restarted, so the whole sample is averaged;
				// count 3 with time 90 gives 30. A count of 0 zeroes the entry instead of
				// dividing.
				if(count!=0){
					responseTime = time/count;
					
					//cache info
					obj.setCount(count);
					obj.setTime(time);
					obj.setLastRT(responseTime);
					return responseTime;	
				}else{					
					System.out.println("******************* Count 0");					
					obj.setCount(0);
					obj.setTime(0);
					obj.setLastRT(0);
					return 0;	
				}						
			}
			
		}else{ //do not have cache info
			
			RTTimeStat rt = new RTTimeStat(count,time);
			if(count!=0){
				rt.setLastRT(time/count);
			}
			hm.put(url,rt);
			
			return rt.getLastRT();
			
		}

	}
	
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getLastRT() {
		return lastRT;
	}

	public void setLastRT(long lastRT) {
		this.lastRT = lastRT;
	}

	public static void reset(String url){
		RTTimeStat obj = (RTTimeStat) hm.get(url);
		obj.setCount(0);
		obj.setTime(0);
		obj.setLastRT(0);
	}
}
