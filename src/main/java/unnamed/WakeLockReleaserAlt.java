/*
 * Runnable that blocks its thread for getWakeDelay, then releases the service's wake lock only if
 * that lock is non-null and held. If interrupted while sleeping, it prints the trace and leaves
 * the lock as it is.
 */
package unnamed;

import com.solteno.services.MyServiceProcess;

public final class WakeLockReleaserAlt implements Runnable {
    final MyServiceProcess service;

    public WakeLockReleaserAlt(final MyServiceProcess service) {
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
