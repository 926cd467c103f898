package no.nr.einar.pb.analysis.code.asm;

import org.objectweb.asm.tree.analysis.Frame;

/**
 * Checks one instruction and sets the attributes it shows on the data. The frame is the state
 * before the instruction, or null when the instruction is unreachable.
 */
public interface InstructionNodeAnalyzer {
  /**
   * Only adds to the data's attributes; bits already set stay set.
   */
  void check(Frame frame, MethodAnalysisData data);
}
