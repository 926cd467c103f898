/*
 * Five states of NameSplitter's scan; each finished word is emitted on entering START.
 */
package no.nr.einar.pb.analysis.name.splitter;

public enum NameSplittingState {
  START,
  CAPITALIZED,
  NORMAL,
  ACRONYM,
  NUMBER,
}
