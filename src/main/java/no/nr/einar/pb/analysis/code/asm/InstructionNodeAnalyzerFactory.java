/*
 * Maps one ASM instruction node to the analyzer that checks it by testing the node's class in a
 * fixed order. Only field instructions get more than one analyzer: a read or write analyzer,
 * wrapped in a static one when the field is static.
 */
package no.nr.einar.pb.analysis.code.asm;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Picks the analyzer for an instruction; instructions with nothing to check get a
 * NullInsnNodeAnalyzer.
 */
public final class InstructionNodeAnalyzerFactory {

  /**
   * Never instantiated; create is used statically.
   */
  private InstructionNodeAnalyzerFactory() {

  }

  public static InstructionNodeAnalyzer create(AbstractInsnNode node) {
    if (node instanceof TypeInsnNode) {
      return new TypeInsnNodeAnalyzer((TypeInsnNode) node);
    }
    // Both switch forms share one analyzer, which is built without the node.
    if (node instanceof TableSwitchInsnNode || node instanceof LookupSwitchInsnNode) {
      return new SwitchInsnNodeAnalyzer();
    }
    if (node instanceof FieldInsnNode) {
      FieldInsnNode fieldNode = (FieldInsnNode) node;
      int opcode = fieldNode.getOpcode();
      // GETFIELD and GETSTATIC read a field, and PUTFIELD and PUTSTATIC write one; null is passed
      // as the analyzer each of them wraps.
      FieldInsnNodeAnalyzer access = (opcode == Opcodes.GETFIELD || opcode == Opcodes.GETSTATIC)
          ? new ReadFieldAccessAnalyzer(null)
          : new WriteFieldAccessAnalyzer(null);
      // PUTSTATIC, for example, gives a StaticFieldAccessAnalyzer around a
      // WriteFieldAccessAnalyzer, while GETFIELD and PUTFIELD get the access analyzer alone.
      if (opcode == Opcodes.GETSTATIC || opcode == Opcodes.PUTSTATIC) {
        return new StaticFieldAccessAnalyzer(fieldNode, access);
      }
      return access;
    }
    return new NullInsnNodeAnalyzer();
  }
}
