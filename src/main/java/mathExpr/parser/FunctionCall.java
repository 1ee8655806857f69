/*
 * Represents a call of a Function on a parameter expression so that it can be evaluated,
 * simplified, differentiated and expanded like any other unary node. The held Function supplies
 * partial derivatives and puts arguments into its body through insertArguments. A List operand
 * stands for several arguments. Each transforming method builds a new FunctionCall or a new
 * expression tree instead of changing this one.
 */
package mathExpr.parser;

import mathExpr.Function;
import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;

/**
 * A <code>FunctionCall</code> is used to call
 * a function. It looks like <code>name(param expr)</code>.
 * The "parameter expression" is either a single expression
 * or a List (used if the function uses more than one parameter).
 */
public class FunctionCall extends UnaryOperation {
  /**
   * Only the name, not the Function object, is used by equals and toString.
   */
  String functionName;
  Function function;

  /**
   * Creates a <code>FunctionCall</code> with
   * the given function and an undefined (null) parameter expression,
   * which can be set later.
   */
  public FunctionCall(Function function) {
    // Type code 102 and priority 8 are handed to UnaryOperation, whose equals and toString this
    // class overrides.
    super(102, 8);
    this.functionName = function.getName();
    this.function = function;
  }

  public FunctionCall(Function function, Expression paramExp) {
    super(102, 8, paramExp);
    this.functionName = function.getName();
    this.function = function;
  }

  public String getFunctionName() {
    return functionName;
  }

  /**
   * A null or non-List operand counts as one parameter.
   */
  public int getParameterCount() {
    if(operand instanceof List)
      return ((List)operand).getEntryCount();
    else
      return 1;
  }

  /**
   * The default type chooses the evaluator for a call.
   */
  public Evaluator getEvaluator(Type defaultType, Context context) {
    return defaultType.getEvaluator(this, context);
  }

  public Expression simplify() {
    return new FunctionCall(function, operand.simplify());
  }

  public Expression differentiate(Symbol s) {
    // For a List operand, List.differentiate returns a simplified List, so the cast below holds.
    Expression paramDerivative = operand.differentiate(s);

    if(operand instanceof List) {
      List paramDerivativeList = (List)paramDerivative;
      // Chain rule: each partial derivative of the function, with the original arguments inserted,
      // is multiplied by the derivative of the matching argument. For example, f(x,y)
      // differentiated by x gives f0(x,y)*1 and f1(x,y)*0. The count comes from the function, so
      // the list needs at least that many entries.
      Function[] functionDerivatives = new Function[function.getParameterCount()];
      Multiplication[] chainRule = new Multiplication[functionDerivatives.length];
      for(int i=0; i<functionDerivatives.length; i++) {
        functionDerivatives[i] = function.getDerivative(i);
        Expression e = functionDerivatives[i].insertArguments(operand);
        chainRule[i] = new Multiplication(e, paramDerivativeList.getEntry(i));
      }
      // Terms are summed left-nested as ((t0 + t1) + t2), and at least one parameter is required
      // here.
      Expression derivative = chainRule[0];
      for(int i=0; i<functionDerivatives.length-1; i++) {
        System.out.println("more than one parameter");
        derivative = new Addition(derivative, chainRule[i+1]);
      }
      return derivative.simplify();
    } else { // operand is a single expression.
      Function functionDerivative = function.getDerivative(0);
      Expression e = functionDerivative.insertArguments(operand);
      return new Multiplication(e, paramDerivative).simplify();
    }
  }

  public Expression dissolveFunctionCalls() {
    // Inner calls are expanded first, then the arguments are put into the function's body, so
    // nested calls dissolve from the inside out.
    return function.insertArguments(operand.dissolveFunctionCalls());
  }

  public boolean equals(Object o) {
    if(o == this)
      return true;
    if(!(o instanceof FunctionCall))
      return false;

    FunctionCall fc = (FunctionCall)o;
    if(!functionName.equals(fc.getFunctionName()))
      return false;
    if(!operand.equals(fc.getOperand()))
      return false;
    return true;
  }

  public String toString() {
    // A Symbol argument gets its own parentheses, so sin with x gives "(sin(x))". Other operands
    // are appended as their toString gives them, and a missing operand prints "?".
    String text = new StringBuffer("(").append(functionName)
    .append(operand != null ? (
      operand instanceof Symbol ? ("("+operand.toString()+")") : operand.toString()
      ) : "?")
    .append(")").toString();
    // List text such as "(f{ x , y })" becomes "(f( x , y ))" by swapping the outermost braces for
    // parentheses.
    if(operand instanceof List) { // Remove brackets around the parameter list
      int listOpenIndex = text.indexOf('{');
      int listCloseIndex = text.lastIndexOf('}');
      text = text.substring(0, listOpenIndex) + '(' + text.substring(listOpenIndex+1, listCloseIndex) + ')' + text.substring(listCloseIndex+1);
    }
    return text;
  }
}
