/*
 * Final TraceValue subtype that wraps an ASM Value and adds nothing more.
 */
package no.nr.einar.pb.analysis.code.dataflow;

import org.objectweb.asm.tree.analysis.Value;

public final class MaybeParameterValue extends TraceValue {
  public MaybeParameterValue(Value value) {
    super(value);
  }
}
