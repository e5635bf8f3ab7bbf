/*
 * Forwards broadcasts whose action equals FriendActions.actionCloseActivity to one registered
 * CloseListener; other actions, or no listener, are ignored.
 */
package cc.evtetia.bizim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ui.FriendActions;

public class ColseActivityReceiver extends BroadcastReceiver {

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
    private CloseListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Assumes the broadcast carries a non-null action.
        if (action.equals(FriendActions.actionCloseActivity)) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }  public interface CloseListener {
        void onClose();
    }
}
