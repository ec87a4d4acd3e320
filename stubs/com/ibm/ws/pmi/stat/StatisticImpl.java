/* Stand-in for WebSphere's PMI StatisticImpl, written for this project from how src/ uses it. */
package com.ibm.ws.pmi.stat;

public abstract class StatisticImpl {
}
