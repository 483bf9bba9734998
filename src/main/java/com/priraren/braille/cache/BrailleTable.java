/*
 * Holds one process-wide table that maps one-character strings to BrailleCell patterns; populate
 * builds it and getCells reads it. The table starts empty, and a reader such as the Braille
 * adapter checks isEmpty, calls populate once, then looks up each character with
 * String.valueOf(char). Lookups are exact string matches, so any character without an entry here,
 * uppercase letters included, yields null, and the adapter draws it as an invalid cell.
 */
package com.priraren.braille.cache;

import com.priraren.braille.model.BrailleCell;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * The Braille table class.
 */
public class BrailleTable {

    /**
     * The Braille alphabet map.
     */
    private static BidiMap<String,BrailleCell> cells = new DualHashBidiMap<>();

    /**
     * Returns the braille table.
     * @return the braille table
     */
    public static BidiMap<String, BrailleCell> getCells() {
        // Returns the live map rather than a copy, so a caller's puts or removals change what
        // every other reader sees until the next populate.
        return cells;
    }

    /**
     * Populates the braille table with default values.
     */
    public static void populate() {

        // Clearing first makes each call rebuild the same contents instead of layering on the old
        // ones; it also discards any entries callers added through getCells, and cell objects
        // handed out earlier are no longer the ones stored.
        cells.clear();

        // Each key is exactly one char, matching the String.valueOf(char) keys the adapter builds.
        // A BidiMap keeps values unique as well as keys, so if two of these cells were equal under
        // BrailleCell.equals, the later put would remove the earlier key.
        cells.put("a", new BrailleCell(true, false, false, false, false, false));
        cells.put("b", new BrailleCell(true, false, true, false, false, false));
        cells.put("c", new BrailleCell(true, true, false, false, false, false));
        cells.put("d", new BrailleCell(true, true, false, true, false, false));
        cells.put("e", new BrailleCell(true, false, false, true, false, false));
        cells.put("f", new BrailleCell(true, true, true, false, false, false));
        cells.put("g", new BrailleCell(true, true, true, true, false, false));
        cells.put("h", new BrailleCell(true, false, true, true, false, false));
        cells.put("i", new BrailleCell(false, true, true, false, false, false));
        cells.put("j", new BrailleCell(false, true, true, true, false, false));
        cells.put("k", new BrailleCell(true, false, false, false, true, false));
        cells.put("l", new BrailleCell(true, false, true, false, true, false));
        cells.put("m", new BrailleCell(true, true, false, false, true, false));
        cells.put("n", new BrailleCell(true, true, false, true, true, false));
        cells.put("o", new BrailleCell(true, false, false, true, true, false));
        cells.put("p", new BrailleCell(true, true, true, false, true, false));
        cells.put("q", new BrailleCell(true, true, true, true, true, false));
        cells.put("r", new BrailleCell(true, false, true, true, true, false));
        cells.put("s", new BrailleCell(false, true, true, false, true, false));
        cells.put("t", new BrailleCell(false, true, true, true, true, false));
        cells.put("u", new BrailleCell(true, false, false, false, true, true));
        cells.put("v", new BrailleCell(true, false, true, false, true, true));
        cells.put("w", new BrailleCell(false, true, true, true, false, true));
        cells.put("x", new BrailleCell(true, true, false, false, true, true));
        cells.put("y", new BrailleCell(true, true, false, true, true, true));
        cells.put("z", new BrailleCell(true, false, false, true, true, true));

        cells.put("#", new BrailleCell(false, true, false, true, true, true));
        cells.put("$", new BrailleCell(false, true, false, false, false, true));
        cells.put(".", new BrailleCell(false, false, true, true, false, true));
        cells.put(":", new BrailleCell(false, false, true, true, false, false));
        cells.put(",", new BrailleCell(false, false, true, false, false, false));
        cells.put("?", new BrailleCell(false, false, true, false, false, true));
        cells.put(";", new BrailleCell(false, false, true, false, true, false));
        cells.put("!", new BrailleCell(false, false, true, true, true, false));
        cells.put("<", new BrailleCell(false, false, true, false, true, true));
        cells.put(">", new BrailleCell(false, false, false, true, true, true));
        cells.put("\"", new BrailleCell(false, false, true, true, true, true));
        cells.put("-", new BrailleCell(false, false, false, false, true, true));
        // These keys are single precomposed chars; text that holds the accent as a separate
        // combining char is looked up one char at a time and does not match them.
        cells.put("à", new BrailleCell(true, false, true, true, true, true));
        cells.put("è", new BrailleCell(false, true, true, false, true, true));
        cells.put("é", new BrailleCell(true, true, true, true, true, true));
        cells.put("ì", new BrailleCell(false, true, false, false, true, false));
        cells.put("ò", new BrailleCell(false, true, false, false, true, true));
        cells.put("ù", new BrailleCell(false, true, true, true, true, true));
        cells.put("*", new BrailleCell(false, false, false, true, true, false));
        cells.put("'", new BrailleCell(false, false, false, false, true, false));
        cells.put("(", new BrailleCell(false, true, false, true, true, false));
        cells.put(")", new BrailleCell(false, true, false, true, false, false));
        cells.put("&", new BrailleCell(true, true, true, false, true, true));

        // Only the digits 1 to 9 are keyed here, so any other digit character in the text finds no
        // entry and resolves to null.
        cells.put("1", new BrailleCell(true, false, false, false, false, true));
        cells.put("2", new BrailleCell(true, false, true, false, false, true));
        cells.put("3", new BrailleCell(true, true, false, false, false, true));
        cells.put("4", new BrailleCell(true, true, false, true, false, true));
        cells.put("5", new BrailleCell(true, false, false, true, false, true));
        cells.put("6", new BrailleCell(true, true, true, false, false, true));
        cells.put("7", new BrailleCell(true, true, true, true, false, true));
        cells.put("8", new BrailleCell(true, false, true, true, false, true));
        cells.put("9", new BrailleCell(false, true, true, false, false, true));
        cells.put("~", new BrailleCell(false, false, false, false, false, true));

        // A space gets a cell built with every flag false, so blanks between words render as a
        // valid cell instead of the adapter's invalid marker.
        cells.put(" ", new BrailleCell(false, false, false, false, false, false));

    }

}
