package com.ralverix.haptic.sync;

import android.os.Parcel;

/**
 * One pattern-list entry as SyncPlayer sends it: its {@code "Pattern": [...]} text.
 */
public class ParcelPattern {
    public final String content;

    public ParcelPattern(Parcel parcel) {
        content = parcel.readString();
    }
}
