package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receiver that starts a service while holding a partial wake lock, which is released
 * by {@link #completeWakefulIntent} once the service has handled the intent.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Ids start at 1 because completeWakefulIntent reads 0 as "no lock".
     */
    private static int lastWakeLockId = 1;

    public WakefulBroadcastReceiver()
    {
    }

    /**
     * Starts the service of the given intent and holds a wake lock (at most 60 seconds)
     * until {@link #completeWakefulIntent} is called with that intent.
     *
     * @return the started component, or null if the service could not be started
     */
	public static ComponentName startWakefulService(final Context context, final Intent i)
    {
    	ComponentName comp = null;
    	
        // One monitor guards both the id counter and the map.
        synchronized (WakefulBroadcastReceiver.wakeLocks)
        {	// Pick the next id, wrapping back to 1 on overflow
        	final int id = WakefulBroadcastReceiver.lastWakeLockId;
            WakefulBroadcastReceiver.lastWakeLockId += 1;
            if (WakefulBroadcastReceiver.lastWakeLockId <= 0)
            {	WakefulBroadcastReceiver.lastWakeLockId = 1;
            }

            // Tag the intent with the id so the lock can be found again
            i.putExtra("android.support.content.wakelockid", id);
            
            // The service is started while holding the monitor, so the id and its lock are
            // registered before another caller proceeds.
            comp = context.startService(i);
            
            // If we failed to start the service, comp will be null
            if (comp != null)
            {
		        final PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		        final PowerManager.WakeLock wl = pm.newWakeLock
		        (
		        	PowerManager.PARTIAL_WAKE_LOCK,
		        	"wake:" + comp.flattenToShortString()
		        );
		        // The lock is not reference counted, so a single release frees it.
		        wl.setReferenceCounted(false);
		        // The timeout caps the hold at 60 s if completeWakefulIntent is never called. The
		        // map entry stays until then.
		        wl.acquire(60000);
		        
		        // Save it for later release
		        WakefulBroadcastReceiver.wakeLocks.put(id, wl);
            }
        }
        
        return comp;
    }

    /**
     * Releases the wake lock acquired by {@link #startWakefulService} for the given intent.
     *
     * @return false if the intent carries no wake lock id, true otherwise
     */
	public static boolean completeWakefulIntent(final Intent i)
    {
		// Intents not started by startWakefulService lack the extra and read as 0.
		final int id = i.getIntExtra("android.support.content.wakelockid", 0);
		if (id != 0)
        {
            synchronized (WakefulBroadcastReceiver.wakeLocks)
            {
                final PowerManager.WakeLock w = WakefulBroadcastReceiver.wakeLocks.get(id);
                // An id with no entry, for example one already completed, still yields true.
                if (w != null)
                {
					w.release();
					// Removing the entry makes a repeated completion a no-op.
					WakefulBroadcastReceiver.wakeLocks.remove(id);
					return true;
                }

				// The lock for this intent is no longer held
                return true;
            }
        }
        return false;
    }
}
