package no.nr.einar.pb.model;

/**
 * What the analysis found of one method: its name, its source-style return and parameter types,
 * its attributes and the type names it uses.
 */
public final class JavaMethod {
  private final String name;
  private final String returnType;
  private final String[] parameterTypes;
  private final int attributeMask;
  private final TypeDictionary typeDictionary;

  /** The attribute mask holds the bit 1 << ordinal of each Attribute the method has. */
  public JavaMethod(String name, String returnType, String[] parameterTypes, int attributeMask,
      TypeDictionary typeDictionary) {
    this.name = name;
    this.returnType = returnType;
    this.parameterTypes = parameterTypes;
    this.attributeMask = attributeMask;
    this.typeDictionary = typeDictionary;
  }

  public String getName() {
    return name;
  }

  public String getReturnType() {
    return returnType;
  }

  public String[] getParameterTypes() {
    // The array given to the constructor, shared with callers.
    return parameterTypes;
  }

  public TypeDictionary getTypeDictionary() {
    return typeDictionary;
  }

  public boolean hasAttribute(Attribute attribute) {
    // The mask must use the same Attribute order. Example: HAS_BRANCHES has ordinal 6, so its bit
    // is 64.
    return (attributeMask & (1 << attribute.ordinal())) != 0;
  }
}
