// Stand-in for the android-job library's JobApi: the scheduling back ends.
package com.evernote.android.job;

public enum JobApi {
    GCM
}
