/*
 * Parses one field-descriptor type. It counts leading '[' as array dimensions, then hands an 'L'
 * type to a ReferenceTypeParser, starting after the 'L', and any other character to a
 * PrimitiveTypeParser. The chosen parser's name and last-read index are copied into this object,
 * and getTypeName appends one "[]" per dimension. parse must run before the getters.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public final class TypeParser implements ITypeParser {
  private int lastCharReadIndex;
  private String baseTypeName = null;
  private int dimensions = 0;
  private final ITypeParser refParser = new ReferenceTypeParser();
  private final ITypeParser priParser = new PrimitiveTypeParser();
  /**
   * Stays false until a delegated parse succeeds.
   */
  private boolean valid = false;
  
  public boolean parse(int firstCharIndex, char[] chars) {
    // Bad arguments throw IllegalArgumentException instead of returning false.
    if (chars == null) {
      throw new IllegalArgumentException("The chars array cannot be null!");
    } else if (chars.length == 0) {
      throw new IllegalArgumentException("The chars array cannot be zero length!");
    } else if (firstCharIndex < 0) {
      throw new IllegalArgumentException("The index of the first character to read must be non-negative!");
    } else if (firstCharIndex >= chars.length) {
      throw new IllegalArgumentException("The index of the first character to read must be less than the length of the chars array!");
    }
    
    // Increment an array dimension count until the first character which is not a bracket...
    int charIndex = firstCharIndex;
    // Reset here because the loop below adds to the count, so a reused instance would otherwise
    // keep earlier dimensions.
    this.dimensions = 0;
    while (charIndex < chars.length && chars[charIndex] == '[') {
      charIndex += 1;
      dimensions += 1;
    }
    // A descriptor made only of '[' characters has no element type.
    if (charIndex == chars.length) {
      valid = false;
      return false;
    }
    
    char firstChar = chars[charIndex];
    if (firstChar == 'L') {
      // The 'L' is skipped so the reference parser's slice starts at the package name rather than
      // including the 'L'.
      return parseReferenceType(charIndex + 1, chars);
    } else {
      return parsePrimitiveType(charIndex, chars);
    }
  }
  
  private boolean parsePrimitiveType(int firstCharIndex, char[] chars) {
    return parseType(priParser, firstCharIndex, chars);
  }
  
  private boolean parseReferenceType(int firstCharIndex, char[] chars) {
    return parseType(refParser, firstCharIndex, chars);
  }
  
  private boolean parseType(ITypeParser parser, int firstCharIndex, char[] chars) {
    valid = parser.parse(firstCharIndex, chars);
    if (valid) {
      // The name is read straight after a successful parse, while the delegate still holds its
      // done state.
      this.baseTypeName = parser.getTypeName();
      this.lastCharReadIndex = parser.getIndexOfLastCharRead();
      
    } else {
      this.baseTypeName = null;
      // -1 records that no character was consumed after a failure.
      this.lastCharReadIndex = -1;
    }
    return valid;
  }
  
  public String getTypeName() {
    if (!valid) {
      System.out.println("Invalid!");
    }
    String result = baseTypeName;
    // Two leading brackets with base "java.lang.String" give "java.lang.String[][]".
    for (int i=0; i<dimensions; i++) {
      result = result + "[]";
    }
    return result;
  }
  
  /**
   * The index counts from the start of the whole array, so for a reference type it is the ';'
   * position, not an offset from firstCharIndex.
   */
  public int getIndexOfLastCharRead() {
    return this.lastCharReadIndex;
  }
}
