/*
 * Small methods whose compiled instructions the analyzer test checks: field reads and writes,
 * static writes from a parameter or a constant, object creation, instanceof, a switch, a
 * delegating call, and names the analyzer is expected to skip.
 */
package no.nr.einar.pb.analysis.code.asm;

import java.util.ArrayList;
import java.util.List;

/** Compiled methods that MethodNodeAnalyzerTest reads back with ClassReader. */
public class AnalysisFixture {
  private static String label;
  private int count;
  private final List<String> items = new ArrayList<String>();

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void resetCount() {
    // The constant 7 is not a parameter, so the test expects FIELD_WRITER without
    // PARAMETER_TO_FIELD.
    count = 7;
  }

  public static void setLabel(String text) {
    label = text;
  }

  public void storeLabel(String text) {
    // The parameter passes through a second local before it reaches the field.
    String copy = text;
    label = copy;
  }

  public void chooseLabel(String text, String other, boolean first) {
    label = first ? text : other;
  }

  public void stampLabel(long time, String text) {
    label = text;
  }

  public void labelOrNone(String text, boolean given) {
    // One branch gives the parameter and the other gives a constant, so their merge loses the
    // parameter mark.
    label = given ? text : "none";
  }

  public Object makeList() {
    return new ArrayList<String>();
  }

  public boolean isText(Object value) {
    return value instanceof String;
  }

  public String describe(int value) {
    switch (value) {
      case 0: return "none";
      case 1: return "one";
      default: return "many";
    }
  }

  public int size() {
    return items.size();
  }

  public int sizePlusOne() {
    return items.size() + 1;
  }

  /**
   * This method and the next three are expected to be skipped because of their names.
   */
  public void _x() {}

  public void y() {}

  public void Upper() {}

  public void with_underscore() {}

  /**
   * Abstract and interface methods have no code, so the test expects null for them.
   */
  abstract static class Base {
    abstract void run();
  }

  interface Shape {
    int area();
  }
}
