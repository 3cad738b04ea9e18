package com.almetro.framework.engine;

/**
 * Advances the shared generator at random intervals until stopped or interrupted.
 */
final class RngCycler implements Runnable {

    final RandomUtil owner;
    volatile boolean running;

    RngCycler(RandomUtil owner) {
        this.owner = owner;
        running = true;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("RNG Cycler");
        // Clearing running ends the loop only after the current sleep, followed by one more
        // advance.
        while (running) {
            // wait between 100 and 1099 ms
            long delay = RandomUtil.cycleRandom.nextInt(1000) +
                    100;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interrupt ends the thread at once, with no final advance.
                running = false;
                return;
            }
            owner.advance();
        }
    }
}
