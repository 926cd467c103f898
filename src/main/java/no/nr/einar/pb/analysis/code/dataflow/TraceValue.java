package no.nr.einar.pb.analysis.code.dataflow;

import org.objectweb.asm.tree.analysis.Value;

/**
 * This is an implementation of the ASM-framework Value interface which
 * wraps another Value instance...
 */
public abstract class TraceValue implements Value {
  private final Value value;

  /**
   * The wrapped value is kept as given; getSize delegates to it, so it must be non-null before
   * getSize is called.
   */
  public TraceValue(Value value) {
    this.value = value;
  }

  public final int getSize() {
    return value.getSize();
  }

  public final Value getValue() {
    return value;
  }
}
