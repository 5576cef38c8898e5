/*
 * Exposes diff-match-patch under the snake_case names patch_fromText and patch_apply, wrapping
 * each library patch in the nested Patch type.
 */
package com.melrador.sdk.android.patch;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;
import java.util.List;

/**
 * The name the JS merge calls, handing on to the served diff-match-patch library
 * (org.bitbucket.cowwoc:diff-match-patch).
 */
public class diff_match_patch {

    private final DiffMatchPatch dmp = new DiffMatchPatch();

    public static class Patch {
        final DiffMatchPatch.Patch patch;

        Patch(DiffMatchPatch.Patch patch) {
            this.patch = patch;
        }
    }

    public List<Patch> patch_fromText(String textline) throws IllegalArgumentException {
        LinkedList<Patch> patches = new LinkedList<>();
        // Parse errors from the library propagate, and the wrapped list keeps the order of the
        // patches in the text.
        for (DiffMatchPatch.Patch p : dmp.patchFromText(textline)) {
            patches.add(new Patch(p));
        }
        return patches;
    }

    public Object[] patch_apply(LinkedList<Patch> patches, String text) {
        LinkedList<DiffMatchPatch.Patch> list = new LinkedList<>();
        for (Patch p : patches) {
            list.add(p.patch);
        }
        // Returns the library's result unchanged: the patched text followed by one boolean per
        // patch that tells whether that patch applied.
        return dmp.patchApply(list, text);
    }
}
