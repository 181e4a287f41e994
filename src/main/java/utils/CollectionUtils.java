/*
 * Wraps collection and array calls so a null container acts as empty, and an out-of-range index
 * yields null or the caller's default instead of throwing.
 */
package utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection and array reads; out of range gives null or the default.
 */
public class CollectionUtils {
    public static <T> void addAll(Collection<T> target, Collection<? extends T> source) {
        if (target != null && source != null) {
            target.addAll(source);
        }
    }

    /** Replaces target's content with source's. */
    public static <T> void setAll(List<T> target, List<? extends T> source) {
        if (target == null) {
            return;
        }
        // Cleared first, so a null source leaves target empty rather than unchanged.
        target.clear();
        addAll(target, source);
    }

    public static <T> T getItem(List<T> list, int index) {
        // Negative indexes are checked too, so for a three-item list both -1 and 3 give null.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> int length(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> T getElement(T[] array, int index) {
        // length() already treats a null array as size 0, so any index into null gives null.
        return index < 0 || index >= length(array) ? null : array[index];
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static int getOrDefault(int[] array, int index, int def) {
        // For example, getOrDefault(new int[]{5}, 1, -1) returns -1.
        return array == null || index < 0 || index >= array.length ? def : array[index];
    }
}
