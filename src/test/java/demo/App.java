package demo;

import java.sql.Timestamp;

/**
 * The README's example: run under the agent, it prints a JDK class's output, then the report.
 */
public class App {

    public static void main(String[] args) throws Exception {
        Worker worker = new Worker();
        for (int i = 0; i < 3; i++) {
            worker.slow(20);
        }
        worker.fast();
        worker.skipped();
        // Sub only inherits slow, so this call tests timing of an inherited method.
        new Sub().slow(5);
        // Timestamp is a JDK class; its line must still print unchanged before the report.
        System.out.println(Timestamp.valueOf("2020-01-01 00:00:00"));
    }
}
