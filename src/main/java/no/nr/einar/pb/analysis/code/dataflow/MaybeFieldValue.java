/*
 * Final TraceValue subtype that wraps an ASM Value and adds no behaviour.
 */
package no.nr.einar.pb.analysis.code.dataflow;

import org.objectweb.asm.tree.analysis.Value;

public final class MaybeFieldValue extends TraceValue {
  public MaybeFieldValue(Value value) {
    super(value);
  }
}
