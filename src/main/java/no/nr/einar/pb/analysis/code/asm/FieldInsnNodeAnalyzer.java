package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

/**
 * A link in a chain of field-instruction analyzers; the attribute is the one the chain sets.
 */
public interface FieldInsnNodeAnalyzer extends InstructionNodeAnalyzer {
  /**
   * The attribute the end link of the chain sets on the data.
   */
  Attribute getAttribute();
}
