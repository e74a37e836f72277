/*
 * Runs the home screen: a two-column price grid built from the Rate list in the starting intent, a
 * ticking clock, two date labels, an image slider, an unread badge and a drawer menu. onCreate
 * wires the views and starts background work by handing this activity to callback objects. These
 * are ApiClient handlers for notifications, date and sliders, a Timer task every 50 seconds and a
 * clock runnable on tickHandler. The public fields are shared state between those callbacks. The
 * static getters and setters at the end expose them to any code holding a HomeActivity reference.
 * onDestroy stops the timer and both handler loops.
 */
package sellefen.ir.talaclinicfars;

import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.AboutDialogListener;
import app.callbacks.ActivityCallback;
import app.callbacks.AlertDbHelper;
import app.callbacks.AlertsCallback;
import app.callbacks.ApiClient;
import app.callbacks.AutoSlideRunnable;
import app.callbacks.BadgeView;
import app.callbacks.ClockTicker;
import app.callbacks.DateResponseHandler;
import app.callbacks.ExitClickListener;
import app.callbacks.HomeTimerTask;
import app.callbacks.ImageFadeListener;
import app.callbacks.NotificationsButtonListener;
import app.callbacks.NotificationsMenuListener;
import app.callbacks.RateCreator;
import app.callbacks.RatesCallback;
import app.callbacks.SliderResponseHandler;
import app.callbacks.SwipeTouchListener;
import app.callbacks.ToggleMenuListener;

import co.ronash.pushe.Pushe;

import com.tomer.fadingtextview.FadingTextView;
import com.yy.mobile.rollingtextview.RollingTextView;

import com.yalantis.guillotine.animation.GuillotineAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

public class HomeActivity extends AppCompatActivity {

    public ArrayList<Rate> rates;
    public GuillotineAnimation drawer;
    /**
     * Read only through getMaxSwipeTime; nothing in this class changes it.
     */
    public int maxSwipeTime = 100;
    public RecyclerView recyclerView;
    public RollingTextView timeView;
    public TextView updateText, dateFa, dateEn;
    public ApiClient apiClient;
    public ImageView slider;
    public ImageView notifyImage;
    public RateAdapter rateAdapter;
    public Timer timer;
    public String[] sliderUrls;
    /**
     * Both handlers are created with the activity on the main thread, so runnables posted to them
     * run there and may touch views.
     */
    public Handler tickHandler = new Handler();
    public Handler slideHandler = new Handler();
    public RelativeLayout toolbarLayout;
    /**
     * Set and read only through setNotifies and getNotifies; onCreate never fills it.
     */
    public ArrayList<NotificationsActivity.Notify> notifies;
    /**
     * lastRate holds the last bound price of the tracked rate item. Empty means none has been seen
     * yet, so the first bind records the price without a sound.
     */
    public String persianDate = "", gregorianDate = "", lastRate = "";
    /**
     * Kept in step with the drawer through setMenuOpen. onKeyDown reads it to decide whether Back
     * closes the drawer.
     */
    public boolean menuOpen = false;
    public BadgeView badgeView;
    public float touchDownX, touchDownY, touchX, touchY;
    public float lastTouchX;
    public float lastTouchY;
    public long touchDownTime, motionTime;
    /**
     * Starts at -1 before any position is set and is changed only through the static
     * scroll-position helpers.
     */
    public int scrollPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Pushe.initialize(this, true);
        updateText = findViewById(R.id.stv_update);
        timeView = findViewById(R.id.tv_time);
        recyclerView = findViewById(R.id.recyclerview);
        slider = findViewById(R.id.slider);
        notifyImage = findViewById(R.id.img_notify);
        toolbarLayout = findViewById(R.id.lay_toolbar);
        dateEn = findViewById(R.id.tv_date_en);
        dateFa = findViewById(R.id.tv_date);
        // The toolbar gets the notifications listener here; it is removed again below when ENABLED
        // is false.
        toolbarLayout.setOnClickListener(new NotificationsButtonListener(this));

