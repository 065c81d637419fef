/*
 * Implementations supply a Thread, which ThreadStart then starts.
 */
package com.lordavex.commons.thread;

public interface BoncThread {
	
	public Thread createThread() ;

}
