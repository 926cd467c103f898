package no.nr.einar.pb.analysis.code.asm;

/**
 * The source-style return type and parameter types of a method descriptor.
 */
public final class MethodTypeTuple {
  private final String returnType;
  private final String[] parameterTypes;

  public MethodTypeTuple(String returnType, String[] parameterTypes) {
    this.returnType = returnType;
    this.parameterTypes = parameterTypes;
  }

  public String getReturnType() {
    return returnType;
  }

  public String[] getParameterTypes() {
    // The array is the one given to the constructor, so callers share it.
    return parameterTypes;
  }
}
