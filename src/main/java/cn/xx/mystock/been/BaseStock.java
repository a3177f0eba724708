/*
 * Holds one stock's quote as ten String fields, read and written through getters and setters. It
 * is Serializable, so instances can be written out as objects. zuigao and zuidi have getters but
 * can only be set through the full constructor.
 */
package cn.xx.mystock.been;

import java.io.Serializable;

public class BaseStock implements Serializable{
	// The value the class had before zuigao and zuidi, so lists saved then still read back.
	private static final long serialVersionUID = 1274693283984716868L;
	/**
	 * All values are kept as text exactly as passed in. Nothing here parses them or checks that
	 * they are numbers.
	 */
	private String stockName;
	private String stockId;
	private String stockNum;
	private String stockChazhi;
	private String stockFudu;
	private String zuoshou;//昨收
	private String jinkai;//今开
	private String chengjiao;//成交金额
	private String zuigao;//最高
	private String zuidi;//最低


	/**
	 * Short form that leaves zuoshou, jinkai, chengjiao, zuigao and zuidi null; toString then
	 * prints "null" for the first three.
	 */
	public BaseStock(String stockName, String stockId, String stockNum, String stockChazhi, String stockFudu) {
		this.stockName = stockName;
		this.stockId = stockId;
		this.stockNum = stockNum;
		this.stockChazhi = stockChazhi;
		this.stockFudu = stockFudu;
	}

	/**
	 * Full form that sets all ten fields in the order of the parameters.
	 */
	public BaseStock(String stockName, String stockId, String stockNum, String stockChazhi, String stockFudu,
			String zuoshou, String jinkai, String chengjiao, String zuigao, String zuidi) {
		this.stockName = stockName;
		this.stockId = stockId;
		this.stockNum = stockNum;
		this.stockChazhi = stockChazhi;
		this.stockFudu = stockFudu;
		this.zuoshou = zuoshou;
		this.jinkai = jinkai;
		this.chengjiao = chengjiao;
		this.zuigao = zuigao;
		this.zuidi = zuidi;
	}

	/**
	 * Prints eight of the ten fields. zuigao and zuidi are left out, so two stocks that differ
	 * only in those print the same.
	 */
	@Override
	public String toString() {
		return "BaseStock [stockName=" + stockName + ", stockId=" + stockId + ", stockNum=" + stockNum
				+ ", stockChazhi=" + stockChazhi + ", stockFudu=" + stockFudu + ", zuoshou=" + zuoshou + ", jinkai="
				+ jinkai + ", chengjiao=" + chengjiao + "]";
	}

	public String getChengjiao() {
		return chengjiao;
	}

	public void setChengjiao(String chengjiao) {
		this.chengjiao = chengjiao;
	}

	public String getZuigao() {
		return zuigao;
	}

	public String getZuidi() {
		return zuidi;
	}

	public String getZuoshou() {
		return zuoshou;
	}

	public void setZuoshou(String zuoshou) {
		this.zuoshou = zuoshou;
	}

	public String getJinkai() {
		return jinkai;
	}

	public void setJinkai(String jinkai) {
		this.jinkai = jinkai;
	}

	public String getStockName() {
		return stockName;
	}
	
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	
	public String getStockId() {
		return stockId;
	}
	
	public void setStockId(String stockId) {
		this.stockId = stockId;
	}
	
	public String getStockNum() {
		return stockNum;
	}
	
	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}
	
	public String getStockChazhi() {
		return stockChazhi;
	}
	
	public void setStockChazhi(String stockChazhi) {
		this.stockChazhi = stockChazhi;
	}
	
	public String getStockFudu() {
		return stockFudu;
	}
	
	public void setStockFudu(String stockFudu) {
		this.stockFudu = stockFudu;
	}
	
}
