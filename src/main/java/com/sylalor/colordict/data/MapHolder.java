package com.sylalor.colordict.data;

import java.util.HashMap;

/**
 * Holds a HashMap reference in a public field.
 */
final class MapHolder {
   public HashMap map;

   public MapHolder(HashMap map) {
       this.map = map;
   }
}
