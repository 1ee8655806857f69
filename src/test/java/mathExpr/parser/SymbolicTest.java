/*
 * Checks the symbolic operations on parsed expressions: simplify, differentiate, replaceSymbol,
 * dissolveFunctionCalls and getEssentialVariables. Results are compared in one of two ways. Either
 * the printed form is checked, where constants print as doubles and each binary operation sits in
 * parentheses, or a derivative is evaluated as a real number at x=3, y=2 through a Context.
 */
package mathExpr.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Variable;
import mathExpr.evaluator.realEvaluator.RealType;

public class SymbolicTest {
  /**
   * The variable that every derivative here is taken with respect to.
   */
  private static final Symbol X = new Symbol("x");

  private static Expression parse(String text) {
    return new Parser().parse(text);
  }

  private static String simplified(String text) {
    return parse(text).simplify().toString();
  }

  /** The value at x=3, y=2. */
  private static double at(Expression e) {
    Context context = new Context();
    context.define("x", new Variable(3.0, RealType.TYPE));
    context.define("y", new Variable(2.0, RealType.TYPE));
    // Real evaluation of these expressions yields a Double, and a Complex result would fail the
    // cast.
    return (Double)e.getEvaluator(RealType.TYPE, context).evaluate();
  }

  private static double derivative(String text) {
    return at(parse(text).differentiate(X));
  }

  @Test
  public void simplify() {
    assertEquals("y", simplified("0*x+y-0"));
    assertEquals("0.0", simplified("(x-x)*y")); // x-x cancels to the constant 0
    assertEquals("0.0", simplified("(-x+x)*y"));
    assertEquals("(a * b)", simplified("-a*-b"));
    assertEquals("(- (a / b))", simplified("-a/b"));
    assertEquals("(b - a)", simplified("-a+b"));
    assertEquals("(- (a + b))", simplified("-a+-b"));
    assertEquals("x", simplified("x^1"));
    assertEquals("1.0", simplified("x^0"));
    assertEquals("x", simplified("x/1"));
    assertEquals("0.0", simplified("0/x"));
    // Division by zero is left as it is, not folded.
    assertEquals("(x / 0.0)", simplified("x/0"));
  }

  @Test
  public void differentiate() {
    // 3x^2 at x=3 is 27.
    assertEquals(27.0, derivative("x^3"), 1e-12);
    assertEquals("(cos(x))", parse("sin(x)").differentiate(X).toString());
    assertEquals(-Math.sin(3), derivative("cos(x)"), 1e-12);
    // By the chain rule the derivative is 2e^(2x), which is 2e^6 at x=3.
    assertEquals(Math.exp(6) * 2, derivative("exp(2*x)"), 1e-9);
    assertEquals(1.0 / 3, derivative("log(x)"), 1e-12);
    // d/dx of x/y is 1/y, which is 0.5 with y=2.
    assertEquals(0.5, derivative("x/y"), 1e-12);
    // With x=3 and y=2 this is -2/(3-1)^2 = -0.5.
    assertEquals(-0.5, derivative("y/(x-1)"), 1e-12); // quotient rule: -y/(x-1)^2
    // x^x(log x + 1) at x=3.
    assertEquals(27 * (Math.log(3) + 1), derivative("x^x"), 1e-9);
    assertEquals(8.0, derivative("x*y+x^2"), 1e-12); // product and sum rules: y + 2x
    // A sum with no x differentiates to the constant zero, printed already simplified.
    assertEquals("0.0", parse("y^2+3").differentiate(X).toString());
  }

  @Test
  public void replaceSymbolAndDissolveCalls() {
    Expression square = parse("x*x");
    assertEquals("((y + 1.0) * (y + 1.0))", square.replaceSymbol(X, parse("y+1")).toString());
    // The original is unchanged, because replaceSymbol builds a new tree.
    assertEquals("(x * x)", square.toString());
    Expression calls = parse("sin(x)+log(x)");
    // The test expects the calls to sin and log to come back from dissolving unchanged, with the
    // call still the first operand.
    assertEquals(calls, calls.dissolveFunctionCalls());
    assertTrue(((BinaryOperation)calls.dissolveFunctionCalls()).getOperand1() instanceof FunctionCall);
  }

  @Test
  public void essentialVariables() {
    ArrayList<Object> names = new ArrayList<>();
    parse("x*y+log(z)-3").getEssentialVariables(names);
    // Names come in order of appearance, and neither the function name log nor the constant 3 is
    // collected.
    assertEquals(java.util.Arrays.asList("x", "y", "z"), names);
  }
}
