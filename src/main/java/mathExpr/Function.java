package mathExpr;

import mathExpr.parser.Expression;
import mathExpr.parser.FunctionCall;
import mathExpr.parser.List;
import mathExpr.parser.Symbol;

/**
 * A function of named parameters. One with a body is given by that expression of its
 * parameters; one without (a predefined function) is only ever called.
 */
public class Function {
  private final String name;
  private final Symbol[] parameters;
  private final Expression body;

  public Function(String name, Symbol[] parameters, Expression body) {
    this.name = name;
    this.parameters = parameters;
    this.body = body;
  }

  public String getName() {
    return name;
  }

  public int getParameterCount() {
    return parameters.length;
  }

  /**
   * The partial derivative by parameter <code>index</code>, a function of the same parameters.
   */
  public Function getDerivative(int index) {
    return new Function(name + "'", parameters, body.differentiate(parameters[index]));
  }

  /**
   * The function applied to <code>arguments</code>: a single expression, or a List with one entry
   * a parameter. Without a body this is a call of the function; with one, it is the body with each
   * parameter replaced by its argument.
   */
  public Expression insertArguments(Expression arguments) {
    if(body == null)
      return new FunctionCall(this, arguments);
    Expression e = body;
    for(int i=0; i<parameters.length; i++)
      e = e.replaceSymbol(parameters[i],
        parameters.length == 1 ? arguments : ((List)arguments).getEntry(i));
    return e;
  }
}
