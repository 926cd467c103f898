/*
 * Marks the method as having branches whenever a switch instruction is checked; the frame is never
 * consulted.
 */
package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

import org.objectweb.asm.tree.analysis.Frame;

/** Handles TABLESWITCH and LOOKUPSWITCH */
public final class SwitchInsnNodeAnalyzer implements InstructionNodeAnalyzer {
  @Override
  public void check(Frame frame, MethodAnalysisData data) {
    data.setAttribute(Attribute.HAS_BRANCHES);
  }
}
