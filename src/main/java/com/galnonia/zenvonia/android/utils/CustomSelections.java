/*
 * Keeps a set of extra string values for each element id in the private "customValues" preferences
 * file. add and remove read the stored set, change a copy and write it back, and values reads it.
 */
package com.galnonia.zenvonia.android.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class CustomSelections {

    public static void add(final Context context, final String elemId, final String customValue) {
        // The set returned by getStringSet must not be modified in place, hence the copy; a key
        // with nothing stored starts from an empty set.
        final Set<String> vals = new HashSet<String>(context.getSharedPreferences("customValues", Context.MODE_PRIVATE).getStringSet(elemId, new HashSet<String>()));
        vals.add(customValue);
        context.getSharedPreferences("customValues", Context.MODE_PRIVATE).edit().remove(elemId).apply();
        context.getSharedPreferences("customValues", Context.MODE_PRIVATE).edit().putStringSet(elemId, vals).apply();

    }

    public static void remove(final Context context, final String elemId, final String value) {
        final Set<String> vals = new HashSet<String>(context.getSharedPreferences("customValues", Context.MODE_PRIVATE).getStringSet(elemId, new HashSet<String>()));
        vals.remove(value);
        context.getSharedPreferences("customValues", Context.MODE_PRIVATE).edit().remove(elemId).apply();
        context.getSharedPreferences("customValues", Context.MODE_PRIVATE).edit().putStringSet(elemId, vals).apply();
    }

    public static Set<String> values(final Context context, final String elemId) {
        // Returns the stored set itself, which callers must not change; it is empty when nothing
        // is stored for elemId.
        return context.getSharedPreferences("customValues", Context.MODE_PRIVATE).getStringSet(elemId, new HashSet<String>());
    }

}
