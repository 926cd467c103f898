package no.nr.einar.pb.model;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The source-style type names a method uses, each once, in the order they were first added.
 */
public final class TypeDictionary {
  private final Set<String> typeNames = new LinkedHashSet<String>();

  public void add(String typeName) {
    // A name already present keeps its first position.
    typeNames.add(typeName);
  }

  public Set<String> getTypeNames() {
    // A read-only view; later adds show through it.
    return Collections.unmodifiableSet(typeNames);
  }
}
