/*
 * Supplies the complex arithmetic that the Type evaluators call. Every operand first passes
 * through copy, so the in-place assign methods of Complex only change a private copy, and that
 * copy is returned as the result.
 */
package mathExpr.evaluator.complexEvaluator;

import mathExpr.evaluator.Type;

import mfc.field.Complex;

/**
 * Complex numbers: the values are <code>mfc.field.Complex</code>, and Double operands are
 * widened. Each operation returns a new Complex and leaves its operands unchanged.
 */
public class ComplexType extends Type {
  public static final ComplexType TYPE = new ComplexType();

  public Object valueOf(double d) {
    Complex c = new Complex();
    c.assign(d, 0);
    return c;
  }

  /**
   * Widening a Double goes through valueOf and gets im 0; any other operand must be a Complex, or
   * the cast throws ClassCastException.
   */
  private static Complex copy(Object o) {
    if(o instanceof Double)
      return (Complex)TYPE.valueOf((Double)o);
    Complex c = new Complex();
    c.assign((Complex)o);
    return c;
  }

  protected Object operate(int operator, Object a, Object b) {
    Complex x = copy(a), y = copy(b);
    switch(operator) {
      case '+': x.assignPlus(y.re, y.im); break;
      // Subtraction adds the negated parts of y to x.
      case '-': x.assignPlus(-y.re, -y.im); break;
      case '*': x.assignTimes(y); break;
      case '/': x.assignDivide(y); break;
      case '^': return power(x, y);
      default: throw new IllegalArgumentException("Unknown operator " + (char)operator);
    }
    return x;
  }

  /**
   * A whole exponent multiplies out, so 0^2 is 0; any other goes through exp(y log x).
   */
  private static Complex power(Complex x, Complex y) {
    if(y.im != 0 || y.re != Math.rint(y.re)) {
      x.assignLog();
      x.assignTimes(y);
      x.assignExp();
      return x;
    }
    Complex p = (Complex)TYPE.valueOf(1);
    // Square and multiply: each set bit of |y.re| multiplies p by the current power of x. For 3
    // (binary 11), p becomes x, then x·x², which is x³.
    for(long n = (long)Math.abs(y.re); n > 0; n >>= 1) {
      if((n & 1) != 0)
        p.assignTimes(x);
      x.assignTimes(x);
    }
    if(y.re >= 0)
      return p;
    // For a negative exponent, x is reused to hold 1/p, so -3 gives 1/x³.
    x.assign(1, 0);
    x.assignDivide(p);
    return x;
  }

  protected Object negate(Object a) {
    Complex x = copy(a);
    x.assignTimes(-1);
    return x;
  }

  protected Object call(String function, Object a) {
    Complex x = copy(a);
    switch(function) {
      case "log": x.assignLog(); break;
      case "exp": x.assignExp(); break;
      case "sin": x.assignSin(); break;
      case "cos": x.assignCos(); break;
      default: throw new IllegalArgumentException("Unknown function " + function);
    }
    return x;
  }
}
