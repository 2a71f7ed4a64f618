/*
 * Runnable that sleeps for the service's wake delay on the thread running it, then releases the
 * service's wake lock if one exists and is still held. An interrupt skips the release and prints
 * the stack trace.
 */
package unnamed;

import com.solteno.services.MyServiceProcess;

public final class WakeLockReleaser implements Runnable {
    final MyServiceProcess service;

    public WakeLockReleaser(final MyServiceProcess service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(MyServiceProcess.getWakeDelay(service));

            if (MyServiceProcess.getWakeLock(service) != null && MyServiceProcess.getWakeLock(service).isHeld()) {
                MyServiceProcess.getWakeLock(service).release();
            }

        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }
}
