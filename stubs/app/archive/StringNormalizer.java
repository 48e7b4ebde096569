// Stand-in for the WordNet library's word-form normalizer: WordNet files store words in lower case
// with '_' for spaces.
package app.archive;

import java.util.Locale;

public final class StringNormalizer {

    private StringNormalizer() {
    }

    public static String normalize(String word) {
        return word.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    public static String denormalize(String word) {
        return word.replace('_', ' ');
    }
}
