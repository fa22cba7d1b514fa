package monitor;

import java.lang.instrument.Instrumentation;

/**
 * 说明: 监控代理
 **/
public class MonitorAgent {

    /**
     * Registers the transformer once at JVM start, before the application's main class loads.
     */
    public static void premain(String agentArgs, Instrumentation inst) {
        inst.addTransformer(new MonitorTransformer());
    }
}
