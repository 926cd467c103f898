/*
 * States of ReferenceTypeParser's scan: it starts at REFERENCE_START and ends at REFERENCE_DONE or
 * ERROR.
 */
package no.nr.einar.pb.analysis.code.descriptor;

public enum ReferenceTypeParsingState {
  INITIAL,
  REFERENCE_START,
  MAYBE_PACKAGE,
  INVALID_NOT_PACKAGE,
  VALID_NOT_PACKAGE,
  REFERENCE_DONE,
  ERROR,
}
