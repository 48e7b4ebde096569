package com.sylalor.colordict.data;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders SearchEntry items by keyword using the default locale's collator; the cast fails for any
 * other type.
 */
public final class WordComparator implements Comparator {

    Collator collator;

    public WordComparator()
    {
        collator = Collator.getInstance();

        try {
            // If this setting is rejected, the collator keeps its default decomposition.
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        } catch (IllegalArgumentException e) {
        }
        // At IDENTICAL strength, only fully identical keywords compare as equal.
        collator.setStrength(Collator.IDENTICAL);
    }

        @Override
        public final int compare (Object o1, Object o2)
        {
                SearchEntry item1 = (SearchEntry)o1;
                SearchEntry item2 = (SearchEntry)o2;
                String keyword1 = item1.keyword;
                String keyword2 = item2.keyword;
                return collator.compare(keyword1, keyword2);
        }

}