        ImageView button = findViewById(R.id.img_menu);
        FrameLayout frameLayout = findViewById(R.id.root);
        // The menu layout is inflated without a parent and added as the last child of the root
        // frame, so it is drawn above the screen content while open.
        View view = LayoutInflater.from(this).inflate(R.layout.lay_menu, null);
        frameLayout.addView(view);
        // The builder takes the menu view, its close control and the menu button. The toolbar is
        // animated along with the drawer, and ActivityCallback is told when the drawer opens and
        // closes.
        GuillotineAnimation.GuillotineBuilder builder = new GuillotineAnimation.GuillotineBuilder(view, view.findViewById(R.id.lay_close), button);
        builder.setStartDelay(250L);
        builder.setActionBarViewForAnimation(toolbarLayout);
        builder.setClosedOnStart(true);
        builder.setGuillotineListener(new ActivityCallback(HomeActivity.this));
        drawer = builder.build();

        view.findViewById(R.id.contact_item).setOnClickListener(new ToggleMenuListener(this));
        view.findViewById(R.id.notify_item).setOnClickListener(new NotificationsMenuListener(this));
        view.findViewById(R.id.about_item).setOnClickListener(new AboutDialogListener(this));
        view.findViewById(R.id.exit_item).setOnClickListener(new ExitClickListener(this));

        // With ENABLED false, the notification menu entry and icon are hidden, the toolbar click
        // is removed and the fading text shows one fixed string.
        if (!App.ENABLED) {
            view.findViewById(R.id.notify_item).setVisibility(View.GONE);
            notifyImage.setVisibility(View.INVISIBLE);
            toolbarLayout.setOnClickListener(null);

            FadingTextView textView = findViewById(R.id.stv_notify);
            String[] newTexts = new String[]{
                    "گالری نمونه"
            };
            textView.setTexts(newTexts);
        }

        // getExtras is used without a null check, so this screen must be started with extras. When
        // a rates list is present it must hold at least one item, because the first item's
        // updateTime is shown.
        Bundle extras = getIntent().getExtras();
        if (extras.getParcelableArrayList("rates") != null) {
            rates = extras.getParcelableArrayList("rates");
            updateText.setText("بروزرسانی : " + rates.get(0).updateTime);
        }

        // rates may still be null here, in which case the adapter reports zero items.
        rateAdapter = new RateAdapter(rates, HomeActivity.this);
        // With two columns, positions 0 and 1 form the first row, and getItemViewType gives that
        // row the gold layout.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(rateAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        apiClient = new ApiClient(this);
        // Each request gets a handler holding this activity; results arrive through those
        // handlers, not as return values.
        if (App.ENABLED)
            apiClient.loadNotifications(new AlertsCallback(this));
        apiClient.loadDate(new DateResponseHandler(this));
        apiClient.loadSliders(new SliderResponseHandler(this));

        timer = new Timer();
        // The first run happens right away, then every 50 000 ms on the Timer's own background
        // thread rather than the main thread.
        timer.scheduleAtFixedRate(new HomeTimerTask(this), 0, 50000);

        timeView.setAnimationDuration(300);

        // 24-hour pattern, so 2:05:09 in the afternoon formats as 14:05:09. The ticker receives
        // this formatter together with the activity.
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        tickHandler.post(new ClockTicker(this, format));

        // Keeps the grid from taking focus at start, so the slider takes it instead.
        HomeActivity.this.recyclerView.setFocusable(false);
        slider.requestFocus();

