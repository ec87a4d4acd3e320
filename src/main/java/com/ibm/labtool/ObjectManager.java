/*
 * Keeps one process-wide map of shared objects keyed by any object, with register, remove and
 * lookup methods.
 */
package com.ibm.labtool;

import java.util.HashMap;

public class ObjectManager {

    static HashMap register = new HashMap();

    public static void removeGlobalObject(Object key) {
        synchronized (register) {
            register.remove(key);
        }
    }
    
    public static void registerGlobalObject(Object key, Object value) {
        synchronized (register) {        	
        	register.put(key, value);
        }
    }
    
    public static Object lookupGlobalObject(Object key) {
        return register.get(key);
    }
    
    /**
     * Gets or inserts under one lock. If the key is absent or mapped to null, defaultObj is stored
     * and returned, so later callers get that stored value instead of their own default.
     */
    public static Object lookupGlobalObject(Object key, Object defaultObj) {
        synchronized (register) {
        	Object obj = register.get(key);       	
        	if(obj == null){
        		register.put(key, defaultObj);
        		return defaultObj ;
        	}else {
        		return obj;
        	}
        }
    }
    
	
	
}
