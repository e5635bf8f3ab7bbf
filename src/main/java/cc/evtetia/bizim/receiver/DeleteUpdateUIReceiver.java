/*
 * Relays broadcasts with FriendActions.actionDeleteFriendUpdate to a single DeleteUpdateListener
 * so the registered screen can refresh.
 */
package cc.evtetia.bizim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ui.FriendActions;

public class DeleteUpdateUIReceiver extends BroadcastReceiver {

    public interface DeleteUpdateListener {
        void onUpdate();
    }
    private DeleteUpdateListener listener = null;

    /**
     * Only one listener is held; a later call replaces it, and null turns relaying off.
     */
    public void setListener(DeleteUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with other actions are dropped silently.
        if (action.equals(FriendActions.actionDeleteFriendUpdate)) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

}
