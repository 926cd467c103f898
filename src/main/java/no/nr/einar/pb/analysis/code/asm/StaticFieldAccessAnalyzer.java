package no.nr.einar.pb.analysis.code.asm;

import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.analysis.Frame;

/**
 * A "static field accessor" is a method that either sets or
 * accesses a class-wide static field. Note: It does NOT detect
 * instance-specific sets/gets even if it is only called once
 * on an specific instance.
 */
public final class StaticFieldAccessAnalyzer extends ChainFieldInsnNodeAnalyzer {
  private final FieldInsnNode node;

  public StaticFieldAccessAnalyzer(FieldInsnNode node,
      FieldInsnNodeAnalyzer analyzer) {
    super(analyzer);
    this.node = node;
  }
  
  @Override
  protected void localCheck(Frame frame, MethodAnalysisData data) {
    // Only fields owned by the method's own class are considered.
    if (!onDefiningClass(data)) {
      return;
    }
  }

  /**
   * Both sides are ASM internal names, because analyze builds the data from classNode.name.
   */
  private boolean onDefiningClass(MethodAnalysisData data) {
    return data.getClassName().equals(node.owner);
  }
}
