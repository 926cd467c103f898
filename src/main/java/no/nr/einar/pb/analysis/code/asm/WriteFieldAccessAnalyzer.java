package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.analysis.code.dataflow.MaybeParameterValue;
import no.nr.einar.pb.model.Attribute;

import org.objectweb.asm.tree.analysis.Frame;
import org.objectweb.asm.tree.analysis.Value;

public final class WriteFieldAccessAnalyzer extends ChainFieldInsnNodeAnalyzer {
  public WriteFieldAccessAnalyzer(FieldInsnNodeAnalyzer analyzer) {
    super(analyzer);
  }

  /**
   * Since field writers set the field on either a local or 
   * static variable, we need the type of the local variable 
   * to determine whether the setting ends up being setting 
   * a parameter to a field.
   */
  @Override
  protected void localCheck(Frame frame, MethodAnalysisData data) {
    // The ASM Analyzer leaves frames of unreachable instructions null, and these are skipped.
    if (frame == null) {
      System.err.println("Frame is null.");
      return;
    }
    // Before a field store, the top of the stack is the value being written.
    Value val = frame.pop();
    if (val instanceof MaybeParameterValue) {
      data.setAttribute(Attribute.PARAMETER_TO_FIELD);
    }
    // Put the value back so the frame's stack is left unchanged.
    frame.push(val);
  }

  @Override
  public Attribute getAttribute() {
    return Attribute.FIELD_WRITER;
  }
}
