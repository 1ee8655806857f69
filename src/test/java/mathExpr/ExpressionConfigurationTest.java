/*
 * Checks ExpressionConfiguration end to end. A configuration is built for a number type, and
 * variables are defined in it. setExpression parses text and evaluateExpression computes the
 * current expression. The tests cover complex presets at one point, variables read on each
 * evaluation, parse errors that keep the earlier expression, real arithmetic that turns complex
 * once i appears, and nested lists.
 */
package mathExpr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import mathExpr.evaluator.Variable;
import mathExpr.evaluator.complexEvaluator.ComplexType;
import mathExpr.evaluator.realEvaluator.RealType;

import mfc.field.Complex;

public class ExpressionConfigurationTest {
  private static Complex complex(double re, double im) {
    Complex c = new Complex();
    c.assign(re, im);
    return c;
  }

  private static void assertComplex(double re, double im, Object actual) {
    // The cast fails unless evaluation yields a Complex, so each check also pins the result type;
    // 1e-12 allows rounding in each part.
    Complex c = (Complex)actual;
    assertEquals(re, c.re, 1e-12);
    assertEquals(im, c.im, 1e-12);
  }

  /** The presets, evaluated as ComplexMap joins the classes, at z = 0.3+0.2i. */
  @Test
  public void complexPresets() {
    ExpressionConfiguration config = new ExpressionConfiguration(ComplexType.TYPE);
    Variable zVar = config.defineVariable("z", complex(0.3, 0.2), ComplexType.TYPE);

    config.setExpression("1/(4*z^2-1)"); // 4z^2-1 = -0.8+0.48i
    // Dividing by w = -0.8+0.48i multiplies by its conjugate over |w|^2 = 0.64+0.2304 = 0.8704.
    assertComplex(-0.8 / 0.8704, -0.48 / 0.8704, config.evaluateExpression());
    config.setExpression("log(z)*(240/320+3*i)/(2*Pi)");
    // log z has real part log|z|, with |z|^2 = 0.13, and imaginary part arg z.
    double lr = Math.log(Math.sqrt(0.13)), li = Math.atan2(0.2, 0.3);
    assertComplex((lr * 0.75 - li * 3) / (2 * Math.PI), (lr * 3 + li * 0.75) / (2 * Math.PI),
      config.evaluateExpression());
    config.setExpression("((z-0.5)/(z+0.5))^2"); // the quotient is (-0.12+0.2i)/0.68
    double qr = -0.12 / 0.68, qi = 0.2 / 0.68;
    assertComplex(qr * qr - qi * qi, 2 * qr * qi, config.evaluateExpression());
    config.setExpression("cos(z*Pi)");
    assertComplex(Math.cos(0.3 * Math.PI) * Math.cosh(0.2 * Math.PI),
      -Math.sin(0.3 * Math.PI) * Math.sinh(0.2 * Math.PI), config.evaluateExpression());
    config.setExpression("z^-0.5"); // not whole: through exp(-0.5 log z)
    // |z|^-0.5 = 0.13^-0.25, and the argument halves and changes sign.
    double m = Math.pow(0.13, -0.25);
    assertComplex(m * Math.cos(li / 2), -m * Math.sin(li / 2), config.evaluateExpression());

    // A whole exponent multiplies out; the variable is read at each evaluation.
    config.setExpression("z^2");
    // setValue on the Variable that defineVariable returned changes what the expression already
    // set sees, with no new setExpression call.
    zVar.setValue(complex(0, 0));
    assertComplex(0, 0, config.evaluateExpression());
    zVar.setValue(complex(0, 2));
    // (2i)^2 = -4.
    assertComplex(-4, 0, config.evaluateExpression());
    config.setExpression("z^-2");
    // z is still 2i, so z^-2 = 1/(-4).
    assertComplex(-0.25, 0, config.evaluateExpression());
  }

  @Test
  public void badTextThrowsAndKeepsThePreviousExpression() {
    ExpressionConfiguration config = new ExpressionConfiguration(ComplexType.TYPE);
    config.defineVariable("z", complex(2, 0), ComplexType.TYPE);
    config.setExpression("z+1");
    // Each text is incomplete, names something undefined (foo, y) or lacks an operator, and each
    // must throw from setExpression.
    for(String bad : new String[] {"z+", "log(", "foo(z)", "y", "log()", "(z", "z 2", "*z"})
      assertThrows(bad, RuntimeException.class, () -> config.setExpression(bad));
    // z+1 with z=2 still gives 3, so no failed call replaced the expression.
    assertComplex(3, 0, config.evaluateExpression());
  }

  @Test
  public void realEvaluationGivesDoublesUntilAComplexValueJoins() {
    ExpressionConfiguration config = new ExpressionConfiguration(RealType.TYPE);
    config.defineVariable("x", 3.0, RealType.TYPE);
    config.setExpression("2^10");
    assertEquals(1024.0, config.evaluateExpression());
    config.setExpression("-x^2");
    // -x^2 gives -9, not 9, because ^ binds tighter than unary minus.
    assertEquals(-9.0, config.evaluateExpression());
    config.setExpression("2^3^2 - 12/2/3 + cos(0)"); // ^ groups to the right, / to the left
    // 2^(3^2) = 512, (12/2)/3 = 2 and cos 0 = 1, so 512-2+1 = 511.
    assertEquals(511.0, config.evaluateExpression());
    config.setExpression("x*i - Pi");
    // i makes the result Complex, -π+3i, although the configuration is real.
    assertComplex(-Math.PI, 3, config.evaluateExpression());
    config.setExpression("exp(x*i)");
    assertComplex(Math.cos(3), Math.sin(3), config.evaluateExpression());
  }

  @Test
  public void listsEvaluateToTheirEntries() {
    ExpressionConfiguration config = new ExpressionConfiguration(RealType.TYPE);
    config.setExpression("{1, 2}");
    // A flat list comes back as an Object[] of Double entries.
    assertArrayEquals(new Object[] {1.0, 2.0}, (Object[])config.evaluateExpression());
    config.setExpression("{{1, 2}, {3, 4}}");
    assertArrayEquals(new Object[] {new Object[] {1.0, 2.0}, new Object[] {3.0, 4.0}},
      (Object[])config.evaluateExpression());
    // Rejected when parsed: a list mixing numbers and lists, rows of unequal length, and nesting
    // three deep.
    for(String bad : new String[] {"{{1, 2}, 3}", "{{1, 2}, {3}}", "{{{1}}, {{2}}}"})
      assertThrows(bad, WrongListFormException.class, () -> config.setExpression(bad));
  }
}
