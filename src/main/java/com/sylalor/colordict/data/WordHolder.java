/*
 * Mutable holder carrying a single word string.
 */
package com.sylalor.colordict.data;

final class WordHolder {
    public String word;
    
    public WordHolder(){
    }

}
