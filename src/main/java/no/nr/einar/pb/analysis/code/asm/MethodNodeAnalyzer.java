package no.nr.einar.pb.analysis.code.asm;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import no.nr.einar.pb.analysis.code.dataflow.FieldFlowInterpreter;
import no.nr.einar.pb.analysis.code.descriptor.FieldDescriptorParser;
import no.nr.einar.pb.analysis.code.descriptor.MethodDescriptorParser;
import no.nr.einar.pb.model.Attribute;
import no.nr.einar.pb.model.JavaMethod;
import no.nr.einar.pb.model.TypeDictionary;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.Frame;

/**
 * Builds a JavaMethod from one ASM method node. The counters are static, so they add up across all
 * instances and calls.
 */
public final class MethodNodeAnalyzer {
  private static int delegatingMethods = 0;
  
  private static final Map<Skippable, Integer> CLASSIFICATION_MAP =
      new HashMap<>();

  /** Will turn 5 / 1000 => 0.50, 9346 / 10000 => 93.46 etc. */
  private static String calcPercent(int count, int totalCount) {
    // Truncates with no rounding. For example, 5 / 1000 gives temp 50, so "0.50", and 2 / 3 gives
    // temp 6666, so "66.66". A totalCount of 0 gives "0.00".
    long temp = totalCount == 0 ? 0 : (10000L * count) / totalCount;
    long percent = temp / 100;
    long rest = temp % 100;
    String restStr = "" + rest;
    // Pads the remainder to two digits, so 3 / 1000 gives temp 3 and prints "0.03", not "0.3".
    if (restStr.length() < 2) {
      restStr = "0" + restStr;
    }
    return percent + "." + restStr;
  }
  
  public static void printClassificationMap() {
    Set<Skippable> keys = CLASSIFICATION_MAP.keySet();
    // The total counts every classified method, NOT_SKIPPED included, so it is the number of
    // methods that passed checkNode.
    int totalCount = 0;
    for (Skippable s : keys) {
      totalCount += CLASSIFICATION_MAP.get(s);
    }
    for (Skippable s : keys) {
      int count = CLASSIFICATION_MAP.get(s);
      String percent = calcPercent(count, totalCount);
      System.out.println(s + ": " + count + " (" + percent + "%)");
    }
    // Uses the same total, so this share also counts the skipped methods.
    System.out.println("No delegating methods: " + delegatingMethods + " (" + calcPercent(delegatingMethods, totalCount) + "%)");
    System.out.println("Total methods: " + totalCount);
  }
  
  /** Will return null for unsupported or uninteresting methods. */
  public JavaMethod analyze(ClassNode classNode, MethodNode node) {
    // This must run first, because isNonStandard reads the name and the parser reads desc. Invalid
    // nodes throw and are never classified.
    checkNode(node);
    // A skipped method is counted in the classification map before null is returned.
    if (isNonStandard(classNode, node)) {
      return null;
    }
    
    MethodTypeTuple tuple = MethodDescriptorParser.getMethodTypeTuple(node.desc);
    // Counts the locals that the parameters take; a long or double takes two.
    int noParams = (Type.getArgumentsAndReturnSizes(node.desc) >> 2) - 1;
    final FieldFlowInterpreter interpreter = new FieldFlowInterpreter();
    final Analyzer methodAnalyzer = new Analyzer(interpreter);
    final MethodAnalysisData data = new MethodAnalysisData(node.name, tuple, classNode.name);
    
    final boolean isStatic = isStatic(node.access);
    if (isStatic) {
      data.setAttribute(Attribute.STATIC);
    }
    // Static matters because instance methods carry a hidden this argument ahead of the
    // parameters.
    interpreter.setParameterRange(isStatic, noParams);
    
    Frame[] frames = null;
    // Any analysis failure aborts the whole run rather than skipping the method.
    try {
      frames = methodAnalyzer.analyze(classNode.name, node);
    } catch (AnalyzerException e) {
      e.printStackTrace();
      throw new RuntimeException("Method analysis blew up.");
    }
    // frames[i] is the state before instructions[i], so both arrays must be indexed together.
    // Unreachable instructions get a null frame.
    AbstractInsnNode[] instructions = node.instructions.toArray();
    final DelegationFinder delFinder = new DelegationFinder();
    // Delegation is only counted and does not change the result.
    if (delFinder.delegates(instructions)) {
      delegatingMethods++;
    }
    
    TypeDictionary typeDict = scanForTypeNames(instructions);
    // Adds the return type even when no instruction mentions it.
    typeDict.add(tuple.getReturnType());
    
    for (int i = 0; i < frames.length; i++) {
      Frame frame = frames[i];
      AbstractInsnNode instruction = instructions[i];
      InstructionNodeAnalyzer nodeAnalyzer = 
          InstructionNodeAnalyzerFactory.create(instruction);
      nodeAnalyzer.check(frame, data);
    }
    
    return new JavaMethod(
        node.name,
        tuple.getReturnType(), 
        tuple.getParameterTypes(), 
        data.getAttributeMask(),
        typeDict);
  }

