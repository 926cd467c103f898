/*
 * Immutable pair of a text piece and a flag marking it as a type name; the one-argument
 * constructor sets the flag to false.
 */
package no.nr.einar.pb.analysis.name.collapser;

public final class Fragment {
  private final String text;
  private final boolean isTypeName;
  
  public Fragment(String text) {
    this(text, false);
  }
  
  public Fragment(String text, boolean isTypeName) {
    this.text = text;
    this.isTypeName = isTypeName;
  }
  
  public String getText() {
    return text;
  }
  
  public boolean isTypeName() {
    return isTypeName;
  }
}
