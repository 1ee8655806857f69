/*
 * Base node for the two-operand expressions: it holds both operands, the operator's character code
 * and the priority the parser binds it by. The parser builds a node before its operands exist, so
 * isConstant, isComplete and toString allow null operands. Evaluation, getEssentialVariables and
 * equals expect both operands set. replaceSymbol and dissolveFunctionCalls rebuild the tree on
 * shallow clones, so the original node is never changed.
 */
package mathExpr.parser;

import java.util.Collection;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;
import mathExpr.evaluator.complexEvaluator.ComplexType;

/**
 * Used for representing a binary operation, such as
 * x+y, x*y and x^y.
 */
public abstract class BinaryOperation extends Expression {
  protected Expression operand1, operand2;
  /**
   * toString prints this as a char, so it holds a character code such as '+'.
   */
  protected int type;
  private int priority;

  /**
   * The parser uses this form, then fills the operands with the setters.
   */
  public BinaryOperation(int type, int pri) {
    this.type = type;
    priority = pri;
  }

  public BinaryOperation(int type, int pri, Expression op1, Expression op2) {
    this(type, pri);
    operand1 = op1;
    operand2 = op2;
  }

  public void setOperand1(Expression op) {
    operand1 = op;
  }

  public void setOperand2(Expression op) {
    operand2 = op;
  }

  public Expression getOperand1() {
    return operand1;
  }

  public Expression getOperand2() {
    return operand2;
  }

  public int getType() {
    return type;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isConstant() {
    // A null operand makes the node neither constant nor complete, which Parser.complete reports
    // as a missing operand.
    return operand1 != null && operand2 != null && operand1.isConstant() && operand2.isConstant();
  }

  public boolean isComplete() {
    return operand1 != null && operand2 != null && operand1.isComplete() && operand2.isComplete();
  }

  public void getEssentialVariables(Collection c) {
    operand1.getEssentialVariables(c);
    operand2.getEssentialVariables(c);
  }

  /**
   * The operation is complex when either operand is, otherwise it takes the type of the first
   * operand's evaluator.
   */
  public Evaluator getEvaluator(Type defaultType, Context context) {
    Evaluator e1 = operand1.getEvaluator(defaultType, context);
    Evaluator e2 = operand2.getEvaluator(defaultType, context);
    // For example, 2*i gives a real e1 and a complex e2, so the node is ComplexType. i*2 keeps
    // e1's type, which is already complex.
    Type t = e2.getReturnType() == ComplexType.TYPE ? ComplexType.TYPE : e1.getReturnType();
    return t.getEvaluator(this, e1, e2);
  }

  public Expression replaceSymbol(Symbol s, Expression expr) {
    BinaryOperation newBO = copy();
    newBO.setOperand1(operand1.replaceSymbol(s, expr));
    newBO.setOperand2(operand2.replaceSymbol(s, expr));
    return newBO;
  }

  public Expression dissolveFunctionCalls() {
    BinaryOperation newBO = copy();
    newBO.setOperand1(operand1.dissolveFunctionCalls());
    newBO.setOperand2(operand2.dissolveFunctionCalls());
    return newBO;
  }

  /**
   * A copy of this node of the same subclass, so the original keeps its operands.
   */
  private BinaryOperation copy() {
    try {
      // Object.clone copies the fields, so the copy shares both operands until the callers replace
      // them.
      return (BinaryOperation)clone();
    } catch(CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public boolean equals(Object o) {
    if(o == this)
      return true;
    if(!(o instanceof BinaryOperation))
      return false;
    BinaryOperation bo = (BinaryOperation)o;
    // Nodes match by operator code and by their operands, compared recursively. The subclass and
    // the priority are not compared.
    return type == bo.getType() && operand1.equals(bo.getOperand1()) && operand2.equals(bo.getOperand2());
  }

  public String toString() {
    return new StringBuffer("(")
    .append(operand1 != null ? operand1.toString() : "?")
    .append(' ').append((char)type).append(' ')
    .append(operand2 != null ? operand2.toString() : "?")
    .append(")").toString();
  }
}
