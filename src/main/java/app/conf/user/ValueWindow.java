/*
 * Tracks recent integer samples and reports when their average reaches 10. addSample is the only
 * entry point, and each call recomputes the public overThreshold flag.
 */
package app.conf.user;

import java.util.LinkedList;
import java.util.Queue;

public class ValueWindow {
    private Queue<Integer> window;
    public boolean overThreshold;
    private long lastTime;

    public ValueWindow() {
        window = new LinkedList<>();;
        this.overThreshold = false;
        this.lastTime = 0L;
    }

    /**
     * A gap of 3000 ms or more since the previous call empties the window first. When an eleventh
     * sample arrives, all eleven are averaged and the oldest is dropped; an average of 10 or more
     * sets the flag and empties the window. For example, eleven samples of 10 return true.
     */
    public boolean addSample(int sample) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastTime >= 3000) {
            window.clear();
        }
        lastTime = currentTimeMillis;
        window.offer(sample);

        int sampleSum = 0;
        overThreshold = false;
        if (window.size() > 10) {
            for (Integer value : window) {
                sampleSum += value;
            }

            if(((float)sampleSum / (float)window.size()) >= 10.f) {
                overThreshold = true;
            }

            window.poll();

            if(overThreshold) {
                window.clear();
            }
        }

        return overThreshold;
    }
}
