/*
 * Builds a locale list that works on every API level. On API 24 and later it wraps a platform
 * LocaleList in LocaleListWrapper, and below that it uses LegacyLocaleList. Lookup, equality,
 * hashing and text are forwarded to that provider. forLanguageTags turns a comma-separated tag
 * string into locales for forLocales, and LocaleHelper decides whether one locale matches another.
 */
package locale;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import script.ScriptUtil;

public final class LocaleListCompat {
	/**
	 * Built from zero locales when the class loads. forLanguageTags returns this same instance for
	 * null or empty input.
	 */
	public static final LocaleListCompat EMPTY = LocaleListCompat.forLocales();
	public final LocaleListProvider localeList;

	public static LocaleListCompat forLocales(Locale ... locales) {
		if (Build.VERSION.SDK_INT >= 24) {
			LocaleList localeList = LocaleListCompat.Api24Impl.toLocaleList(locales);
			return new LocaleListCompat(new LocaleListWrapper(localeList));
		}
		return new LocaleListCompat(new LegacyLocaleList(locales));
	}

	public static LocaleListCompat forLanguageTags(String tags) {
		if (tags == null || tags.isEmpty()) {
			return EMPTY;
		}
		// A limit of -1 keeps empty pieces, so "en,,it" or a trailing comma gives an entry for
		// each empty tag instead of dropping it.
		String[] tagArray = tags.split(",", -1);
		int count = tagArray.length;
		Locale[] locales = new Locale[count];
		for (int i = 0; i < count; ++i) {
			locales[i] = LocaleHelper.forLanguageTag(tagArray[i]);
		}
		return LocaleListCompat.forLocales(locales);
	}

	public LocaleListCompat(LocaleListProvider localeList) {
		this.localeList = localeList;
	}

	public final Locale getLocale(int index) {
		return localeList.get(index);
	}

	/**
	 * Two lists are equal when their providers are equal. Any other argument, including null,
	 * gives false.
	 */
	public final boolean equals(Object object) {
		if (!(object instanceof LocaleListCompat)) {
			return false;
		}
		LocaleListCompat that = (LocaleListCompat)object;
		return localeList.equals(that.localeList);
	}

	public final int hashCode() {
		return localeList.hashCode();
	}

	public final String toString() {
		return localeList.toString();
	}

	/**
	 * Groups the API 24 LocaleList calls. Call them only when SDK_INT is at least 24, as
	 * forLocales does.
	 */
	public static final class Api24Impl {
		public static LocaleList getDefault() {
			return LocaleList.getDefault();
		}

		public static LocaleList getAdjustedDefault() {
			return LocaleList.getAdjustedDefault();
		}

		public static LocaleList toLocaleList(Locale ... locales) {
			return new LocaleList(locales);
		}
	}

	public static final class LocaleHelper {
		public static final Locale[] PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};

		public static Locale forLanguageTag(String tag) {
			return Locale.forLanguageTag(tag);
		}

		/**
		 * Equal locales always match, and different languages never do. A locale listed in
		 * PSEUDO_LOCALES on either side matches only exactly. Otherwise the scripts are
		 * compared. With no script, an empty country matches any country of like.
		 */
		public static boolean matchesLocale(Locale locale, Locale like) {
			if (locale.equals(like)) {
				return true;
			}
			if (!locale.getLanguage().equals(like.getLanguage())) {
				return false;
			}
			// Example: locale en-XA against like en-US passes the equality and language checks,
			// then returns false here because en-XA is listed.
			boolean localeIsPseudo = false;
			for (Locale pseudoLocale : PSEUDO_LOCALES) {
				if (!pseudoLocale.equals(locale)) continue;
				localeIsPseudo = true;
				break;
			}
			if (localeIsPseudo) {
				return false;
			}
			boolean likeIsPseudo = false;
			for (Locale pseudoLocale : PSEUDO_LOCALES) {
				if (!pseudoLocale.equals(like)) continue;
				likeIsPseudo = true;
				break;
			}
			if (likeIsPseudo) {
				return false;
			}
			String script = ScriptUtil.getScript(locale);
			// For example, if getScript gives an empty script for locale fr, it matches fr-CA
			// because its own country is empty.
			if (script.isEmpty()) {
				String country = locale.getCountry();
				return country.isEmpty() || country.equals(like.getCountry());
			}
			return script.equals(ScriptUtil.getScript(like));
		}
	}
}
