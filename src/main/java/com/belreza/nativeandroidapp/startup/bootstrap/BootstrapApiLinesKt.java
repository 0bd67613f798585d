/*
 * Chooses the API root URLs for the startup bootstrap request and which entry to try first. Each
 * candidate goes through UrlSanitizer and gets a trailing slash, and any entry the sanitizer
 * rejects is dropped. Signed lines are used whenever at least one survives; otherwise the built-in
 * seeds are used. In both cases the starting index falls back to 0 when the preferred entry is not
 * found.
 */
package com.belreza.nativeandroidapp.startup.bootstrap;

import app.network.UrlSanitizer;

import app.runtime.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BootstrapApiLinesKt {
    public static final BootstrapApiLines selectBootstrapApiLines(List<String> signedLines, Integer selectedIndex, List<String> builtInSeeds, String preferredSeed) {
        Intrinsics.checkNotNullParameter("signedLines", signedLines);
        Intrinsics.checkNotNullParameter("builtInSeeds", builtInSeeds);
        Collection seedRoots = new ArrayList();
        for (String seed : builtInSeeds) {
            String approvedRoot;
            String sanitized = UrlSanitizer.instance.sanitizeUrl(seed);
            if (sanitized != null) {
                approvedRoot = sanitized.concat("/");
            } else {
                approvedRoot = null;
            }
            if (approvedRoot != null) {
                seedRoots.add(approvedRoot);
            }
        }
        List seeds = CollectionsKt.toList(seedRoots);
        // At least one built-in seed must sanitize, even when the signed lines end up being used,
        // or IllegalArgumentException is thrown.
        if (!(!seeds.isEmpty())) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        Collection lineRoots = new ArrayList();
        for (String line : signedLines) {
            String lineRoot;
            String sanitizedLine = UrlSanitizer.instance.sanitizeUrl(line);
            if (sanitizedLine != null) {
                lineRoot = sanitizedLine.concat("/");
            } else {
                lineRoot = null;
            }
            if (lineRoot != null) {
                lineRoots.add(lineRoot);
            }
        }
        List<String> list = CollectionsKt.toList(lineRoots);
        if (!list.isEmpty()) {
            int index;
            String selectedRoot;
            // The index is looked up in the raw signedLines, not the filtered list, so after a
            // dropped line it may name a different root. A null index means 0, and an out-of-range
            // index yields null.
            String selectedLine = (String) CollectionsKt.getOrNull(signedLines, selectedIndex != null ? selectedIndex.intValue() : 0);
            if (selectedLine != null) {
                String sanitizedSelected = UrlSanitizer.instance.sanitizeUrl(selectedLine);
                if (sanitizedSelected != null) {
                    selectedRoot = sanitizedSelected.concat("/");
                } else {
                    selectedRoot = null;
                }
            } else {
                selectedRoot = null;
            }
            index = list.indexOf(selectedRoot);
            // A selected root that is missing from the list, including null, gives -1 and is
            // clamped to the first line.
            if (index < 0) {
                index = 0;
            }
            return new BootstrapApiLines(list, index);
        }
        String preferredRoot;
        if (preferredSeed != null) {
            String sanitizedPreferred = UrlSanitizer.instance.sanitizeUrl(preferredSeed);
            if (sanitizedPreferred != null) {
                preferredRoot = sanitizedPreferred.concat("/");
            } else {
                preferredRoot = null;
            }
        } else {
            preferredRoot = null;
        }
        // Example: seeds [a/, b/] with preferredSeed b gives index 1, while a null or unmatched
        // preference gives 0.
        int indexOf = seeds.indexOf(preferredRoot);
        if (indexOf < 0) {
            indexOf = 0;
        }
        return new BootstrapApiLines(seeds, indexOf);
    }
}
