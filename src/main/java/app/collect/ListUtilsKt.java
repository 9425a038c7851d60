/*
 * Copies a Kotlin Sequence into a List, returning the shared EmptyList for no items, an immutable
 * singleton list for one item, and the filled ArrayList otherwise.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class ListUtilsKt extends SequencesBase {
	public static final List toList(final Sequence source) {
		final ArrayList<Object> destination = new ArrayList<Object>();
		final Iterator iterator = source.iterator();
	
		while (iterator.hasNext()) {
			final Object item = iterator.next();
			destination.add(item);
		}
		
		final List result;
		// Only results with two or more items are mutable ArrayLists, so callers cannot count on
		// adding to the returned list.
		switch (destination.size()) {
			case 0:
				result = EmptyList.INSTANCE;
				break;
			case 1:
				result = Collections.singletonList(destination.get(0));
				Intrinsics.checkNotNullExpressionValue(result, "singletonList(element)");
				break;
			default:
				result = destination;
		}

		return result;
	}
}
