package mathExpr;

import mathExpr.parser.Expression;
import mathExpr.parser.List;

/**
 * Tells whether a <code>List</code> has a form that can be evaluated.
 */
public class ListFormChecker {
  /**
   * True for a vector, where no entry is a List, and for a matrix, where every entry is a vector
   * of the same length.
   */
  public static boolean representsVector(List list) {
    int rows = 0, length = -1;
    for(Expression entry : list.getEntries()) {
      if(!(entry instanceof List))
        continue;
      List row = (List)entry;
      for(Expression e : row.getEntries())
        if(e instanceof List)
          return false;
      if(rows++ > 0 && row.getEntryCount() != length)
        return false;
      length = row.getEntryCount();
    }
    return rows == 0 || rows == list.getEntryCount();
  }
}
