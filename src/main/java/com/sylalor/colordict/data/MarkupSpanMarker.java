/*
 * Wraps the HashMap it is given without copying it, so later changes to that map show through the
 * field.
 */
package com.sylalor.colordict.data;

import java.util.HashMap;

/**
 * Holds a HashMap reference in a public field.
 */
final class MarkupSpanMarker {
   public HashMap map;

   public MarkupSpanMarker(HashMap map) {
       this.map = map;
   }
}
