/*
 * Keeps emoji processing on a TextView in step with an on/off flag: it inserts or removes an
 * EmojiInputFilter in the view's filter array and wraps or unwraps its transformation method in an
 * EmojiTransformationMethod. The constructor always installs a DisabledHelper, which holds an
 * EnabledHelper for the same view. The DisabledHelper forwards the filter, transformation and
 * setEnabled calls only while androidx.emoji2.text.f_2.j is non-null, and otherwise hands the
 * input back unchanged. EnabledHelper.setEnabled first stores the flag and then pushes both the
 * transformation and the filters back onto the TextView.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {
  public final EmojiHelperBase helper;

  /**
   * Throws on a null view before any helper is built, so every helper created here holds a
   * non-null TextView.
   */
  public EmojiTextViewHelper(TextView textView) {
    if (textView == null) {
      throw new NullPointerException("textView cannot be null");
    }
    helper = new DisabledHelper(textView);
  }

  public static final class EnabledHelper extends EmojiHelperBase {
    public final TextView textView;
    /**
     * Starts true; wrapTransformation and applyFilters choose their branch by reading this flag.
     */
    public boolean enabled;
    /**
     * The single filter this helper adds; the enabled branch finds it by reference, so an equal
     * but different EmojiInputFilter does not count as present.
     */
    public final EmojiInputFilter filter;
    public EnabledHelper(TextView textView)
    {
         this.textView = textView;
         enabled       = true;
         filter        = new EmojiInputFilter(textView);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters)
    {
        // Disabled: removes every EmojiInputFilter by type, not only this helper's own, and
        // returns the same array when none is found.
        if (!enabled)
        {
            // Keyed by array index so the copy loop can test each position with indexOfKey.
            SparseArray<InputFilter> toRemove = new SparseArray<InputFilter>(1);

            for (int i = 0; i < filters.length; ++i)
            {
                if (filters[i] instanceof EmojiInputFilter)
                {
                    toRemove.put(i, filters[i]);
                }
            }

            if (toRemove.size() != 0)
            {
                int originalLength = filters.length;
                InputFilter[] kept = new InputFilter[filters.length - toRemove.size()];

                // dropped counts the filters taken out and shifts later ones left: [A, E, B] with E
                // at index 1 gives [A, B].
                int dropped = 0;
                for (int i = 0; i < originalLength; ++i)
                {
                    if (toRemove.indexOfKey(i) < 0) kept[i - dropped] = filters[i];
                    else
                        ++dropped;
                }
                filters = kept;
            }
            return filters;
        }

        // Enabled: returns the input array if this exact filter is already in it, otherwise a copy
        // with the filter appended, e.g. [A, B] becomes [A, B, filter].
        int length = filters.length;
        for (int i = 0; i < length; ++i)
        {
            if (filters[i] == filter)
            {
                return filters;
            }
        }
        InputFilter [] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, length);
        newFilters[length] = filter;
        return newFilters;
    }
    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
    @Override
    public final void applyTransformation(boolean listenerSet)
    {
        // With listenerSet false the current transformation method is left as it is.
        if (listenerSet) {
            textView.setTransformationMethod(wrapTransformation(textView.getTransformationMethod()));
        }
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
        // The flag is set first because both calls below read it to decide whether to wrap or
        // strip.
        this.enabled = enabled;
        TextView textView = this.textView;
        textView.setTransformationMethod(wrapTransformation(textView.getTransformationMethod()));
        textView.setFilters(applyFilters(textView.getFilters()));
    }
    @Override
    public final TransformationMethod wrapTransformation(TransformationMethod transformationMethod)
    {
        if (enabled)
        {
            // Already wrapped methods are not wrapped twice, and a password transformation is
            // returned untouched.
            return !(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod) ? new EmojiTransformationMethod(transformationMethod) : transformationMethod;
        }
        if (transformationMethod instanceof EmojiTransformationMethod)
        {
            // Unwrapping goes one level only, which is enough because the enabled branch never
            // wraps an EmojiTransformationMethod.
            return ((EmojiTransformationMethod)transformationMethod).originalMethod;
        }
        return transformationMethod;
    }
}
  // Delegates to the enabled helper only once the emoji compat instance is set up
  public static final class DisabledHelper extends EmojiHelperBase
  {
    /**
     * Built eagerly for the same TextView, so its flag exists even while nothing is forwarded.
     */
    public final EnabledHelper enabledHelper;

    public DisabledHelper(TextView textView)
    {
         enabledHelper = new EnabledHelper(textView);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] filters)
    {
        return androidx.emoji2.text.f_2.j != null ? enabledHelper.applyFilters(filters) : filters;
    }
    @Override
    public final boolean isEnabled()
    {
        // Not gated: reports the stored flag whether or not androidx.emoji2.text.f_2.j is set.
        return enabledHelper.enabled;
    }
    @Override
    public final void applyTransformation(boolean listenerSet)
    {
        if (androidx.emoji2.text.f_2.j != null) {
            enabledHelper.applyTransformation(listenerSet);
        }
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        if (androidx.emoji2.text.f_2.j != null) {
          enabledHelper.setEnabled(enabled);
        } else {
          // Only records the flag without touching the view; later forwarded calls use it once
          // androidx.emoji2.text.f_2.j is non-null.
          enabledHelper.enabled = enabled;
        }
    }
    @Override
    public final TransformationMethod wrapTransformation(TransformationMethod transformationMethod)
    {
        return androidx.emoji2.text.f_2.j != null ? enabledHelper.wrapTransformation(transformationMethod) : transformationMethod;
    }
  }
  /**
   * Each method here throws a NullPointerException via throw null unless overridden, and both
   * subclasses override all five.
   */
  public static class EmojiHelperBase
  {
      public InputFilter[] applyFilters(InputFilter [] filters)
      {
        throw null;
      }
      public boolean isEnabled()
      {
        throw null;
      }
      public void applyTransformation(boolean listenerSet)
      {
        throw null;
      }
      public void setEnabled(boolean enabled)
      {
        throw null;
      }
      public TransformationMethod wrapTransformation(TransformationMethod transformationMethod)
      {
        throw null;
      }
    }
}
