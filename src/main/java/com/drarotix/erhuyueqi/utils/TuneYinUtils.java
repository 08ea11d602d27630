/*
 * Maps a note name to fixed note lists: getYin gives a five-note chromatic window and getDs gives
 * a pair of notes a fifth apart. Matching ignores case, a null argument throws
 * NullPointerException, and names that are not listed fall through to a default array.
 */
package com.drarotix.erhuyueqi.utils;

public class TuneYinUtils {

    /**
     * The window runs from two semitones below the input to two above, spelled in sharps; for
     * example D gives C, C#, D, D#, E.
     */
    public static String[] getYin(String yin) {
        if (yin.equalsIgnoreCase("B")) {
            return new String[]{"A", "A#", "B", "C", "C#"};
        }
        if (yin.equalsIgnoreCase("C")) {
            return new String[]{"A#", "B", "C", "C#", "D"};
        }
        if (yin.equalsIgnoreCase("C#")) {
            return new String[]{"B", "C", "C#", "D", "D#"};
        }
        if (yin.equalsIgnoreCase("D")) {
            return new String[]{"C", "C#", "D", "D#", "E"};
        }
        if (yin.equalsIgnoreCase("D#")) {
            return new String[]{"C#", "D", "D#", "E", "F"};
        }
        if (yin.equalsIgnoreCase("E")) {
            return new String[]{"D", "D#", "E", "F", "F#"};
        }
        if (yin.equalsIgnoreCase("F")) {
            return new String[]{"D#", "E", "F", "F#", "G"};
        }
        if (yin.equalsIgnoreCase("F#")) {
            return new String[]{"E", "F", "F#", "G", "G#"};
        }
        if (yin.equalsIgnoreCase("G")) {
            return new String[]{"F", "F#", "G", "G#", "A"};
        }
        if (yin.equalsIgnoreCase("G#")) {
            return new String[]{"F#", "G", "G#", "A", "A#"};
        }
        if (yin.equalsIgnoreCase("A")) {
            return new String[]{"G", "G#", "A", "A#", "B"};
        }
        // Any unmatched name, including A#, gets the window centred on A#.
        return new String[]{"G#", "A", "A#", "B", "C"};
    }

    public static String[] getDs(String yin) {
        if (yin.equalsIgnoreCase("C")) {
            return new String[]{"D4", "A4"};
        }
        if (yin.equalsIgnoreCase("D")) {
            return new String[]{"C4", "G4"};
        }
        if (yin.equalsIgnoreCase("G")) {
            return new String[]{"G3", "D4"};
        }
        if (yin.equalsIgnoreCase("F")) {
            return new String[]{"A3", "E4"};
        }
        // This entry and the default carry no octave digits, unlike the other entries.
        if (yin.equalsIgnoreCase("bB")) {
            return new String[]{"E", "B"};
        }
        if (yin.equalsIgnoreCase("A")) {
            return new String[]{"F3", "C4"};
        }
        return new String[]{"B", "#F"};
    }

}
