// Stand-in for the support library's AppCompatActivity: the framework Activity is all the app uses of it.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
