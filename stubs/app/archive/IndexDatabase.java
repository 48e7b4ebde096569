// Stand-in for the WordNet library's file database; hands on to extjwnl's file-backed dictionary,
// opened once from the folder named by the system property wordnet.database.dir.
package app.archive;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.dictionary.Dictionary;

import synset.SynsetOptions;

public final class IndexDatabase {

    private static IndexDatabase instance = null;

    private Dictionary dictionary;

    private IndexDatabase() {
    }

    public static synchronized IndexDatabase getInstance() {
        if (instance == null) {
            instance = new IndexDatabase();
        }
        return instance;
    }

    synchronized Dictionary getDictionary() throws IndexException {
        if (dictionary == null) {
            String dir = System.getProperty("wordnet.database.dir");
            try {
                dictionary = Dictionary.getFileBackedInstance(dir);
            } catch (JWNLException e) {
                throw new IndexException("Cannot open the WordNet database in " + dir, e);
            }
        }
        return dictionary;
    }

    // Opens the database and reads the first index entry of the given part of speech, so a
    // later lookup finds the files ready.
    public void preload(SynsetOptions options) throws IndexException {
        Dictionary dict = getDictionary();
        try {
            dict.getIndexWordIterator(options.getPos()).hasNext();
        } catch (JWNLException e) {
            throw new IndexException("Cannot read the " + options.getLabel() + " index", e);
        }
    }
}
