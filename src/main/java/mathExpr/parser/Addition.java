package mathExpr.parser;

/**
 * An <code>Addition</code> represents an
 * addition operation. The operands can be
 * any kind of expressions.
 */
public class Addition extends BinaryOperation {
  public Addition() {
    super('+', 2);
  }

  public Addition(Expression op1, Expression op2) {
    super('+', 2, op1, op2);
  }

  public Expression simplify() {
    Expression newOperand1 = operand1.simplify();
    Expression newOperand2 = operand2.simplify();
    int minus = 0; // Bit 1: first operand is negated, bit 2: second operand is negated

    // Eliminate negative signs:
    if(newOperand1 instanceof NegativeSign) {
      newOperand1 = ((UnaryOperation)newOperand1).getOperand();
      minus |= 1;
    }
    if(newOperand2 instanceof NegativeSign) {
      newOperand2 = ((UnaryOperation)newOperand2).getOperand();
      minus |= 2;
    }

    // Value 0: the other operand keeps its sign.
    if(newOperand1 instanceof Symbol && newOperand1.isConstant()) {
      Symbol s = (Symbol)newOperand1;
      if(s.getConstantValue() == 0.0) // 0 + expr
        return (minus & 2) != 0 ? new NegativeSign(newOperand2) : newOperand2;
    }
    if(newOperand2 instanceof Symbol && newOperand2.isConstant()) {
      Symbol s = (Symbol)newOperand2;
      if(s.getConstantValue() == 0.0) // expr + 0
        return (minus & 1) != 0 ? new NegativeSign(newOperand1) : newOperand1;
    }

    // Cases 1 and 2 can cancel to zero, since they become subtractions.
    boolean equalOperands = newOperand1.equals(newOperand2);
    switch(minus) {
      case 0: // expr1 + expr2
        return new Addition(newOperand1, newOperand2);
      case 1: // -expr1 + expr2 = expr2 - expr1
        if(equalOperands)
          return new Symbol(0.0);
        return new Subtraction(newOperand2, newOperand1);
      case 2: // expr1 + -expr2 = expr1 - expr2
        if(equalOperands)
          return new Symbol(0.0);
        return new Subtraction(newOperand1, newOperand2);
      default: // -expr1 + -expr2 = -(expr1 + expr2)
        return new NegativeSign(new Addition(newOperand1, newOperand2));
    }
  }

  /**
   * Sum rule: (f+g)' = f' + g'.
   */
  public Expression differentiate(Symbol s) {
    return new Addition(operand1.differentiate(s), operand2.differentiate(s)).simplify();
  }
}
