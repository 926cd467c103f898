package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

/**
 * What the instruction analyzers learn of one method. The class name is the ASM internal name
 * of the class that defines the method.
 */
public final class MethodAnalysisData {
  private final String methodName;
  private final MethodTypeTuple methodTypeTuple;
  private final String className;
  /**
   * No attributes until an analyzer sets one.
   */
  private int attributeMask = 0;

  public MethodAnalysisData(String methodName, MethodTypeTuple methodTypeTuple, String className) {
    this.methodName = methodName;
    this.methodTypeTuple = methodTypeTuple;
    this.className = className;
  }

  public String getClassName() {
    return className;
  }

  /** Sets the attribute's bit, 1 << ordinal, in the mask. */
  public void setAttribute(Attribute attribute) {
    // Setting an attribute twice changes nothing. An int holds ordinals 0 to 31, and Java takes
    // the shift count mod 32.
    attributeMask |= 1 << attribute.ordinal();
  }

  public int getAttributeMask() {
    return attributeMask;
  }
}
