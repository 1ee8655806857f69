package mathExpr.parser;

import java.util.Collection;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;

/**
 * A node of an expression tree, as built by the <code>Parser</code>.
 * Nodes are copied with <code>clone()</code> when an operation must leave
 * the original unchanged.
 */
public abstract class Expression implements Cloneable {
  /**
   * The binding strength the parser orders operators by: the higher, the tighter.
   */
  protected abstract int getPriority();

  public abstract boolean isConstant();

  /**
   * False while an operand is missing.
   */
  public abstract boolean isComplete();

  /**
   * Adds the names of the non-constant symbols to <code>c</code>.
   */
  public abstract void getEssentialVariables(Collection c);

  public abstract Evaluator getEvaluator(Type defaultType, Context context);

  public abstract Expression simplify();

  public abstract Expression differentiate(Symbol s);

  public abstract Expression replaceSymbol(Symbol s, Expression expr);

  public abstract Expression dissolveFunctionCalls();
}
