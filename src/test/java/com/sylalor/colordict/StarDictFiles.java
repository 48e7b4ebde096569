/*
 * Builds the StarDict files in memory and writes them in one go. Entries are sorted by headword
 * ignoring case, each article is appended to .dict, and its headword, offset and length go into
 * .idx. The .ifo records the word count and the .idx size. An optional .syn maps each synonym to
 * its headword's position in that sorted order.
 */
package com.sylalor.colordict;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writes a small StarDict dictionary (.ifo, .idx, .dict, optional .syn) for tests and starts. */
public final class StarDictFiles {
    private StarDictFiles() {
    }

    /**
     * entries: {headword, article}; synonyms: {synonym, headword}. types is the .ifo's
     * sametypesequence, or null for articles that carry a type byte per field.
     */
    public static void write(File dir, String name, String bookname, String types,
            String[][] entries, String[][] synonyms) throws IOException {
        dir.mkdirs();
        // A sorted copy, so the caller's array keeps its order while .idx is written in headword
        // order.
        List<String[]> sorted = new ArrayList<>(Arrays.asList(entries));
        sorted.sort((a, b) -> a[0].compareToIgnoreCase(b[0]));
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        DataOutputStream idxOut = new DataOutputStream(idx);
        List<String> order = new ArrayList<>();
        for (String[] entry : sorted) {
            byte[] article = entry[1].getBytes(StandardCharsets.UTF_8);
            // Each .idx record is the UTF-8 headword, a zero byte, then the article's offset and
            // length as big-endian 32-bit ints. For the tests' {"apple", "a round fruit"}, which
            // sorts first, that is offset 0 and length 13.
            idxOut.write(entry[0].getBytes(StandardCharsets.UTF_8));
            idxOut.writeByte(0);
            idxOut.writeInt(dict.size());
            idxOut.writeInt(article.length);
            dict.write(article);
            order.add(entry[0]);
        }
        // idxfilesize equals the bytes written to .idx, and the sametypesequence line is left out
        // when types is null.
        String ifo = "StarDict's dict ifo file\nversion=2.4.2\nbookname=" + bookname
                + "\nwordcount=" + entries.length + "\nidxfilesize=" + idx.size() + "\n"
                + (types == null ? "" : "sametypesequence=" + types + "\n");
        Files.write(new File(dir, name + ".ifo").toPath(), ifo.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, name + ".idx").toPath(), idx.toByteArray());
        Files.write(new File(dir, name + ".dict").toPath(), dict.toByteArray());
        if (synonyms != null && synonyms.length > 0) {
            List<String[]> syns = new ArrayList<>(Arrays.asList(synonyms));
            syns.sort((a, b) -> a[0].compareToIgnoreCase(b[0]));
            ByteArrayOutputStream syn = new ByteArrayOutputStream();
            DataOutputStream synOut = new DataOutputStream(syn);
            for (String[] s : syns) {
                synOut.write(s[0].getBytes(StandardCharsets.UTF_8));
                synOut.writeByte(0);
                // The headword's position in the sorted list; a headword that isn't among the
                // entries gives -1.
                synOut.writeInt(order.indexOf(s[1]));
            }
            Files.write(new File(dir, name + ".syn").toPath(), syn.toByteArray());
        }
    }
}
