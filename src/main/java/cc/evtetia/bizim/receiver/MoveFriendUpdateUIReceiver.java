/*
 * Relays FriendActions.actionMoveFriendUpdate broadcasts to a single MoveFriendListener, passing
 * along the serializable list stored under the "move_friend" extra.
 */
package cc.evtetia.bizim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ui.FriendActions;

import java.util.List;

public class MoveFriendUpdateUIReceiver extends BroadcastReceiver {

    public interface MoveFriendListener {
        /**
         * Receives the List read from the intent, typed as Object.
         */
        void onMoveFriend(Object arg0);
    }
    private MoveFriendListener listener = null;

    public void setListener(MoveFriendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read before the action check, so it is extracted for every broadcast; it is
        // null when absent and reaches the listener as is.
        List moveFriend = (List) intent.getSerializableExtra("move_friend");
        if (action.equals(FriendActions.actionMoveFriendUpdate)) {
            if (listener != null) {
                listener.onMoveFriend(moveFriend);
            }
        }
    }

}
