package demo;

import monitor.Ignore;

public class Worker {

    public void slow(int ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    public int fast() {
        return 1;
    }

    @Ignore
    public void skipped() throws InterruptedException {
        Thread.sleep(10);
    }
}
