// Stand-in for the WordNet library's word sense (a word in a synset); holds the word's lemma.
package synset;

public final class SynonymEntry {

    private final String word;

    public SynonymEntry(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
