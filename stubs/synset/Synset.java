// Stand-in for the WordNet library's synset; reads its parts from an extjwnl synset.
package synset;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerTarget;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Word;

import java.util.ArrayList;
import java.util.List;

public final class Synset {

    private final SynsetOptions type;

    private final String definition;

    private final String[] examples;

    // The lemmas of the synset's words, in synset order.
    private final String[] synonyms;

    // antonyms[i] belongs to synonyms[i].
    private final SynonymEntry[][] antonyms;

    public Synset(SynsetOptions type, net.sf.extjwnl.data.Synset synset) throws JWNLException {
        this.type = type;

        // A gloss reads: definition; "example"; "example"
        String gloss = synset.getGloss();
        int quote = gloss.indexOf('"');
        String def = (quote < 0 ? gloss : gloss.substring(0, quote)).trim();
        while (def.endsWith(";")) {
            def = def.substring(0, def.length() - 1).trim();
        }
        definition = def;

        ArrayList<String> exampleList = new ArrayList<String>();
        while (quote >= 0) {
            int end = gloss.indexOf('"', quote + 1);
            if (end < 0) {
                break;
            }
            exampleList.add(gloss.substring(quote + 1, end));
            quote = gloss.indexOf('"', end + 1);
        }
        examples = exampleList.toArray(new String[0]);

        // Antonym pointers of the whole synset apply to each of its words.
        ArrayList<SynonymEntry> synsetAntonyms = new ArrayList<SynonymEntry>();
        for (Pointer pointer : synset.getPointers(PointerType.ANTONYM)) {
            if (pointer.getSource() instanceof net.sf.extjwnl.data.Synset) {
                addLemmas(synsetAntonyms, pointer.getTarget());
            }
        }

        List<Word> words = synset.getWords();
        synonyms = new String[words.size()];
        antonyms = new SynonymEntry[words.size()][];
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            synonyms[i] = word.getLemma();

            ArrayList<SynonymEntry> wordAntonyms = new ArrayList<SynonymEntry>();
            for (Pointer pointer : word.getPointers(PointerType.ANTONYM)) {
                addLemmas(wordAntonyms, pointer.getTarget());
            }
            wordAntonyms.addAll(synsetAntonyms);
            antonyms[i] = wordAntonyms.toArray(new SynonymEntry[0]);
        }
    }

    private static void addLemmas(ArrayList<SynonymEntry> list, PointerTarget target) {
        if (target instanceof Word) {
            list.add(new SynonymEntry(((Word) target).getLemma()));
        } else if (target instanceof net.sf.extjwnl.data.Synset) {
            for (Word word : ((net.sf.extjwnl.data.Synset) target).getWords()) {
                list.add(new SynonymEntry(word.getLemma()));
            }
        }
    }

    public SynsetOptions getType() {
        return type;
    }

    public String getDefinition() {
        return definition;
    }

    public String[] getExamples() {
        return examples;
    }

    public String[] getSynonyms() {
        return synonyms;
    }

    // Empty when the word is not in this synset or has no antonym.
    public SynonymEntry[] getAntonyms(String word) {
        for (int i = 0; i < synonyms.length; i++) {
            if (synonyms[i].equals(word)) {
                return antonyms[i];
            }
        }
        return new SynonymEntry[0];
    }
}
