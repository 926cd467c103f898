package no.nr.einar.pb.analysis.code.descriptor;

/**
 * Parses the one-character types B C D F I J S Z, and V for a method's return.
 */
public final class PrimitiveTypeParser implements ITypeParser {
  private static final String CODES = "BCDFIJSZV";
  /**
   * Codes and names pair by position, so both must keep the same order and length.
   */
  private static final String[] NAMES =
      {"byte", "char", "double", "float", "int", "long", "short", "boolean", "void"};
  private String typeName = null;
  private int lastCharReadIndex = -1;

  /**
   * Only valid after a successful parse; otherwise throws IllegalStateException.
   */
  public String getTypeName() {
    if (typeName == null) {
      throw new IllegalStateException();
    }

    return typeName;
  }

  /** Reads the one character at firstCharIndex; any other than the codes above fails. */
  public boolean parse(int firstCharIndex, char[] chars) {
    // firstCharIndex must be inside chars.
    int index = CODES.indexOf(chars[firstCharIndex]);
    typeName = (index < 0) ? null : NAMES[index];
    // A failed parse clears both, so no earlier result survives it.
    lastCharReadIndex = (index < 0) ? -1 : firstCharIndex;
    return typeName != null;
  }

  public int getIndexOfLastCharRead() {
    return lastCharReadIndex;
  }
}
