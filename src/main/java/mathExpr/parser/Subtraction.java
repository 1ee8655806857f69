package mathExpr.parser;

/**
 * A <code>Subtraction</code> represents a
 * subtraction operation. The operands can be
 * any kind of expressions.
 */
public class Subtraction extends BinaryOperation {
  public Subtraction() {
    super('-', 2);
  }

  public Subtraction(Expression op1, Expression op2) {
    super('-', 2, op1, op2);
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

    // Zero checks use the unsigned operands together with the bits: 0 - -x gives x, and -x - 0
    // gives -x.
    if(newOperand1 instanceof Symbol && newOperand1.isConstant()) { // Value 0
      Symbol s = (Symbol)newOperand1;
      if(s.getConstantValue() == 0.0) // 0 - expr
        return (minus & 2) != 0
          ? newOperand2 // 0 - -expr, where the expr is equal to newOperand2
          : new NegativeSign(newOperand2); // 0 - expr
    }
    if(newOperand2 instanceof Symbol && newOperand2.isConstant()) { // Value 0
      Symbol s = (Symbol)newOperand2;
      if(s.getConstantValue() == 0.0) // expr - 0
        return (minus & 1) != 0
          ? new NegativeSign(newOperand1) // -expr - 0, where the expr is equal to newOperand1
          : newOperand1; // expr - 0
    }

    // Equality is tested on the unsigned operands. Only cases 0 and 3 can cancel to zero, since
    // cases 1 and 2 become additions.
    boolean equalOperands = newOperand1.equals(newOperand2);
    switch(minus) {
      case 0: // expr1 - expr2
        if(equalOperands)
          return new Symbol(0.0);
        return new Subtraction(newOperand1, newOperand2);
      case 1: // -expr1 - expr2 = -(expr1 + expr2)
        return new NegativeSign(new Addition(newOperand1, newOperand2));
      case 2: // expr1 - -expr2 = expr1 + expr2
        return new Addition(newOperand1, newOperand2);
      case 3: // -expr1 - -expr2 = expr2 - expr1
        if(equalOperands)
          return new Symbol(0.0);
        return new Subtraction(newOperand2, newOperand1);
      default:
        // minus only ever gets bits 1 and 2 set, so it stays within 0..3.
        throw new IllegalStateException("never thrown exception");
    }
  }

  public Expression differentiate(Symbol s) {
    return new Subtraction(operand1.differentiate(s), operand2.differentiate(s)).simplify();
  }
}
