/*
 * Static helpers that wrap common one-line steps so callers can make them in a single call. They
 * cover protobuf field sizes, string assembly, Binder parcel reads and transactions, preference
 * writes and verbose logging. The methods share no state and can be called in any order; each
 * works only on its arguments.
 */
package app.util2;

import android.content.Context;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import co.ronash.pushe.Constants;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads_identifier.ParcelHelper;
import com.google.android.gms.internal.stable.RemoteBinderProxy;
import com.google.protobuf.CodedOutputStream;

import app.storage.PrefStore;

import logging.PusheLogger;

public class AppHelpers {

    /**
     * Adds j to the protobuf wire size of field i holding self, which is the tag bytes plus the
     * varint bytes; for example field 1 with 150 gives 1 + 2 = 3, so j = 4 returns 7. A negative
     * value takes ten value bytes, and a null self throws NullPointerException on unboxing.
     */
    public static int sizeOfInteger(Integer self, int i, int j){
        return CodedOutputStream.computeInt32Size(i, self.intValue()) + j;
    }

    public static int sizeOfLong(Long self, int i, int j){
        return CodedOutputStream.computeInt64Size(i, self.longValue()) + j;
    }

    /**
     * String.valueOf turns a null self into "null", so null counts as four characters plus i.
     */
    public static int lengthOfObject(Object self, int i){
        return String.valueOf(self).length() + i;
    }

    /**
     * Logs the message and cause, but the returned exception carries neither, and the caller must
     * throw it.
     */
    public static RemoteException newRemoteException(String str, Throwable th) {
        PusheLogger.logError(str, th);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after its binder is read, so the caller must not touch it again.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel){
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();

        return wrapper;
    }

    /**
     * Writes l under the key derived from str into the given store, then returns the result of
     * PrefStore.getInstance(context) rather than the argument it wrote to.
     */
    public static PrefStore initWithTimeout(String str, PrefStore prefStore, long l,
                                            Context context) {
        prefStore.putLong(Constants.a(str), l);

        return PrefStore.getInstance(context);
    }

    public static PrefStore initWithKey(String str, PrefStore prefStore, Context context) {
        prefStore.remove(Constants.a(str));

        return PrefStore.getInstance(context);
    }

    /**
     * j only sets the builder's starting capacity and does not cap the length; (16, "id=", 5)
     * gives "id=5".
     */
    public static String buildString(int j, String str, int i) {
        return new StringBuilder(j).append(str).append(i).toString();
    }

    public static String buildStringFull(int j, String tag1, int tag1val, String tag2, int tag2val){
        return new StringBuilder(j).append(tag1).append(tag1val).append(tag2).append(tag2val)
                .toString();
    }

    public static String buildStringPair(int i, String str1, String str2){
        return new StringBuilder(i).append(str1).append(str2).toString();
    }

    public static String buildStringTriple(int i, String str1, String str2, String str3){
        return new StringBuilder(i).append(str1).append(str2).append(str3).toString();
    }

    /**
     * The caller's builder is left holding the appended label as well as the returned text.
     */
    public static String appendLayoutState(RecyclerView receiver, StringBuilder stringBuilder){
        stringBuilder.append(receiver.exceptionLabel());

        return stringBuilder.toString();
    }

    public static String concatInt(String str1, int i){
        return str1 + i;
    }

    public static String concatLong(String str1, long i){
        return str1 + i;
    }

    public static String concatObject(String str1, Object obj){
        return str1 + obj;
    }

    public static String concatObjectSuffix(String str1, Object obj, String str2){
        return str1 + obj + str2;
    }

    public static String concatStrings(String obj, String str2){
        return obj + str2;
    }

    public static String appendObjectAndSuffix(StringBuilder stringBuilder , Object obj, String str2){
        stringBuilder.append(obj);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilder(String str){
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithParts(String str1, int i, String str2){
        return new StringBuilder().append(str1).append(i).append(str2);
    }

    /**
     * The interface is written into the parcel before the transaction with the given code, and any
     * RemoteException from the transaction reaches the caller.
     */
    public static void transactInterface(RemoteBinderProxy proxy, IInterface iInterface, int code)
            throws RemoteException {
        Parcel data = proxy.obtainInterfaceParcel();
        ParcelHelper.writeStrongInterface(data, iInterface);
        proxy.transactVoid(code, data);
    }

    /**
     * The tag is the last argument, str2, and the message is str1 followed by obj.
     */
    public static void logVerbose(String str1, Object obj, String str2){
        Log.v(str2, str1 + obj);
    }
}
