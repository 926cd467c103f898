/*
 * Turns a JVM field descriptor into a Java-style type name by running a fresh TypeParser from
 * index 0, and throws IllegalArgumentException when that parse fails. For example,
 * "[Ljava/lang/String;" gives "java.lang.String[]". Characters after the parsed type are not
 * checked.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public final class FieldDescriptorParser {
  
  private FieldDescriptorParser() {
    
  }
  
  public static String parse(String descriptor) {
    ITypeParser typeParser = new TypeParser();
    // toCharArray gives a new array, so the '/' to '.' rewriting done by the reference parser
    // never touches the caller's String.
    boolean valid = typeParser.parse(0, descriptor.toCharArray());
    
    if (valid) {
      return typeParser.getTypeName();
    } else {
      throw new IllegalArgumentException("Unable to parse descriptor: " + descriptor);
    }
  }
}
