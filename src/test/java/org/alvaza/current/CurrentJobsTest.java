/*
 * Checks three demo programs through what they print. Each test swaps in a fresh UTF-8 buffer for
 * System.out and puts the original stream back afterwards. Output is then matched line by line
 * with regular expressions. Because the service's results can arrive on pool threads after its
 * main method returns, the service check polls the captured text until a deadline. One test
 * instead starts the service in a separate JVM, so it can see whether that process ends on its
 * own.
 */
package org.alvaza.current;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class CurrentJobsTest {
	/**
	 * Holds everything printed during one test; JUnit makes a new instance for each test by
	 * default, so the buffer starts empty each time.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream old = System.out;

	@BeforeEach
	void capture() {
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void restore() {
		System.setOut(old);
	}

	@AfterAll
	static void stopPool() {
		// Runs once, after every test has finished, so the shared static pool is stopped only when
		// no test needs it any more.
		ExeService.executor.shutdown();
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	private static int count(String text, String regex) {
		// MULTILINE makes $ match at each line end, so a pattern such as " : abc1$" matches "x :
		// abc1" but not "x : abc10".
		Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	private void runServiceAndCheckResults() throws InterruptedException {
		// The counter is reset first so that the ten results are expected to be numbered abc1 to
		// abc10 in every run.
		ExeService.nextInt.set(0);
		ExeService.main(new String[0]);
		long deadline = System.currentTimeMillis() + 20000;
		// Waits up to 20 s, checking every 50 ms, until ten result lines have been printed.
		while (count(printed(), " : abc\\d+$") < 10 && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		String text = printed();
		assertEquals(10, count(text, " : start run $"));
		for (int i = 1; i <= 10; i++) {
			assertEquals(1, count(text, " : abc" + i + "$"), "abc" + i);
		}
		assertEquals(10, count(text, " : abc\\d+$"));
	}

	@Test
	void serviceCallersPrintTenDistinctResults() throws InterruptedException {
		runServiceAndCheckResults();
	}

	@Test
	void serviceRunsAgainOnFreshPoolAfterShutdown() throws InterruptedException {
		// The pool is shut down before the run, and the results are still expected afterwards.
		ExeService.executor.shutdown();
		runServiceAndCheckResults();
	}

	@Test
	void serviceProcessExitsAfterResults() throws Exception {
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ExeService.class.getName()).redirectErrorStream(true)
				.redirectOutput(Redirect.DISCARD).start();
		try {
			assertTrue(p.waitFor(20, TimeUnit.SECONDS), "ExeService still running after 20 s");
		} finally {
			// Runs even when the wait fails, so a child JVM that hangs does not outlive the test.
			p.destroyForcibly();
		}
	}

	@Test
	@Timeout(300)
	void exeTaskWorkersRunEveryEntryBeforeGateOpens() {
		ExeTask.main(new String[0]);
		String text = printed();
		assertTrue(text.startsWith("[par1, par2, ") && text.contains(", par1000]"));
		// Each list entry is followed by a comma or by ']', so only the list is counted here, not
		// the "end task" lines.
		assertEquals(1000, count(text, "par\\d+[,\\]]"));
		for (int i = 1; i <= 1000; i++) {
			assertEquals(1, count(text, "^end task ,param=par" + i + "$"), "par" + i);
		}
		assertTrue(Pattern.compile("the time : \\d+\\R(?s:.*)start await\\.\\.\\.\\R")
				.matcher(text).find(), text.substring(text.indexOf(']')));
		// The last "end task" line must be followed only by "over main..." and then "the over
		// time" line, with blank lines allowed, up to the end of the text.
		assertTrue(Pattern.compile("^end task ,param=par\\d+\\R+over main\\.\\.\\.\\R+the over time : \\d+\\R+\\z", Pattern.MULTILINE)
				.matcher(text).find(), text.substring(text.lastIndexOf("end task")));
		assertEquals(0, ExeTask.endGate.getCount());
	}

	@Test
	void doTaskSleepsOneToNineTenthsAndEnds() {
		Task.doTask("p1");
		String text = printed();
		// \A and \z make the pattern cover the whole output, and the sleep figure must be a single
		// digit from 1 to 9.
		assertTrue(Pattern.compile("\\Astart task ,param=p1\\. and sleep second:[1-9]\\R+end task ,param=p1\\R+\\z")
				.matcher(text).find(), text);
	}
}
