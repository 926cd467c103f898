/*
 * Ignores its instruction, leaving the frame and the method's attributes unchanged.
 */
package no.nr.einar.pb.analysis.code.asm;

import org.objectweb.asm.tree.analysis.Frame;

public final class NullInsnNodeAnalyzer implements InstructionNodeAnalyzer {
  @Override
  public void check(Frame frame, MethodAnalysisData data) {}
}
