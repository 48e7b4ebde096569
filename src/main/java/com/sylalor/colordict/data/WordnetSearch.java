/*
 * Looks up English WordNet data in two ways. buildIndex scans the text file index.sense and writes
 * index.sense.cdi, a table of fixed 5-byte entries, each a keyword length byte and a big-endian
 * int offset to the line start; it also records the dictionary in DictionaryStore.
 * binarySearchIndex searches that table pair for a keyword, and findWordsWithPrefix walks forward
 * from the result to collect completions, so buildIndex must have run first. lookupMeanings
 * instead asks DictionaryLookup for synsets and renders each one to HTML with buildSynsetHtml,
 * reusing the shared buffer field.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import app.archive.ArchiveUtils;
import app.archive.DictionaryLookup;
import app.archive.StringNormalizer;
import dict.index.DictManager;
import synset.Synset;
import synset.SynsetOptions;
import synset.SynonymEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class WordnetSearch
{
    /**
     * Receives the dictionary record created in buildIndex.
     */
    DictionaryStore dictDatabase;
    Context context;
    
    public WordnetSearch(Context context)
    {
        this.context = context;
        dictDatabase = new DictionaryStore(context);
    }

    /**
     * Returns the first entry whose word equals the normalized keyword ignoring case, or else the
     * first entry sorting after it. Returns -1 past the end or on an I/O error. Entry k starts at
     * byte k*5 of idxFile, and its offset points to the word bytes in datFile. The search relies
     * on the words appearing in ascending order.
     */
    public static int binarySearchIndex(RandomAccessFile idxFile, RandomAccessFile datFile, String keyword)
    {
        byte[] buf = new byte[256];
        int indexLen;
        int lookupRet = -1;
        int  begin = 0, mid = -1, end = 0, wordLen = 0;
        int  result = 0;
        int  offset = 0;
        int  maxBufLen = 256;
        // each index entry: 1-byte word length + 4-byte offset into the data file
        int  entryLen = 5;
        int i;

        // Normalized here so the keyword compares in the stored form; findWordsWithPrefix
        // denormalizes what it reads.
        keyword = StringNormalizer.normalize(keyword);

        try
        {
            indexLen = (int)idxFile.length();
            begin = 0;
            // indexLen/5 is the entry count; for example, a 50-byte index holds 10 entries.
            end = indexLen / entryLen;

            while (begin <= end)
            {
                mid = (begin + end) / 2;
                // For example, entry 7 starts at byte 35.
                idxFile.seek(mid * entryLen);

                wordLen = idxFile.readByte();
                // The mask turns the signed byte into 0..255, so byte -56 becomes 200.
                wordLen &= 0xff;

                // readInt is big-endian, matching DataOutputStream.writeInt in buildIndex.
                offset = idxFile.readInt();
                datFile.seek(offset);

                if (wordLen > maxBufLen)
                    wordLen = maxBufLen;
        
                // Only the keyword bytes are read; the rest of the line after '%' is not.
                datFile.read(buf,0,wordLen);

                result = new String(buf,0,wordLen,"UTF-8").compareToIgnoreCase(keyword);

                // When the loop ends without a match, mid equals begin in both branches, so the
                // result is the first entry not below the keyword.
                if (result < 0)
                {
                    mid = mid + 1;
                    begin = mid;
                }
                else
                {
                      if (result > 0)
                       end = mid - 1;
                      else
                      {
                          // 关键字恰好已搜到: 向前读过相同的词条
                          i = mid;
                          // The backward walk stops at entry 0 or at the first entry that differs;
                          // the result is the first equal entry after it.
                          do
                          {
                                i = i - 1;
                                if (i < 0)
                                    break;
                                idxFile.seek(i * entryLen);

                                wordLen = idxFile.readByte();
                                wordLen &= 0xff;

                                offset = idxFile.readInt();
                                datFile.seek(offset);
                                
                                datFile.read(buf, 0, wordLen);
                          }
                          while (new String(buf,0,wordLen,"UTF-8").compareToIgnoreCase(keyword) == 0);
                          // For example, if entries 3, 4 and 5 are equal and mid is 5, i steps to
                          // 4, 3 and 2, stops at 2, and mid becomes 3.
                          mid = i + 1;
                          break;
                      }
                  }
            }
            // The position is valid only if the search stayed within the entry count; a keyword
            // before every entry gives entry 0, where a prefix of the first word matches.
            if (begin > (indexLen / entryLen))
                lookupRet = -1;
            else
                lookupRet = mid;
        }
        catch (IOException e)
        {
            return -1;
        }

        return lookupRet;
    }

    /**
     * Returns up to maxWords distinct words that start with word, ignoring case, in index order
     * from the binary-search position. Returns null if a file cannot be opened.
     */
    public final 
    String []    findWordsWithPrefix(String word, int maxWords)
    // 在词典中找到不多于maxWords个前缀为word的词:
    {
            int i;
            int byte1,wordCount = 0;

            byte[] buf = new byte[256];
            int offset;
            int datLen;

            RandomAccessFile idxFileH=null;
            RandomAccessFile datFileH=null;
            String prev = "", matched;
            ArrayList stringList = new ArrayList();
            String ret[] ;

            try
            {
                // index.sense.cdi exists only after buildIndex; if it is absent, the
                // FileNotFoundException leads to the null return.
                idxFileH = new RandomAccessFile(DictPaths.getInstance(context).getDictFile("index.sense.cdi"),"r");
                datFileH = new RandomAccessFile(DictPaths.getInstance(context).getDictFile("index.sense"),"r");

                // 找到匹配的index
                i = binarySearchIndex(idxFileH, datFileH, word);

                while (true)
                {
                      matched = null;
                      // A negative i leaves matched null, so the loop exits at once and the result
                      // is an empty array.
                      if (i >= 0)
                      {
                            try{
                                idxFileH.seek(i * 5);
                                byte1 = idxFileH.readByte() & 0xff;
                                offset = idxFileH.readInt();

                                datFileH.seek(offset);
                                datLen = byte1;
                                // The length is at most 255, so it fits the 256-byte buf.
                                datFileH.read(buf,0,datLen);

                                matched = StringNormalizer.denormalize(new String(buf,0,datLen,"UTF-8"));
                            }
                                    catch (IOException e)
                            {
                                              // Reading past the last entry raises EOFException,
                                              // which ends the loop here.
                                              matched = null;
                            }
                      }

                      // Because entries are sorted, the first non-matching word means no later one
                      // matches. For example, word "cat" with maxWords 3 over cat, cat, catch,
                      // cats, dog gives cat, catch, cats.
                      if ((matched == null) || (wordCount >= maxWords) || (!matched.toUpperCase().startsWith(word.toUpperCase())))
                            break;

                      // Repeated equal words are skipped without counting toward maxWords.
                      if (prev.equals(matched))
                      {
                            i += 1;
                            continue;
                      }
                      stringList.add(matched);

                      i = i + 1;
                      wordCount += 1;
                      prev = matched;
                }

                idxFileH.close();
                datFileH.close();

                ret = (String[])stringList.toArray(new String[0]);

            }
            catch (IOException e)
                {
                // On an open failure, any file already opened is closed and null is returned.
                ArchiveUtils.closeQuietly(idxFileH);
                ArchiveUtils.closeQuietly(datFileH);
                return null;
                }

            return ret;

    }

        /**
         * Each synset becomes one SearchEntry whose meaning holds its rendered HTML. Returns an
         * empty array when there are no synsets, and null on any exception.
         */
        public final SearchEntry[]    lookupMeanings(String word)
        // 在英文词典中: 收集关键字word所有的意义
        {
                int    i;

                ArrayList meaningList = new ArrayList();

                try
                {
                    ArchiveUtils.getInstance();
                    SynsetOptions[] options = SynsetOptions.DEFAULT_OPTIONS;
                    DictionaryLookup lookup = DictionaryLookup.getInstance();
                    Synset[] syns = lookup.findSynsets(word, options);

                    if (syns.length > 0)
                {
                    for (i = 0 ; i < syns.length; i++)
                    {
                        // buildSynsetHtml clears the shared buffer first, so each entry gets its
                        // own string.
                        String html = buildSynsetHtml(buffer, word, syns[i]);
                        SearchEntry m = new SearchEntry();
                        m.keyword = word;
                        m.meaning = html;
                        meaningList.add(m);
                    }

                    }
                else
                {
                    DictManager.logDebug("No synsets exist that contain the word form '" + word + "'");
                }
                    return (SearchEntry[])meaningList.toArray(new SearchEntry[0]);
                }
                catch (Exception e)
                {
                    DictManager.logError("Wordnet Search Meaming Error!"+e.getMessage());
                }
                return null;
        }


    private static String buildSynsetHtml (StringBuffer buffer, String keyword, Synset synset) {
          String[]                words;
          String[]                examples;

          // The buffer is an instance field shared across calls, so it is emptied first.
          buffer.setLength(0);

            buffer.append("<b>");
            buffer.append(synset.getType().getLabel());
            buffer.append("</b>\n");
            buffer.append(synset.getDefinition());
            buffer.append("\n");

            examples = synset.getExamples();
            if (examples.length > 0)
            {
                buffer.append("<font color=\"grey\">");
                for (int j = 0; j < examples.length; j++)
                {
                    buffer.append("<i>");
                    buffer.append(examples[j]);
                    buffer.append("</i>\n");
                }
                buffer.append("</font>");
            }

            words = synset.getSynonyms();
            if (words.length > 0)
            {
                buffer.append("<font color=\"#800000\">syn</font> : ");
                for (int j = 0; j < words.length; j++)
                {
                    if (j != 0)
                        buffer.append(", ");
                    if (keyword.equals(words[j]))
                    {
                        buffer.append(words[j]);
                    }
                    else
                    {
                         buffer.append("<a href=\"bword://");
                        buffer.append(words[j]);
                        buffer.append("\">");
                        buffer.append(words[j]);
                        buffer.append("</a>");
                    }
                }
                buffer.append("\n");
            }

           // Stays true until the first antonym writes the "ant" label; later antonyms get a comma
           // instead.
           boolean dispAnt = true;

          // Antonyms are gathered for every synonym in the synset and all land on the same line.
          for (int j = 0; j < words.length; j++)
          {
                  SynonymEntry[] ants = synset.getAntonyms(words[j]);
                  for (int i = 0; i < ants.length; i++)
                  {
                        if (dispAnt)
                    {
                              buffer.append("<font color=\"#800000\">ant</font> : ");
                        dispAnt = false;
                }
                    else
                    {
                        buffer.append(", ");
                    }
                    if (keyword.equals(ants[i].getWord()))
                    {
                            buffer.append(ants[i].getWord());
                 }
                    else
                    {
                                buffer.append("<a href=\"bword://");
                            buffer.append(ants[i].getWord());
                            buffer.append("\">");
                            buffer.append(ants[i].getWord());
                            buffer.append("</a>");
                        }
                  }
          }
            // A line end is added only if at least one antonym was written.
            if (dispAnt == false)
          {
                    buffer.append("\n");
          }

            // delete final enter
          if (buffer.charAt(buffer.length() - 1) == '\n') {
              buffer.deleteCharAt(buffer.length() - 1);
          }

          String result = buffer.toString();
            result = result.replaceAll("\n", "<br/>");
            return result;
    }

        public final
        void
        buildIndex()
        {

              long dictId;
              // A result of -1 means no record was inserted, and nothing is built.
              dictId = dictDatabase.insertDict(4, "English Wordnet", 0, "wordnet", "dict/wordnet", 0);
              if (dictId != -1)
              {
                    DictManager.logDebug("ifo parse" + dictId);
                  int datCount = 0;

                  DictManager dm = DictManager.getInstance(context);
                  
                  String fName = DictPaths.getInstance(context).getDictFile("index.sense");
                  String fName2 = DictPaths.getInstance(context).getDictFile("index.sense.cdi");
                  File f = new File(fName);
                  // If the data file is absent, the method returns with the record already
                  // inserted and no index written.
                  if (f.exists() == false) return;
                  
                  long fileLen = f.length();

                  // Both streams are closed by try-with-resources, even on an exception.
                  try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fName), 16384);
                      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fName2)))
                  {
                      DataOutputStream dataout = new DataOutputStream(out);
                      int offset = 0;
                      int last_offset = 0;
                      int kwAttr = 0;

                      while (true)
                      {
                          // Reading byte by byte keeps offset a byte position, matching the seek
                          // positions used by the searches.
                          int b = in.read();
                          if (b == -1) break;
                          offset += 1;
                          
                          // '%' ends the keyword of the line; remember its length
                          if (b  == 0x25)
                          {
                              // offset already counts the '%'. For a line "cat%…" starting at 0,
                              // '%' brings offset to 4, so the length is 4-0-1 = 3. With several
                              // '%' on a line, the last one wins.
                              kwAttr = offset - last_offset - 1;
                              continue;
                          }

                          // Every line yields one entry, with length 0 if it had no '%'. A final
                          // line without '\n' yields none.
                          if (b == '\n')
                          {
                              // writeByte keeps only the low 8 bits of the length.
                              dataout.writeByte(kwAttr);
                              dataout.writeInt(last_offset);
                              datCount++;
                              if ((datCount & 0x3fff) == 0)
                              {
                                  // Reports every 16384 lines as a percentage of bytes read; for
                                  // example, offset 5,000,000 of 20,000,000 gives 25.
                                  dm.notifyProgress((int)(offset * 100 / fileLen));
                              }

                              kwAttr = 0;
                              // The next line begins just after this newline.
                              last_offset = offset;
                          }
                      }
                      DictManager.logDebug("WordCount"+datCount);
                      dataout.close();
                      in.close();

                      // Stores the entry count in the dictionary record.
                      dictDatabase.updateDict(datCount, dictId, null, null);
                  } catch (IOException e)
                  {
                    DictManager.logError(e.getMessage());
                  }
              }
        }

        /**
         * Scratch space for buildSynsetHtml, reused by every lookupMeanings call on this instance.
         */
        StringBuffer buffer = new StringBuffer(512);
}
