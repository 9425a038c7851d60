/*
 * Adapts a platform LocaleList to LocaleListProvider for LocaleListCompat on API 24 and later.
 * Lookup, size, emptiness, tags, hashing and text all delegate to the wrapped list. getLocaleList
 * returns that list so equals can compare it with another provider's list.
 */
package locale;

import android.os.LocaleList;

import com.google.android.gms.internal.ads.ma0;

import java.util.Locale;

public final class LocaleListWrapper
implements LocaleListProvider {
	public final LocaleList localeList;

	/**
	 * The argument must be a LocaleList, or the cast throws ClassCastException.
	 */
	public LocaleListWrapper(Object object) {
		localeList = (LocaleList)object;
	}

	@Override
	public final boolean equals(Object object) {
		return ma0.c(((LocaleListProvider)object).getLocaleList(), localeList);
	}

	@Override
	public final Locale get(int index) {
		return localeList.get(index);
	}

	@Override
	public final Object getLocaleList() {
		return localeList;
	}

	@Override
	public final int hashCode() {
		return localeList.hashCode();
	}

	@Override
	public final boolean isEmpty() {
		return localeList.isEmpty();
	}

	@Override
	public final int size() {
		return localeList.size();
	}

	@Override
	public final String toLanguageTags() {
		return localeList.toLanguageTags();
	}

	@Override
	public final String toString() {
		return localeList.toString();
	}
}
