/*
 * Builds compact lookup tables over StarDict dictionary files and answers word queries from them.
 * load checks the .ifo header, registers the dictionary in DictionaryStore, then scans .idx (and
 * .syn when present) to write .cdi and .syn.cdi files of fixed 5-byte records: an unsigned
 * word-length byte and the 4-byte offset of that entry in the source file. It also gunzips
 * .dict.dz into .dict. suggestWords and lookupWord binary-search those records with findWordIndex,
 * then step forward through readIndexEntry or readSynEntry, so they need the .cdi files that load
 * writes. ifoValues is instance state that load fills and clears at its end.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import app.archive.ArchiveUtils;
import dict.index.DictManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;

public final class StarDictDictionary {
    
	/**
	 * Binary-searches the 5-byte .cdi records, comparing each record's word in idx
	 * case-insensitively with word; on an exact hit it walks back to the first equal entry.
	 * Without a hit it returns the position where word would sit, which suggestWords uses as the
	 * start of a prefix scan. Example with records apple, banana, cherry and word "b": upper = 3,
	 * probe 1 "banana" > "b" gives upper 0, probe 0 "apple" < "b" gives num = lower = 1, the loop
	 * ends and 1 ("banana") is returned. Returns -1 on read errors or out-of-range records.
	 */
	public static int findWordIndex(String path, RandomAccessFile cdi, RandomAccessFile idx, String word) {
		int num = -1, lower = 0, upper = 0;
        String temp = "";
        byte[] holder = new byte[256];
        try {
            // Each record is one length byte plus a 4-byte offset, so the file length divided by 5
            // is the record count.
            upper = (int)cdi.length() / (1 + 4);
            while (lower <= upper) {
                num = (lower + upper) / 2;
                cdi.seek((num) * (1 + 4));
                int size = cdi.readByte();
                // readByte is signed; masking restores the stored length in 0..255.
                size = size & 0xff;
                int offset = cdi.readInt();
                // A record pointing past the end of .idx means the table does not fit this .idx,
                // so the search gives up.
                if (offset + size > idx.length()) {
                    return -1;
                }       
                idx.seek(offset);
                if (size > 256) size = 256;
                idx.read(holder, 0, size);
                temp = new String(holder, 0, size, "UTF-8");
                if (temp.compareToIgnoreCase(word) < 0) {
                    // Moving num past the smaller entry keeps it equal to lower, so when the loop
                    // ends after this branch num already names the first larger record.
                    num++;
                    lower = num;
                } else if (temp.compareToIgnoreCase(word) > 0) {
                    upper = num - 1;
                } else {
                    // walk back to the first entry with the same word
                    while (num > 0) {
                        // Equal words may repeat in the sorted index; returning the first lets
                        // lookupWord collect every article for the word.
                        cdi.seek((num - 1) * (1 + 4));
                        size = cdi.readByte();          
                        size = size & 0xff;
                        offset = cdi.readInt();         
                        idx.seek(offset);
                        idx.read(holder, 0, size);
                        temp = new String(holder, 0, size, "UTF-8");
                        if (temp.compareToIgnoreCase(word) != 0) {
                            break;
                        } else{
                            num--;
                        }
                    }
                    break;
                }
            }

            // upper below zero means every probe was larger than word; if the last word read still
            // starts with word (for example "apple" for "ap"), record 0 is a prefix match and is
            // returned.
            if (upper < 0 && temp.toLowerCase().startsWith(word.toLowerCase())) {
                return 0;
            } else if (upper < 0 || lower > ((int)cdi.length() / (1 + 4))) {	
                DictManager.logError("Coudln't find index" + upper + "/" + lower);
                return -1;
            } else {
                return num;
            }
        } catch (IOException ex) {
        	DictManager.logError("FindWordIndex Error" + path);
            return -1;
        }
    }   
        
		/**
		 * Used to resolve file paths and to reach DictionaryStore and DictManager.
		 */
		Context context;
        DictionaryStore database;
        /**
         * Raw key/value pairs from the last .ifo that load parsed; cleared when load finishes.
         */
        HashMap ifoValues= new HashMap();
        
        public StarDictDictionary(Context context) {
            this.context = context;
            database = new DictionaryStore(context);
        }

        /**
         * Maps a bare file name such as title + ".idx" to its full path in the dictionary data
         * directory.
         */
        private String resolvePath(String fileName) {
        	return DictPaths.getInstance(context).getDictDataFile(fileName);
        }
        
        
        /**
         * Reads .syn entry number index through its .cdi record: the synonym text, a NUL, then a
         * 4-byte number that lookupWord uses as a record index into the main .cdi/.idx. Returns
         * null for a negative index, an entry past the end of the file, or an I/O error.
         */
        private static PositionedText readSynEntry(RandomAccessFile cdi, RandomAccessFile idx, int index) {
            	PositionedText entry;
                if (index < 0) {
                    return null;
                }
                entry = new PositionedText();               
                int size;
                int offset;
                byte[] wordb=new byte[256];
                try {
                    // Records are 5 bytes each, so record n starts at byte 5 * n.
                    long p = (1 + 4) * index;
                    cdi.seek(p);
                    size = cdi.readByte();                  
                    size = size & 0xff;
                    offset = cdi.readInt();
                    idx.seek(offset);
                    // Checked after seeking so a stale or mismatched table yields null instead of
                    // reading garbage.
                    if (size + offset > idx.length()) {
                        return null;
                    }
                    idx.read(wordb, 0, size);
                    entry.text = new String(wordb, 0, size, "UTF-8");
                    // Skips the NUL that ends the word.
                    idx.readByte(); //\0                                                               
                    entry.position = idx.readInt();                 
                    return entry;
                } catch (IOException ex) {
                	DictManager.logError("syn meta error" + ex.getMessage());
                    return null;
                }
            }
        /**
         * Adds in long so a start near the int limit plus a length cannot overflow; negative
         * values are rejected too.
         */
        private static boolean isWithinDict(IndexedWord pos, RandomAccessFile dict) throws IOException {
            return pos.start >= 0 && pos.length >= 0 && (long) pos.start + (long) pos.length <= dict.length();
        }

        /**
         * Reads .idx entry number index: word, a NUL, the article offset in .dict (8 bytes when
         * bit64, else 4), then the article byte length.
         */
        private static IndexedWord readIndexEntry(RandomAccessFile cdi, RandomAccessFile idx, int index, boolean bit64) {
            	IndexedWord entry;
                if (index < 0) {
                    return null;
                }
                entry = new IndexedWord();
                int size;
                int offset;
                byte[] wordb=new byte[256];
                try {
                    long p = (1 + 4) * index;
                    cdi.seek(p);
                    size = cdi.readByte();                  
                    size = size & 0xff;
                    offset = cdi.readInt();
                    idx.seek(offset);
                    if (size + offset > idx.length()) {
                        return null;
                    }
                    idx.read(wordb, 0, size);
                    entry.word = new String(wordb, 0, size, "UTF-8");
                    idx.readByte(); //\0                                                               
                    // A 64-bit offset is narrowed with an int cast; a negative result is later
                    // refused by isWithinDict.
                    entry.start = bit64 ? (int) idx.readLong() : idx.readInt();                    
                    entry.length = idx.readInt();                      
                } catch (IOException ex) {
                    return null;
                }
                return entry;
            }
        
	    /**
	     * Returns up to limit distinct headwords and synonyms starting with word, ignoring case,
	     * sorted with CaseInsensitiveComparator2. Each source contributes at most limit entries
	     * before the merged set is cut back to limit. Returns null on an I/O error.
	     */
	    public final String[] suggestWords(int limit, String title, String word){
        	int num = 0;
        	int count = 0;
            RandomAccessFile idx = null, cdi = null;
            IndexedWord pos;
            // A set drops words that appear in both .idx and .syn or repeat within one file.
            HashSet<String> matches = new HashSet<String>();
            try {
                cdi = new RandomAccessFile(resolvePath(title + ".cdi"), "r");
                idx = new RandomAccessFile(resolvePath(title + ".idx"), "r");
                num = findWordIndex(title, cdi, idx, word);          
                // A -1 from findWordIndex makes readIndexEntry return null, which gives an empty
                // result.
                // Only the word is used here, so the offset width does not matter.
                while ((pos = readIndexEntry(cdi, idx, num, false)) != null && count < limit && pos.word.toUpperCase().startsWith(word.toUpperCase())) {
                    matches.add(pos.word);
                    num++;
                    count++;
                }       
                // Closed here because the same variables are reopened on the synonym files; the
                // finally block closes the last pair quietly.
                cdi.close();
                idx.close();
                // Without a synonym table only the headwords are returned.
                if(!new File(resolvePath(title+".syn.cdi")).exists()) {
	                String[] list = matches.toArray(new String[0]);
	                Arrays.sort( list, new CaseInsensitiveComparator2() );
	                // Example with limit 10: 10 headwords plus 10 different synonyms give 20
	                // entries, and only the first 10 after sorting are returned.
	                int len = Math.min(list.length, limit);
	                return Arrays.asList(list).subList(0, len).toArray(new String[0]);
                }
                cdi = new RandomAccessFile(resolvePath(title + ".syn.cdi"), "r");
                idx = new RandomAccessFile(resolvePath(title + ".syn"), "r");
                PositionedText sPos;
                num = findWordIndex(title, cdi, idx, word);          
                count = 0;
                while ((sPos = readSynEntry(cdi, idx, num)) != null && count < limit && sPos.text.toUpperCase().startsWith(word.toUpperCase())) {
                    matches.add(sPos.text);
                    num++;
                    count++;
                }       
                cdi.close();
                idx.close();
                String[] list = matches.toArray(new String[0]);
                Arrays.sort( list, new CaseInsensitiveComparator2() );
                int len = Math.min(list.length, limit);
            
                return Arrays.asList(list).subList(0, len).toArray(new String[0]);
            } catch (IOException e) {
                return null;
            } finally {
                ArchiveUtils.closeQuietly(cdi);
                ArchiveUtils.closeQuietly(idx);
            }
        }

	    /**
	     * Returns the articles whose headword equals word ignoring case, then those reached
	     * through matching synonyms. The decoded UTF-8 article text goes into meaning. Returns null
	     * on any I/O or runtime error.
	     */
	    public final SearchEntry[] lookupWord(String title, String word) {
			int position = 0;
	        RandomAccessFile idx = null, cdi = null, dict = null, synCdi = null, synIdx = null;
	        IndexedWord pos;
	        ArrayList<SearchEntry> result = new ArrayList<SearchEntry>();
	        byte[] buffer;
	        try {
	            cdi = new RandomAccessFile(resolvePath(title + ".cdi"), "r");
	            idx = new RandomAccessFile(resolvePath(title + ".idx"), "r");
	            dict = new RandomAccessFile(resolvePath(title + ".dict"), "r");
	
	            // findWordIndex points at the first record equal to word, or at a different word
	            // when there is none, in which case the loop below ends at once.
	            position = findWordIndex(title, cdi, idx, word); 
	            // Read from the .ifo on each call, since the .idx offset width decides how far
	            // readIndexEntry reads.
	            boolean bit64 = isOffset64(title);
	
	            while ((pos = readIndexEntry(cdi, idx, position, bit64)) != null && pos.word.equalsIgnoreCase(word)) {      
	                // Entries whose article would run past the end of .dict are skipped rather
	                // than ending the scan.
	                if (!isWithinDict(pos, dict)) {
	                    position++;
	                    continue;
	                }
	                buffer = new byte[pos.length];
	                dict.seek(pos.start);           
	                // The whole article is read into a buffer sized to its stored length and
	                // decoded as UTF-8.
	                dict.read(buffer, 0, pos.length);
	                String text = new String(buffer, 0, pos.length, "UTF-8");      
	                SearchEntry searchEntry = new SearchEntry();
	                searchEntry.keyword = pos.word;
	                searchEntry.meaning = text;
	                
	                result.add(searchEntry);
	                position++;
	            }       
	            // Without a synonym table only direct headword hits are returned.
	            if(!new File(resolvePath(title+".syn.cdi")).exists()) {
	                cdi.close();
	                idx.close();
	                dict.close();
	
	                return result.toArray(new SearchEntry[0]);
	            }
	            PositionedText sPos;
	            synCdi = new RandomAccessFile(resolvePath(title + ".syn.cdi"), "r");
	            synIdx = new RandomAccessFile(resolvePath(title + ".syn"), "r");
                // The synonym table is searched the same way as the main one, so the loop starts
                // at the first synonym equal to word.
                position = findWordIndex(title, synCdi, synIdx, word);
	            while ((sPos = readSynEntry(synCdi, synIdx, position)) != null && sPos.text.equalsIgnoreCase(word)) {       
	                // The synonym's number selects a record of the main .cdi/.idx; the headword
	                // shown is that entry's word, not the synonym.
	                if ((pos = readIndexEntry(cdi, idx, sPos.position, bit64)) == null) {
	                    position++;
	                    continue;
	                }
	                if (!isWithinDict(pos, dict)) {
	                    position++;
	                    continue;
	                }
	                buffer = new byte[pos.length];
	                dict.seek(pos.start);           
	                dict.read(buffer, 0, pos.length);
	                String text = new String(buffer, 0, pos.length, "UTF-8");      
	                SearchEntry searchEntry = new SearchEntry();
	                // Only hits reached through synonyms set fromSynonym.
	                searchEntry.fromSynonym = true;
	                searchEntry.keyword = pos.word;
	                searchEntry.meaning = text;
	                
	                result.add(searchEntry);
	                position++;
	            }       
	            cdi.close();
	            idx.close();
	            dict.close();
	            synCdi.close();
	            synIdx.close();
	            return result.toArray(new SearchEntry[0]);
	        } catch (IOException e) {
	            return null;
	        } catch (RuntimeException ex) {
	        	return null;
	       	} finally {
	            ArchiveUtils.closeQuietly(cdi);
	            ArchiveUtils.closeQuietly(idx);
	            ArchiveUtils.closeQuietly(dict);
	            ArchiveUtils.closeQuietly(synCdi);
	            ArchiveUtils.closeQuietly(synIdx);
	        }
	}

	    /**
	     * True when name.ifo sets idxoffsetbits=64, as load reads it for building the .cdi.
	     */
	    private boolean isOffset64(String name) throws IOException {
	        BufferedReader in = new BufferedReader(new FileReader(resolvePath(name + ".ifo")));
	        try {
	            String line;
	            while ((line = in.readLine()) != null) {
	                String[] confs = line.split("=");
	                // Lines without an "=" split to a single part and are ignored.
	                if (confs.length >= 2 && confs[0].equals("idxoffsetbits")) {
	                    // Long.decode also accepts hex and octal forms; an unparsable value throws
	                    // NumberFormatException.
	                    return Long.decode(confs[1]) == 64;
	                }
	            }
	            return false;
	        } finally {
	            in.close();
	        }
	    }

	    /**
	     * Registers the dictionary name in DictionaryStore, parses its .ifo, then builds .cdi from
	     * .idx, builds .syn.cdi from .syn when present, and decompresses .dict.dz when present.
	     * Failures before the index build delete the database row; failures while building the
	     * tables or decompressing are only logged and the row stays. Progress goes to
	     * DictManager.notifyProgress.
	     */
	    public final void load(final String name) {
        int wordCount = 0;
        String line = null;
        BufferedReader in = null;
        Throwable throwable = null;
        
        long id = database.insertDict(1, name, 0, "m", name, 0);        
        
        // A -1 id means the row was not inserted, so nothing else is done.
        if (id == -1) {
        	return;
        }

        try {
            in = new BufferedReader(new FileReader(resolvePath(name + ".ifo")));
            line = in.readLine();
            if (line == null) {
                database.deleteDict(id);
                return;
            }
            // Strips a leading byte order mark so the header comparison can match.
            line = line.replace("\ufeff", "");
            if (line == null) {
                database.deleteDict(id);
                return;
            }
            // The first line must be the StarDict magic text, otherwise the row is removed.
            if (!line.equals("StarDict's dict ifo file")) {
                database.deleteDict(id);
                return;
            }
            
            DictManager.logDebug("read key value");
            while ((line = in.readLine()) != null) {
                	if (line.contains("=")) {
                    	// A value that itself contains "=" keeps only the part before its second
                    	// "="; a key with nothing after "=" is stored as "".
                    	String [] confs = line.split("=");
                    	String key = confs[0];
                    	String value = "";
                    	if (confs.length >= 2) value = confs[1];
                    	this.ifoValues.put(key,value);
                    	DictManager.logDebug("key"+key+"value"+value);
            		}
            }
            
            // wordcount is required; without it the dictionary is dropped.
            if (!this.ifoValues.containsKey("wordcount")) {
                database.deleteDict(id);
                return;
            }
            
            // Integer.decode accepts decimal, hex and octal; a bad value raises
            // NumberFormatException, handled below.
            wordCount = Integer.decode((String)this.ifoValues.get("wordcount"));
            
            // This .ifo word count is replaced at the end of the index build by the number of
            // entries actually counted. Without sametypesequence the option is "": each field of
            // an article then starts with its own type letter.
            database.updateDict(wordCount, id, (String)ifoValues.get("bookname"), (String)ifoValues.getOrDefault("sametypesequence", ""));
        }  catch (IOException ex){
        	throwable = ex;
        } catch (ArrayIndexOutOfBoundsException ex){
        	throwable = ex;
        } catch (NumberFormatException ex) {
        	throwable = ex;
        } finally {
        	ArchiveUtils.closeQuietly(in);
        }
        // Any parse failure above removes the row before any table is built.
        if(throwable != null) {
            DictManager.logError(throwable.getMessage());
            database.deleteDict(id);
            return;
        }
            
        // build the index
        Context context = this.context;        
        DictManager dm = DictManager.getInstance(context);
        
        String idxPath = resolvePath(name + ".idx");
        String cdiPath = resolvePath(name + ".cdi");
        
        File idxFile = new File(idxPath);
        boolean skipIndexProcessing = false;
        long idxSize = 0;
        // skip building the index when idxfilesize doesn't match the file
        if (this.ifoValues.containsKey("idxfilesize")) {
        	try {
        		idxSize = Long.decode((String)ifoValues.get("idxfilesize"));
        	} catch (NumberFormatException ex) {
        		database.deleteDict(id);
        		return;
        	}
        	if (idxSize != idxFile.length()) {
        		skipIndexProcessing = true;
        	}
        } else {
        	// Without idxfilesize the scan covers the whole .idx file.
        	idxSize= idxFile.length();
        }
        if (!skipIndexProcessing) {
        boolean bit64 = false;
        if (ifoValues.containsKey("idxoffsetbits")) {
        	try {
        		if (Long.decode((String)ifoValues.get("idxoffsetbits")) == 64) {
        			bit64=true;
        		}
        	} catch (NumberFormatException ex) {
        		database.deleteDict(id);
        		return;
        	}
        }
        try (BufferedInputStream idxinput = new BufferedInputStream(new FileInputStream(idxPath), 8192);
            DataOutputStream cdiOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(cdiPath)))) {
            long idxOffset = 0;
            int wordCountRe = 0;
            int realWordCount =0;
            int next = 0;
            // The .idx is scanned through a 32 KiB window; when 2 KiB or less remain past anchor,
            // the tail is moved to the front and refilled.
            int bufferSize = 1024 * 32;

            int flush = 1024 * 2;
            byte[] buffer = new byte[bufferSize];
            int anchor=0;
            idxinput.read(buffer,0, bufferSize);
            while (idxOffset < idxSize) {
            	int remainSpace = bufferSize - anchor;
            	// Refilling at 2 KiB leaves room for a whole entry, which is at most 255 word
            	// bytes, a NUL and 12 bytes of offset and size.
            	if (remainSpace <= flush) {
            		try {
                		System.arraycopy(buffer, anchor, buffer, 0, remainSpace);
                		// anchor bytes were consumed, so exactly that many are read in behind the
                		// moved tail to fill the buffer again.
                		idxinput.read(buffer, remainSpace, anchor);
            		} catch (ArrayIndexOutOfBoundsException e) {
            			// An array range error during the refill is rethrown as an IOException so
            			// the shared handler below logs it.
            			throw new IOException(e); 
            		}
            		anchor = 0;
            	}
            	int wordl = 0;
                // The word length is the count of bytes up to the NUL terminator.
                for (int i = anchor; i < bufferSize; i++) {
                    if (buffer[i] != 0) {
                    	wordl++;
                    } else {
                        break;
                    }
                }
                
                next = anchor + wordl + 1;
                // After the NUL come the article offset and size: 8 + 4 = 12 bytes with 64-bit
                // offsets, else 4 + 4 = 8. Example: "cat" with 32-bit offsets takes 3 + 1 + 8 = 12
                // bytes, so the next record's offset is idxOffset + 12.
                next += bit64 ? 12 : 8;
                

                // writeByte keeps the low 8 bits, which lookups read back as 0..255 by masking.
                cdiOutput.writeByte(wordl);
                cdiOutput.writeInt((int)idxOffset);     
                // Progress is reported at the first entry and then about every 16384 entries, as
                // the counter is reset and the low 14 bits are tested.
                if ((wordCountRe & 0x3fff) == 0) {              
                	// Percentage of .idx bytes covered, including the current entry.
                	dm.notifyProgress((int) (((idxOffset + wordl + 1 + (bit64 ? 12 : 8)) * 100) / idxSize));
                    wordCountRe = 0;
          		}
                
                idxOffset = idxOffset + wordl + 1 + (bit64 ? 12 : 8);
                
                anchor = next;
                wordCountRe++;
                realWordCount++;           		
            }
            
            DictManager.logDebug("WordCount"+realWordCount+"Word4Count0");
            cdiOutput.close();
            
            // Replaces the .ifo word count with the number of entries actually scanned.
            database.updateDict(realWordCount, id, null, null);
        } catch (IOException ex) {
        	throwable = ex;
        } catch (ArrayIndexOutOfBoundsException ex) {
        	throwable = ex;
        }
        
        // Build errors are only logged; the row and any partly written .cdi stay.
        if(throwable != null) {
            DictManager.logError(throwable.getMessage());
        }
            
        }	
        // Cleared so an error from the main index does not count again for the synonym step.
        throwable = null;
        String synPath = resolvePath(name + ".syn");
        String synCdiPath = resolvePath(name + ".syn.cdi");

    	dm = DictManager.getInstance(context);
        File synFile = new File(synPath);
    	// Synonym files are optional; without one no .syn.cdi is written.
    	if(synFile.exists()) {
            
            long fsize = synFile.length();

            try (BufferedInputStream idxInput = new BufferedInputStream(new FileInputStream(synPath), 8192);
                DataOutputStream cdiOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(synCdiPath)))) {
                long idxOffset = 0;
                int wordCountRe = 0;
                int wordCount2 = 0;
                int next = 0;
                int bufferSize = 1024 * 32;

                int flush = 1024 * 2;
                byte[] buffer = new byte[bufferSize];
                int anchor=0;
                idxInput.read(buffer, 0, bufferSize);
                while (idxOffset < fsize) {
                	int remainSpace = bufferSize - anchor;
                	if (remainSpace <= flush) {
                		try {
                    		System.arraycopy(buffer, anchor, buffer, 0, remainSpace);
                    		idxInput.read(buffer, remainSpace, anchor);
                		} catch (ArrayIndexOutOfBoundsException e) {
                			throw new IOException(e); 
                		}
                		anchor = 0;
                	}
                	int wordl = 0;
                    for (int i = anchor; i < bufferSize; i++) {
                        if (buffer[i] != 0) {
                            wordl ++;
                        } else {
                            break;
                        }
                    }
                    

                    // A .syn entry is the word, a NUL and a 4-byte index into .idx, so each entry
                    // takes word length + 5 bytes.
                    next = anchor + wordl + 1 + 4;

                    cdiOutput.writeByte(wordl);  //word length char
                    cdiOutput.writeInt((int) idxOffset);        //offset of word
                    
                    // Same progress cadence as the main index build, measured against the .syn
                    // size.
                    if ((wordCountRe & 0x3fff) == 0) {
                    	dm.notifyProgress((int)(((idxOffset + wordl + 1 + 4) * 100) / fsize));
                        wordCountRe = 0;
                    }
                    
                   idxOffset = idxOffset + wordl + 1 + 4;
                   
                   anchor = next;
                   wordCountRe++;
                   wordCount2++;
                }

                DictManager.logDebug("SynWordCount"+wordCount2+"Word4Count0");
                cdiOutput.close();
            } catch (IOException ex) {
                throwable = ex;
            }
            
            if(throwable != null) {
                DictManager.logError(throwable.getMessage());
            }
        }
       
        
        // A compressed article file is expanded into .dict, which lookupWord reads by offset; any
        // existing .dict is overwritten.
        File dzFile = new File(resolvePath(name + ".dict.dz"));
        if (dzFile.exists()) {
        	File dictFile = new File(resolvePath(name + ".dict"));
        	
        	String dzfilepath = dzFile.getAbsolutePath();
        	String dictfilepath = dictFile.getAbsolutePath();
        	
        	long fsize = dzFile.length();
            //try gunzip
            try (GZIPInputStream gzip = new GZIPInputStream(new FileInputStream(dzfilepath));
                BufferedInputStream dzInput = new BufferedInputStream(gzip);
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dictfilepath))) {
            	dm = DictManager.getInstance(context);
            	
            	byte[] buffer = new byte[1024 * 32];
                
                int len;
                long written = 0;
                int reads = 0;
                // read returns -1 at the end of the gzip stream, which ends the copy.
                while ((len = dzInput.read(buffer)) >= 0) {
                	written += len;
                	reads ++;
                	out.write(buffer, 0, len);      
                	// Progress is sent about every 151 buffer reads to limit callbacks.
                	if (reads > 150){
                    	// The denominator is three times the compressed size, so the figure
                    	// reaches 100 only when the output is three times the .dz size and can
                    	// pass 100 when it is larger.
                    	dm.notifyProgress((int) ((written * 100) / (fsize * 3)));
                		reads = 0;
                	}
                }

                out.close();
                dzInput.close();
            } catch (IOException e) {
                DictManager.logError("uncompress error");
            }		
        }
        
        // Cleared so the next load starts from an empty key/value map.
        this.ifoValues.clear();
    }
}
