/*
 * Lists the notifications passed in the intent under "notifies", one row each, with the date shown
 * in red after the title. It also stores the first item's id as "lastid" in the app preferences.
 * Tapping a row goes to OpenNotifyClickListener with the adapter and that row's Notify, and the
 * back image uses CloseClickListener. Notify carries each item between activities as a Parcelable.
 */
package sellefen.ir.talaclinicfars;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.CloseClickListener;
import app.callbacks.NotifyCreator;
import app.callbacks.OpenNotifyClickListener;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ImageView backButton;
    public NotificationsActivity.NotifyAdapter notifyAdapter;
    public ArrayList<Notify> notifies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        backButton = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recyclerview);

        backButton.setOnClickListener(new CloseClickListener(this));
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            notifies = extras.getParcelableArrayList("notifies");
        }

        // finish does not return from onCreate, so the rest still runs with notifies null. The
        // adapter then shows no rows and the check below skips the preference write.
        if (notifies == null) {
            finish();
        }

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        notifyAdapter = new NotifyAdapter(notifies, NotificationsActivity.this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(notifyAdapter);
        // Remember the newest notification id as seen
        if (notifies instanceof ArrayList && notifies.size() > 0 && notifies.get(0) != null) {
            int lastId = notifies.get(0).id;
            App.prefsEditor.putInt("lastid", lastId).apply();

        }


    }

    /**
     * writeToParcel and the Parcel constructor share one order: id, title, body, attachments,
     * date. Both must change together.
     */
    public static class Notify implements Parcelable {
        public static final Creator<Notify> CREATOR = new NotifyCreator();
        public String title, body, date;
        public int id;
        public String[] attachments;

        public Notify(Parcel in) {
            id = in.readInt();
            title = in.readString();
            body = in.readString();
            attachments = in.createStringArray();
            date = in.readString();
        }

        public Notify() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(title);
            parcel.writeString(body);
            parcel.writeStringArray(attachments);
            parcel.writeString(date);
        }
    }

    public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyHolder> {

        public ArrayList<Notify> notifyItems;
        public Context activity;

        public NotifyAdapter(ArrayList<Notify> items, Context context) {
            notifyItems = items;
            // Kept as a plain Context; it is not read inside this adapter.
            activity = context;
        }

        @Override
        public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotifyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify, parent, false));
        }

        @Override
        public void onBindViewHolder(NotifyHolder holder, int position) {
            final Notify itemNotify = notifyItems.get(position);
            // The span runs from the last "(" to just past the last ")", covering the date and its
            // parentheses. For example, title "Sale" and date "x" give "Sale (x)", colored from
            // index 5 to 8. Parentheses inside the title do not move the span, because the last
            // ones are used.
            String titleText = itemNotify.title + " (" + itemNotify.date + ")";
            Spannable spannable = new SpannableString(titleText);
            spannable.setSpan(new ForegroundColorSpan(Color.RED), titleText.lastIndexOf("("), titleText.lastIndexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannable);

            // The listener gets this adapter, not the activity, plus the item bound to this row.
            holder.itemLayout.setOnClickListener(new OpenNotifyClickListener(this, itemNotify));
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return notifyItems == null ? 0 : notifyItems.size();
        }

        protected class NotifyHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public LinearLayout itemLayout;

            public NotifyHolder(final View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                itemLayout = itemView.findViewById(R.id.lay_item);
            }
        }
    }
}
