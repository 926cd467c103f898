/*
 * Reads the fixture classes with ASM, runs MethodNodeAnalyzer on single methods and checks the
 * attributes, types and skips it reports. The last test captures printClassificationMap's output
 * and compares counts from before and after analysing all of the fixture's methods. The counts
 * live in a static map shared by every test in the run, so the test compares differences rather
 * than absolute values.
 */
package no.nr.einar.pb.analysis.code.asm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.nr.einar.pb.model.Attribute;
import no.nr.einar.pb.model.JavaMethod;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class MethodNodeAnalyzerTest {
  private final MethodNodeAnalyzer analyzer = new MethodNodeAnalyzer();

  private static ClassNode read(Class<?> type) throws IOException {
    ClassNode classNode = new ClassNode();
    // ClassReader with a class name loads the class file through the class loader. The flags are
    // 0, so debug information and frames are kept.
    new ClassReader(type.getName()).accept(classNode, 0);
    return classNode;
  }

  /**
   * Returns the first method with the name, with no check of descriptors; an AssertionError
   * reports a name that is not found.
   */
  private JavaMethod analyze(Class<?> type, String name) throws IOException {
    ClassNode classNode = read(type);
    for (MethodNode method : classNode.methods) {
      if (method.name.equals(name)) {
        return analyzer.analyze(classNode, method);
      }
    }
    throw new AssertionError("No method " + name);
  }

  /**
   * Turns the attribute bits into a set by testing each Attribute in turn.
   */
  private Set<Attribute> attributes(String name) throws IOException {
    JavaMethod method = analyze(AnalysisFixture.class, name);
    Set<Attribute> result = EnumSet.noneOf(Attribute.class);
    for (Attribute attribute : Attribute.values()) {
      if (method.hasAttribute(attribute)) {
        result.add(attribute);
      }
    }
    return result;
  }

  @Test
  public void analyzeFindsAttributes() throws IOException {
    // Each method shows one attribute: the field read, the field write from a parameter, the write
    // of a constant, new, instanceof and a switch.
    assertEquals(EnumSet.of(Attribute.FIELD_READER), attributes("getCount"));
    assertEquals(EnumSet.of(Attribute.FIELD_WRITER, Attribute.PARAMETER_TO_FIELD),
        attributes("setCount"));
    assertEquals(EnumSet.of(Attribute.FIELD_WRITER), attributes("resetCount"));
    // setLabel is static, so STATIC is expected together with the write.
    assertEquals(EnumSet.of(Attribute.STATIC, Attribute.FIELD_WRITER, Attribute.PARAMETER_TO_FIELD),
        attributes("setLabel"));
    assertEquals(EnumSet.of(Attribute.CREATES_OBJECTS), attributes("makeList"));
    assertEquals(EnumSet.of(Attribute.TYPE_MANIPULATOR), attributes("isText"));
    assertEquals(EnumSet.of(Attribute.HAS_BRANCHES), attributes("describe"));
  }

  @Test
  public void parameterIsTracedThroughLocalsAndMerges() throws IOException {
    assertTrue(attributes("storeLabel").contains(Attribute.PARAMETER_TO_FIELD));
    assertTrue(attributes("chooseLabel").contains(Attribute.PARAMETER_TO_FIELD));
    // The long parameter takes two locals, so text is in local 3.
    assertTrue(attributes("stampLabel").contains(Attribute.PARAMETER_TO_FIELD));
    // The constant "none" may reach the field, so PARAMETER_TO_FIELD is not expected.
    assertEquals(EnumSet.of(Attribute.FIELD_WRITER), attributes("labelOrNone"));
  }

  @Test
  public void analyzeGivesTypes() throws IOException {
    JavaMethod getter = analyze(AnalysisFixture.class, "getCount");
    assertEquals("getCount", getter.getName());
    assertEquals("int", getter.getReturnType());
    assertArrayEquals(new String[0], getter.getParameterTypes());
    // getCount has no parameters, so only its return type int is in its type names.
    assertEquals(Set.of("int"), getter.getTypeDictionary().getTypeNames());

    JavaMethod chooser = analyze(AnalysisFixture.class, "chooseLabel");
    assertEquals("void", chooser.getReturnType());
    assertArrayEquals(new String[] {"java.lang.String", "java.lang.String", "boolean"},
        chooser.getParameterTypes());

    // The called constructor's return type and the method's own; the owner ArrayList is not added.
    assertEquals(Set.of("void", "java.lang.Object"),
        analyze(AnalysisFixture.class, "makeList").getTypeDictionary().getTypeNames());
  }

  @Test
  public void skippedMethodsGiveNull() throws IOException {
    // "<init>" is the fixture's implicit constructor.
    for (String name : Arrays.asList("<init>", "_x", "y", "Upper", "with_underscore")) {
      assertNull(name, analyze(AnalysisFixture.class, name));
    }
    assertNull(analyze(AnalysisFixture.Base.class, "run"));
    assertNull(analyze(AnalysisFixture.Shape.class, "area"));
  }

  /**
   * Sends System.out to a buffer only while the map is printed. The finally restores it even if
   * printing throws.
   */
  private static Map<String, Integer> printedCounts() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream original = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      MethodNodeAnalyzer.printClassificationMap();
    } finally {
      System.setOut(original);
    }
    Map<String, Integer> counts = new HashMap<String, Integer>();
    // Matches lines such as "Total methods: 12" or "NOT_SKIPPED: 7 (58.33%)", taking the name and
    // the whole count. A later line with the same name overwrites an earlier one.
    Matcher line = Pattern.compile("(?m)^(.+): (\\d+)(?: \\((\\d+\\.\\d\\d)%\\))?$")
        .matcher(out.toString());
    while (line.find()) {
      counts.put(line.group(1), Integer.valueOf(line.group(2)));
    }
    return counts;
  }

  private void analyzeAll(ClassNode classNode) {
    for (MethodNode method : classNode.methods) {
      analyzer.analyze(classNode, method);
    }
  }

  /**
   * A name missing from a printout counts as 0.
   */
  private static int delta(Map<String, Integer> before, Map<String, Integer> after, String key) {
    return after.getOrDefault(key, 0) - before.getOrDefault(key, 0);
  }

  @Test
  public void classificationMapCountsEveryMethod() throws Exception {
    ClassNode classNode = read(AnalysisFixture.class);
    List<MethodNode> methods = classNode.methods;
    // Clears the classification counts, so the first printout has a total of 0.
    Field map = MethodNodeAnalyzer.class.getDeclaredField("CLASSIFICATION_MAP");
    // The field is private and static, so access is forced and null is passed as the instance.
    map.setAccessible(true);
    ((Map<?, ?>) map.get(null)).clear();
    // After the clear the total is 0 here, but other counts can still appear in the printout,
    // hence the deltas below.
    Map<String, Integer> before = printedCounts();
    assertEquals(Integer.valueOf(0), before.get("Total methods"));
    analyzeAll(classNode);
    Map<String, Integer> after = printedCounts();

    // Every method in the fixture class file is counted, the implicit constructor included. The
    // nested classes' methods are not, because only AnalysisFixture is read.
    assertEquals(methods.size(), delta(before, after, "Total methods"));
    // The five methods subtracted are the ones checked in skippedMethodsGiveNull, one per skip
    // reason counted below.
    assertEquals(methods.size() - 5, delta(before, after, "NOT_SKIPPED"));
    assertEquals(1, delta(before, after, "CONSTRUCTOR_METHOD"));
    assertEquals(1, delta(before, after, "FIRST_LETTER_IS_UNDERSCORE"));
    assertEquals(1, delta(before, after, "SINGLE_LETTER_METHOD_NAME"));
    assertEquals(1, delta(before, after, "FIRST_LETTER_IS_UPPERCASE"));
    assertEquals(1, delta(before, after, "UNDERSCORE_IN_METHOD_NAME"));
    // size() delegates; sizePlusOne() adds to the call's result, so it does not.
    assertEquals(1, delta(before, after, "No delegating methods"));
  }
}
