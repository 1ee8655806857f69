package mathExpr.parser;

import mathExpr.PredefinedFunction;

/**
 * Represents a power operation. <code>Power</code>
 * has priority 6, so a "^" sign without parenthesis
 * will match to the operands left and right of the
 * sign.
 */
public class Power extends BinaryOperation {
  public Power() {
    super('^', 6);
  }

  public Power(Expression op1, Expression op2) {
    super('^', 6, op1, op2);
  }

  public Expression simplify() {
    Expression base = operand1.simplify();
    Expression exponent = operand2.simplify();
    int minus = 0; // Bit 1: base is negated, bit 2: exponent is negated

    // Eliminate negative signs:
    Expression baseWithoutSign;
    if(base instanceof NegativeSign) {
      baseWithoutSign = ((UnaryOperation)base).getOperand();
      minus |= 1;
    } else
      baseWithoutSign = base;
    Expression exponentWithoutSign;
    if(exponent instanceof NegativeSign) {
      exponentWithoutSign = ((UnaryOperation)exponent).getOperand();
      minus |= 2;
    } else
      exponentWithoutSign = exponent;

    // Exponents are checked before the base, so 0^0 gives 1. Only the unsigned exponent is tested,
    // so x^-0 is also 1.
    if(exponentWithoutSign instanceof Symbol && exponentWithoutSign.isConstant()) {
      Symbol s = (Symbol)exponentWithoutSign;
      if(s.getConstantValue() == 0.0) // Base raised to power 0
        return new Symbol(1.0);
      // x^-1 keeps its signed exponent and stays a Power. x^1 returns the base with any sign it
      // had.
      if(s.getConstantValue() == 1.0) // Base raised to power 1
        return (minus & 2) != 0 ? new Power(base, exponent) : base;
    }
    // 0 raised to any remaining exponent gives the unsigned 0. 1^y gives 1 only without a sign on
    // the base; (-1)^y stays a Power.
    if(baseWithoutSign instanceof Symbol && baseWithoutSign.isConstant()) {
      Symbol s = (Symbol)baseWithoutSign;
      if(s.getConstantValue() == 0.0) // 0 raised to power of something
        return baseWithoutSign;
      if(s.getConstantValue() == 1.0 && (minus & 1) == 0) // 1 raised to the power of something
        return base;
    }

    return new Power(base, exponent);
  }

  public Expression differentiate(Symbol s) {
    // The power rule applies only to a constant Symbol exponent. A negated constant is a
    // NegativeSign and takes the general branch. Example: x^3 gives 3 * x^2.0 * x'.
    if(operand2 instanceof Symbol && operand2.isConstant()) {
      // Use these formulas:
      // f(x) = (g(x)^j)
      // f'(x) = j * g(x)^(j-1) * g'(x)
      double newExponent = ((Symbol)operand2).getConstantValue() - 1.0;
      Expression pow = new Power(operand1, new Symbol(newExponent));
      Expression mult = new Multiplication(operand2, pow);
      return new Multiplication(mult, operand1.differentiate(s)).simplify();
    } else {
      // Use these formulas:
      // f(x) = g(x)^h(x)
      // f' = g(x)^h(x) * (h'(x) * log g(x) + g'(x) * h(x)/g(x))
      Expression mult1 = new Multiplication(operand2.differentiate(s), new FunctionCall(PredefinedFunction.LOG, operand1));
      Expression mult2 = new Multiplication(new Division(operand2, operand1), operand1.differentiate(s));
      return new Multiplication(this, new Addition(mult1, mult2)).simplify();
    }
  }
}
