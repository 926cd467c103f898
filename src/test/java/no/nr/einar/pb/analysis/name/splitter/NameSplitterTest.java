/*
 * Checks how NameSplitter breaks method names into words.
 */
package no.nr.einar.pb.analysis.name.splitter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NameSplitterTest {

  @Test
  public void splitsIntoWordsAndAcronyms() {
    NameSplitter splitter = new NameSplitter();
    // An acronym followed by a capitalised word splits before that word's capital, and a trailing
    // lowercase s stays with the acronym.
    assertEquals(Arrays.asList("parse", "XML", "file", "2"), splitter.split("parseXMLFile2"));
    assertEquals(Arrays.asList("get", "URLs"), splitter.split("getURLs"));
  }

  @Test
  public void reusedInstanceStartsAfresh() {
    // A second split on the same instance shows nothing left over from the first.
    NameSplitter splitter = new NameSplitter();
    assertEquals(Arrays.asList("XML"), splitter.split("XML"));
    assertEquals(Arrays.asList("a", "b"), splitter.split("aB"));
  }
}
