/*
 * Gathers per-class, per-method timing samples from instrumented calls and prints them as a table.
 * add turns a start timestamp into a cost, finds or creates the ClassRecord for the caller's
 * runtime class and the MethodRecord for the method name, then folds the cost into that record's
 * totals. Both maps are concurrent and MethodRecord.add is synchronized, so samples may arrive
 * from many threads while print reads whatever has been gathered so far.
 */
package monitor;

import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 说明: 监控记录器
 **/
public class MonitorRecord {

    private static ConcurrentSkipListMap<String, ClassRecord> classes = new ConcurrentSkipListMap<>();

    public static void add(Object object, String methodName, long start) {
        // Cost is elapsed nanoseconds divided by 10000, i.e. units of 10 µs: 2,500,000 ns gives
        // 250, which print shows as 2.5 ms. The key is the object's runtime class, so an inherited
        // method called on a subclass instance is filed under the subclass.
        classes.computeIfAbsent(object.getClass().getName(), ClassRecord::new).add(methodName, (System.nanoTime() - start) / 10000);
    }

    public static void print() {
        // Takes a sorted snapshot of the class entries; each class's method map is still read live
        // below.
        TreeMap<String, ClassRecord> sortedClasses = new TreeMap<>(classes);
        StringBuilder sb = new StringBuilder();
        String format = "%-50s\t%-30s\t%-30s\t%-30s\t%-30s\t%-30s\t%-30s";
        sb.append(String.format(format,"className","methodName","totalCostTime(ms)","execCount","avgCost(ms)","minCost(ms)","maxCost(ms)"));
        sb.append("\n");
        for (ClassRecord classRecord : sortedClasses.values()) {
            for (MethodRecord methodRecord : classRecord.methods.values()) {
                // Each value is divided by 100f to turn 10 µs units into milliseconds. The average
                // is integer-divided before that step, so total 7 over count 2 gives 3, printed as
                // 0.03. execCount is at least 1 here, because a MethodRecord is only created by a
                // positive cost.
                sb.append(String.format(format, classRecord.getClassName(), methodRecord.getMethodName(), (methodRecord.getTotalCostTime()/100f), methodRecord.getExecCount(),(methodRecord.getTotalCostTime() / methodRecord.getExecCount()/100f),(methodRecord.getMinCost()/100f),(methodRecord.getMaxCost()/100f)));
                sb.append("\n");
            }
        }

        System.out.println(sb.toString());
    }

    /**
     * 说明: 类方法监控记录
     **/
    public static class ClassRecord {
        private String className;
        private ConcurrentSkipListMap<String, MethodRecord> methods = new ConcurrentSkipListMap<>();

        public ClassRecord(String className) {
            this.className = className;
        }

        public void add(String methodName, long cost) {
            // Calls shorter than 10 µs reach here as 0 and are dropped entirely, so they add
            // neither time nor count.
            if (cost <= 0) {
                return;
            }
            methods.computeIfAbsent(methodName, MethodRecord::new).add(cost);
        }

        public String getClassName() {
            return className;
        }

        public ConcurrentSkipListMap<String, MethodRecord> getMethods() {
            return methods;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setMethods(ConcurrentSkipListMap<String, MethodRecord> methods) {
            this.methods = methods;
        }
    }

    /**
     * 说明: 方法执行记录
     **/
    public static class MethodRecord {
        private String methodName;
        private long totalCostTime;
        private long execCount;
        private long minCost;
        private long maxCost;

        public MethodRecord(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Synchronized, so concurrent calls for the same method count every call and keep min and
         * max in step with the totals.
         */
        public synchronized void add(long cost) {
            totalCostTime = totalCostTime + cost;
            execCount++;

            // A minCost of 0 means no sample has been seen yet, since every cost that reaches here
            // is positive.
            if (minCost == 0 || minCost > cost) {
                minCost = cost;
            }
            if (maxCost < cost) {
                maxCost = cost;
            }
        }

        @Override
        public String toString() {
            return "MethodRecord{" +
                    "methodName='" + methodName + '\'' +
                    ", totalCostTime=" + totalCostTime +
                    ", execCount=" + execCount +
                    ", minCost=" + minCost +
                    ", maxCost=" + maxCost +
                    '}';
        }

        public String getMethodName() {
            return methodName;
        }

        public long getTotalCostTime() {
            return totalCostTime;
        }

        public long getExecCount() {
            return execCount;
        }

        public long getMinCost() {
            return minCost;
        }

        public long getMaxCost() {
            return maxCost;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setTotalCostTime(long totalCostTime) {
            this.totalCostTime = totalCostTime;
        }

        public void setExecCount(long execCount) {
            this.execCount = execCount;
        }

        public void setMinCost(long minCost) {
            this.minCost = minCost;
        }

        public void setMaxCost(long maxCost) {
            this.maxCost = maxCost;
        }
    }
}
