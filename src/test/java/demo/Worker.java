package demo;

import monitor.Ignore;

public class Worker {

    public void slow(int ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    public int fast() {
        return 1;
    }

    // Never called: a method without a body must leave the rest of the class timed.
    public native void nativeCall();

    @Ignore
    public void skipped() throws InterruptedException {
        Thread.sleep(10);
    }
}
