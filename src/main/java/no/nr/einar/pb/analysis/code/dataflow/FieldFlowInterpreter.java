package no.nr.einar.pb.analysis.code.dataflow;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.BasicInterpreter;
import org.objectweb.asm.tree.analysis.BasicValue;
import org.objectweb.asm.tree.analysis.Interpreter;
import org.objectweb.asm.tree.analysis.Value;

/**
 * Marks the values of a method with where they may come from: the this reference, a parameter or
 * a field. The types of the values are left to a BasicInterpreter, which sees the unwrapped
 * values.
 */
public final class FieldFlowInterpreter extends Interpreter<Value> {
  private final BasicInterpreter basic = new BasicInterpreter();
  private boolean isStatic = false;
  /**
   * With first 1 and last 0 the range is empty, so no local counts as a parameter until
   * setParameterRange is called.
   */
  private int firstParameterLocal = 1;
  private int lastParameterLocal = 0;

  public FieldFlowInterpreter() {
    super(Opcodes.ASM9);
  }

  /**
   * The parameters are in locals 1..noParams of an instance method, whose local 0 is this, and in
   * locals 0..noParams-1 of a static one. noParams counts locals, two for a long or double.
   */
  public void setParameterRange(boolean isStatic, int noParams) {
    this.isStatic = isStatic;
    this.firstParameterLocal = isStatic ? 0 : 1;
    // Example: an instance method (long, String) has noParams 3, so locals 1..3. A static method
    // with noParams 0 gets 0..-1, an empty range.
    this.lastParameterLocal = firstParameterLocal + noParams - 1;
  }

  private static BasicValue unwrap(Value value) {
    // Every value is a BasicValue or a TraceValue wrapping one, so the cast holds.
    return (BasicValue) ((value instanceof TraceValue) ? ((TraceValue) value).getValue() : value);
  }

  @Override
  public Value newValue(Type type) {
    return basic.newValue(type);
  }

  @Override
  public Value newOperation(AbstractInsnNode insn) throws AnalyzerException {
    BasicValue value = basic.newOperation(insn);
    // GETSTATIC has no operand, so its field value starts here.
    return (insn.getOpcode() == Opcodes.GETSTATIC) ? new MaybeFieldValue(value) : value;
  }

  /** Loads of this and of the parameters are marked; other copies keep the value given. */
  @Override
  public Value copyOperation(AbstractInsnNode insn, Value value) {
    int opcode = insn.getOpcode();
    if (opcode >= Opcodes.ILOAD && opcode <= Opcodes.ALOAD) {
      int local = ((VarInsnNode) insn).var;
      // Checked before the parameter range. For an instance method the range starts at 1, so local
      // 0 is never also a parameter.
      if (!isStatic && local == 0) {
        // Unwrapped first, so wrappers never nest.
        return new ThisReferenceValue(unwrap(value));
      }
      if (local >= firstParameterLocal && local <= lastParameterLocal) {
        return new MaybeParameterValue(unwrap(value));
      }
    }
    // Stores and stack copies keep the wrapper. A parameter stored in a local is still marked when
    // loaded again, as in storeLabel.
    return value;
  }

  @Override
  public Value unaryOperation(AbstractInsnNode insn, Value value) throws AnalyzerException {
    BasicValue result = basic.unaryOperation(insn, unwrap(value));
    // GETFIELD takes the object reference, so it is a unary operation here.
    return (insn.getOpcode() == Opcodes.GETFIELD) ? new MaybeFieldValue(result) : result;
  }

  @Override
  public Value binaryOperation(AbstractInsnNode insn, Value value1, Value value2)
      throws AnalyzerException {
    // Results of arithmetic and comparisons are plain values, so the mark is lost.
    return basic.binaryOperation(insn, unwrap(value1), unwrap(value2));
  }

  @Override
  public Value ternaryOperation(AbstractInsnNode insn, Value value1, Value value2, Value value3)
      throws AnalyzerException {
    return basic.ternaryOperation(insn, unwrap(value1), unwrap(value2), unwrap(value3));
  }

  @Override
  public Value naryOperation(AbstractInsnNode insn, List<? extends Value> values)
      throws AnalyzerException {
    List<BasicValue> unwrapped = new ArrayList<BasicValue>();
    for (Value value : values) {
      unwrapped.add(unwrap(value));
    }
    return basic.naryOperation(insn, unwrapped);
  }

  @Override
  public void returnOperation(AbstractInsnNode insn, Value value, Value expected)
      throws AnalyzerException {
    basic.returnOperation(insn, unwrap(value), unwrap(expected));
  }

  /**
   * Keeps the first value where both are of the same TraceValue class and their wrapped values
   * merge to the first's; otherwise merges the unwrapped values. Returning the first value itself
   * tells the Analyzer that nothing changed, so its loop ends.
   */
  @Override
  public Value merge(Value value1, Value value2) {
    BasicValue merged = basic.merge(unwrap(value1), unwrap(value2));
    if (value1 instanceof TraceValue && value1.getClass() == value2.getClass()
        && merged.equals(unwrap(value1))) {
      // Example: chooseLabel merges two String parameters, so the mark stays. labelOrNone merges a
      // parameter with a constant, so the mark is lost.
      return value1;
    }
    return merged;
  }
}
