/*
 * Records what a type instruction does to the method, setting one attribute for object creation
 * and another for casts or type tests.
 */
package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.analysis.Frame;

public final class TypeInsnNodeAnalyzer implements InstructionNodeAnalyzer {
  /** The node this analyzer works for. */
  private final TypeInsnNode node;

  public TypeInsnNodeAnalyzer(TypeInsnNode node) {
    this.node = node;
  }

  @Override
  public void check(Frame frame, MethodAnalysisData data) {
    int opcode = node.getOpcode();
    // NEW counts as object creation; ANEWARRAY, the remaining type opcode, fails both tests and
    // sets nothing.
    if (opcode == Opcodes.NEW) {
      data.setAttribute(Attribute.CREATES_OBJECTS);
    }
    else 
    if (opcode == Opcodes.CHECKCAST || opcode == Opcodes.INSTANCEOF) {
      data.setAttribute(Attribute.TYPE_MANIPULATOR);
    }
  }
}
