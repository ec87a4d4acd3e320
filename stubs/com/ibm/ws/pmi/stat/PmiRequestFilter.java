/* Stand-in for the request figures that WebSphere's web container gives PMI, written for this project:
 * it times each request by its servlet path. Declared only in stubs/override-web.xml. */
package com.ibm.ws.pmi.stat;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class PmiRequestFilter implements Filter {
	/** Requests being served now. */
	static final AtomicInteger serving = new AtomicInteger();
	/** By servlet path: count, total time, min, max (milliseconds). */
	static final Map<String, long[]> requests = new ConcurrentHashMap<String, long[]>();

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		long start = System.currentTimeMillis();
		serving.incrementAndGet();
		try {
			chain.doFilter(request, response);
		} finally {
			serving.decrementAndGet();
			long time = System.currentTimeMillis() - start;
			long[] f = requests.computeIfAbsent(((HttpServletRequest) request).getServletPath(), path -> new long[] { 0, 0, time, time });
			synchronized (f) {
				f[0]++;
				f[1] += time;
				f[2] = Math.min(f[2], time);
				f[3] = Math.max(f[3], time);
			}
		}
	}
}
