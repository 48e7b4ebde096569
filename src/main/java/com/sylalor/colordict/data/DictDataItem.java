/*
 * Mutable holder for one DictData element, filled by DictListFetcher's parser.
 */
package com.sylalor.colordict.data;

public final class DictDataItem {
   public String name;
   public String downloadUrl;
   public String downloadType;
   public int downloadSplit;
}
