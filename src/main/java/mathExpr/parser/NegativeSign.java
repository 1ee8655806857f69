/*
 * Unary minus whose simplify removes double negations and negative zero, and whose derivative is
 * the negated, simplified derivative of its operand.
 */
package mathExpr.parser;

/**
 * Represents an unary minus, which is used for
 * negative numbers (e.g. <code>-12.345</code>).
 */
public class NegativeSign extends UnaryOperation {
  public NegativeSign() {
    super('-', 5);
  }

  public NegativeSign(Expression op) {
    super('-', 5, op);
  }

  public Expression simplify() {
    Expression newOperand = operand.simplify();
    if(newOperand instanceof NegativeSign) { // Double negation
      UnaryOperation uo = (UnaryOperation)newOperand;
      return uo.getOperand();
    }
    if(newOperand instanceof Symbol && newOperand.isConstant()) {
      Symbol s = (Symbol)newOperand;
      // -0 simplifies to the constant 0 itself.
      if(s.getConstantValue() == 0.0)
        return newOperand;
    }

    return new NegativeSign(newOperand);
  }

  public Expression differentiate(Symbol s) {
    return new NegativeSign(operand.differentiate(s)).simplify();
  }
}
