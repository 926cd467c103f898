package no.nr.einar.pb.analysis.code.descriptor;

import java.util.ArrayList;
import java.util.List;

import no.nr.einar.pb.analysis.code.asm.MethodTypeTuple;

public final class MethodDescriptorParser {

  private MethodDescriptorParser() {

  }

  /**
   * Turns a method descriptor into source-style types, e.g. "(I[Ljava/lang/String;J)V" gives the
   * parameters int, java.lang.String[], long and the return type void. Throws
   * IllegalArgumentException when the descriptor is invalid.
   */
  public static MethodTypeTuple getMethodTypeTuple(String descriptor) {
    char[] chars = descriptor.toCharArray();
    List<String> parameterTypes = new ArrayList<String>();
    String returnType = null;
    DescriptorParsingState state = DescriptorParsingState.INITIAL;
    int charIndex = 0;

    // The loop stops only at DONE or ERROR. Running out of characters gives ERROR, so "(I" and ""
    // fail.
    while (state != DescriptorParsingState.DONE && state != DescriptorParsingState.ERROR) {
      if (charIndex >= chars.length) {
        state = DescriptorParsingState.ERROR;
      } else if (state == DescriptorParsingState.INITIAL) {
        // "I)V" fails here.
        state = (chars[charIndex] == '(')
            ? DescriptorParsingState.PARAMETER_TYPES : DescriptorParsingState.ERROR;
        charIndex += 1;
      } else if (state == DescriptorParsingState.PARAMETER_TYPES && chars[charIndex] == ')') {
        state = DescriptorParsingState.RETURN_TYPE;
        charIndex += 1;
      } else {
        // Each type starts right after the last character of the one before.
        ITypeParser typeParser = new TypeParser();
        if (!typeParser.parse(charIndex, chars)) {
          state = DescriptorParsingState.ERROR;
        } else if (state == DescriptorParsingState.PARAMETER_TYPES) {
          parameterTypes.add(typeParser.getTypeName());
          charIndex = typeParser.getIndexOfLastCharRead() + 1;
        } else {
          // Exactly one return type, and it ends the descriptor.
          returnType = typeParser.getTypeName();
          charIndex = typeParser.getIndexOfLastCharRead() + 1;
          // Anything after the return type fails, as in "(I)VI". "(I)" fails at the top of the
          // loop, with no characters left for the return type.
          state = (charIndex == chars.length)
              ? DescriptorParsingState.DONE : DescriptorParsingState.ERROR;
        }
      }
    }

    if (state == DescriptorParsingState.ERROR) {
      throw new IllegalArgumentException("Unable to parse descriptor: " + descriptor);
    }
    // No parameters give an empty array, not null.
    return new MethodTypeTuple(returnType, parameterTypes.toArray(new String[0]));
  }
}
