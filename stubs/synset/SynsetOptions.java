// Stand-in for the WordNet library's synset type (part of speech); hands on to extjwnl's POS.
package synset;

import net.sf.extjwnl.data.POS;

public enum SynsetOptions {
    NOUN(POS.NOUN),
    VERB(POS.VERB),
    ADJECTIVE(POS.ADJECTIVE),
    ADVERB(POS.ADVERB);

    // Every part of speech, in the order lookups return them.
    public static final SynsetOptions[] DEFAULT_OPTIONS = {NOUN, VERB, ADJECTIVE, ADVERB};

    // The part of speech a preload reads first.
    public static final SynsetOptions DEFAULT = NOUN;

    private final POS pos;

    SynsetOptions(POS pos) {
        this.pos = pos;
    }

    public POS getPos() {
        return pos;
    }

    // "noun", "verb", "adjective" or "adverb".
    public String getLabel() {
        return pos.getLabel();
    }
}
