/*
 * Parses the class-name part of a JVM reference descriptor, meaning what follows 'L' up to ';',
 * with a character-by-character state machine over ReferenceTypeParsingState. parse must run
 * first: it rewrites each '/' in the given array to '.', records where the ';' sits and slices the
 * name from that array. After that, getTypeName returns a dotted name and getIndexOfLastCharRead
 * returns the ';' position.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public final class ReferenceTypeParser implements ITypeParser {
  /**
   * Starting in ERROR makes getTypeName throw until a parse has succeeded.
   */
  private ReferenceTypeParsingState parseState = ReferenceTypeParsingState.ERROR;
  private String typeName = null;
  private int lastCharReadIndex = -1;
  
  public String getTypeName() {
    // Only a parse that reached ';' may yield a name; calling before parse, or after a failed or
    // unterminated one, throws.
    if (parseState != ReferenceTypeParsingState.REFERENCE_DONE) {
      throw new IllegalStateException();
    }
    
    return typeName;
  }
  
  public boolean parse(int firstCharIndex, char[] chars) {
    parseState = ReferenceTypeParsingState.REFERENCE_START;
    
    // Scanning stops at ';' or at the array end; running out of characters leaves a non-done
    // state, so the result is false.
    for (int i=firstCharIndex; i<chars.length; i++) {
      char c = chars[i];
      
      if (parseState == ReferenceTypeParsingState.INITIAL) {
        throw new IllegalStateException("This state should never occur (in this context)!");
      } else if (parseState == ReferenceTypeParsingState.REFERENCE_START) {
        // Each segment must begin with a letter or underscore, so a leading '/', a '//', a digit
        // first or an immediate ';' fails here.
        if (Character.isLetter(c) || (c == '_')) {
          parseState = ReferenceTypeParsingState.MAYBE_PACKAGE;
        } else {
          parseState = ReferenceTypeParsingState.ERROR;
        }
      } else if (parseState == ReferenceTypeParsingState.MAYBE_PACKAGE) {
        if (c == '/') {
          // The '/' is overwritten in place, so the slice taken after the loop already reads with
          // dots.
          chars[i] = '.';
          parseState = ReferenceTypeParsingState.REFERENCE_START;
        } else if (c == ';') {
          parseState = ReferenceTypeParsingState.REFERENCE_DONE;
        } else if (c == '$') {
          // Once a '$' is seen, no further '/' is accepted, because '/' is not a name character in
          // the later states.
          parseState = ReferenceTypeParsingState.INVALID_NOT_PACKAGE;
        } else if (!Character.isLetterOrDigit(c) && (c != '_')) {
          parseState = ReferenceTypeParsingState.ERROR;
        }
      } else if (parseState == ReferenceTypeParsingState.INVALID_NOT_PACKAGE) {
        // The character right after '$' must be a name character, so '$;' and '$$' are rejected.
        if (Character.isLetterOrDigit(c) || (c == '_')) {
          parseState = ReferenceTypeParsingState.VALID_NOT_PACKAGE;
        } else {
          parseState = ReferenceTypeParsingState.ERROR;
        }
      } else if (parseState == ReferenceTypeParsingState.VALID_NOT_PACKAGE) {
        if (c == ';') {
          parseState = ReferenceTypeParsingState.REFERENCE_DONE;
        } else if (c == '$') {
          parseState = ReferenceTypeParsingState.INVALID_NOT_PACKAGE;
        } else if (!Character.isLetterOrDigit(c) && (c != '_')) {
          parseState = ReferenceTypeParsingState.ERROR;
        }
      } else if (parseState == ReferenceTypeParsingState.REFERENCE_DONE) {
        throw new RuntimeException("When this state has occured, we should be done looping!");
      }
      
      if (parseState == ReferenceTypeParsingState.ERROR) {
        return false;
      } else if (parseState == ReferenceTypeParsingState.REFERENCE_DONE) {
        lastCharReadIndex = i;
        break;
      }
    }
    
    if (parseState == ReferenceTypeParsingState.REFERENCE_DONE) {
      // For "Ljava/util/Map$Entry;" starting at index 1, the ';' is at 20, so the name is
      // characters 1 to 19: "java.util.Map$Entry".
      typeName = new String(chars, firstCharIndex, lastCharReadIndex - firstCharIndex);
    } else {
      typeName = null;
    }
    
    return typeName != null;
  }
  
  public int getIndexOfLastCharRead() {
    return lastCharReadIndex;
  }
}
