/*
 * Holds the four formula category labels in one shared static array.
 */
package cn.xx.mystock.fragment;

public class Tips {
    public static String[] FormulaTips = { "幅图指标","分时指标","预警指标","策略指标" };
}
