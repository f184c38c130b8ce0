/*
 * Ten plain threads each hand a two-second job to a shared pool of five daemon threads and block
 * until its result arrives, so the jobs run in two waves of five. Each job returns "abc" plus the
 * next value of a shared atomic counter, so a single run of main yields abc1 to abc10 in the order
 * the jobs finish.
 */
package org.alvaza.current;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExeService {
	/**
	 * Shared by all jobs; the atomic increment gives each result a distinct number even when five
	 * jobs finish together.
	 */
	static AtomicInteger nextInt = new AtomicInteger(0);
	// Pool threads are daemons, so they don't keep the JVM alive once the callers have their results.
	static ThreadFactory daemons = new ThreadFactory(){
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	};
	static ExecutorService executor = Executors.newFixedThreadPool(5, daemons);
	
	public static void main(String args[]){
		// A shut-down executor rejects new tasks, so the pool is rebuilt before any caller submits
		// to it.
		if(executor.isShutdown() || executor.isTerminated()){
			executor = Executors.newFixedThreadPool(5, daemons);
		}
		for(int i =0 ;i < 10 ; i++){
			new Thread(new Runnable(){

				@Override
				public void run() {
					doService();
				}
				
			}).start();
		}
		
	}

	public static void doService() {
		FutureTask<String> future = new FutureTask<String>(new Callable<String>(){

				@Override
				public String call(){
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return "abc" + nextInt.incrementAndGet();
				}
				
			});
			executor.execute(future);
        	try {
        		System.out.println(Thread.currentThread() + " : start run ");
				// Blocks the calling thread until a pool thread has run the job; with five pool
				// threads the last five callers wait about four seconds.
				String result = future.get();
				System.out.println(Thread.currentThread() + " : " + result);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} 
	}
}
