package mathExpr.evaluator;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables an expression can name, by name.
 */
public class Context {
  private final Map<String, Variable> variables = new HashMap<>();

  public void define(String name, Variable v) {
    variables.put(name, v);
  }

  /**
   * The variable of that name, or null.
   */
  public Variable getVariable(String name) {
    return variables.get(name);
  }
}
