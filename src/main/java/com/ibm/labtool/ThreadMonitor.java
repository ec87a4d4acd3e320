/*
 * Holds a weakly keyed map from threads to status text, guarded by the class lock, and renders it
 * as a JSON-like list for the monitor page. Callers register and remove entries. An entry that is
 * never removed drops out once its thread is garbage collected.
 */
package com.ibm.labtool;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ThreadMonitor {
    static WeakHashMap register = new WeakHashMap();

    public static synchronized void removeThreadStatus(Thread t) {
    	register.remove(t);
    }
    
    public static synchronized void registerThreadStatus(Thread t,String s) {
    	register.put(t, s);
    }
    
	public static void registerThreadStatus(String s) {		
		registerThreadStatus(Thread.currentThread(), s);
	}
	
	public static synchronized String getJson(){
		String strJson = "[";
		Iterator iter = register.entrySet().iterator();
		
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Thread key = (Thread) entry.getKey();
			String val = (String) entry.getValue();			
			
			// A comma follows every entry except the last. Two threads give [{ threadName:
			// 'a',status: 'running'},{ threadName: 'b',status: 'sleeping'}], and no threads give
			// [].
			if(iter.hasNext()){
				strJson = new StringBuffer(strJson).append("{ threadName: '")
				  .append(key.getName()).append("',")
				  .append("status: '")
				  .append(val).append("'")
				  .append("},").toString();
				
			}else{
				strJson = new StringBuffer(strJson).append("{ threadName: '")
				  .append(key.getName()).append("',")
				  .append("status: '")
				  .append(val).append("'")
				  .append("}").toString();
			}
		}
		
		strJson = new StringBuffer(strJson).append("]").toString();
		
		return strJson;
		
	}
	
}
