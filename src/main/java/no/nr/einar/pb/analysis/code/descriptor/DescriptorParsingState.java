/*
 * Declares five constants naming descriptor parsing stages, ending in DONE or ERROR.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public enum DescriptorParsingState {
  INITIAL,
  PARAMETER_TYPES,
  RETURN_TYPE,
  DONE,
  ERROR,
}