  /**
   * Scans the instructions to add the possible type names.
   * The set will contain only class names that the current
   * method already uses. 
   */
  private TypeDictionary scanForTypeNames(AbstractInsnNode[] instructions) {
    TypeDictionary typeDict = new TypeDictionary();
    for (AbstractInsnNode insn : instructions) {
      if (insn instanceof FieldInsnNode) {
        FieldInsnNode fieldInsn = (FieldInsnNode) insn;
        // Only the field's type is added, not its owner class.
        String type = FieldDescriptorParser.parse(fieldInsn.desc);
        typeDict.add(type);
      }
      if (insn instanceof MethodInsnNode) {
        MethodInsnNode methodInsn = (MethodInsnNode) insn;
        // Adds the called method's return and parameter types, but not its owner.
        MethodTypeTuple tuple = 
            MethodDescriptorParser.getMethodTypeTuple(methodInsn.desc);
        typeDict.add(tuple.getReturnType());
        String[] paramTypes = tuple.getParameterTypes();
        for (int i = 0; i < paramTypes.length; i++) {
          typeDict.add(paramTypes[i]);
        }
      }
    }
    return typeDict;
  }

  // TODO:
  // There are several kinds of methods to exclude, so this thing
  // got pretty big. Let's make one extractor per exclusion and
  // chain them like other extractors.
  // 
  // We should note the names of any other methods that will be 
  // skipped (I'm thinking mostly delegates). That could prove 
  // useful when designing future filters.
  // 
  // We should also differentiate between delegates that delegate
  // to another instance and those that delegate to static fields.
  private boolean isNonStandard(ClassNode classNode, MethodNode node) {
    // The first matching check wins and decides the classification. For example, a synthetic
    // method with '$' counts as SYNTHETIC_METHOD. The interface check uses the class flags, so
    // every method of an interface is skipped.
    Skippable s = null;
    String name = node.name;
    int access = node.access;
    if (isInterface(classNode.access)) {
      s = Skippable.INTERFACE_METHOD;
    } else
    if (isAbstract(node.access)) {
      s = Skippable.ABSTRACT_METHOD;
    } else
    if (node.instructions.size() == 0) {
      s = Skippable.EMPTY_METHOD;
    } else
    if (isSynthetic(access)) {
      s = Skippable.SYNTHETIC_METHOD;
    } else
    if (name.indexOf('$') >= 0) {
      s = Skippable.DOLLAR_SIGN_IN_METHOD_NAME;
    } else
    if ("<init>".equals(name) || "<clinit>".equals(name)) {
      s = Skippable.CONSTRUCTOR_METHOD;
    } else
   	// TODO: Support for multi-word methods.
    if (name.length() <= 1) {
      s = Skippable.SINGLE_LETTER_METHOD_NAME;
    }
    // TODO: Support for methods starting with underscore.
    else if (name.charAt(0) == '_') {
      s = Skippable.FIRST_LETTER_IS_UNDERSCORE;
    }
    // TODO: Handle close to lowercase uppercase exclusions.
    else if (Character.isUpperCase(name.charAt(0))) {
      s = Skippable.FIRST_LETTER_IS_UPPERCASE;
    }
    else if (!isAsciiLowercase(name.charAt(0))) {
      s = Skippable.FIRST_LETTER_IS_NOT_LOWERCASE_ASCII;
    }
    else if (name.indexOf('_') > 0) {
      s = Skippable.UNDERSCORE_IN_METHOD_NAME;
    }
    classify(s);
    return s != null;
  }
  
  private static void classify(Skippable skippable) {
    // A null result means the method was kept, and it is counted as NOT_SKIPPED.
    Skippable s = skippable == null ? Skippable.NOT_SKIPPED : skippable;
    int count = 0;
    // New keys start at 1, and existing keys go up by one.
    if (CLASSIFICATION_MAP.containsKey(s)) {
      count += CLASSIFICATION_MAP.remove(s);
    }
    CLASSIFICATION_MAP.put(s, count + 1);
  }

  private void checkNode(MethodNode node) {
    if (node == null) {
      throw new IllegalArgumentException("The method node is null!");
    }
    if (node.name == null) {
      throw new IllegalArgumentException("The method name is null!");
    }
    if (node.name.length() == 0) {
      throw new IllegalArgumentException("The method name is empty!");
    }
    if (node.desc == null) {
      throw new IllegalArgumentException("The method descriptor is null!");
    }
  }
  
  /** Static means the method does not have a hidden <this> argument. */
  private static boolean isStatic(int access) {
    // Testing > 0 holds because access flags are single positive bits.
    return ((Opcodes.ACC_STATIC & access) > 0);
  }
  
  private static boolean isInterface(int access) {
    return hasFlag(access, Opcodes.ACC_INTERFACE);
  }
  
  private static boolean isAbstract(int access) {
    return hasFlag(access, Opcodes.ACC_ABSTRACT);
  }
  
  private static boolean isAsciiLowercase(char c) {
    return (c >= 'a' && c <= 'z');
  }

  private static boolean isSynthetic(int access) {
    return hasFlag(access, Opcodes.ACC_SYNTHETIC);
  }
  
  private static boolean hasFlag(int access, int flag) {
    return ((access & flag) > 0);
  }
}
