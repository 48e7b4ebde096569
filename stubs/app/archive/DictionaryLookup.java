// Stand-in for the WordNet library's synset lookup; hands on to extjwnl.
package app.archive;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.dictionary.Dictionary;

import synset.Synset;
import synset.SynsetOptions;

import java.util.ArrayList;

public final class DictionaryLookup {

    private static DictionaryLookup instance = null;

    private DictionaryLookup() {
    }

    public static synchronized DictionaryLookup getInstance() {
        if (instance == null) {
            instance = new DictionaryLookup();
        }
        return instance;
    }

    /**
     * The synsets of the word in each part of speech of types, in that order, each part in sense
     * order. An inflected form ("geese", "ran") finds its base form's synsets; a phrase missing
     * from a part of speech may find the entries of its words there.
     */
    public Synset[] findSynsets(String word, SynsetOptions[] types) throws IndexException {
        Dictionary dictionary = IndexDatabase.getInstance().getDictionary();
        ArrayList<Synset> synsets = new ArrayList<Synset>();
        try {
            for (SynsetOptions type : types) {
                IndexWord indexWord = dictionary.lookupIndexWord(type.getPos(), word);
                if (indexWord == null) {
                    continue;
                }
                for (net.sf.extjwnl.data.Synset sense : indexWord.getSenses()) {
                    synsets.add(new Synset(type, sense));
                }
            }
        } catch (JWNLException e) {
            throw new IndexException("Cannot look up " + word, e);
        }
        return synsets.toArray(new Synset[0]);
    }
}
