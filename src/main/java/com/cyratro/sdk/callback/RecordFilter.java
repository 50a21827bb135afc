/*
 * Callback that decides, given a context, whether to accept a Candidate.
 */
package com.cyratro.sdk.callback;

import android.content.Context;

public interface RecordFilter {
    boolean accept(Context context, Candidate candidate);
}
