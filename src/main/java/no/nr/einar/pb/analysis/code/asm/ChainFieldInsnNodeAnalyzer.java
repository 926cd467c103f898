package no.nr.einar.pb.analysis.code.asm;

import no.nr.einar.pb.model.Attribute;

import org.objectweb.asm.tree.analysis.Frame;

/**
 * A chain link that runs its own localCheck, then hands on to the analyzer it wraps. The link at
 * the end of the chain, which wraps none, sets its attribute on the data.
 */
public abstract class ChainFieldInsnNodeAnalyzer implements FieldInsnNodeAnalyzer {
  private final FieldInsnNodeAnalyzer analyzer;

  /** The analyzer is the next link, or null for the end of the chain. */
  protected ChainFieldInsnNodeAnalyzer(FieldInsnNodeAnalyzer analyzer) {
    this.analyzer = analyzer;
  }

  /**
   * Each link's localCheck runs before the wrapped one's, so checks run from the outermost link
   * inward. Only the end link sets an attribute on the data.
   */
  @Override
  public final void check(Frame frame, MethodAnalysisData data) {
    localCheck(frame, data);
    if (analyzer == null) {
      data.setAttribute(getAttribute());
    } else {
      analyzer.check(frame, data);
    }
  }

  /** Does nothing unless overridden. */
  protected void localCheck(Frame frame, MethodAnalysisData data) {}

  /** The wrapped analyzer's attribute unless overridden. */
  @Override
  public Attribute getAttribute() {
    // At the end of the chain the analyzer is null, so the end link supplies its own attribute by
    // overriding this.
    return analyzer.getAttribute();
  }
}
