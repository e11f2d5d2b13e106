/*
 * Pairs an item's order value with its index so items sort by order first and by index on ties;
 * for example, order 2 with index 0 sorts after order 1 with index 5.
 */
package flexbox;

/**
 * 表示順序の情報を保持するクラス。
 *
 */
public final class Order implements Comparable {
  public int order;

  public int index;

  @Override
  public final int compareTo(Object obj) {
    Order other = (Order) obj;
    return this.order != other.order ? (this.order - other.order) : (this.index - other.index);
  }

  @Override
  public final String toString() {
    return "Order{order=" + this.order + ", index=" + this.index + "}";
  }
}