        // Both date labels resize in 1 sp steps to fit their bounds: the Persian one between 14
        // and 19 sp, the other between 14 and 18 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dateFa, 14, 19, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dateEn, 14, 18, 1, TypedValue.COMPLEX_UNIT_SP);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed home screen asks for no more prices and stops its clock and slider loops.
        timer.cancel();
        // Passing null removes every pending runnable and message, whatever its token.
        tickHandler.removeCallbacksAndMessages(null);
        slideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts alert rows with visit = 0 and shows that number as a red badge at the top right of
     * the notification icon. The total row count is read but only logged. With zero unread, the
     * old badge is unbound and no new one is drawn. onResume calls this, so the badge is rebuilt
     * each time the screen comes back to the foreground.
     */
    public void updateBadge() {
        SQLiteOpenHelper database = new AlertDbHelper(HomeActivity.this);

        String selectQuery = "SELECT  * FROM alerts where visit = 0";
        Log.i("iselect", selectQuery);

        Cursor cursor = database.getReadableDatabase().rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        Log.i("count_noread", "" + count);
        selectQuery = "SELECT  * FROM alerts";
        cursor = database.getReadableDatabase().rawQuery(selectQuery, null);
        int count2 = cursor.getCount();
        cursor.close();
        // The helper is opened per call and closed after both queries, so no database handle
        // outlives this method.
        database.close();
        Log.i("count_", "" + count2);
        // The previous badge is always unbound before a new one is bound, so this method leaves at
        // most one badge on the icon.
        if (badgeView != null) badgeView.unbind();
        if (count > 0)
            badgeView = new BadgeView(HomeActivity.this).setTextColor(Color.WHITE).setWidthAndHeight(20, 20).setBadgeBackground(Color.RED).setTextSize(12).setBadgeGravity(Gravity.TOP | Gravity.RIGHT).setBadgeCount(count).setShape(1).setSpace(2, 2).bind(notifyImage);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer open only closes the drawer and consumes the key. Otherwise the
        // task moves to the background instead of finishing, and the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuOpen) {
                drawer.close();
                return true;
            }
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One price row, passed between activities as a Parcelable. writeToParcel and the Parcel
     * constructor must use the same order (code, price, name, updateTime, trend); changing one
     * without the other mixes up the fields.
     */
    public static class Rate implements Parcelable {
        public static final Creator<Rate> CREATOR = new RateCreator();
        public String price, name, updateTime, code, trend;

        public Rate(Parcel in) {
            code = in.readString();
            price = in.readString();
            name = in.readString();
            updateTime = in.readString();
            trend = in.readString();
        }

