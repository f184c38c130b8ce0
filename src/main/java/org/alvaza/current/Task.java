/*
 * Simulates work by sleeping 100 to 900 ms; a random 0 or 1 both become 1, so the shortest sleep
 * is 100 ms.
 */
package org.alvaza.current;

import java.util.Random;

public class Task {
	public static void doTask(String param) {
		int ran = new Random().nextInt(10);
		ran = ran <=1 ? 1 : ran;
		System.out.println("start task ,param=" + param + ". and sleep second:" + (ran));
		try {
			Thread.sleep(ran * 100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("end task ,param=" + param);
	}

	
}
