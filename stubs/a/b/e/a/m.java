// Stand-in for the support library's activity base class (a.b.e.a.m): the framework Activity is all the app uses of it.
package a.b.e.a;

public class m extends android.app.Activity {
}
