/*
 * Reads each class file named on the command line, analyses every method with one shared analyzer
 * and prints a line for each method it does not skip. The static classification counts are printed
 * once at the end, so they cover all of the files.
 */
package no.nr.einar.pb.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nr.einar.pb.analysis.code.asm.MethodNodeAnalyzer;
import no.nr.einar.pb.analysis.name.splitter.NameSplitter;
import no.nr.einar.pb.model.Attribute;
import no.nr.einar.pb.model.JavaMethod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Analyses every method of the given .class files, prints a line for each analysed method and
 * then the classification counts.
 */
public final class AnalyzeClasses {

  public static void main(String[] args) throws IOException {
    MethodNodeAnalyzer analyzer = new MethodNodeAnalyzer();
    for (String path : args) {
      ClassNode classNode = new ClassNode();
      // The bytes come from the given file path rather than from the class path; flags 0 keep
      // debug information and frames.
      new ClassReader(Files.readAllBytes(Paths.get(path))).accept(classNode, 0);
      for (MethodNode method : classNode.methods) {
        JavaMethod result = analyzer.analyze(classNode, method);
        // Skipped methods give null and print no line, though the classification counts still
        // include them.
        if (result == null) {
          continue;
        }
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute attribute : Attribute.values()) {
          if (result.hasAttribute(attribute)) {
            attributes.add(attribute);
          }
        }
        // The line gives the class's internal name and the method, the split words, the types and
        // the attributes in ordinal order, as in "a/B.getCount words=[get, count] returns=int
        // parameters=[] attributes=[FIELD_READER] types=[int]".
        System.out.println(classNode.name + "." + result.getName()
            + " words=" + new NameSplitter().split(result.getName())
            + " returns=" + result.getReturnType()
            + " parameters=" + Arrays.toString(result.getParameterTypes())
            + " attributes=" + attributes
            + " types=" + result.getTypeDictionary().getTypeNames());
      }
    }
    MethodNodeAnalyzer.printClassificationMap();
  }
}
