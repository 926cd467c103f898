/*
 * Checks both descriptor parsers against valid descriptors and against malformed ones. For invalid
 * input the parsers are expected to throw IllegalArgumentException with the descriptor in the
 * message.
 */
package no.nr.einar.pb.analysis.code.descriptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import no.nr.einar.pb.analysis.code.asm.MethodTypeTuple;

import org.junit.Test;

public class DescriptorParserTest {

  @Test
  public void parsesFieldDescriptors() {
    // A primitive, an object type and a nested array, mapped to source-style names.
    assertEquals("int", FieldDescriptorParser.parse("I"));
    assertEquals("java.lang.String", FieldDescriptorParser.parse("Ljava/lang/String;"));
    assertEquals("java.lang.Object[][]", FieldDescriptorParser.parse("[[Ljava/lang/Object;"));
  }

  @Test
  public void rejectsInvalidFieldDescriptors() {
    // Each descriptor is expected to be rejected: an unknown type code, an array with no element
    // type, and an object type missing its semicolon.
    for (String descriptor : new String[] {"Q", "[[", "Ljava/lang/String"}) {
      try {
        FieldDescriptorParser.parse(descriptor);
        fail(descriptor);
      } catch (IllegalArgumentException expected) {
        assertEquals("Unable to parse descriptor: " + descriptor, expected.getMessage());
      }
    }
  }

  @Test
  public void parsesMethodDescriptors() {
    // Covers a primitive, an array of objects, a two-slot long, an object and a two-dimensional
    // primitive array.
    MethodTypeTuple tuple =
        MethodDescriptorParser.getMethodTypeTuple("(I[Ljava/lang/String;JLjava/util/Map;[[Z)V");
    assertEquals("void", tuple.getReturnType());
    assertArrayEquals(
        new String[] {"int", "java.lang.String[]", "long", "java.util.Map", "boolean[][]"},
        tuple.getParameterTypes());

    tuple = MethodDescriptorParser.getMethodTypeTuple("()Ljava/util/List;");
    assertEquals("java.util.List", tuple.getReturnType());
    assertArrayEquals(new String[0], tuple.getParameterTypes());
  }

  @Test
  public void rejectsMalformedMethodDescriptors() {
    // Traced through the parser: "I)V" fails at once because it lacks '(', "(I)" runs out of
    // characters while reading the return type, and "(I)VI" leaves characters after the return
    // type. "(I" runs out before ')', and "" has no characters at all.
    for (String descriptor : new String[] {"I)V", "(I)", "(I)VI", "(I", ""}) {
      try {
        MethodDescriptorParser.getMethodTypeTuple(descriptor);
        fail(descriptor);
      } catch (IllegalArgumentException expected) {
        assertEquals("Unable to parse descriptor: " + descriptor, expected.getMessage());
      }
    }
  }
}
