package sellefen.ir.talaclinicfars;

import android.support.v7.app.AppCompatActivity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.AlertDbHelper;
import app.callbacks.CloseNotifyClickListener;
import app.callbacks.OpenImageClickListener;

import com.bumptech.glide.Glide;

/**
 * NotifyActivity - صفحه نمایش اطلاعیه
 *
 * این Activity عنوان، متن و عکس یک اطلاعیه را نمایش می‌دهد
 * و آن را در پایگاه داده به عنوان دیده‌شده علامت می‌زند.
 */
public class NotifyActivity extends AppCompatActivity {

    // ==================== UI Components ====================

    public TextView messageView, titleView;
    public ImageView imageView;
    public RelativeLayout container;
    public ImageView backView;

    // ==================== Activity Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notify);

        // Initialize views
        titleView = findViewById(R.id.tv_toolbar_title);
        messageView = findViewById(R.id.tv_text);
        imageView = findViewById(R.id.img_notify);
        container = findViewById(R.id.lay_notify);
        backView = findViewById(R.id.img_back);

        backView.setOnClickListener(new CloseNotifyClickListener(this));

        // Get intent data
        Bundle bundle = getIntent().getExtras();

        // بررسی وجود داده‌های اطلاعیه
        if (!bundle.containsKey("image")) {
            // The "image" extra decides whether the screen stays open. Without it the activity
            // closes before any other extra is read or the database is touched.
            finish();
            return;
        }

        // بارگذاری عکس اگر وجود داشته باشد
        if (bundle.getStringArray("image").length == 0)
            container.setVisibility(View.GONE);
        else {
            Glide.with(this).load(bundle.getStringArray("image")[0]).placeholder(R.mipmap.holder)
                    .into(imageView);

            // کلیک روی عکس
            container.setOnClickListener(new OpenImageClickListener(this, bundle));
        }

        // تنظیمات نمایش متن و عنوان
        messageView.setText(bundle.getString("text"));
        titleView.setText(bundle.getString("title"));

        // نمایش شناسه اطلاعیه در لاگ
        Log.i("count_alert_ids", "" + bundle.getString("id"));

        // The id arrives as a decimal string from OpenNotifyClickListener. A non-numeric value
        // makes parseInt throw NumberFormatException.
        int id = Integer.parseInt(bundle.getString("id"));

        AlertDbHelper helper= new AlertDbHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();

        // علامت‌گذاری اطلاعیه به عنوان دیده‌شده
        ContentValues values = new ContentValues();
        // Sets visit to 1 only on alerts rows whose aid equals this id. If no row matches, the
        // update changes zero rows and nothing else happens.
        values.put("visit", 1);

        String selection = "aid = ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.update(
                "alerts",
                values,
                selection,
                selectionArgs);
        helper.close();
    }
}
