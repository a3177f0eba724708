/*
 * Declares an empty class with no fields or methods.
 */
package cn.xx.mystock.been;

public class StockRankUp{
}
