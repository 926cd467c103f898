package no.nr.einar.pb.model;

/**
 * A fact found in a method's instructions. JavaMethod keeps each one as the bit 1 << ordinal of
 * its attribute mask.
 */
public enum Attribute {
  /**
   * Constant order is the bit layout of every attribute mask; reordering or inserting changes the
   * meaning of each mask.
   */
  STATIC,
  FIELD_READER,
  FIELD_WRITER,
  PARAMETER_TO_FIELD,
  CREATES_OBJECTS,
  TYPE_MANIPULATOR,
  HAS_BRANCHES,
}
