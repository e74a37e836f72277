/*
 * Wraps an Action as a Task whose perform launches that action with the context it receives; the
 * activity argument is not kept.
 */
package app.dialog;

import android.content.Context;

import co.ronash.pushe.activities.PopupDialogActivity;

import app.client.push.action.Action;
import app.client.push.task.Task;

public class ActionTask extends Task {

    public final Action action;

    public ActionTask(PopupDialogActivity activity, Action action) {
        this.action = action;
    }

    @Override
    public void perform(Context context) {
        this.action.launch(context);
    }
}
