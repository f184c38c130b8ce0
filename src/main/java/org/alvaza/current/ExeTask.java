/*
 * Fills a bounded queue with 1000 strings and times that setup, then has three pool workers drain
 * the queue concurrently, calling Task.doTask once per item. A latch counted down once per worker
 * lets main wait until all three have found the queue empty, then it shuts the pool down and
 * prints the total time.
 */
package org.alvaza.current;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ExeTask {
	static final int MAX_SIZE = 1000;
	static BlockingQueue<String> queues = null;
	static CountDownLatch endGate = null;
	public static void main(String[] args) {
		
		long l1 = System.currentTimeMillis();
		
		queues = new LinkedBlockingQueue<String>(MAX_SIZE);
		// The count of 3 matches the three execute calls below; each worker counts down only after
		// its poll returns null.
		endGate = new CountDownLatch(3);
		for(int i = 1 ;i<= MAX_SIZE ; i++){
			queues.offer("par"+i);
		}
		System.out.println(queues);
		// Polls every entry once and offers it back, so l2 times one fill and one pass over 1000
		// strings, and the workers below still find all of them.
		for(int i = 1 ;i<= MAX_SIZE ; i++){
			queues.offer(queues.poll());
		}
		long l2 = System.currentTimeMillis();
		System.out.println("the time : " + (l2 - l1));
		ExecutorService exe = Executors.newFixedThreadPool(5);
		Runnable run1 = new Runnable(){
			public void run(){
				// poll rather than take, so an empty queue ends the loop instead of blocking; the
				// queue is full before any worker starts, so null means all work is taken.
				String param = queues.poll();
				while(param != null){
					Task.doTask(param);
					param = queues.poll();
				}
				endGate.countDown();
			}
		};
		exe.execute(run1);
		exe.execute(run1);
		exe.execute(run1);
		System.out.println("start await...");
		try {
			endGate.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("over main...");
		exe.shutdown();
		long l3 = System.currentTimeMillis();
		System.out.println("the over time : " + (l3 - l1));
	}
	
}
