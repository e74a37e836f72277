package app.callbacks;

import android.content.Intent;
import android.view.View;

import sellefen.ir.talaclinicfars.NotificationsActivity;
import sellefen.ir.talaclinicfars.NotifyActivity;

/**
 * OpenNotifyClickListener - شنونده‌ی کلیک برای باز کردن اطلاعیه
 *
 * وقتی کاربر روی یک اطلاعیه در NotifyAdapter کلیک می‌کند:
 * 1. Intent برای NotifyActivity ایجاد می‌شود
 * 2. متن، عکس‌ها، عنوان، و ID اطلاعیه به Intent اضافه می‌شود
 * 3. NotifyActivity شروع می‌شود
 */
public class OpenNotifyClickListener implements View.OnClickListener {

    public final NotificationsActivity.NotifyAdapter adapter;
    public final NotificationsActivity.Notify notify;

    public OpenNotifyClickListener(NotificationsActivity.NotifyAdapter adapter, NotificationsActivity.Notify notify) {

        this.adapter = adapter;
        this.notify = notify;

    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(adapter.activity, NotifyActivity.class);
        intent.putExtra("text", notify.body);
        // NotifyActivity closes without this extra. It shows element 0 when the array is
        // non-empty.
        intent.putExtra("image", notify.attachments);
        intent.putExtra("title", notify.title);
        // Sent as a string. NotifyActivity parses it back to mark the matching alerts row as seen.
        intent.putExtra("id", "" + notify.id);

        adapter.activity.startActivity(intent);

    }
}
