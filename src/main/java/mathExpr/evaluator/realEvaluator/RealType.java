/*
 * Supplies Double arithmetic to the Type evaluators. Each operation unboxes its operands, so a
 * Complex operand throws ClassCastException, and each returns a new Double.
 */
package mathExpr.evaluator.realEvaluator;

import mathExpr.evaluator.Type;

/**
 * Real numbers: the values are <code>Double</code>s.
 */
public class RealType extends Type {
  public static final RealType TYPE = new RealType();

  public Object valueOf(double d) {
    return d;
  }

  protected Object operate(int operator, Object a, Object b) {
    double x = (Double)a, y = (Double)b;
    switch(operator) {
      case '+': return x + y;
      case '-': return x - y;
      case '*': return x * y;
      // Division by zero gives an infinity or NaN, not an exception.
      case '/': return x / y;
      // Math.pow gives NaN for a negative base with a fractional exponent.
      case '^': return Math.pow(x, y);
      default: throw new IllegalArgumentException("Unknown operator " + (char)operator);
    }
  }

  protected Object negate(Object a) {
    return -(Double)a;
  }

  protected Object call(String function, Object a) {
    double x = (Double)a;
    switch(function) {
      case "log": return Math.log(x);
      case "exp": return Math.exp(x);
      case "sin": return Math.sin(x);
      case "cos": return Math.cos(x);
      default: throw new IllegalArgumentException("Unknown function " + function);
    }
  }
}