        /**
         * Empty constructor for filling the public fields directly.
         */
        public Rate() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(code);
            parcel.writeString(price);
            parcel.writeString(name);
            parcel.writeString(updateTime);
            parcel.writeString(trend);
        }
    }

    /**
     * Holds a reference to the list it is given, so replacing the activity's rates field later
     * does not change what this adapter shows.
     */
    public class RateAdapter extends RecyclerView.Adapter<RateAdapter.RateHolder> {

        public ArrayList<Rate> rateItems;

        public RateAdapter(ArrayList<Rate> items, Context context) {
            rateItems = items;
        }

        @Override
        public RateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 0 (positions 2 and later) gets item_blue; any other type gets item_gold.
            if (viewType == 0)
                return new RateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blue, parent, false));
            else
                return new RateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gold, parent, false));

        }

        @Override
        public void onBindViewHolder(RateHolder holder, int position) {
            final Rate itemRate = rateItems.get(position);
            holder.nameView.setText(itemRate.name);

            holder.priceView.setText(itemRate.price);

            // trend and code must not be null, since equals is called on them. Price color is red
            // for "low" and green for "high"; otherwise it is light gold for the first two cells
            // and darker gold for the rest.
            if (itemRate.trend.equals("low")) {
                holder.priceView.setTextColor(Color.parseColor("#e40000"));
            } else if (itemRate.trend.equals("high")) {
                holder.priceView.setTextColor(Color.parseColor("#14a500"));
            } else if (position < 2) {
                holder.priceView.setTextColor(Color.parseColor("#ffbf2f"));
            } else {
                holder.priceView.setTextColor(Color.parseColor("#916903"));
            }

            // Play a notification sound when the tracked price changes
            if (itemRate.code.equals("geram18_in_shiraz")) {
                // Only the item with this code is tracked. A first bind with lastRate empty just
                // records the price. A different price plays the default notification sound and
                // records it; for example lastRate "1,200" and price "1,250" plays once and stores
                // "1,250". The same price returns early, which skips nothing else because this
                // block is the last step. lastRate lives on the activity, so the comparison
                // survives a new adapter and also runs on every rebind of this cell.
                if (!lastRate.equals("")) {
                    if (!lastRate.equals(itemRate.price)) {
                        // A failure to get or play the sound is only printed; the new price is
                        // still recorded below.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                            r.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                }

                lastRate = itemRate.price;
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return rateItems == null ? 0 : rateItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position > 1) {
                return 0;
            } else {
                return 1;
            }
        }

        protected class RateHolder extends RecyclerView.ViewHolder {
            public TextView nameView, priceView;

            public RateHolder(final View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tv_name);

                priceView = itemView.findViewById(R.id.tv_price);
                LinearLayout linearLayout = itemView.findViewById(R.id.lay_item);
                // The name text scales between 10 and 19 sp in 1 sp steps; the price keeps its
                // size from the layout.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameView, 10, 19, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        }
    }

    /**
     * Starts a 300 ms accelerating fade of the view down to 30% opacity. ImageFadeListener
     * receives the url, the view and a prepared 1000 ms decelerating fade back to full, so
     * whatever happens between the two fades is up to that listener. This method never starts the
     * fade-in itself.
     */
    public final void animateImage(final ImageView imageView, final String imageUrl) {

        final Animation myFadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        myFadeInAnimation.setInterpolator(new DecelerateInterpolator());
        myFadeInAnimation.setRepeatCount(0);
        myFadeInAnimation.setDuration(1000);

        final Animation myFadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        myFadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        myFadeOutAnimation.setDuration(300);
        myFadeOutAnimation.setRepeatCount(0);

        myFadeOutAnimation.setAnimationListener(new ImageFadeListener(this, imageUrl, imageView, myFadeInAnimation));

        imageView.startAnimation(myFadeOutAnimation);

    }

    /**
     * Posts AutoSlideRunnable on slideHandler, whose queue onDestroy clears, and attaches
     * SwipeTouchListener to the slider view. Calling this twice posts a second runnable alongside
     * the first.
     */
    public static void startSlider(final HomeActivity homeActivity) {
        homeActivity.slideHandler.post(new AutoSlideRunnable(homeActivity));

        homeActivity.slider.setOnTouchListener(new SwipeTouchListener(homeActivity));
    }

    /**
     * Requests prices again; RatesCallback receives the result along with this activity.
     */
    public static void refreshRates(final HomeActivity homeActivity) {
        homeActivity.apiClient.loadPrices(new RatesCallback(homeActivity));
    }

    /**
     * The static accessors from here on read or write one field of the given activity. Each setter
     * returns the value it just assigned, as a Java assignment expression does.
     */
    public static RollingTextView getTimeView(final HomeActivity homeActivity) {
        return homeActivity.timeView;
    }

    public static Handler getTickHandler(final HomeActivity homeActivity) {
        return homeActivity.tickHandler;
    }

    public static float setTouchDownX(final HomeActivity homeActivity, final float f) {
        return homeActivity.touchDownX = f;
    }

    public static int setScrollPos(final HomeActivity homeActivity, final int i) {
        return homeActivity.scrollPos = i;
    }

    public static RateAdapter setRateAdapter(final HomeActivity homeActivity, final RateAdapter rateAdapter) {
        return homeActivity.rateAdapter = rateAdapter;
    }

    public static String setPersianDate(final HomeActivity homeActivity, final String s) {
        return homeActivity.persianDate = s;
    }

    /**
     * Untyped list, so no element type is checked when a list is passed through setNotifies.
     */
    public static ArrayList getNotifies(final HomeActivity homeActivity) {
        return homeActivity.notifies;
    }

    public static ArrayList setNotifies(final HomeActivity homeActivity, final ArrayList notifies) {
        return homeActivity.notifies = notifies;
    }

    public static void animateImage(final HomeActivity homeActivity, final ImageView imageView, final String s) {
        homeActivity.animateImage(imageView, s);
    }

    public static boolean setMenuOpen(final HomeActivity homeActivity, final boolean b) {
        return homeActivity.menuOpen = b;
    }

    public static String[] setSliderUrls(final HomeActivity homeActivity, final String[] sliderUrls) {
        return homeActivity.sliderUrls = sliderUrls;
    }

    public static long setTouchDownTime(final HomeActivity homeActivity, final long touchDownTime) {
        return homeActivity.touchDownTime = touchDownTime;
    }

    public static long setMotionTime(final HomeActivity homeActivity, final long motionTime) {
        return homeActivity.motionTime = motionTime;
    }

    public static long getTouchDownTime(final HomeActivity homeActivity) {
        return homeActivity.touchDownTime;
    }

    public static long getMotionTime(final HomeActivity homeActivity) {
        return homeActivity.motionTime;
    }

    public static float setTouchX(final HomeActivity homeActivity, final float touchX) {
        return homeActivity.touchX = touchX;
    }

    public static String getPersianDate(final HomeActivity homeActivity) {
        return homeActivity.persianDate;
    }

    public static String setGregorianDate(final HomeActivity homeActivity, final String gregorianDate) {
        return homeActivity.gregorianDate = gregorianDate;
    }

    /**
     * Replaces only the field; the current adapter keeps its own reference to the previous list.
     */
    public static ArrayList setRates(final HomeActivity homeActivity, final ArrayList rates) {
        return homeActivity.rates = rates;
    }

    public static float setLastTouchX(final HomeActivity homeActivity, final float lastTouchX) {
        return homeActivity.lastTouchX = lastTouchX;
    }

    /**
     * Setting an empty string makes the next bind of the tracked item record its price silently.
     */
    public static String setLastRate(final HomeActivity homeActivity, final String lastRate) {
        return homeActivity.lastRate = lastRate;
    }

    public static ArrayList getRates(final HomeActivity homeActivity) {
        return homeActivity.rates;
    }

    public static float setTouchDownY(final HomeActivity homeActivity, final float touchDownY) {
        return homeActivity.touchDownY = touchDownY;
    }

    public static TextView getUpdateText(final HomeActivity homeActivity) {
        return homeActivity.updateText;
    }

    public static float setTouchY(final HomeActivity homeActivity, final float touchY) {
        return homeActivity.touchY = touchY;
    }

    public static RateAdapter getRateAdapter(final HomeActivity homeActivity) {
        return homeActivity.rateAdapter;
    }

    public static float setLastTouchY(final HomeActivity homeActivity, final float lastTouchY) {
        return homeActivity.lastTouchY = lastTouchY;
    }

    public static RecyclerView getRecyclerView(final HomeActivity homeActivity) {
        return homeActivity.recyclerView;
    }

    public static int getScrollPos(final HomeActivity homeActivity) {
        return homeActivity.scrollPos;
    }

    /**
     * Post-increment returns the old value; for example scrollPos 3 returns 3 and leaves 4.
     */
    public static int incrementScrollPos(final HomeActivity homeActivity) {
        return homeActivity.scrollPos++;
    }

    /**
     * Post-decrement; for example scrollPos 0 returns 0 and leaves -1, the starting value.
     */
    public static int decrementScrollPos(final HomeActivity homeActivity) {
        return homeActivity.scrollPos--;
    }

    public static ImageView getSlider(final HomeActivity homeActivity) {
        return homeActivity.slider;
    }

    public static Handler getSlideHandler(final HomeActivity homeActivity) {
        return homeActivity.slideHandler;
    }

    public static float getTouchDownX(final HomeActivity homeActivity) {
        return homeActivity.touchDownX;
    }

    public static float getTouchX(final HomeActivity homeActivity) {
        return homeActivity.touchX;
    }

    public static String getGregorianDate(final HomeActivity homeActivity) {
        return homeActivity.gregorianDate;
    }

    public static float getLastTouchX(final HomeActivity homeActivity) {
        return homeActivity.lastTouchX;
    }

    public static float getTouchDownY(final HomeActivity homeActivity) {
        return homeActivity.touchDownY;
    }

    public static float getTouchY(final HomeActivity homeActivity) {
        return homeActivity.touchY;
    }

    public static float getLastTouchY(final HomeActivity homeActivity) {
        return homeActivity.lastTouchY;
    }

    public static int getMaxSwipeTime(final HomeActivity homeActivity) {
        return homeActivity.maxSwipeTime;
    }

    public static String getLastRate(final HomeActivity homeActivity) {
        return homeActivity.lastRate;
    }

    public static TextView getDateFa(final HomeActivity homeActivity) {
        return homeActivity.dateFa;
    }

    public static GuillotineAnimation getDrawer(final HomeActivity homeActivity) {
        return homeActivity.drawer;
    }

    public static TextView getDateEn(final HomeActivity homeActivity) {
        return homeActivity.dateEn;
    }

    /**
     * Null until setSliderUrls is called.
     */
    public static String[] getSliderUrls(final HomeActivity homeActivity) {
        return homeActivity.sliderUrls;
    }

}
