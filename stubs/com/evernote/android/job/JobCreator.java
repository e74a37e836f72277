// Stand-in for the android-job library's JobCreator.
package com.evernote.android.job;

public interface JobCreator {
    /** The job for this tag, or null when this creator does not know it. */
    Job create(String tag);
}
