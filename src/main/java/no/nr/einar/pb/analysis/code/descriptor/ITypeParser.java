/*
 * Parsers read one type from a char array at an index, then report its name and last-read index.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public interface ITypeParser {
  public boolean parse(int firstCharIndex, char[] chars);
  
  public String getTypeName();
  
  public int getIndexOfLastCharRead();
}
