package monitor;

import java.lang.instrument.Instrumentation;

/**
 * 说明: 监控代理
 **/
public class MonitorAgent {

    /**
     * Registers the transformer once at JVM start, before the application's main class loads, and the
     * shutdown hook that prints the report.
     */
    public static void premain(String agentArgs, Instrumentation inst) {
        inst.addTransformer(new MonitorTransformer());
        // Prints the report when the application exits.
        Runtime.getRuntime().addShutdownHook(new Thread(MonitorRecord::print));
    }
}
