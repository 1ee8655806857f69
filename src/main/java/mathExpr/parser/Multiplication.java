/*
 * Product of two expressions: simplify folds away signs and the constants 0 and 1, and
 * differentiate applies the product rule and simplifies the result.
 */
package mathExpr.parser;

/**
 * A <code>Multiplication</code> represents a
 * multiplication operation. The operands can be
 * any kind of expressions.
 */
public class Multiplication extends BinaryOperation {
  public Multiplication() {
    super('*', 4);
  }

  public Multiplication(Expression op1, Expression op2) {
    super('*', 4, op1, op2);
  }

  public Expression simplify() {
    Expression newOperand1 = operand1.simplify();
    Expression newOperand2 = operand2.simplify();
    // Each stripped NegativeSign flips this flag, so (-a)*(-b) becomes a*b and (-1)*x becomes
    // -(x).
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

    Expression nonConstantResult = null;

    // Values 0 and 1:
    if(newOperand1 instanceof Symbol && newOperand1.isConstant()) {
      Symbol s = (Symbol)newOperand1;
      // A zero factor is returned before the sign is applied, so (-x)*0 gives plain 0.
      if(s.getConstantValue() == 0.0) // Multiplication by 0
        return newOperand1;
      // When both factors are 1, the second check overwrites this one and the first operand is
      // returned.
      if(s.getConstantValue() == 1.0) // Multiplication by 1
        nonConstantResult = newOperand2;
    }
    if(newOperand2 instanceof Symbol && newOperand2.isConstant()) {
      Symbol s = (Symbol)newOperand2;
      if(s.getConstantValue() == 0.0) // Multiplication by 0
        return newOperand2;
      if(s.getConstantValue() == 1.0) // Multiplication by 1
        nonConstantResult = newOperand1;
    }
    // If no factor was dropped, a new Multiplication of the simplified operands is built.
    if(nonConstantResult == null)
      nonConstantResult = new Multiplication(newOperand1, newOperand2);
    return minus
      ? new NegativeSign(nonConstantResult)
      : nonConstantResult;
  }

  public Expression differentiate(Symbol s) {
    // Product rule: (f*g)' = f'*g + f*g'.
    Expression mult1 = new Multiplication(operand1.differentiate(s), operand2);
    Expression mult2 = new Multiplication(operand1, operand2.differentiate(s));
    return new Addition(mult1, mult2).simplify();
  }
}
