/*
 * Semaphore-backed lock that lets up to permits holders in at once; lock waits without reacting to
 * interrupts, and unlock returns one permit.
 */
package net.obvaria.utils;

import java.util.concurrent.Semaphore;

/**
 * 共享锁,同时最多permits个持有者
 */
public class ShareLock {
	private final Semaphore semaphore;
	public ShareLock(int permits){
		semaphore = new Semaphore(permits);
	}
	public void lock(){
		semaphore.acquireUninterruptibly();
	}
	public void unlock(){
		semaphore.release();
	}
}
