/*
 * Builds a small WordNet database on disk from a table of synsets, so that tests can index it and
 * look words up in it. write first measures every data line to learn each synset's byte offset
 * within the data file of its part of speech. For each part of speech it then writes the data
 * file, an index file that lists each lemma with its synset offsets, and an empty exception file;
 * a single index.sense covering all parts comes last. The offsets from the first pass feed
 * dataLine (the synset's own offset and its antonym's) and both index formats, so both passes must
 * visit the synsets in the same order.
 */
package com.sylalor.colordict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Writes a small WordNet database in the WordNet 3.0 file format: index.sense, and
 * index.{noun,verb,adj,adv}, data.{…}, {…}.exc for the library.
 */
public final class WordNetFiles {
    /**
     * Part-of-speech letters in the same order as NAMES. A letter's position p gives the file
     * names, and p + 1 gives its number in the sense keys (1 noun, 2 verb, 3 adj, 4 adv).
     */
    private static final String POS = "nvar";
    private static final String[] NAMES = {"noun", "verb", "adj", "adv"};

    private WordNetFiles() {
    }

    /**
     * synsets: {part of speech (n, v, a or r), words (space-separated, '_' for spaces), gloss
     * (definition; "example"), index of the antonym synset or null}. An antonym joins the first
     * words of the two synsets.
     */
    public static void write(File dir, String[][] synsets) throws IOException {
        dir.mkdirs();
        // A data line starts at the byte offset it begins with; the line lengths don't depend on
        // the offsets' values (8 digits), so they are worked out first.
        long[] offsets = new long[synsets.length];
        // The running byte count of each part's data file. A letter outside "nvar" gives index -1,
        // and the array access throws.
        long[] sizes = new long[4];
        for (int i = 0; i < synsets.length; i++) {
            // Each synset's offset is the number of bytes already taken by earlier synsets of its
            // part. In WordNetTest, the noun and the first adjective both get 0, and "bad" gets
            // the length of the "good" adjective line.
            int p = POS.indexOf(synsets[i][0]);
            offsets[i] = sizes[p];
            sizes[p] += dataLine(synsets, i, offsets).getBytes(StandardCharsets.UTF_8).length;
        }
        // A TreeSet keeps index.sense sorted by whole line across all parts (bad%3… before good%1…
        // before goodness%1…), and it drops identical lines.
        TreeSet<String> senses = new TreeSet<>();
        for (int p = 0; p < 4; p++) {
            StringBuilder data = new StringBuilder();
            // A TreeMap writes each index file with its lemmas in sorted order.
            Map<String, List<Integer>> lemmas = new TreeMap<>();
            for (int i = 0; i < synsets.length; i++) {
                if (POS.indexOf(synsets[i][0]) != p) {
                    continue;
                }
                data.append(dataLine(synsets, i, offsets));
                for (String word : synsets[i][1].split(" ")) {
                    // Lists the synsets of this part that contain the word, in input order. The
                    // list's size so far gives the sense number in the index.sense line below.
                    List<Integer> in = lemmas.computeIfAbsent(word, w -> new ArrayList<>());
                    in.add(i);
                    // The line format is sense_key offset sense_number tag_count. The key is
                    // word%ss_type:00:00:: with lex_filenum and lex_id 0 and no head word.
                    senses.add(String.format("%s%%%d:00:00:: %08d %d 0\n", word, p + 1,
                            offsets[i], in.size()));
                }
            }
            StringBuilder index = new StringBuilder();
            for (Map.Entry<String, List<Integer>> lemma : lemmas.entrySet()) {
                boolean antonym = false;
                StringBuilder tail = new StringBuilder();
                for (int i : lemma.getValue()) {
                    // The lemma lists the "!" pointer if any of its synsets has an antonym, even
                    // though the antonym pointer in the data line joins only the first words of
                    // the two synsets.
                    antonym |= synsets[i][3] != null;
                    tail.append(String.format(" %08d", offsets[i]));
                }
                int n = lemma.getValue().size();
                // For example, the adjective "good" gives "good a 1 1 ! 1 0 00000000  ": synset
                // count, one pointer type, sense count, tagged count and the offsets.
                index.append(lemma.getKey()).append(' ').append(POS.charAt(p)).append(' ')
                        .append(n).append(antonym ? " 1 ! " : " 0 ").append(n).append(" 0")
                        .append(tail).append("  \n");
            }
            write(dir, "data." + NAMES[p], data);
            write(dir, "index." + NAMES[p], index);
            // No inflected forms are listed, but each exception file is still written, empty.
            write(dir, NAMES[p] + ".exc", "");
        }
        // Written last because it gathers the sense lines of all four parts.
        write(dir, "index.sense", String.join("", senses));
    }

    // offset lex_filenum ss_type w_cnt {word lex_id} p_cnt {ptr offset pos source/target}
    // [verbs: f_cnt {+ f_num w_num}] | gloss
    private static String dataLine(String[][] synsets, int i, long[] offsets) {
        String[] words = synsets[i][1].split(" ");
        // The word count is written as two hex digits, after the offset, lex_filenum 00 and the
        // part letter. A synset with more than 255 words would widen this field.
        StringBuilder line = new StringBuilder(String.format("%08d 00 %s %02x ", offsets[i],
                synsets[i][0], words.length));
        for (String word : words) {
            line.append(word).append(" 0 ");
        }
        String antonym = synsets[i][3];
        // This adds either no pointers or a single antonym pointer with its target's offset and
        // part letter; 0101 links word 1 to word 1. A non-numeric or out-of-range antonym index
        // throws here.
        line.append(antonym == null ? "000 " : String.format("001 ! %08d %s 0101 ",
                offsets[Integer.parseInt(antonym)], synsets[Integer.parseInt(antonym)][0]));
        if (synsets[i][0].equals("v")) {
            // Verb lines also need a frame list: one frame, number 02, applying to all words
            // (w_num 00).
            line.append("01 + 02 00 ");
        }
        // The gloss follows "| ", and a quoted part after ";" is how the example sentence is
        // given.
        return line.append("| ").append(synsets[i][2]).append("  \n").toString();
    }

    private static void write(File dir, String name, CharSequence text) throws IOException {
        Files.write(new File(dir, name).toPath(),
                text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
