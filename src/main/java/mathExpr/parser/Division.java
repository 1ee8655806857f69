package mathExpr.parser;

/**
 * A <code>Division</code> represents a
 * division operation. The operands can be
 * any kind of expressions.
 */
public class Division extends BinaryOperation {
  public Division() {
    super('/', 4);
  }

  public Division(Expression op1, Expression op2) {
    super('/', 4, op1, op2);
  }

  public Expression simplify() {
    Expression newOperand1 = operand1.simplify();
    Expression newOperand2 = operand2.simplify();
    // Each NegativeSign flips the flag, so two cancel: (-a)/(-b) simplifies to a/b.
    boolean minus = false; // Whether the result has to be negated

    // Eliminate negative signs:
    if(newOperand1 instanceof NegativeSign) {
      newOperand1 = ((UnaryOperation)newOperand1).getOperand();
      minus = !minus;
    }
    if(newOperand2 instanceof NegativeSign) {
      newOperand2 = ((UnaryOperation)newOperand2).getOperand();
      minus = !minus;
    }

    // 0 divided by anything is 0; division by 0 is kept.
    if(newOperand1 instanceof Symbol && newOperand1.isConstant()
      && ((Symbol)newOperand1).getConstantValue() == 0.0)
      return newOperand1;
    Expression result = new Division(newOperand1, newOperand2);
    if(newOperand2 instanceof Symbol && newOperand2.isConstant()
      && ((Symbol)newOperand2).getConstantValue() == 1.0) // Division by 1
      result = newOperand1;
    return minus
      ? new NegativeSign(result)
      : result;
  }

  /**
   * Quotient rule: (f/g)' = (f'*g - f*g') / g^2.
   */
  public Expression differentiate(Symbol s) {
    Expression mult1 = new Multiplication(operand1.differentiate(s), operand2);
    Expression mult2 = new Multiplication(operand1, operand2.differentiate(s));
    return new Division(new Subtraction(mult1, mult2), new Power(operand2, new Symbol(2.0))).simplify();
  }
}
