/*
 * Launches App in a child JVM with the agent jar, then splits the report it prints at exit into
 * whitespace-separated rows and checks counts, timings and excluded methods.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Runs {@link App} in a child JVM under the packaged agent jar, as users start it, and reads the report.
 */
public class AgentIT {

    @Test
    public void appRunsTimedAndReportedAtExit() throws Exception {
        // The paths are relative, so the test must run from the project root after the jar is
        // packaged.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-javaagent:target/monitor-agent.jar", "-cp", "target/test-classes", "demo.App")
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());

        // The report header must come directly after App's timestamp line.
        assertTrue(output, output.contains("2020-01-01 00:00:00.0\nclassName"));
        assertFalse(output, output.contains("Exception"));
        List<String[]> rows = output.lines().filter(line -> line.startsWith("demo."))
                .map(line -> line.trim().split("\\s+")).collect(Collectors.toList());
        // Worker.slow ran three times on Worker, while Sub's call gets its own row under Sub.
        String[] worker = row(rows, "demo.Worker", "demo.Worker.slow(int)");
        assertEquals("3", worker[3]);
        // Each call sleeps 20 ms, so this column cannot drop below 20.
        assertTrue(output, Float.parseFloat(worker[5]) >= 20);
        assertEquals("1", row(rows, "demo.Sub", "demo.Worker.slow(int)")[3]);
        assertTrue(output, rows.stream().noneMatch(row -> row[1].contains("skipped") || row[1].contains("main")));
    }

    private static String[] row(List<String[]> rows, String className, String methodName) {
        return rows.stream().filter(row -> row[0].equals(className) && row[1].equals(methodName)).findFirst()
                .orElseThrow(() -> new AssertionError("no row " + className + " " + methodName));
    }
}
