/*
 * Carries a version, label, flags, tag and entry list across a Parcel, with writing delegated to
 * the creator's static write and reading to CREATOR.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ParcelableClientSettingsCreator;

public final class ClientSettings$ParcelableClientSettings implements SafeParcelable {
	public static final ParcelableClientSettingsCreator CREATOR = new ParcelableClientSettingsCreator();
	public final String label;
	public final int flags;
	public final List entries;
	public final String tag;
	public final int version;

	public ClientSettings$ParcelableClientSettings(int version, String label, List list, int flags, String tag) {
		entries = new ArrayList();
		this.version = version;
		this.label = label;
		// Copies the elements into a fresh list, so later edits to the caller's list are not seen
		// here; a null list throws NullPointerException.
		entries.addAll(list);
		this.flags = flags;
		this.tag = tag;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		// The write flags in i are not passed on.
		ParcelableClientSettingsCreator.write(this, parcel);
	}
}
