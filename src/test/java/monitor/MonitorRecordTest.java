/*
 * Tests ClassRecord directly: totals under concurrent adds, dropping of zero costs, min and max,
 * and how print formats a record placed into the static class map.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MonitorRecordTest {

    @Test
    public void concurrentAddsCountEveryCall() throws Exception {
        MonitorRecord.ClassRecord classRecord = new MonitorRecord.ClassRecord("demo.Busy");
        ExecutorService pool = Executors.newFixedThreadPool(8);
        for (int t = 0; t < 8; t++) {
            // Costs cycle 1 to 5 and sum to 15 per five calls, so each thread adds 300000 over
            // 100000 calls.
            pool.execute(() -> {
                for (int i = 0; i < 100000; i++) {
                    classRecord.add("demo.Busy.run()", i % 5 + 1);
                }
            });
        }
        pool.shutdown();
        assertTrue(pool.awaitTermination(1, TimeUnit.MINUTES));
        MonitorRecord.MethodRecord record = classRecord.getMethods().get("demo.Busy.run()");
        // 8 threads times 100000 calls; any lost update would show as a lower count.
        assertEquals(800000, record.getExecCount());
        assertEquals(8 * 300000, record.getTotalCostTime());
    }

    @Test
    public void zeroCostIsDroppedAndMinMaxTotalFollowTheRest() {
        MonitorRecord.ClassRecord classRecord = new MonitorRecord.ClassRecord("demo.Rules");
        // A zero cost creates no method entry at all.
        classRecord.add("demo.Rules.none()", 0);
        assertTrue(classRecord.getMethods().isEmpty());
        for (long cost : new long[]{7, 0, 3, 12}) {
            classRecord.add("demo.Rules.some()", cost);
        }
        MonitorRecord.MethodRecord record = classRecord.getMethods().get("demo.Rules.some()");
        assertEquals(3, record.getExecCount());
        assertEquals(22, record.getTotalCostTime());
        // Of 7, 0, 3 and 12 the zero is skipped: count 3, total 22, and min 3 rather than 0.
        assertEquals(3, record.getMinCost());
        assertEquals(12, record.getMaxCost());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void printShowsMillisecondsWithIntegerAverage() throws Exception {
        MonitorRecord.ClassRecord classRecord = new MonitorRecord.ClassRecord("demo.Printed");
        classRecord.add("demo.Printed.work()", 1250);
        // The total 2501 prints as 25.01, and the average 2501/2 truncates to 1250 and prints as
        // 12.5.
        classRecord.add("demo.Printed.work()", 1251);
        // Puts the record into the private static classes map by reflection, so print reports it.
        Field classes = MonitorRecord.class.getDeclaredField("classes");
        classes.setAccessible(true);
        ((Map<String, MonitorRecord.ClassRecord>) classes.get(null)).put("demo.Printed", classRecord);

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures print's output, and the finally block restores the real System.out even if
        // print throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            MonitorRecord.print();
        } finally {
            System.setOut(out);
        }
        String row = buffer.toString().lines().filter(line -> line.startsWith("demo.Printed")).findFirst().orElseThrow();
        String[] columns = row.trim().split("\\s+");
        assertEquals("25.01", columns[2]);
        assertEquals("2", columns[3]);
        assertEquals("12.5", columns[4]);
    }
}
