/*
 * Checks StarDictDictionary against small StarDict files written into the host's dictionary
 * folder. load() turns them into a dictionary that lookupWord and suggestWords then answer from,
 * and it leaves an edge.cdi file beside them. Before each test the "edge" dictionary is written
 * and loaded: four headwords, two of which differ only in case, and a .syn with one working
 * synonym and one that points past the index. The tests cover case-insensitive matching at both
 * ends of the sorted index, synonyms, the suggestion limit and the null reply once the .cdi is
 * gone. A separately written "wide" dictionary checks 64-bit offsets.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylalor.colordict.data.SearchEntry;
import com.sylalor.colordict.data.StarDictDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The .cdi binary search and the .idx/.syn reading that suggestions and lookups rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StarDictIndexTest {
    StarDictDictionary store;

    @Before
    public void load() throws Exception {
        // "zzz" names no headword: its entry number (0xffffffff) lies past the end of the .idx.
        StarDictFiles.write(Host.dictData(), "edge", "Edge", "m", new String[][] {
                {"Apple", "capital"}, {"apple", "small"}, {"banana", "yellow"}, {"zoo", "animals"}},
                new String[][] {{"fruit", "banana"}, {"zzz", "none"}});
        // A fresh store is made for every test, because @Before runs again before each one.
        store = new StarDictDictionary(Host.context());
        // load must run before any lookup or suggestion, since it writes edge.cdi, which
        // suggestWords needs (see the last step of the suggestion test).
        store.load("edge");
    }

    @Test
    public void lookupsFindEveryEqualEntryAndNothingBeyondEitherEnd() {
        // "APPLE" equals both "Apple" and "apple" once case is ignored, so both articles come
        // back, in the order they were written.
        assertEquals(Arrays.asList("capital", "small"), articles("APPLE"));
        assertEquals(Arrays.asList("animals"), articles("zoo"));
        // "aa" sorts before the first headword and "zzzz" after the last, so the search has to
        // stop at either end with no match instead of stepping out of range.
        assertEquals(Arrays.asList(), articles("aa"));
        assertEquals(Arrays.asList(), articles("zzzz"));
        // "b" is only a prefix of "banana": lookups need the whole word, while suggestions take
        // prefixes.
        assertEquals(Arrays.asList(), articles("b"));
        // "fruit" is found only through the .syn file, so the result names the headword it points
        // to and is flagged as a synonym hit.
        SearchEntry[] fruit = store.lookupWord("edge", "fruit");
        assertEquals("banana", fruit[0].keyword);
        assertTrue(fruit[0].fromSynonym);
        // The synonym with the out-of-range entry number gives an empty result rather than an
        // exception.
        assertEquals(Arrays.asList(), articles("zzz"));
    }

    @Test
    public void suggestionsTakePrefixesFromBothFilesUpToTheLimit() {
        // Both case variants match "ap". The comparison uses sets because the order of suggestions
        // is not asserted.
        assertEquals(set("Apple", "apple"), set(store.suggestWords(10, "edge", "ap")));
        // "zzz" comes from the .syn and is suggested even though looking it up finds nothing.
        assertEquals(set("zoo", "zzz"), set(store.suggestWords(10, "edge", "z")));
        assertEquals(set("banana"), set(store.suggestWords(10, "edge", "BAN")));
        // An empty prefix matches everything: 4 headwords plus 2 synonyms make 6, which is under
        // the limit of 10.
        assertEquals(6, store.suggestWords(10, "edge", "").length);
        // "a" matches "Apple" and "apple", and the limit of 1 cuts that down to a single
        // suggestion.
        assertEquals(1, store.suggestWords(1, "edge", "a").length);
        // No match gives an empty array. Without the .cdi (line below), the reply is null instead,
        // so a caller can tell a missing index from a miss.
        assertEquals(0, store.suggestWords(10, "edge", "c").length);
        assertTrue(new File(Host.dictData(), "edge.cdi").delete());
        assertEquals(null, store.suggestWords(10, "edge", "a"));
    }

    @Test
    public void sixtyFourBitOffsetsReadTheirArticles() throws Exception {
        // Each .idx entry is the UTF-8 word, a NUL, the offset into .dict and the article size.
        // DataOutputStream writes them big-endian.
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(idx);
        out.write("alpha\0".getBytes(StandardCharsets.UTF_8));
        // The offset is 8 bytes because the .ifo below says idxoffsetbits=64, while the size stays
        // a 4-byte int.
        out.writeLong(0);
        out.writeInt(5);
        out.write("beta\0".getBytes(StandardCharsets.UTF_8));
        out.writeLong(5);
        out.writeInt(6);
        File dir = Host.dictData();
        Files.write(new File(dir, "wide.ifo").toPath(), ("StarDict's dict ifo file\nversion=3.0.0\n"
                + "bookname=Wide\nwordcount=2\nidxoffsetbits=64\nsametypesequence=m\n")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "wide.idx").toPath(), idx.toByteArray());
        // With "firstsecond", alpha's entry (offset 0, size 5) reads "first" and beta's (offset 5,
        // size 6) reads "second". With sametypesequence=m, the data carries the text alone.
        Files.write(new File(dir, "wide.dict").toPath(), "firstsecond".getBytes(StandardCharsets.UTF_8));
        // The same store now holds a second dictionary, and lookups pick one by name ("wide" or
        // "edge").
        store.load("wide");
        assertEquals("first", store.lookupWord("wide", "alpha")[0].meaning);
        assertEquals("second", store.lookupWord("wide", "beta")[0].meaning);
    }

    /**
     * Collects the meaning of every entry that lookupWord returns for the "edge" dictionary,
     * keeping the returned order.
     */
    List<String> articles(String word) {
        List<String> articles = new ArrayList<>();
        for (SearchEntry entry : store.lookupWord("edge", word)) {
            articles.add(entry.meaning);
        }
        return articles;
    }

    /**
     * Lets suggestion results be compared without regard to their order.
     */
    static TreeSet<String> set(String... words) {
        return new TreeSet<>(Arrays.asList(words));
    }
}
