/*
 * An action that keeps the whole map it was made from. When launched, it opens the popup dialog
 * activity with that map as JSON.
 */
package app.client.push.action;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.activities.PopupDialogActivity;

import app.json.DataMessage;

/** An action that shows its map as a popup dialog (PopupDialogActivity). */
public class DialogAction extends Action {
    /**
     * The full map given to the factory, type key included; only the factory sets it.
     */
    public DataMessage message;

    public static class DialogActionFactory extends ActionFactory {
        @Override
        public Action fromMap(DataMessage data) {
            DialogAction dialogAction = new DialogAction();
            dialogAction.message = data;
            return dialogAction;
        }
    }

    @Override
    public ActionType getType() {
        return ActionType.DIALOG;
    }

    @Override
    public void launch(Context context) {
        Intent i = new Intent(context, PopupDialogActivity.class);
        i.putExtra(PopupDialogActivity.EXTRA_MESSAGE, message.toJson());
        // NEW_TASK is needed because launch may get a context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
