package locale;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import script.ScriptUtil;

public final class LocaleListCompat {
	public static final LocaleListCompat EMPTY = LocaleListCompat.forLocales();
	public final LocaleListProvider localeList;

	/**
	 * On API 24 and later this wraps a platform LocaleList. Older versions use LegacyLocaleList.
	 * Callers see only LocaleListProvider either way.
	 */
	public static LocaleListCompat forLocales(Locale ... locales) {
		if (Build.VERSION.SDK_INT >= 24) {
			LocaleList localeList = LocaleListCompat.Api24Impl.toLocaleList(locales);
			return new LocaleListCompat(new LocaleListWrapper(localeList));
		}
		return new LocaleListCompat(new LegacyLocaleList(locales));
	}

	public static LocaleListCompat forLanguageTags(String string) {
		// Null or empty input returns the shared EMPTY instance and never allocates a new list.
		if (string == null || string.isEmpty()) {
			return EMPTY;
		}
		// A limit of -1 keeps trailing empty fields, so "en,it," gives three entries, the last
		// parsed from an empty tag.
		String[] stringArray = string.split(",", -1);
		int n = stringArray.length;
		Locale[] localeArray = new Locale[n];
		for (int i = 0; i < n; ++i) {
			localeArray[i] = LocaleHelper.forLanguageTag(stringArray[i]);
		}
		return LocaleListCompat.forLocales(localeArray);
	}

	public LocaleListCompat(LocaleListProvider localeList) {
		this.localeList = localeList;
	}

	public final Locale getLocale(int n) {
		return localeList.get(n);
	}

	/**
	 * Two compats are equal exactly when their providers are equal. Hashing and printing follow
	 * the same provider.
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

	public static final class Api24Impl {
		public static LocaleList getDefault() {
			return LocaleList.getDefault();
		}

		public static LocaleList getAdjustedDefault() {
			return LocaleList.getAdjustedDefault();
		}

		public static LocaleList toLocaleList(Locale ... localeArray) {
			return new LocaleList(localeArray);
		}
	}

	public static final class LocaleHelper {
		public static final Locale[] SUPPORTED_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};

		public static Locale forLanguageTag(String string) {
			return Locale.forLanguageTag(string);
		}

		/**
		 * Equal locales always match, and different languages never do. A locale listed in
		 * SUPPORTED_LOCALES on either side matches only exactly. Otherwise the scripts are
		 * compared. With no script, an empty country matches any country of like.
		 */
		public static boolean matchesLocale(Locale locale, Locale like) {
			if (locale.equals(like)) {
				return true;
			}
			if (!locale.getLanguage().equals(like.getLanguage())) {
				return false;
			}
			boolean scriptMatches = false;
			for (Locale localeA : SUPPORTED_LOCALES) {
				if (!localeA.equals(locale)) continue;
				scriptMatches = true;
				break;
			}
			if (scriptMatches) {
				return false;
			}
			boolean scriptMatchesLike = false;
			for (Locale localeB : SUPPORTED_LOCALES) {
				if (!localeB.equals(like)) continue;
				scriptMatchesLike = true;
				break;
			}
			if (scriptMatchesLike) {
				return false;
			}
			String script = ScriptUtil.getScript(locale);
			if (script.isEmpty()) {
				String mCountry = locale.getCountry();
				return mCountry.isEmpty() || mCountry.equals(like.getCountry());
			}
			return script.equals(ScriptUtil.getScript(like));
		}
	}
}
