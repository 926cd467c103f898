/*
 * Joins a chain of field-instruction analyzers, passing the next analyzer to its parent, and gives
 * field reading as its attribute.
 */
package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

public final class ReadFieldAccessAnalyzer extends ChainFieldInsnNodeAnalyzer {

  public ReadFieldAccessAnalyzer(FieldInsnNodeAnalyzer analyzer) {
    super(analyzer);
  }

  @Override
  public Attribute getAttribute() {
    return Attribute.FIELD_READER;
  }
}
