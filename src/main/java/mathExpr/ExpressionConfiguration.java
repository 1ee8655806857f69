package mathExpr;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;
import mathExpr.evaluator.Variable;
import mathExpr.evaluator.complexEvaluator.ComplexType;
import mathExpr.parser.Parser;

import mfc.field.Complex;

/**
 * Holds an expression with its variables, and evaluates it. The constants <code>Pi</code>
 * (in the default type) and <code>i</code> (a Complex) are known from the start.
 */
public class ExpressionConfiguration {
  private final Type defaultType;
  private final Context context = new Context();
  private Evaluator evaluator;

  public ExpressionConfiguration(Type defaultType) {
    this.defaultType = defaultType;
    defineVariable("Pi", defaultType.valueOf(Math.PI), defaultType);
    Complex i = new Complex();
    i.assign(0, 1);
    defineVariable("i", i, ComplexType.TYPE);
  }

  public Variable defineVariable(String name, Object value, Type type) {
    Variable v = new Variable(value, type);
    context.define(name, v);
    return v;
  }

  /**
   * Parses the text and builds its evaluator. Bad text or an unknown name throws an unchecked
   * exception and keeps the previous expression.
   */
  public void setExpression(String text) {
    evaluator = new Parser().parse(text).getEvaluator(defaultType, context);
  }

  /**
   * The value with the variables' current values: a Complex from ComplexType, a Double from
   * RealType.
   */
  public Object evaluateExpression() {
    return evaluator.evaluate();
  }
}
