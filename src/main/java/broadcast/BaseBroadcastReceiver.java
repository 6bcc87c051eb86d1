package broadcast;

import android.content.BroadcastReceiver;

/**
 * Base of the app's broadcast receivers; each subclass handles the broadcast in onReceive.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
