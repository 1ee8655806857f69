package mathExpr.evaluator;

/**
 * Computes the value of an expression tree, with the variables' current values.
 */
public interface Evaluator {
  Object evaluate();

  /**
   * The type of the values that <code>evaluate()</code> returns.
   */
  Type getReturnType();
}
