/*
 * Final TraceValue subtype that only forwards its wrapped ASM Value to the superclass.
 */
package no.nr.einar.pb.analysis.code.dataflow;

import org.objectweb.asm.tree.analysis.Value;

public final class ThisReferenceValue extends TraceValue {
  public ThisReferenceValue(Value value) {
    super(value);
  }
}
