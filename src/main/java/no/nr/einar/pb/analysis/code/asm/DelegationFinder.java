package no.nr.einar.pb.analysis.code.asm;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Finds methods that only hand on to one other method, as in
 * {@code int size() { return items.size(); }}.
 */
public final class DelegationFinder {

  /**
   * True when the instructions, labels, line numbers and frames aside, are only loads of locals
   * or fields, then exactly one method call, then a return straight after it.
   */
  public boolean delegates(AbstractInsnNode[] instructions) {
    // 0 while loading, 1 after the call, 2 after the return.
    int stage = 0;
    // Example: size() is ALOAD 0, GETFIELD, INVOKEINTERFACE, IRETURN, which gives true.
    // sizePlusOne() fails at the ICONST_1 after the call. An empty array gives false.
    for (AbstractInsnNode insn : instructions) {
      int opcode = insn.getOpcode();
      // Labels, line numbers and frames have opcode -1.
      if (opcode < 0) {
        continue;
      }
      if (stage == 0 && isLoad(opcode)) {
        continue;
      }
      // Invokedynamic is not a MethodInsnNode, so it fails here.
      if (stage == 0 && insn instanceof MethodInsnNode) {
        stage = 1;
      } else if (stage == 1 && opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) {
        stage = 2;
      } else {
        return false;
      }
    }
    return stage == 2;
  }

  private static boolean isLoad(int opcode) {
    // Local loads only, not array-element loads.
    return (opcode >= Opcodes.ILOAD && opcode <= Opcodes.ALOAD)
        || opcode == Opcodes.GETFIELD || opcode == Opcodes.GETSTATIC;
  }
}
