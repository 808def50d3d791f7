// Stand-in for Brigadier Suggestions: a sorted, duplicate-free list of completion texts.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private static final Comparator<String> ORDER =
            String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private final List<String> list;

    Suggestions(Collection<String> texts) {
        List<String> sorted = new ArrayList<>(new LinkedHashSet<>(texts));
        sorted.sort(ORDER);
        this.list = List.copyOf(sorted);
    }

    /**
     * Plain strings here; Brigadier holds Suggestion objects with ranges.
     */
    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Union of several suggestion sets for the same input. */
    public static Suggestions merge(String input, Collection<Suggestions> suggestions) {
        // Input is unused here; Brigadier widens each suggestion's range with it.
        List<String> all = new ArrayList<>();
        for (Suggestions s : suggestions) {
            all.addAll(s.getList());
        }
        return all.isEmpty() ? EMPTY : new Suggestions(all);
    }

    @Override
    public String toString() {
        return "Suggestions" + list;
    }
}
