/*
 * Tests a merger that reads a list of file names and writes the named files, one after another,
 * into a target file. Every test points user.dir at a new temporary directory and relies on the
 * merger resolving relative names against that directory. The expected results cover default
 * names, trimming, blank entries, overwriting an old target, an empty list and a missing input.
 */
package org.daltero.test;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CompileJsTest {
	@TempDir
	Path dir;
	/**
	 * Read when the test instance is created, before user.dir is changed, so it can be restored
	 * afterwards.
	 */
	private final String oldUserDir = System.getProperty("user.dir");

	@BeforeEach
	void enterTempDir() {
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void leaveTempDir() {
		System.setProperty("user.dir", oldUserDir);
	}

	private void write(String name, String... lines) throws IOException {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		// Files.write ends every line, including the last one, with the line separator.
		Files.write(p, Arrays.asList(lines), UTF_8);
	}

	private List<String> read(String name) throws IOException {
		return Files.readAllLines(dir.resolve(name), UTF_8);
	}

	@Test
	void mainWithoutArgumentsMergesListJsIntoDefaultTarget() throws Exception {
		write("list.js", "a.js", "b.js");
		write("a.js", "var a = 1;");
		write("b.js", "var b = 2;");
		// With no arguments, the merger is expected to read list.js and write ctj-all-0.1.js.
		CompileJs.main(new String[0]);
		assertEquals(List.of("var a = 1;", "var b = 2;"), read("ctj-all-0.1.js"));
	}

	@Test
	void mergesInListOrderBesideListFileAndTruncatesTarget() throws Exception {
		// Blank and whitespace-only entries are skipped and names are trimmed. Names are resolved
		// in the list file's own directory, js/.
		write("js/files.txt", "", "  two.js  ", "   ", "one.js");
		write("js/one.js", "// één", "", "  ", "one();");
		write("js/two.js", "two();");
		write("js/out.js", "stale();");
		CompileJs.main(new String[] { "js/files.txt", "out.js" });
		// The empty line of one.js is dropped but its line of two spaces is kept, the non-ASCII
		// text passes through, and the old target content is gone.
		assertEquals(List.of("two();", "// één", "  ", "one();"), read("js/out.js"));
	}

	@Test
	void emptyListWritesNoTarget() throws Exception {
		write("list.txt", "", "  ");
		CompileJs.startCompile("list.txt", "out.js");
		assertFalse(Files.exists(dir.resolve("out.js")));
	}

	@Test
	void missingInputEndsMergeKeepingEarlierOutput() throws Exception {
		write("list.txt", "a.js", "missing.js", "b.js");
		write("a.js", "a();");
		write("b.js", "b();");
		CompileJs.startCompile("list.txt", "out.js");
		// Merging stops at missing.js, so only a.js reaches the target and b.js is never added.
		assertEquals(List.of("a();"), read("out.js"));
	}
}
