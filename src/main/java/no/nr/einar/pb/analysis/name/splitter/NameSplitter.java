/*
 * Scans characters with a state machine over NameSplittingState. Whenever a state decides a word
 * has ended, it moves to START and steps the index back one. The next pass then re-reads that
 * boundary character in START, emits the pending word and classifies the new one. addWord
 * lower-cases each word unless its second character is upper-case.
 */
package no.nr.einar.pb.analysis.name.splitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits identifiers into lower-cased words, keeping acronyms upper-case, e.g. "parseXMLFile2"
 * gives "parse", "XML", "file", "2". Each call starts from START, so one instance can split
 * many names.
 */
public final class NameSplitter {
  private NameSplittingState state = NameSplittingState.START;
  
  public List<String> split(String name) {
    state = NameSplittingState.START;
    List<String> result = new ArrayList<String>();
    char[] chars = name.toCharArray();
    int wordStartIndex = 0;
    
    char c;
    for (int i=0; i<chars.length; i++) {
      c = chars[i];
      
      if (state == NameSplittingState.START) {
        // The first START pass has nothing pending; later passes emit the characters from
        // wordStartIndex up to the boundary.
        if (i > wordStartIndex) {
          addWord(result, chars, wordStartIndex, i);
          wordStartIndex = i;
        }
        
        if (Character.isUpperCase(c)) {
          state = NameSplittingState.CAPITALIZED;
        } else if (Character.isLowerCase(c)) {
          state = NameSplittingState.NORMAL;
        } else if (Character.isDigit(c)) {
          state = NameSplittingState.NUMBER;
        } else {
          // A character that is neither upper-case, lower-case nor a digit throws once START reads
          // it, as with the underscore in "a_b".
          throw new RuntimeException("NameSplitter encountered unexpected character: " + c);
        }
      } else if (state == NameSplittingState.CAPITALIZED) {
        if (Character.isUpperCase(c)) {
          // A second capital begins an acronym only if the name ends or the next character is
          // upper-case or a digit; in "AFile" the 'F' instead starts a new word, giving "a" and
          // "file".
          if (((i + 1) == chars.length)
              || (((i + 1) < chars.length) && (Character.isUpperCase(chars[i+1]) || Character.isDigit(chars[i+1])))) {
            state = NameSplittingState.ACRONYM;
          } else {
            state = NameSplittingState.START;
          }
        } else if (Character.isLowerCase(c)) {
          state = NameSplittingState.NORMAL;
        } else {
          state = NameSplittingState.START;
        }
      } else if (state == NameSplittingState.ACRONYM) {
        if (Character.isUpperCase(c)) {
          // A trailing lowercase 's' (plural acronym) stays part of the acronym
          if ((i + 1 < chars.length) && !Character.isUpperCase(chars[i+1])
              && ((i+1 < chars.length - 1) || (chars[i+1] != 's'))) {
            // The extra step cancels the step back below, so the current capital stays in the
            // acronym: "XML2" gives "XML" and "2".
            if (Character.isDigit(chars[i+1])) {
              i += 1;
            }
            
            // Otherwise the capital before a lower-case letter starts the next word: in "XMLFile"
            // the 'F' ends "XML" and begins "file".
            state = NameSplittingState.START;
          }
        } else if (Character.isDigit(c)) {
          // A digit reached inside the acronym ends it, so "AB1" gives "AB" and "1".
          state = NameSplittingState.START;
        }
      } else if (state == NameSplittingState.NORMAL) {
        if (Character.isLowerCase(c)) {
          // Do nothing...
        } else {
          state = NameSplittingState.START;
        }
      } else if (state == NameSplittingState.NUMBER) {
        if (Character.isDigit(c)) {
          // Do nothing...
        } else {
          state = NameSplittingState.START;
        }
      } else {
        throw new RuntimeException("Fatal error -- didn't recognize name splitting state!");
      }
      
      if (state == NameSplittingState.START) {
        // Stepping back makes the loop re-read, now in START, the character that ended the word.
        i -= 1;
      }
    }
    // The last word is never closed by START inside the loop, so it is emitted here; an empty name
    // yields a list with one empty string.
    addWord(result, chars, wordStartIndex, chars.length);
    return result;
  }
  
  private void addWord(List<String> words, char[] chars, int startIndex, int endIndex) {
    String temp = new String(chars, startIndex, endIndex - startIndex);
    // "Parse" becomes "parse" and "XML" stays as it is, while a one-letter word such as "A" is
    // lower-cased because it has no second character.
    String word = isAcronym(temp) ? temp : temp.toLowerCase();
    words.add(word);
  }
  
  private boolean isAcronym(String word) {
    return (word.length() > 1) && Character.isUpperCase(word.charAt(1));
  }
}
